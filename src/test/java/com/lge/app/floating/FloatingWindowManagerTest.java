/*
 * Tests for FloatingWindowManager, obtained through getDefault; setUp nulls its static sDefault
 * field so each test gets a fresh instance. Windows are made by constructing a FloatingWindow
 * around a Robolectric FloatingActivity. The tests never hand these windows to the manager
 * themselves, yet they expect the manager to act on them. The tests drive the manager's callbacks
 * for top-window changes, removal, low profile and IME visibility. They check focusability through
 * FLAG_NOT_FOCUSABLE, view visibility and alpha, sent broadcasts, stopped services and toasts. The
 * two static checks read the running services from the shadow ActivityManager and a system
 * property.
 */
package com.lge.app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowManagerTest {
    /**
     * Two empty subclasses let a test open two windows from different activity classes.
     */
    public static class NotesActivity extends FloatingActivity {
    }

    public static class CalculatorActivity extends FloatingActivity {
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private FloatingWindowManager manager;

    @Before
    public void setUp() {
        // Without this reset, getDefault would return the instance left over from an earlier test,
        // together with its windows.
        ReflectionHelpers.setStaticField(FloatingWindowManager.class, "sDefault", null);
        manager = FloatingWindowManager.getDefault(app);
    }

    private FloatingWindow open(Class<? extends FloatingActivity> type, View content, boolean dontUseIme) {
        FloatingActivity activity = Robolectric.setupActivity(type);
        FloatingWindow.LayoutParams params = new FloatingWindow.LayoutParams();
        params.dontUseIme = dontUseIme;
        // The params object is new for each window, so dontUseIme applies to that window only.
        return new FloatingWindow(activity, content, params);
    }

    private static boolean focusable(FloatingWindow window) {
        // A window counts as focusable only while the FLAG_NOT_FOCUSABLE bit is clear.
        return (window.getLayoutParams().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
    }

    private void runFloatingServices(int count) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            // Each fake service sits in its own package but uses the FloatingWindowService class
            // name, so count controls how many floating services appear to be running.
            info.service = new ComponentName("com.example.app" + i, "com.lge.app.floating.FloatingWindowService");
            services.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    @Test
    public void theWindowLimitAndTheQSlideSwitchAnswerWithTheirToasts() {
        runFloatingServices(1);
        // One running service is under the limit, while two reach it; passing true also shows the
        // limit toast checked below.
        assertFalse(FloatingWindowManager.isTooManyFloatingWindows(app, true));
        runFloatingServices(2);
        assertTrue(FloatingWindowManager.isTooManyFloatingWindows(app, true));
        assertEquals(app.getString(com.lge.friendsmanager.R.string.qslide_max_windows), ShadowToast.getTextOfLatestToast());
        // A null context with the toast turned off must still answer true.
        assertTrue(FloatingWindowManager.isTooManyFloatingWindows(null, false));

        // With the property unset the mode counts as enabled; overriding it with "false" disables
        // the mode and shows the toast.
        assertTrue(FloatingWindowManager.isQSlideModeEnabled(app, true));
        ShadowSystemProperties.override("com.lge.qslide.enabled", "false");
        assertFalse(FloatingWindowManager.isQSlideModeEnabled(app, true));
        assertEquals("QSlide mode is currently not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTopWindowAloneHasFocusAndTheNextOneRisesWhenItGoes() {
        FloatingWindow notes = open(NotesActivity.class, new View(app), false);
        FloatingWindow calculator = open(CalculatorActivity.class, new View(app), false);
        // Notes becomes top first and calculator second, after which only the calculator may take
        // focus.
        manager.onTopWindowChanged(notes.getWindowName());
        manager.onTopWindowChanged(calculator.getWindowName());
        assertFalse(focusable(notes));
        assertTrue(manager.isTopWindow(calculator));

        manager.removeFloatingWindow(calculator, FloatingWindowManager.REASON_FORCE_CLOSE);
        // The removal is followed by the onWindowRemoved notification, which the test sends
        // itself; only after both is notes expected to regain focus and become top.
        manager.onWindowRemoved(calculator.getWindowName());

        assertTrue(focusable(notes));
        assertTrue(manager.isTopWindow(notes));
        // The removed window's activity must no longer hold it.
        assertNull(calculator.getActivity().mFloatingWindow);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last two broadcasts are read in order: the removal, whose reason REASON_FORCE_CLOSE
        // becomes "close", and then the announcement of the new top window.
        assertEquals("close", sent.get(sent.size() - 2).getStringExtra("remove-reason"));
        assertEquals(notes.getWindowName(), sent.get(sent.size() - 1).getStringExtra("top-window"));
    }

    @Test
    public void lowProfileRequestsDimOrHideTheWindowsUntilTheLastIsGone() {
        View view = new View(app);
        open(NotesActivity.class, view, false);
        // A request with false dims the view but leaves it visible; a later request with true
        // hides it, so requests from different packages add up.
        manager.handleEnterLowProfile(false, "com.example.video");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.getAlpha() < 1f);
        manager.handleEnterLowProfile(true, "com.example.camera");
        assertEquals(View.INVISIBLE, view.getVisibility());

        // the camera leaves; the video app still runs, so the window stays dim but shows
        ActivityManager.RunningAppProcessInfo video = new ActivityManager.RunningAppProcessInfo(
                "com.example.video", 1, new String[]{"com.example.video"});
        // Only the video package is listed as running, so when the camera leaves, the manager is
        // expected to keep the dim state for the still-running requester.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(video));
        manager.handleExitLowProfile("com.example.camera");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.getAlpha() < 1f);
        manager.handleExitLowProfile("com.example.video");
        // Once the last requester exits, the alpha must be back at exactly 1.
        assertEquals(1f, view.getAlpha(), 0f);
    }

    @Test
    public void theImeReachesOnlyWindowsThatUseItAndTheLastWindowStopsTheService() {
        FloatingWindow notes = open(NotesActivity.class, new View(app), true);
        FloatingWindow calculator = open(CalculatorActivity.class, new View(app), false);
        // Both windows give up focus first, so the focus state checked below comes from the IME
        // change alone.
        notes.looseFocus();
        calculator.looseFocus();

        // After the IME is shown, notes records it as visible and loses focusability, while the
        // calculator stays focusable.
        manager.handleImeVisibilityChanged(true);
        assertTrue(notes.mIsImeVisible);
        assertFalse(focusable(notes));
        assertTrue(focusable(calculator));

        // The service context is set before the removals, since the stop of FloatingWindowService
        // after the last window goes is checked through this application.
        manager.setServiceContext(app);
        manager.removeFloatingWindow(notes);
        manager.removeFloatingWindow(calculator);
        assertEquals("com.lge.app.floating.FloatingWindowService", shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Copying into an ArrayList lets the comparison ignore the collection type
        // getFloatingWindows returns; it must be empty.
        assertEquals(Arrays.asList(), new ArrayList<>(manager.getFloatingWindows()));
    }
}
