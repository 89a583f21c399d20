/*
 * Runs as a singleton AspectJ aspect whose advice hooks PhoneWindow and its DecorView. Around
 * generateLayout it lets the layout run, then applies status and navigation bar colours from the
 * theme, and otherwise falls back to a colour read from a system property. After a DecorView is
 * constructed it records the owning PhoneWindow. When that decor's window focus changes, it stores
 * the focus as the window's mIsFocused. Before each superDispatchTouchEvent it uses mIsFocused to
 * report split-window focus to the window manager service. Fields these hooks add to the framework
 * classes are kept in a weak map keyed by the object they belong to.
 */
package android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.Log;

import com.android.internal.policy.DecorView;
import com.android.internal.policy.LGPhoneWindow;
import com.android.internal.policy.PhoneWindow;
import com.lge.config.ConfigBuildFlags;
import com.lge.internal.R;
import com.lge.view.IWindowManagerEx;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@ajcPrivileged
@Aspect
public class PhoneWindowAO {
    /**
     * Name of the system property read as the fallback navigation bar colour in the generateLayout
     * advice; the static setter below changes it for every later call.
     */
    private static String KEY = "sys.navibar.color";
    private static String TAG = "PhoneWindowEx";
    /**
     * Set once by ajc$postClinit from the static initializer; aspectOf throws while it is null.
     */
    public static PhoneWindowAO ajc$perSingletonInstance;
    /**
     * Holds whatever creating the instance threw, so aspectOf can pass it on inside
     * NoAspectBoundException.
     */
    private static Throwable ajc$initFailureCause;

    static {
        // A failure is caught and kept rather than thrown, so the class still loads and the error
        // surfaces later through aspectOf.
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    /**
     * These four accessors give static access to the private KEY and TAG fields from outside the
     * class.
     */
    public static String ajc$inlineAccessFieldGet$android_view_PhoneWindowAO$android_view_PhoneWindowAO$KEY() {
        return KEY;
    }

    public static String ajc$inlineAccessFieldGet$android_view_PhoneWindowAO$android_view_PhoneWindowAO$TAG() {
        return TAG;
    }

    public static void ajc$inlineAccessFieldSet$android_view_PhoneWindowAO$android_view_PhoneWindowAO$KEY(String value) {
        KEY = value;
    }

    public static void ajc$inlineAccessFieldSet$android_view_PhoneWindowAO$android_view_PhoneWindowAO$TAG(String value) {
        TAG = value;
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new PhoneWindowAO();
    }

    public static PhoneWindowAO aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("android_view_PhoneWindowAO", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * Runs the advised generateLayout for this window and decor through the closure and returns
     * the layout it built.
     */
    static ViewGroup ajc$around$android_view_PhoneWindowAO$1$73b7c3d1proceed(PhoneWindow window,
            DecorView decor, AroundClosure closure) throws Throwable {
        return (ViewGroup) closure.run(new Object[]{window, decor});
    }

    /**
     * added to set status bar and navigation bar color specified
     * by the theme style object.
     */
    @Around(argNames = "obj,decor,ajc$aroundClosure", value = "(target(obj) && (args(decor) && execution(protected ViewGroup " +
            "PhoneWindow.generateLayout(PhoneWindow.DecorView))))")
    public ViewGroup ajc$around$android_view_PhoneWindowAO$1$73b7c3d1(PhoneWindow obj, DecorView decor,
            AroundClosure ajc$aroundClosure) {
        try {
            // The original layout is built first, so the theme colours set below override whatever
            // it chose.
            ViewGroup vg = ajc$around$android_view_PhoneWindowAO$1$73b7c3d1proceed(obj, decor, ajc$aroundClosure);

            TypedArray windowStyle = obj.getWindowStyle();
            // Theme attributes are read from the window's context separately from windowStyle,
            // which is used only for the navigation colour check below; this array is recycled
            // just before returning.
            TypedArray ta = obj.getContext().obtainStyledAttributes(R.styleable.Theme);
            boolean hasStatusBarColor = ta.hasValue(com.lge.R.styleable.Theme_windowStatusBarBackground);
            boolean hasNavigationBarColor = ta.hasValue(com.lge.R.styleable.Theme_windowNavigationBarBackground);
            // Either colour makes the window draw its own bar backgrounds and clears translucent
            // status, both of which Window.setStatusBarColor and setNavigationBarColor need for
            // the colour to show.
            if (hasStatusBarColor || hasNavigationBarColor) {
                WindowManager.LayoutParams params = obj.getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            if (hasStatusBarColor) {
                obj.setStatusBarColor(ta.getColor(com.lge.R.styleable.Theme_windowStatusBarBackground, 0));
            }
            if(hasNavigationBarColor) {
                obj.setNavigationBarColor(ta.getColor(com.lge.R.styleable.Theme_windowNavigationBarBackground, 0));

                Log.d(TAG, "Ex1. hasNavigationBarColor true ");
            } else {
                // No navigation bar color in the theme: fall back to the system property
                String result = SystemProperties.get(KEY);

                // length() > 1 turns away empty and one-char values; anything longer, such as
                // "#102030", goes on to Color.parseColor, which throws on a bad format.
                if (result != null && result.length() > 1) {
                    Log.d(TAG, "Ex2. SystemProperties.get result >> " + result);

                    // 0 also marks a failed parse, so a property that parses to fully transparent
                    // black is skipped exactly like an unreadable one.
                    int colors = 0;

                    // parsing NavigationBarColor from string resource format #RRGGBB to int
                    try {
                        colors = Color.parseColor(result);

                    } catch (IllegalArgumentException e1) {
                        Log.d(TAG, "e1. java.lang.IllegalArgumentException: Unknown color");
                    }

                    // skip when 'colors' could not be parsed
                    if (colors != 0) {
                        // Only replace the navigation bar color when it is still the lgblack default
                        int lgBlackColor = obj.getContext().getResources().getColor(R.color.lgblack);
                        // the navigation bar color index of the window style
                        int NavigationBarColor = windowStyle.getColor(com.android.internal.R.styleable.Window_navigationBarColor, colors);
                        // If that index is unset, getColor returns colors itself, so the override
                        // applies only when that parsed colour equals lgblack.
                        if (NavigationBarColor == lgBlackColor) {
                            Log.d(TAG, "[PWEx][generateLayout] setNavigationBarColor2 : colors=0x"+ Integer.toHexString(colors));

                            LGPhoneWindow.ajc$set$mUseDefaultNaviColor(obj, true);

                            // Apply the default navigation bar color
                            LGPhoneWindow.setNavigationBarColor2(obj, colors);
                        }
                    }
                } else {
                    Log.d(TAG, "Ex5. SystemProperties.get(KEY) result is NULL!!");
                }
            }

            ta.recycle();

            return vg;
        } catch (Throwable undeclared$) {
            // Any Throwable from the closure, checked ones included, leaves unchanged through
            // rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Runs the advised superDispatchTouchEvent and unboxes its boolean result.
     */
    static boolean ajc$around$android_view_PhoneWindowAO$2$99ce526bproceed(PhoneWindow window, MotionEvent event,
            AroundClosure closure) throws Throwable {
        return Conversions.booleanValue(closure.run(new Object[]{window, event}));
    }

    /**
     * Adds no initial value, so mPhoneWindow stays absent and its getter returns null until the
     * after-advice binds the decor.
     */
    public static void ajc$interFieldInit$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$DecorView$mPhoneWindow(
            DecorView decorView) {
    }

    /**
     * Binds each new DecorView to the PhoneWindow passed to its constructor, so the focus advice
     * can later find its window.
     */
    @After(argNames = "pw,decorView,context,i", value = "(initialization(PhoneWindow.DecorView.new(..)) && (args(pw, context, i) " +
            "&& target(decorView)))")
    public void ajc$after$android_view_PhoneWindowAO$3$84b37b12(PhoneWindow pw, DecorView decorView, Context context, int i) {
        ajc$interFieldSetDispatch$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$DecorView$mPhoneWindow(
                decorView, pw);
    }

    /**
     * Runs the advised onWindowFocusChanged; the boolean is boxed for the closure and the void
     * result discarded.
     */
    static void ajc$around$android_view_PhoneWindowAO$4$3f9764a4proceed(DecorView decorView, boolean hasWindowFocus,
            AroundClosure closure) throws Throwable {
        Conversions.voidValue(closure.run(new Object[]{decorView, Conversions.booleanObject(hasWindowFocus)}));
    }

    @Around(argNames = "obj,hasWindowFocus,ajc$aroundClosure",value = "(execution(void PhoneWindow.DecorView.onWindowFocusChanged(boolean)) " +
            "&& (args(hasWindowFocus) && target(obj)))")
    public void ajc$around$android_view_PhoneWindowAO$4$3f9764a4(DecorView obj, boolean hasWindowFocus,
            AroundClosure ajc$aroundClosure) {
        try {
            // Original focus handling runs first; then the window bound to this decor records the
            // new focus. A decor that was never bound yields a null window here.
            ajc$around$android_view_PhoneWindowAO$4$3f9764a4proceed(obj, hasWindowFocus, ajc$aroundClosure);

            Log.w("SplitWindow", "update focus... ");
            ajc$interMethodDispatch1$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$updateFocusChangedState(
                    ajc$interFieldGetDispatch$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$DecorView$mPhoneWindow(obj),
                    hasWindowFocus);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public static void ajc$interFieldInit$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$mWindowManagerService(PhoneWindow phoneWindow) {
    }

    /**
     * A window starts unfocused, so its first ACTION_DOWN under split-window mode reports a focus
     * gain.
     */
    public static void ajc$interFieldInit$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$mIsFocused(PhoneWindow phoneWindow) {
        ajc$interFieldSetDispatch$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$mIsFocused(phoneWindow, false);
    }

    @Around(argNames = "obj,event,ajc$aroundClosure",value = "(execution(boolean PhoneWindow.superDispatchTouchEvent(MotionEvent)) && (args(event) && target(obj)))")
    public boolean ajc$around$android_view_PhoneWindowAO$2$99ce526b(PhoneWindow obj, MotionEvent event,
            AroundClosure ajc$aroundClosure) {
        try {
            // The focus report goes out before the event is dispatched, and the original dispatch
            // result is returned whatever the report did.
            ajc$interMethodDispatch1$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$sendTouchEvtToChangeFocusWhenSplit(obj, event);

            return ajc$around$android_view_PhoneWindowAO$2$99ce526bproceed(obj, event, ajc$aroundClosure);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Under the split-window build flag, tells the window manager service the window gained focus
     * on action 0 (ACTION_DOWN) when not already focused, and lost it on action 4 (ACTION_OUTSIDE)
     * when focused; other actions send nothing. mIsFocused itself is not changed here, only by the
     * focus callback.
     */
    public static void ajc$interMethod$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$sendTouchEvtToChangeFocusWhenSplit(PhoneWindow obj, MotionEvent event) {
        IBinder token = null;
        if (ConfigBuildFlags.CAPP_SPLITWINDOW) {
            WindowManager.LayoutParams params = obj.getAttributes();
            // Bit 8 is FLAG_NOT_FOCUSABLE, so non-focusable windows never report; null params
            // count as focusable.
            if (params == null || (params.flags & 8) == 0) {
                // mDecor is read by reflection; while it is null or not attached, token stays
                // null.
                View decor = (View) frameworkField(obj, "mDecor");
                if (decor != null)
                    token = decor.getWindowToken();
                IWindowManagerEx windowManagerService;
                try {
                    windowManagerService = IWindowManagerEx.Stub.asInterface(ServiceManager.getService("window"));
                } catch (NullPointerException e) {
                    Log.e((String) frameworkField(null, "TAG"), "IWindowManagerEx is null now.. return false");
                    return;
                }
                switch (event.getAction()) {
                    default:
                        break;
                    case 0:
                        if (token != null) {
                            if (!ajc$interFieldGetDispatch$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$mIsFocused(obj)) {
                                try {
                                    windowManagerService.sendSplitWindowFocusChanged(token, true);
                                } catch (RemoteException e) {
                                    Log.e("SplitWindow", "RemoteException on WindowManagerService");
                                } catch (NullPointerException e) {
                                    Log.w("SplitWindow", "NullPointerException on WindowManagerService but its not critical.. skip this");
                                }
                            }
                        } else {
                            // Without a token the gain is still sent, with a null token and
                            // regardless of mIsFocused.
                            try {
                                windowManagerService.sendSplitWindowFocusChanged(null, true);
                            } catch (RemoteException e) {
                                Log.e("SplitWindow", "RemoteException on WindowManagerService");
                            } catch (NullPointerException e) {
                                Log.w("SplitWindow", "NullPointerException on WindowManagerService but its not critical.. skip this");
                            }
                        }
                        break;
                    case 4:
                        if (token != null && ajc$interFieldGetDispatch$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$mIsFocused(obj)) {
                            try {
                                windowManagerService.sendSplitWindowFocusChanged(token, false);
                            } catch (RemoteException e) {
                                Log.e("SplitWindow", "RemoteException on WindowManagerService");
                            } catch (NullPointerException e) {
                                Log.w("SplitWindow", "NullPointerException on WindowManagerService but its not critical.. skip this");
                            }
                        }
                        break;
                }
            }
        }
    }

    public static void ajc$interMethod$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$updateFocusChangedState(PhoneWindow obj, boolean hasWindowFocus) {
        if (ConfigBuildFlags.CAPP_SPLITWINDOW) {
            ajc$interFieldSetDispatch$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$mIsFocused(obj, hasWindowFocus);
        }
    }

    /**
     * mPhoneWindow is stored as a WeakReference, so this returns null both when the decor was
     * never bound and when the window has been collected.
     */
    public static PhoneWindow ajc$interFieldGetDispatch$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$DecorView$mPhoneWindow(DecorView decorView) {
        WeakReference<?> window = (WeakReference<?>) added(decorView, "mPhoneWindow");
        return window == null ? null : (PhoneWindow) window.get();
    }

    public static boolean ajc$interFieldGetDispatch$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$mIsFocused(PhoneWindow phoneWindow) {
        // Boolean.TRUE.equals makes an absent entry, or a null owner with no entry, read as false.
        return Boolean.TRUE.equals(added(phoneWindow, "mIsFocused"));
    }

    public static IWindowManagerEx ajc$interFieldGetDispatch$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$mWindowManagerService(PhoneWindow phoneWindow) {
        return (IWindowManagerEx) added(phoneWindow, "mWindowManagerService");
    }

    public static void ajc$interFieldSetDispatch$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$DecorView$mPhoneWindow(DecorView decorView, PhoneWindow phoneWindow) {
        // held weakly: the window holds its decor view, the key
        added(decorView, "mPhoneWindow", new WeakReference<PhoneWindow>(phoneWindow));
    }

    public static void ajc$interFieldSetDispatch$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$mIsFocused(PhoneWindow phoneWindow, boolean b) {
        // The boolean is boxed into the per-object map.
        added(phoneWindow, "mIsFocused", b);
    }

    public static void ajc$interFieldSetDispatch$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$mWindowManagerService(PhoneWindow phoneWindow, IWindowManagerEx ex) {
        added(phoneWindow, "mWindowManagerService", ex);
    }

    public static void ajc$interMethodDispatch1$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$sendTouchEvtToChangeFocusWhenSplit(PhoneWindow phoneWindow, MotionEvent event) {
        ajc$interMethod$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$sendTouchEvtToChangeFocusWhenSplit(phoneWindow, event);
    }

    public static void ajc$interMethodDispatch1$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$updateFocusChangedState(PhoneWindow phoneWindow, boolean hasWindowFocus) {
        ajc$interMethod$android_view_PhoneWindowAO$com_android_internal_policy_PhoneWindow$updateFocusChangedState(phoneWindow, hasWindowFocus);
    }

    /**
     * The fields this aspect introduces into PhoneWindow and DecorView, kept beside each object
     * since Android's own classes have none of them.
     */
    private static final Map<Object, Map<String, Object>> sIntroducedFields = new WeakHashMap<Object, Map<String, Object>>();

    /**
     * A missing owner and a missing field both give null.
     */
    private static synchronized Object added(Object owner, String field) {
        Map<String, Object> fields = sIntroducedFields.get(owner);
        return fields == null ? null : fields.get(field);
    }

    /**
     * Creates the owner's field map on first write. Both overloads synchronize on the class
     * because the shared WeakHashMap is not thread-safe.
     */
    private static synchronized void added(Object owner, String field, Object value) {
        Map<String, Object> fields = sIntroducedFields.get(owner);
        if (fields == null) {
            sIntroducedFields.put(owner, fields = new HashMap<String, Object>());
        }
        fields.put(field, value);
    }

    /** A private field of PhoneWindow (static when window is null), which woven code reads directly. */
    private static Object frameworkField(PhoneWindow window, String name) {
        try {
            // Looks only at fields declared on PhoneWindow itself, not its superclasses; a missing
            // field or refused access becomes an IllegalStateException, which the touch advice
            // passes on out of superDispatchTouchEvent.
            java.lang.reflect.Field field = PhoneWindow.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(window);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
