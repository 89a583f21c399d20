/*
 * Drives PhoneWindowAO advice directly on real PhoneWindow and DecorView objects. One test
 * generates a window's layout again under the Theme_LGE_White style and reads the bar colours the
 * advice set, including a navigation bar colour taken from a system property. The other installs a
 * recording IWindowManagerEx and checks which split-window focus changes the advice sends as
 * touches and focus changes arrive.
 */
package android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;

import com.android.internal.policy.DecorView;
import com.android.internal.policy.PhoneWindow;
import com.lge.config.ConfigBuildFlags;
import com.lge.view.IWindowManagerEx;

import org.aspectj.runtime.internal.AroundClosure;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneWindowAOTest {
    /**
     * aspectOf gives the shared aspect instance whose advice methods the tests call.
     */
    private final PhoneWindowAO aspect = PhoneWindowAO.aspectOf();

    @After
    public void tearDown() {
        // Resets the static split-window flag so it does not carry into other tests.
        ConfigBuildFlags.CAPP_SPLITWINDOW = false;
    }

    /** An activity's window, its layout generated again through the advice, as woven code would. */
    private PhoneWindow generated(int theme) {
        // The activity is only created, not started, so the window is built here rather than by
        // the activity's own setup.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(theme);

        final PhoneWindow window = new PhoneWindow(activity);
        final DecorView decor = (DecorView) window.getDecorView();
        // Runs the layout advice; proceeding returns the window's content view.
        aspect.ajc$around$android_view_PhoneWindowAO$1$73b7c3d1(window, decor, new AroundClosure(new Object[0]) {
            @Override
            public Object run(Object[] args) {
                return window.findViewById(android.R.id.content);
            }
        });
        return window;
    }

    @Test
    public void anLgThemeColoursTheBarsAndThePropertyANavigationBarLeftBlack() {
        PhoneWindow window = generated(com.lge.internal.R.style.Theme_LGE_White);
        // The white style gives an opaque light grey status bar, an opaque black navigation bar,
        // and the flag that lets the window draw the bar backgrounds.
        assertEquals(0xFFEEEEEE, window.getStatusBarColor());
        assertEquals(0xFF000000, window.getNavigationBarColor());
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);

        // With the property set, a new window takes its navigation bar colour from it: "#336699"
        // becomes 0xFF336699, fully opaque.
        ShadowSystemProperties.override("sys.navibar.color", "#336699");
        assertEquals(0xFF336699, generated(com.lge.internal.R.style.Theme_LGE_White).getNavigationBarColor());
    }

    @Test
    public void aSplitWindowTellsTheWindowManagerWhenItTakesAndLosesTheFocus() {
        ConfigBuildFlags.CAPP_SPLITWINDOW = true;
        final List<String> sent = new ArrayList<>();
        // For each focus message, the fake window manager records whether a token came with it,
        // and the focus value.
        ShadowServiceManager.addBinderService(Context.WINDOW_SERVICE, IWindowManagerEx.class, new IWindowManagerEx.Stub() {
            @Override
            public void sendSplitWindowFocusChanged(IBinder token, boolean focused) {
                sent.add((token != null) + ":" + focused);
            }
        });
        Activity activity = Robolectric.setupActivity(Activity.class);
        PhoneWindow window = (PhoneWindow) activity.getWindow();
        DecorView decor = (DecorView) window.getDecorView();
        // Runs the after advice for this window, decor and activity before any touch is sent.
        aspect.ajc$after$android_view_PhoneWindowAO$3$84b37b12(window, decor, activity, 0);

        touch(window, MotionEvent.ACTION_DOWN);
        aspect.ajc$around$android_view_PhoneWindowAO$4$3f9764a4(decor, true, new AroundClosure(new Object[0]) {
            @Override
            public Object run(Object[] args) {
                return null;
            }
        });
        touch(window, MotionEvent.ACTION_DOWN);
        touch(window, MotionEvent.ACTION_OUTSIDE);

        // Of the four steps, only two send a message: first a gain and then a loss of focus, each
        // with a token.
        assertEquals("[true:true, true:false]", sent.toString());
    }

    private void touch(PhoneWindow window, int action) {
        // Each touch is a fresh MotionEvent at time 0 and position 0, 0 with the given action;
        // proceeding returns false.
        aspect.ajc$around$android_view_PhoneWindowAO$2$99ce526b(window, MotionEvent.obtain(0, 0, action, 0, 0, 0),
                new AroundClosure(new Object[0]) {
                    @Override
                    public Object run(Object[] args) {
                        return false;
                    }
                });
    }
}
