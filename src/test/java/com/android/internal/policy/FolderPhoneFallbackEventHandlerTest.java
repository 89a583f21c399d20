/*
 * Robolectric tests that feed key down/up pairs to a FolderPhoneFallbackEventHandler and read back
 * the intents the application recorded as started. The message key test checks that a short press
 * opens the conversation list, and that a long press, marked by a repeat event carrying
 * FLAG_LONG_PRESS, opens the composer instead. The call key test installs a package-manager shadow
 * whose home list comes from resolve infos the test adds. It checks that the recent-calls screen
 * starts only once this package resolves as home. Each test builds its own handler through
 * handler().
 */
package com.android.internal.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.KeyEventEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderPhoneFallbackEventHandlerTest {
    /**
     * Started activities are recorded on this application's shadow; each getNextStartedActivity
     * call consumes one, so later reads see only what was started since.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The handler the framework gives a window's view for the keys nothing else consumed. */
    private FolderPhoneFallbackEventHandler handler() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FolderPhoneFallbackEventHandler handler = new FolderPhoneFallbackEventHandler(activity);
        // The decor view is attached before the handler is returned, so every test dispatches
        // through a handler that already has its view.
        handler.setView(activity.getWindow().getDecorView());
        return handler;
    }

    @Test
    public void theMessageKeyOpensTheConversationsAndALongPressTheComposer() {
        FolderPhoneFallbackEventHandler handler = handler();
        // Both the down and the up must report the key as consumed; the intent is read only after
        // the up, so the test does not pin which of the two starts it.
        assertTrue(handler.dispatchKeyEvent(new KeyEventEx(KeyEvent.ACTION_DOWN, KeyEventEx.KEYCODE_MESSAGE)));
        assertTrue(handler.dispatchKeyEvent(new KeyEventEx(KeyEvent.ACTION_UP, KeyEventEx.KEYCODE_MESSAGE)));
        Intent conversations = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.mms.ui.ConversationList", conversations.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the intent would fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, conversations.getFlags());

        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEventEx.KEYCODE_MESSAGE);
        handler.dispatchKeyEvent(down);
        // changeTimeRepeat copies the down event with repeat count 1, FLAG_LONG_PRESS and a time
        // 600 ms later, so the long press is signalled without any real waiting.
        handler.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime() + 600, 1, KeyEvent.FLAG_LONG_PRESS));
        handler.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEventEx.KEYCODE_MESSAGE));
        Intent compose = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.mms.ui.ComposeMessageActivity", compose.getComponent().getClassName());
        // The composer is opened for the bare "smsto:" scheme, with no recipient.
        assertEquals("smsto:", compose.getDataString());
        // This proves the long-press sequence started exactly one activity, the composer, and not
        // the conversation list as well.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The system lists the home activities; Robolectric's package manager lists none. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class HomeActivities extends ShadowApplicationPackageManager {
        @Implementation
        protected ComponentName getHomeActivities(List<ResolveInfo> outActivities) {
            // Fills the caller's list with whatever the shadow resolves for MAIN plus HOME, so the
            // test controls the home list through addResolveInfoForIntent; null means no preferred
            // home component.
            outActivities.addAll(queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0));
            return null;
        }
    }

    @Test
    @Config(shadows = HomeActivities.class)
    public void theCallKeyOpensTheRecentCallsOnlyFromHome() {
        FolderPhoneFallbackEventHandler handler = handler();
        assertTrue(handler.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL)));
        assertTrue(handler.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL)));
        // With no home activity resolved yet, the key is still consumed but nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // this package is the home screen now
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.getPackageName();
        launcher.activityInfo.name = "Launcher";
        // The resolve info is added after the handler already exists, so the expected start below
        // requires the home list to be read when the key is handled.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
        handler.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL));
        handler.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL));
        assertEquals("com.android.contacts.DialtactsRecentCallsEntryActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
