/*
 * Checks the device list's rows for accessories detected in three ways: an installed companion
 * app, a plugged cable, and a speaker already connected over the A2DP profile. Everything is
 * arranged before the main screen is built, so the list sees the final state on its first load.
 * The test then reads each row's summary, order and class from the list fragment.
 */
package com.lge.friendsmanager.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.preference.Preference;

import com.lge.friendsmanager.Host;
import com.lge.friendsmanager.R;
import com.lge.friendsmanager.blelist.NewDataPreference;
import com.lge.friendsmanager.blelist.SearchListFragment;
import com.lge.friendsmanager.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceStateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void installedAppsPluggedCablesAndConnectedSpeakersAreListed() {
        Host.installApp("com.lge.friends.tag");
        Host.installApp("com.lge.friends.dock");
        Host.installApp("com.lge.friends.speaker");
        // The dock cable is reported through a system property, while the headset further down is
        // reported only through the stored plug flag on the next line.
        ShadowSystemProperties.override("ro.lge.hw.cable", "dock");
        Utils.putBoolPref(app, "alice_pref_vr_ispluged", true);
        BluetoothDevice speaker = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:10");
        shadowOf(speaker).setName("LG Speaker 2");
        // The A2DP proxy is installed on the default adapter before the screen exists, so the
        // speaker is already in the connected state when the list queries the profile.
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(speaker, BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);

        SearchListFragment list = Host.deviceList(Host.mainScreen().get());

        String connected = app.getString(R.string.friendsmanager_list_pref_connected_summary_SHORT);
        Preference tag = list.findPreference("LG Tag");
        // The tag's app is installed but no tag is connected or advertised, so its row carries the
        // unavailable summary rather than the connected one.
        assertEquals(app.getString(R.string.friendsmanager_list_friend_pref_unavailable_summary_SHORT), tag.getSummary());
        Preference dock = list.findPreference("LG Dock");
        assertEquals(connected, dock.getSummary());
        // Preference order is ascending, so order 0 puts the connected dock at the top of the
        // list.
        assertEquals(0, dock.getOrder());
        // A connected speaker gets a row keyed by its Bluetooth address. The lookup below checks
        // that no separate row remains under the speaker's catalogue name.
        Preference speakerRow = list.findPreference("AA:BB:CC:DD:EE:10");
        assertEquals(connected, speakerRow.getSummary());
        assertEquals(null, list.findPreference("LG Speaker"));
        // the VR headset is plugged but its app is missing
        assertTrue(list.findPreference("360 VR") instanceof NewDataPreference);
    }
}
