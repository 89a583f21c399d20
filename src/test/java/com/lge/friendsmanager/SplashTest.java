package com.lge.friendsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lge.friendsmanager.main.MainActivity;
import com.lge.friendsmanager.utils.Utils;
import com.lge.friendsmanager.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void noStoredDeviceRoutesToWelcome() {
        FriendsManagerMainActivity splash = Robolectric.setupActivity(FriendsManagerMainActivity.class);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the version is logged at start
        boolean versionLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            versionLogged |= item.type == Log.VERBOSE && item.msg.contains("Application Version : 1.0");
        }
        assertTrue(versionLogged);
    }

    @Test
    public void knownDeviceTurnsBluetoothOnAndOpensMainWithStoredListsReset() {
        Utils.setIsNoDevice(app, false);
        app.getSharedPreferences(Utils.Constant.NEW_DEVICE_PREF, Context.MODE_PRIVATE).edit().putString("k", "{}").commit();

        FriendsManagerMainActivity splash = Robolectric.setupActivity(FriendsManagerMainActivity.class);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(splash.isFinishing());
        assertTrue(app.getSharedPreferences(Utils.Constant.NEW_DEVICE_PREF, Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
