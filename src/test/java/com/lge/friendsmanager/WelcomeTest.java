/*
 * Checks the welcome screen: the intro video it loads, the message that changes after a pause and
 * resume, and where the go button leads. The button goes to the BLE notice until PropertiesHelper
 * records acceptance, and to the main screen after that.
 */
package com.lge.friendsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.lge.friendsmanager.eula.BleNoticeActivity;
import com.lge.friendsmanager.main.MainActivity;
import com.lge.friendsmanager.properties.PropertiesHelper;
import com.lge.friendsmanager.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void playsTheIntroAndAlternatesTheTextAcrossPauses() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = controller.get();

        String video = shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoURIString();
        assertEquals("android.resource://com.lge.friendsmanager/2131230720", video);
        assertEquals("com.lge.friendsmanager:raw/welcome_video", app.getResources().getResourceName(2131230720));

        TextView text = activity.findViewById(R.id.welcome_text_view_01);
        // Three seconds of main-looper time lets the first message appear. After pause, resume and
        // another three seconds, the second message shows.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.friendsmanager_welcome_msg_01_new), text.getText().toString());
        controller.pause().resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.friendsmanager_welcome_msg_02), text.getText().toString());
    }

    @Test
    public void goLeadsToTheNoticeUntilItWasAccepted() {
        // No acceptance is stored yet, so go leads to the BLE notice and the welcome screen
        // finishes.
        WelcomeActivity first = Robolectric.setupActivity(WelcomeActivity.class);
        first.findViewById(R.id.goto_main_img_view_01).performClick();
        assertEquals(BleNoticeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // With acceptance stored, a fresh welcome screen's go button leads straight to
        // MainActivity.
        PropertiesHelper.getInstance(app).setBleNoticeOk(true);
        WelcomeActivity second = Robolectric.setupActivity(WelcomeActivity.class);
        second.findViewById(R.id.goto_main_img_view_01).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(second.isFinishing());
    }
}
