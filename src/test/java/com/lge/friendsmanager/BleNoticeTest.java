/*
 * Checks the BLE notice screen's two buttons. OK stores acceptance through PropertiesHelper,
 * starts MainActivity and finishes. Cancel only finishes, storing nothing and starting nothing.
 */
package com.lge.friendsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.Button;
import android.widget.TextView;

import com.lge.friendsmanager.eula.BleNoticeActivity;
import com.lge.friendsmanager.main.MainActivity;
import com.lge.friendsmanager.properties.PropertiesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleNoticeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void okRecordsAcceptanceAndOpensMain() {
        BleNoticeActivity activity = Robolectric.setupActivity(BleNoticeActivity.class);
        // The screen puts its title into the action bar's title view, not the window title.
        assertEquals(app.getString(R.string.friendsmanager_eula_ble_notice_title),
                ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());

        ((Button) activity.findViewById(R.id.ok_btn)).performClick();

        // Acceptance is read back through the same PropertiesHelper accessor that WelcomeTest
        // relies on to skip this notice.
        assertTrue(PropertiesHelper.getInstance(app).getBleNoticeOk());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesWithoutAccepting() {
        BleNoticeActivity activity = Robolectric.setupActivity(BleNoticeActivity.class);

        activity.findViewById(R.id.cancel_btn).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(PropertiesHelper.getInstance(app).getBleNoticeOk());
        // A null next activity means cancel started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
