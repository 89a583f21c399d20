/*
 * Hands broadcasts straight to the receivers that the manifest declares for them, then checks what
 * those receivers leave behind. The observed results are entries in the new-device and
 * available-device preference files, the stored plug flag, a started activity, and a local
 * broadcast. setUp builds the friends catalogue first, since every intent sent here names an
 * accessory or package that the catalogue describes. Each send finds exactly one receiver and then
 * drains the main looper, so posted work has finished before the assertions run.
 */
package com.lge.friendsmanager.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.lge.friendsmanager.FriendsManagerMainActivity;
import com.lge.friendsmanager.Host;
import com.lge.friendsmanager.friends.FriendsHelper;
import com.lge.friendsmanager.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.reset();
        // the list screen has read the catalogue
        FriendsHelper.makeAllFriendsInfo(app);
    }

    private SharedPreferences stored(String name) {
        // Opens one of the app's private preference files by name, so a test can check which keys
        // a receiver added or removed.
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Delivers a broadcast to the receivers the manifest registers for it, as the system does
     * (Robolectric's own delivery drops their data filters, so package broadcasts wouldn't match).
     */
    private void send(Intent intent) {
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
        // Each intent must match exactly one declared receiver. If none or two matched, the test
        // stops here instead of failing later on a misleading assertion.
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, intent);
        // Runs whatever the receiver posted to the main thread, so its effects are visible before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theVrHeadsetPlugOpensTheAppAndItsUnplugForgetsIt() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // another app is in front
        ActivityManager.RunningAppProcessInfo launcher = new ActivityManager.RunningAppProcessInfo(
                "com.lge.launcher3", 1, new String[]{"com.lge.launcher3"});
        launcher.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // With only another app's process in the foreground, the plug is handled while this app is
        // in the background. The expected result is an activity started in a fresh, cleared task.
        shadowOf(am).setProcesses(java.util.Collections.singletonList(launcher));

        // A state extra of 1 is the plug. It must record the headset as a new device, set the
        // stored plug flag and open the main activity.
        send(new Intent("com.lge.intent.action.VR_PLUGGED").putExtra("state", 1));
        assertTrue(stored(Utils.Constant.NEW_DEVICE_PREF).contains("360 VR"));
        assertTrue(Utils.getBoolPref(app, "alice_pref_vr_ispluged"));
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(FriendsManagerMainActivity.class.getName(), start.getComponent().getClassName());
        // All three flags are expected together. A new task alone would leave any older task of
        // the app underneath.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags());

        // A state extra of 0 is the unplug, which must undo both stored values set by the plug
        // above.
        send(new Intent("com.lge.intent.action.VR_PLUGGED").putExtra("state", 0));
        assertFalse(stored(Utils.Constant.NEW_DEVICE_PREF).contains("360 VR"));
        assertFalse(Utils.getBoolPref(app, "alice_pref_vr_ispluged"));
    }

    @Test
    public void aSpeakerConnectingAndDisconnectingMovesItsRow() {
        Host.installApp("com.lge.friends.speaker");
        BluetoothDevice speaker = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:10");
        shadowOf(speaker).setName("LG Speaker 2");

        // A connect event must put the speaker's address both in the available-device file and in
        // FriendsHelper.sBtCheckingHash.
        send(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, speaker).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        assertTrue(stored(Utils.Constant.AVAILABLE_PREF).contains("AA:BB:CC:DD:EE:10"));
        assertTrue(FriendsHelper.sBtCheckingHash.containsKey("AA:BB:CC:DD:EE:10"));

        send(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, speaker).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        assertFalse(stored(Utils.Constant.AVAILABLE_PREF).contains("AA:BB:CC:DD:EE:10"));
        // The address row goes on disconnect, but the catalogue entry stays in the available file.
        // It is still marked as having its app installed, because the speaker app was installed at
        // the start of this test.
        assertTrue(Utils.getDeviceDataByKey(app, Utils.Constant.AVAILABLE_PREF, "LG Speaker").getIsPreApkInstalled());
    }

    @Test
    public void aRemovedAppDropsItsRowAndANewFriendsListRefreshesTheList() {
        Host.installApp("com.lge.friends.tag");
        // One scan of installed apps puts the tag in the available list, giving the removal
        // something to take away.
        DeviceInfoController.getInstance(app).getAndSetInstalledApkInfo(app);
        assertTrue(stored(Utils.Constant.AVAILABLE_PREF).contains("LG Tag"));
        // The package leaves the package manager before the broadcast, so the device state matches
        // what the broadcast announces.
        shadowOf(app.getPackageManager()).removePackage("com.lge.friends.tag");

        send(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.lge.friends.tag")));
        assertFalse(stored(Utils.Constant.AVAILABLE_PREF).contains("LG Tag"));

        final List<Intent> updates = new ArrayList<>();
        // The listener is registered before the package broadcast is sent, so a local broadcast
        // sent synchronously during onReceive is still counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("com.lge.friendsmanager.ACTION_UPDATED_FRIENDS_LIST"));
        // Adding the friends list package must produce exactly one local update broadcast;
        // duplicates would fail the count.
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.lge.friendslist")));
        assertEquals(1, updates.size());
    }
}
