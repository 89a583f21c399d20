/*
 * Drives the main screen's device list through Host. Advertisements are fed to the running scan,
 * and the tests check which become rows, how rows look and age out, what tapping and long-pressing
 * do, and what an empty list shows and announces. Before each test, setUp clears the app's
 * singletons and grants the install-time permissions; Host.mainScreen then grants location and
 * starts the scan. A row is keyed by the device address while the device is seen, and by the
 * accessory's name once only the stored entry remains.
 */
package com.lge.friendsmanager.blelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.lge.friendsmanager.Host;
import com.lge.friendsmanager.R;
import com.lge.friendsmanager.device.DeviceInfo;
import com.lge.friendsmanager.friends.FriendsHelper;
import com.lge.friendsmanager.main.MainActivity;
import com.lge.friendsmanager.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * Bluetooth addresses, which also serve as row preference keys while the device is in range.
     */
    private static final String CAMERA = "AA:BB:CC:DD:EE:01";
    private static final String TAG = "AA:BB:CC:DD:EE:02";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Maps a preference key to its adapter position, which the context-menu info needs. It fails
     * the test when no row matches.
     */
    private static int position(SearchListFragment list, String key) {
        ListView listView = list.getListView();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            if (listView.getAdapter().getItem(i) == list.findPreference(key)) {
                return i;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /**
     * Makes every scanned accessory last seen six seconds ago, and runs the next stale check. The
     * app reads the wall clock, which Robolectric doesn't move.
     */
    private static void ageAll() {
        // Both device maps in FriendsHelper are aged, so every scanned device looks stale at once.
        for (DeviceInfo device : FriendsHelper.newHash.values()) {
            // Sets last seen 6000 ms in the past. The five seconds of looper time that follow let
            // the periodic stale check run.
            device.setCurrentTime(System.currentTimeMillis() - 6000);
        }
        for (DeviceInfo device : FriendsHelper.availHash.values()) {
            device.setCurrentTime(System.currentTimeMillis() - 6000);
        }
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /** Long press on a row, its one menu item, and the unpair dialog that follows. */
    private static AlertDialog unpairDialog(SearchListFragment list, String key) {
        // Builds the long-press menu as the framework would, with the row's position in the menu
        // info. Exactly one item is expected.
        ContextMenuBuilder menu = new ContextMenuBuilder(list.getActivity());
        list.onCreateContextMenu(menu, list.getListView(), new AdapterContextMenuInfo(null, position(list, key), 0));
        assertEquals(1, menu.size());
        // Selecting that item opens the unpair dialog, which is taken as the latest alert dialog.
        list.onContextItemSelected(menu.getItem(0));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void scannedAccessoriesBecomeRowsAndStaleOnesAgeOut() {
        SearchListFragment list = Host.deviceList(Host.mainScreen().get());
        // The tag's companion app is installed, so the tag shows as an available row.
        Host.installApp("com.lge.friends.tag");

        // The camera and "Other thing" both advertise the Transport Discovery Service, but only
        // the camera gets a row (662). So the advertised name, not the service alone, decides
        // which devices are listed.
        Host.advertise("LG R105 A1", CAMERA, true);
        Host.advertise("LG Tag 7", TAG, false);
        Host.advertise("Other thing", "AA:BB:CC:DD:EE:03", true);

        Preference camera = list.findPreference(CAMERA);
        assertTrue(camera instanceof NewDataPreference);
        // The row title is the product name "360 Camera", not the advertised name.
        assertEquals("360 Camera", camera.getTitle());
        Preference tag = list.findPreference(TAG);
        assertTrue(tag instanceof AvailDataPreference);
        assertEquals(app.getString(R.string.friendsmanager_list_friend_pref_available_summary_SHORT), tag.getSummary());
        // The available tag row is placed first, at order 0.
        assertEquals(0, tag.getOrder());
        assertNull(list.findPreference("AA:BB:CC:DD:EE:03"));
        // Once any row exists, the empty-list text is hidden.
        assertEquals(View.GONE, list.getView().findViewById(R.id.empty_text).getVisibility());

        // at the next check the scanned new row goes, the installed one stays, keyed by its name
        ageAll();
        // After the stale check, both address-keyed rows are gone. The tag, whose app is
        // installed, comes back under the key "LG Tag" with the unavailable summary.
        assertNull(list.findPreference(CAMERA));
        assertNull(list.findPreference(TAG));
        assertEquals(app.getString(R.string.friendsmanager_list_friend_pref_unavailable_summary_SHORT),
                list.findPreference("LG Tag").getSummary());
    }

    @Test
    public void anEmptyListSaysSoAndAnnouncesIt() {
        AccessibilityManager accessibility = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Accessibility must be on before the screen starts, or no announcement is sent.
        shadowOf(accessibility).setEnabled(true);
        SearchListFragment list = Host.deviceList(Host.mainScreen().get());

        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty_text).getVisibility());
        assertEquals(View.GONE, list.getListView().getVisibility());
        // Two seconds of looper time give the delayed announcement time to be posted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        boolean announced = false;
        for (AccessibilityEvent event : shadowOf(accessibility).getSentAccessibilityEvents()) {
            announced |= event.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT
                    && event.getText().toString().contains(app.getString(R.string.friendsmanager_list_no_accessories_desc_new));
        }
        assertTrue(announced);
        // An empty list also stores the no-device flag that SplashTest uses to route to the
        // welcome screen.
        assertTrue(Utils.getIsNoDevice(app));
    }

    @Test
    public void tappingAnInstalledRowStartsItsAppWithTheAdvertisement() {
        SearchListFragment list = Host.deviceList(Host.mainScreen().get());
        Host.installApp("com.lge.friends.tag");
        Host.advertise("LG Tag 7", TAG, false);

        // Tapping the row starts the companion app's launcher activity, passing the found count
        // and one advertisement bundle per device. Here the count is 1, and bundle 1 holds the
        // tag's address.
        Host.tap(list, TAG);

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lge.friends.tag", launch.getComponent().getPackageName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, launch.getFlags());
        assertTrue(launch.getBooleanExtra("calling_from_friendsmanager", false));
        assertEquals(1, launch.getIntExtra("com.lge.friendsmanager.EXTRA_DEV_FOUND_COUNT", 0));
        Bundle advertisement = launch.getBundleExtra("com.lge.friendsmanager.EXTRA_ADV_BUNDLE_1");
        assertEquals(TAG, advertisement.getString("com.lge.octopus.tentacles.ble.LE_BLE_ADDRESS"));
    }

    @Test
    public void unpairAsksFirstAndThenForgetsTheAccessory() {
        SearchListFragment list = Host.deviceList(Host.mainScreen().get());
        Host.installApp("com.lge.friends.tag");
        Host.advertise("LG Tag 7", TAG, false);

        // Declining the dialog leaves the row as it was.
        unpairDialog(list, TAG).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(list.findPreference(TAG) instanceof AvailDataPreference);

        // out of reach, the row stays under the accessory's name, and only in the stored list
        ageAll();
        // The stale stored row is unpaired under its name key; the positive button confirms.
        unpairDialog(list, "LG Tag").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posts, so the preference, the row removal and the toast
        // are all done before the checks.
        ShadowLooper.idleMainLooper();

        // The unpair marker is stored as a boolean preference whose key is the accessory name
        // followed by "KEY_IS_DEVICE_UNPAIR".
        assertTrue(Utils.getBoolPref(app, "LG TagKEY_IS_DEVICE_UNPAIR"));
        assertNull(list.findPreference("LG Tag"));
        assertEquals(app.getString(R.string.friendsmanager_unpair_toast_msg), ShadowToast.getTextOfLatestToast());
    }
}
