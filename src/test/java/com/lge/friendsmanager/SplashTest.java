/*
 * Checks where the splash activity routes. With nothing stored it opens the welcome screen. Once
 * Utils records that a device is known, it opens the main screen, turns Bluetooth on and empties
 * the new-device preferences. The third test checks Logging's optional copy to a file and the tag
 * it uses for warnings.
 */
package com.lge.friendsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.lge.friendsmanager.main.MainActivity;
import com.lge.friendsmanager.utils.Logging;
import com.lge.friendsmanager.utils.Utils;
import com.lge.friendsmanager.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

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
            // Any single VERBOSE entry holding the version text is enough; |= keeps the flag set
            // once one matches.
            versionLogged |= item.type == Log.VERBOSE && item.msg.contains("Application Version : 1.0");
        }
        assertTrue(versionLogged);
    }

    @Test
    public void knownDeviceTurnsBluetoothOnAndOpensMainWithStoredListsReset() {
        // Marks a device as known. The "k" entry stands for a stored list that the splash must
        // clear, as checked at 473.
        Utils.setIsNoDevice(app, false);
        app.getSharedPreferences(Utils.Constant.NEW_DEVICE_PREF, Context.MODE_PRIVATE).edit().putString("k", "{}").commit();

        FriendsManagerMainActivity splash = Robolectric.setupActivity(FriendsManagerMainActivity.class);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flags are compared exactly, so adding any other flag to the start intent fails this
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        // Nothing in this test enables the adapter, so the splash itself turned Bluetooth on.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(splash.isFinishing());
        assertTrue(app.getSharedPreferences(Utils.Constant.NEW_DEVICE_PREF, Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void aPersistentLogKeepsEachLineInTheTagsFileAndWarningsKeepTheTag() throws Exception {
        // The persistent copy goes to the external storage root, in a file named after the log
        // tag.
        File file = new File(Environment.getExternalStorageDirectory(), "LGFriendsManager.log");
        // Logged before persistence is switched on, so this line must not reach the file (490).
        Logging.d("not kept");
        Logging.enablePersistentLog(true);
        try {
            Logging.i("kept");
            Logging.e("failed", new IllegalStateException("no device"));
        } finally {
            // finally turns persistence off even if a logging call throws, so the warning at 487
            // is logged with persistence off.
            Logging.enablePersistentLog(false);
        }
        Logging.w(new IllegalStateException("late"));

        String kept = new String(Files.readAllBytes(file.toPath()));
        assertEquals(-1, kept.indexOf("not kept"));
        // An info line goes to the file as its bare message. An error line starts with
        // "Class::method> " for the calling test method, and the exception's text follows on the
        // next line.
        assertTrue(kept.startsWith("kept\n"));
        assertTrue(kept.contains("SplashTest::aPersistentLogKeepsEachLineInTheTagsFileAndWarningsKeepTheTag> failed\n"
                + "java.lang.IllegalStateException: no device"));
        ShadowLog.LogItem last = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        // A warning given only a throwable still carries the app tag and attaches that throwable,
        // which has the message "late".
        assertEquals("LGFriendsManager", last.tag);
        assertEquals("late", last.throwable.getMessage());
    }
}
