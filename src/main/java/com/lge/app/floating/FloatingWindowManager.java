/*
 * Keeps one registry per process of floating windows keyed by activity name, plus a z-order list
 * of those names and a map of low-profile requests keyed by requesting package. Windows join
 * through addFloatingWindowFor and leave through removeFloatingWindow, which ends the dock, clears
 * the activity's link, broadcasts the change and stops the service once no window is left.
 * onTopWindowChanged and onWindowRemoved maintain the z-order, and the low-profile handlers work
 * out a combined state from the request map and apply it to every window. saveLowProfileRequest
 * must run before handleLowProfileConf for a configuration change to restore the requests. Static
 * helpers use reflection to read system properties that cap the number of running floating
 * services and switch the feature on or off.
 */
package com.lge.app.floating;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lge.resource.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to manage list of {@link FloatingWindow} instances.
 *
 */
public class FloatingWindowManager {
    /** The name of this class in the log. */
    private static final String TAG = FloatingWindowManager.class
            .getSimpleName();
    /** The name of the service class */
    private static final String FLOATING_WINDOW_SERVICE_CLASSNAME = "com.lge.app.floating.FloatingWindowService";
    /**
     * Reference of the real WindowManager.
     */
    private final WindowManager mRealWindowManager;
    private View mDummyView = null;
    /**
     * Registry keyed by window (activity) name; a name is added only if absent, so the first
     * window registered under a name is kept.
     */
    private final Map<String, FloatingWindow> mWindows = new HashMap<String, FloatingWindow>();
    /**
     * Z-order of window names with the topmost last; onTopWindowChanged moves a name to the end
     * and onWindowRemoved reads the last entry.
     */
    private final List<String> mZList = new ArrayList<String>();
    /**
     * Name of the current top window as last reported; it can name a window absent from mWindows,
     * so lookups on it may return null.
     */
    private String mGlobalTopWindowName;
    /**
     * Used only to stop the floating service when the last window is removed; while it is null
     * that stop is skipped.
     */
    private Context mServiceContext;
    /**
     * Created on first getDefault call and kept for the life of the process.
     */
    private static FloatingWindowManager sDefault = null;
    
    private final Context mContext;

    /**
     * This is used for checking ILMPM's low profile request list whether it has
     * item
     */
    private Map<String, Boolean> mLowProfileRequests = new HashMap<String, Boolean>();
 
    /** Save LowProfile info for ConfigurationChange*/
    private Map<String, Boolean> mLowProfileRequestsConf = new HashMap<String, Boolean>();

    /** name of package which requested low profile mode */
    String mLastLowProfileRequester = "";

    /** 'hide' value of last low profile reuqest */
    boolean mLastLowProfileIsHidden = false;

    private static final String ACTION_PREFIX = "com.lge.android.intent.action.";
    private static final String EXTRA_PREFIX = "com.lge.intent.extra.";

    public static final String ACTION_FLOATING_WINDOW_CLOSE_REQUESTED_OLD = "com.lge.intent.action.FLOATING_WINDOW_CLOSE_REQUESTED";
    public static final String ACTION_FLOATING_WINDOW_CLOSE_REQUESTED = "com.lge.android.intent.action.FLOATING_WINDOW_CLOSE_REQUESTED";
    public static final String ACTION_FLOATING_WINDOW_ALREADY_RUNNING = "com.lge.intent.action.FLOATING_WINDOW_ALREADY_RUNNING";
    public static final String ACTION_FLOATING_WINDOW_ENTER_LOWPROFILE_OLD = "com.lge.intent.action.FLOATING_WINDOW_ENTER_LOWPROFILE";
    public static final String ACTION_FLOATING_WINDOW_ENTER_LOWPROFILE = ACTION_PREFIX
            + "FLOATING_WINDOW_ENTER_LOWPROFILE";
    public static final String ACTION_FLOATING_WINDOW_EXIT_LOWPROFILE_OLD = "com.lge.intent.action.FLOATING_WINDOW_EXIT_LOWPROFILE";
    public static final String ACTION_FLOATING_WINDOW_EXIT_LOWPROFILE = ACTION_PREFIX
            + "FLOATING_WINDOW_EXIT_LOWPROFILE";
    public static final String ACTION_FORCE_UNDOCK = "com.lge.intent.action.FORCE_UNDOCK";
    public static final String ACTION_STOP_FLOATING_WINDOW_SERVICE = "com.lge.intent.action.STOP_FLOATING_WINDOW_SERVICE";

    public static final String ACTION_USER_SWITCHED = "android.intent.action.USER_SWITCHED";
    public static final String ACTION_APP_SWITCH_ACTION_DOWN = "com.lge.intent.action.APP_SWITCH_ACTION_DOWN";

    public static final String EXTRA_FLOATING_HIDE_OLD = "hide";
    public static final String EXTRA_FLOATING_HIDE = EXTRA_PREFIX + "hide";
    public static final String EXTRA_FLOATING_PACKAGE_OLD = "package";
    public static final String EXTRA_FLOATING_PACKAGE = EXTRA_PREFIX
            + "package";
    public static final String EXTRA_FLOATING_CLOSE_PACKAGE_OLD = "target";
    public static final String EXTRA_FLOATING_CLOSE_PACKAGE = EXTRA_PREFIX
            + "target";

    public static final String EXTRA_FORCE_EXITLOWPROFILE = "exit-lowprofile";

    // Intent for Guest Mode
    public static final String ACTION_ENTER_GUEST_MODE = "com.lge.lockscreen.intent.action.START_KIDSHOME";
    public static final String ACTION_EXIT_GUEST_MODE = "com.lge.lockscreen.intent.action.END_KIDSHOME";

    static final String ACTION_FLOATING_WINDOW_CHANGED = "com.lge.intent.action.FLOATING_WINDOW_CHANGED";
    static final String EXTRA_TOP_WINDOW = "top-window";
    static final String EXTRA_REMOVED_WINDOW = "window-remove";
    static final String EXTRA_REMOVED_REASON = "remove-reason";

    // Intent for LockScreen Standard Home
    public static final String ACTION_LOCKSCREEN_CREATE = "com.lge.lockscreen.intent.action.LOCKSCREEN_CREATE";
    public static final String ACTION_START_STANDARD_HOME = "com.lge.lockscreen.intent.action.START_STANDARD_HOME";

    static final String REASON_FORCE_CLOSE = "close";
    static final String REASON_SWITCH_TO_FULLMODE = "fullmode";

    /** Limit number of floating window */
    private static int sMaxFloating = 2;

    /** Method to get property value */
    private static Method sGetSystemPropertiesMethod = null;

    static {
        // Sources are applied in order: the max_window property, then the system resource integer
        // whenever it differs, then the test property if it parses to a non-negative number.
        // Example: property 3, resource 2, test property empty gives 2. A non-numeric first
        // property throws inside this try, so the resource and test steps are skipped and the
        // default stays.
        try {
            // reflection for android.os.SystemProperties.get
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            // Cached for isQSlideModeEnabled; if this lookup fails the field stays null and that
            // method treats the feature as enabled.
            sGetSystemPropertiesMethod = SystemProperties.getDeclaredMethod(
                    "get", String.class);
            String propertyValue = (String) sGetSystemPropertiesMethod.invoke(
                    null, "ro.lge.qslide.max_window");
            // An empty result leaves the current limit untouched.
            if (!propertyValue.isEmpty()) {
                sMaxFloating = Integer.valueOf(propertyValue);
                FloatingFunction.Log.d(TAG, "read ro.lge.qslide.max_window = " + sMaxFloating);
            }
            Resources mResource = Resources.getSystem();
            int mResourceFloating = mResource.getInteger(com.lge.internal.R.integer.config_qslide_maximum);
            // Because the resource value replaces the limit whenever the two differ, the resource
            // wins over the first property.
            if(sMaxFloating != mResourceFloating) {
                FloatingFunction.Log.d(TAG, "read R.integer.config_qslide_maximum = " + mResourceFloating);
                sMaxFloating = mResourceFloating;
            }	
                
            // Nested try so a missing or malformed test property cannot undo the values already
            // read above.
            try {
                propertyValue = (String) sGetSystemPropertiesMethod.invoke(
                        null, "com.lge.qslide.max_window_test");
                if (!propertyValue.isEmpty()) {
                    int temp = Integer.valueOf(propertyValue);
                    // Negative values are ignored; zero is accepted, which makes any count reach
                    // the limit.
                    if (temp >= 0){
                        sMaxFloating = temp;
                        FloatingFunction.Log.d(TAG, "read com.lge.qslide.max_window_test = " + temp);
                    }
                }
            } catch (Exception e) {
            }            
        } catch (NoSuchMethodException e) {
            FloatingFunction.Log.w(TAG, "reflection for android.os.SystemProperties.get() failed. reason = " + e.toString());
        } catch (Exception e) {
            FloatingFunction.Log.w(TAG, "reflection to get ro.lge.qslide.max_window failed. reason = " + e.toString());
        }
    }

    /**
     * Constructs the instance with the context.
     *
     * @param context the context that this instance should belong to
     */
    private FloatingWindowManager(final Context context) {
        super();
        mContext = context;
        // "window" is the WINDOW_SERVICE name; windows use this manager to add and move their
        // views.
        mRealWindowManager = (WindowManager) context.getSystemService("window");
    }

    /**
     * Returns default instance of this class.
     */
    public static FloatingWindowManager getDefault(final Context context) {
        // Later calls ignore their context argument, so the first caller's context is used for
        // broadcasts and system services from then on.
        return sDefault != null ? sDefault : (sDefault = new FloatingWindowManager(context));
    }

    /* package */WindowManager getRealWindowManager() {
        return mRealWindowManager;
    }

    /* package */Context getServiceContext() {
        return mServiceContext;
    }

    /* package */void setServiceContext(Context c) {
        mServiceContext = c;
    }

    public FloatingWindow getFloatingWindowFor(final String activityName) {
        return mWindows.get(activityName);
    }

    void addFloatingWindowFor(final String activityName, final FloatingWindow window) {
        // A second registration under a name already present is only logged, and the existing
        // window stays.
        if (getFloatingWindowFor(activityName) == null) {
            FloatingFunction.Log.d(TAG, "addFloatingWindowFor : " + activityName);
            mWindows.put(activityName, window);
        } else {
            FloatingFunction.Log.d(TAG, "Already Floating exists : " + activityName);
        }
    }

    /**
     * Returns currently running activity name for input package name
     * Returns the first activity found
     * @param packageName
     *            name of the package of the activity
     * @return window name on success, {@code null} on failure
     */
    String getActivityNameForPackageName(String packageName) {
        // Returns the first key that contains packageName as a substring; HashMap order is
        // unspecified, so with several matching windows which one is returned is not fixed.
        String activityName;
        for (final Iterator<String> iterator = mWindows.keySet().iterator(); iterator
                .hasNext();) {
            activityName = iterator.next();
            if (activityName.contains(packageName)) {
                return activityName;
            }
        }
        return null;
    }

    /**
     * Returns a list of all the current floating windows.
     *
     * @return list of all the current floating windows
     */
    List<FloatingWindow> getFloatingWindows() {
        FloatingFunction.Log.d(TAG, "number of current floating windows = " + mWindows.size());
        // Returns a copy, so callers can loop over it while windows are removed from the registry.
        return new ArrayList<FloatingWindow>(mWindows.values());
    }

    /** Methods for checking number of floating windows */
    public boolean isTooManyFloatingWindows() {
        return isTooManyFloatingWindows(mContext, false);
    }
    public boolean isTooManyFloatingWindows(boolean showToast) {
        return isTooManyFloatingWindows(mContext, showToast);
    }

    /** Method for checking QSlide or not */
    boolean isQSlideModeEnabled(boolean showToast) {
        return isQSlideModeEnabled(mContext, showToast);
    }

    /**
     * Handles all ConfigurationChanged
     */
    void configutationChangeforWindows(final Configuration newConfig) {
        // Each window gets the window-level callback first, then the activity-level one.
        for (final FloatingWindow w : mWindows.values()) {
            w.configurationChangeforWindow(newConfig);
            w.configurationChangeForActivity(newConfig);
        }
    }

    /**
     * Save LowProfile info. for Orientation change
     */

    void saveLowProfileRequest() {
        Log.d(TAG, "Save Lowprofile Requests for ConfigurationChange");
        // Replaces any earlier snapshot; handleLowProfileConf later uses it and
        // restoreLowProfileRequest consumes it.
        mLowProfileRequestsConf.clear();
        mLowProfileRequestsConf.putAll(mLowProfileRequests);
    }

    /** Restore LowProfile info. at ConfigurationChanged */
    private void restoreLowProfileRequest() {
        Log.d(TAG, "Restore Lowprofile Requests for ConfigurationChange");
        // The snapshot is cleared after copying, so a second handleLowProfileConf without a new
        // save sees no snapshot.
        mLowProfileRequests.clear();
        mLowProfileRequests.putAll(mLowProfileRequestsConf);
        mLowProfileRequestsConf.clear();
    }
    
    /**
     * Remove floating windows
     *
     * @param window
     *            floating window to remove
     */
    void removeFloatingWindow(final FloatingWindow window) {
    	// An empty reason means the broadcast carries no remove-reason extra.
    	removeFloatingWindow(window,"");
    }

    void removeFloatingWindow(final FloatingWindow window, String extra_removed_reason) {
        if(window == null) {
            FloatingFunction.Log.d(TAG, "do not operation, remove FloatingWindow caused by window == null");
        } else {
            Log.d(TAG, "remove FloatingWindow of " + window.getWindowName() + ", reason : " + extra_removed_reason);
            // Drops the name from both the registry and the z-order; mGlobalTopWindowName is not
            // changed here and is recomputed by onWindowRemoved.
            mWindows.remove(window.getWindowName());
            mZList.remove(window.getWindowName());

            FloatingFunction.Log.d(TAG, "Ensure terminate dock before removing floating window " + window.getWindowName());
            // The dock is ended before the activity's link to this window is cleared.
            if(window.mDockWindow != null) {
                window.mDockWindow.terminate();
            } else {
                FloatingFunction.Log.d(TAG, "mDockWindow of " + window.getWindowName() + " is null");
            }
            // Clears the activity's field pointing to this window.
            window.getActivity().mFloatingWindow = null;
            // The broadcast names the removed window and, when given, a reason such as
            // REASON_FORCE_CLOSE or REASON_SWITCH_TO_FULLMODE.
            final Intent intent = new Intent(ACTION_FLOATING_WINDOW_CHANGED);

            intent.putExtra(EXTRA_REMOVED_WINDOW, window.getWindowName());
            if (!extra_removed_reason.equals("")){
            	intent.putExtra(EXTRA_REMOVED_REASON, extra_removed_reason);
            }
            mContext.sendBroadcast(intent);

            // When the last window goes, the z-order and low-profile requests are reset so the
            // next window starts with no inherited state, and the service is stopped.
            if (mWindows.size() == 0) {
                mZList.clear();
                mLowProfileRequests.clear();
                FloatingFunction.Log.d(TAG, "no floating window left in this process");
                FloatingFunction.Log.d(TAG, "stop FloatingWindowService!!");
                if(getServiceContext() != null) {
                    getServiceContext().stopService(new Intent().setClassName(getServiceContext(), FLOATING_WINDOW_SERVICE_CLASSNAME));
                } else {
                    FloatingFunction.Log.d(TAG, "service context is null. Do not try stopService.");
                }
            }
        }
    }

    /**
     * Update Z-order list
     *
     * @param topWindowActivityName
     *            the name of the top window
     */
    void onTopWindowChanged(final String topWindowActivityName) {
        FloatingFunction.Log.d(TAG, "top window is changed to " + topWindowActivityName);
        // Every other window loses focus; the named window is not given focus here.
        for (final FloatingWindow w : mWindows.values()) {
            if (!w.getWindowName().equals(topWindowActivityName)) {
                w.looseFocus();
            }
        }
        mGlobalTopWindowName = topWindowActivityName;
        // Remove then append keeps each name at most once with the top at the end; example: [A, B,
        // C] with top A becomes [B, C, A].
        if (mZList.contains(topWindowActivityName)) {
            mZList.remove(topWindowActivityName);
        }
        mZList.add(topWindowActivityName);
    }

    /**
     * Check whether this is the top window
     *
     * @param window
     *            floating window to check
     *
     * @return true if the window is top window, false otherwise
     */
    boolean isTopWindow(FloatingWindow window) {
        FloatingFunction.Log.d(TAG, "top window is " + mGlobalTopWindowName);
        // Compares names; with no top recorded yet the result is false.
        return window.getWindowName().equals(mGlobalTopWindowName);
    }

    /**
     * Notify new top window
     *
     * @param newTop
     *            new top window
     *
     */
    void notifyNewTopWindow(FloatingWindow newTop) {
        FloatingFunction.Log.d(TAG, "window " + newTop.getWindowName() + " is moved to top");
        // Broadcast so other listeners learn which window is now on top.
        final Intent intent = new Intent(ACTION_FLOATING_WINDOW_CHANGED);
        intent.putExtra(EXTRA_TOP_WINDOW, newTop.getWindowName());
        mContext.sendBroadcast(intent);
    }

    /**
     * a window is removed
     *
     * @param windowName
     *            name of the removed window
     */
    void onWindowRemoved(String windowName) {
        FloatingFunction.Log.d(TAG, "window " + windowName + " is removed");
        if (mZList.contains(windowName)) {
            mZList.remove(windowName);
        }
        // With an empty list the previous top name is kept and used for the lookup below.
        if (!mZList.isEmpty()) {
            mGlobalTopWindowName = mZList.get(mZList.size() - 1);
        }
        // Only acts when the new top window is registered here; example: [A, B] after removing B
        // gives top A, and if A is in mWindows it is moved up, focused and announced.
        FloatingWindow w = getFloatingWindowFor(mGlobalTopWindowName);
        if (w != null) {
            FloatingFunction.Log.d(TAG, "the next top window is in this process. " + w + " for " + w.getWindowName());
            w.moveToTop();
            w.gainFocus();
            notifyNewTopWindow(w);
        } 
    }

    /**
     * handle EnterLowProfile Request Save LowProfile Requester info. Enter
     * LowProfile state for all floating windows
     */
    void handleEnterLowProfile(boolean hide, String packageName) {
        // With no windows in this process the request is not recorded at all.
        if (!mWindows.isEmpty()) {

            Log.d(TAG, "entering low profile for package " + mContext.getPackageName()
                    + ", hide=" + hide + " by " + packageName);
            // Three combined states: no requests, requests that all have hide false, and at least
            // one request with hide true.
            final int NOT_LOW_PROFILE = 1;
            final int LOW_PROFILE_TRUE = 2;
            final int LOW_PROFILE_FALSE = 3;
            int mOldLowProfileState, mNewLowProfileState;

            // The old state is computed before this request is added so the change can be
            // detected.
            if (mLowProfileRequests.isEmpty()) {
                mOldLowProfileState = NOT_LOW_PROFILE;
            } else if (mLowProfileRequests.values().contains(true) == false) {
                mOldLowProfileState = LOW_PROFILE_FALSE;

            } else {
                mOldLowProfileState = LOW_PROFILE_TRUE;
            }

            // put replaces any earlier request from the same package, so that package's latest
            // hide value counts.
            mLowProfileRequests.put(packageName, hide);
            mLastLowProfileRequester = packageName;
            mLastLowProfileIsHidden = hide;

            // After the put the map is never empty, so the new state is one of the two low-profile
            // states.
            if (mLowProfileRequests.isEmpty()) {
                mNewLowProfileState = NOT_LOW_PROFILE;

            } else if (mLowProfileRequests.values().contains(true) == false) {
                mNewLowProfileState = LOW_PROFILE_FALSE;
            } else {
                mNewLowProfileState = LOW_PROFILE_TRUE;
            }

            /* enter low profile mode */
            FloatingFunction.Log.d(TAG, "Updated LowProfileRequet list");
            FloatingFunction.Log.d(TAG, "-----List-----");
            for (String p : mLowProfileRequests.keySet()) {
                FloatingFunction.Log.d(TAG, p + " : " + mLowProfileRequests.get(p));
            }
            FloatingFunction.Log.d(TAG, "-----End-----");

            // Windows enter low profile only on the first request, on a move from all-non-hiding
            // to some hiding, or when the map holds a single entry (the same package asking
            // again). Example: {p:false} then q asks true gives FALSE to TRUE, so
            // enterLowProfile(true). {p:true} then q asks false matches no case and windows stay
            // as they were.
            if (mOldLowProfileState == NOT_LOW_PROFILE) {
                for (final FloatingWindow w : mWindows.values()) {
                    w.enterLowProfile(hide);
                }

            } else if (mOldLowProfileState == LOW_PROFILE_FALSE
                    && mNewLowProfileState == LOW_PROFILE_TRUE) {

                for (final FloatingWindow w : mWindows.values()) {
                    w.enterLowProfile(hide);
                }

            } else if (mLowProfileRequests.size() == 1) { // exception case.

                for (final FloatingWindow w : mWindows.values()) {
                    w.enterLowProfile(hide);
                }

            }
        }
    }

    /*
     * EnterLowProfile to go Home All request list has to be cleared
     */
    void clearLowProfileRequestList() {
        FloatingFunction.Log.d(TAG, "clearLowProfileList");
        // Every window gets the exit callback before the whole request map is cleared.
        for (FloatingWindow w : mWindows.values()) {
             w.callBackOnExitingLowProfileMode();            
        } 
        mLowProfileRequests.clear();
    }

    /**
     * handleExitLoeProfile Request: remove current process
     */
    void handleExitLowProfile(String packageName) {
        Log.d(TAG, "exiting low profile for package " + packageName);

        // With no recorded requests there is nothing to exit, so this call only logs.
        if (!mLowProfileRequests.isEmpty()) {
            FloatingFunction.Log.d(TAG, "Current LowProfileRequets list (Before remove)");
            FloatingFunction.Log.d(TAG, "----- LowProfileRequets list -----");
            for (String p : mLowProfileRequests.keySet()) {
                FloatingFunction.Log.d(TAG, p + " : "
                        + mLowProfileRequests.get(p));
            }
            FloatingFunction.Log.d(TAG, "----- LowProfileRequets list End -----");
            /*
             * return if FloatingWindow list is empty.
             */
            if (mWindows.isEmpty()) {
                // Returns before removing the package, so its request stays in the map.
                FloatingFunction.Log
                        .d(TAG,
                                "FloatingWindow list is empty. Do not handleExitLowProfile for : "
                                        + packageName);
                return;
            }

            Log.d(TAG, "exiting from low profile for " + mContext.getPackageName()
                    + ", by " + packageName);
            // Removing a package that is not present changes nothing, but the pruning and state
            // update below still run.
            mLowProfileRequests.remove(packageName);

            //In case if package is dead, hide is true entry will not be removed from map
            //so check if other entry values is true or false and change the status from true to false
            if (!mLowProfileRequests.isEmpty()) {
                // Prunes requests from packages that no running process lists; "phone" is counted
                // as alive whenever the call state is not idle, so an entry under that key
                // survives during a call.
                ActivityManager am = (ActivityManager) mContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am
                        .getRunningAppProcesses();
                Set<String> activePackages = new HashSet<String>();
                // If the process list is null, activePackages holds at most "phone", so every
                // other entry is pruned.
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        for (String pkg : info.pkgList) {
                            activePackages.add(pkg);
                        }
                    }
                }

                TelephonyManager tm = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                int callState = tm.getCallState();
                if (callState != TelephonyManager.CALL_STATE_IDLE) {
                    activePackages.add("phone");
                }
                
                // Filters a copy rather than removing during iteration of the map's own key set,
                // then swaps the copy in.
                Map<String, Boolean> removeSet = new HashMap<String, Boolean>();
                removeSet.putAll(mLowProfileRequests);

                for (String p : mLowProfileRequests.keySet()) {
                    if (!activePackages.contains(p)) {
                    	FloatingFunction.Log.d(TAG, "package " + p
                                + " seems to died. removing it from mLowProfileRequests");
                    	removeSet.remove(p);
                    }
                }
                
                mLowProfileRequests = removeSet;
            }

            /*
             * If there are no other processes in the list.. exit low profile
             * mode
             */
            if (mLowProfileRequests.isEmpty()) {
                for (final FloatingWindow w : mWindows.values()) {
                    w.exitLowProfile();
                }

            } else { // exit low profile mode by others
                FloatingFunction.Log.d(TAG, "----- After LowProfileRequets list -----");
                for (String p : mLowProfileRequests.keySet()) {
                    FloatingFunction.Log.d(TAG, p + " : "
                            + mLowProfileRequests.get(p));
                }
                FloatingFunction.Log.d(TAG, "----- LowProfileRequets list End -----");

                // check if floating window keep lowprofile mode
                if (mLowProfileRequests.values().contains(true) == false) {
                    for (final FloatingWindow window : mWindows.values()) {
                        window.enterLowProfile(false);
                    }

                } else if (mLowProfileRequests.values().contains(false) == false) {
                    for (final FloatingWindow window : mWindows.values()) {
                        window.enterLowProfile(true);
                    }
                }
            }

        } else {
            FloatingFunction.Log
                    .d(TAG,
                            "LowProfileRequets list is empty. Do not handleExitLowProfile for : "
                                    + packageName);

        }
    }

    /**
     * ------- Configuration change ------- That request list by ILMPM was
     * CLEARED state After Configurationchange. Hence backup for proceeding with
     * the same state before the config.change - Restore the low Profile state
     * for configuration change
     */
    void handleLowProfileConf() {
        Log.d(TAG, "handleLowProfileConf");

        // Both maps empty: every window leaves low profile. Snapshot empty but live map non-empty:
        // nothing is changed.
        if (mLowProfileRequestsConf.isEmpty() && mLowProfileRequests.isEmpty()) {
            for (final FloatingWindow w : mWindows.values()) {
                w.exitLowProfile();
            }

        } else if (!mLowProfileRequestsConf.isEmpty()) {
            FloatingFunction.Log.d(TAG, "----- Current mLowProfileRequests[Conf] list -----");
            for (String p : mLowProfileRequestsConf.keySet()) {
                FloatingFunction.Log.d(TAG, p + " : "
                        + mLowProfileRequestsConf.get(p));
            }

            FloatingFunction.Log.d(TAG, "----- mLowProfileRequests[Conf] list End -----");

            // A snapshot with only non-hiding entries gives enterLowProfile(false); any hiding
            // entry, alone or mixed, gives enterLowProfile(true). The snapshot is then copied back
            // into the live map.
            if (!mLowProfileRequestsConf.values().contains(true)) {

                for (final FloatingWindow window : mWindows.values()) {
                    window.enterLowProfile(false);
                }

            } else if (!mLowProfileRequestsConf.values().contains(false)) {
                for (final FloatingWindow w : mWindows.values()) {
                    w.enterLowProfile(true);
                }

            } else {
                for (final FloatingWindow w : mWindows.values()) {
                    w.enterLowProfile(true);
                }
            }
            restoreLowProfileRequest();
        }
    }

    /**
     * Need to remove PKGs that are stored as request
     * when LowProfile Mode was not entered. Full mode for PKG Tag Manager
     */
    void removeLowProfileRequests(String packageName) {
        Log.d(TAG, "removeLowProfileRequests");
        // Only removes the record; no window is called, so windows keep their current low-profile
        // state. Does nothing when this process has no windows.
        if(!mWindows.isEmpty()) {
            FloatingFunction.Log.d(TAG, "removeLowProfileRequests :" + packageName);
            mLowProfileRequests.remove(packageName);
        }
    }

    void handleImeVisibilityChanged(boolean visible) {
        for (final FloatingWindow w : mWindows.values()) {
            // Windows whose layout params set dontUseIme only record the visibility; others,
            // including those with null params, handle the change.
            if (w.getLayoutParams() != null
                    && w.getLayoutParams().dontUseIme == true) {
                w.mIsImeVisible = visible;
            } else {
                w.handleImeVisibilityChanged(visible);
            }
        }
    }

    /*
     * 0. Context is NULL -> return TRUE(Successful NULL Handle)
     * 1. if # of floating windows exceeds the upper bound, return true.
     * 2. else, return false
     * 3*. if showToast is true, then show toast
     */
    public static boolean isTooManyFloatingWindows(Context context,
            boolean showToast) {
        FloatingFunction.Log.d(TAG, "isTooManyFloatingWindows showToast = " + showToast);
        // A null context counts as too many, so callers treat it as a refusal to open.
        if (context == null) {
            FloatingFunction.Log.e(TAG, "null context");
            return true;
        }
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Counts running services system-wide whose class matches, from any package, including the
        // caller's own if it is already running.
        final List<ActivityManager.RunningServiceInfo> services = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        int numFloating = 0;
        if (services != null) {
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).service.getClassName().equals(
                        FLOATING_WINDOW_SERVICE_CLASSNAME)) {
                    String floatingPackageName = services.get(i).service
                            .getPackageName();
                    try {
                        // if "ignoreMaxFloating" is true
                        // should ignore that floating
                        ApplicationInfo ai = context.getPackageManager()
                                .getApplicationInfo(floatingPackageName,
                                        PackageManager.GET_META_DATA);
                        // Packages whose meta-data sets ignoreMaxFloating true are skipped; if the
                        // lookup throws, for example with no meta-data bundle, the service is
                        // counted.
                        if (ai.metaData.getBoolean("ignoreMaxFloating", false)) {
                            FloatingFunction.Log.d(TAG, "Ignore "
                                    + floatingPackageName
                                    + " in counting current floating services");
                            continue;
                        }
                    } catch (Exception e) {
                        FloatingFunction.Log.d(TAG, "Failed to get ApplicationInfo of " + floatingPackageName);
                    }
                    numFloating++;
                }
            }
        } else {
            // A null service list is treated as not too many.
            return false;
        }
        // Example: with a limit of 2 and two counted services the result is true.
        if (numFloating >= sMaxFloating) {
            if (showToast) {
                FloatingFunction.Log.v(TAG, "show toast that we have maximum number of floating windows");
                // A different message is shown when the limit is one than when it is above one.
                final CharSequence msg = (sMaxFloating > 1) ? (Res.getResources(context).getText(R.string.qslide_max_windows))
                        : (Res.getResources(context).getText(2131361815));
                final int YOffset = Res.getResources(context)
                        .getDimensionPixelOffset(2131099659);
                final Toast toast = Toast.makeText(context, msg,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                        YOffset);
                toast.show();
            }
            return true;
        }
        return false;
    }

    /**
     * @param context
     *            (should not be null)
     * @param showToast
     *            flag indicating either toast will be shown or not
     * @return true if QSlide is enabled, false otherwise
     */
    public static boolean isQSlideModeEnabled(Context context, boolean showToast) {
        FloatingFunction.Log.d(TAG, "isQSlideModeEnabled showToast = " + showToast);
        // Without the reflected getter the feature is assumed enabled.
        if (sGetSystemPropertiesMethod == null) {
            FloatingFunction.Log.w(TAG,
                    "sGetSystemPropertiesMethod is null, assume that QSlide is enabled.");
        } else {
            try {
                String prop = (String) sGetSystemPropertiesMethod.invoke(null,
                        "com.lge.qslide.enabled");
                // An empty value or one Boolean.valueOf reads as true (case-insensitive "true")
                // means enabled; any other value, such as "false" or "0", disables it.
                boolean isQSlideModeEnabled = (prop.isEmpty() || Boolean
                        .valueOf(prop)) ? true : false;

                if (!isQSlideModeEnabled) {
                    FloatingFunction.Log.w(TAG, "com.lge.qslide.enabled property is FALSE!!");
                    if (showToast) {
                        if (context != null) {
                            String str = "QSlide mode is currently not available";
                            final CharSequence msg = str;
                            final int YOffset = Res.getResources(context)
                                    .getDimensionPixelOffset(2131099659);
                            final Toast toast = Toast.makeText(context, msg,
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(
                                    Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                                    0, YOffset);
                            toast.show();
                        } else
                            FloatingFunction.Log.w(TAG, "no toast for null context");
                    }
                    // The only path that returns false; a toast is shown only when asked and the
                    // context is non-null.
                    return false;
                }
            } catch (Exception e) {
                // A failed property read falls through to returning true.
                FloatingFunction.Log.w(TAG, "failed to get com.lge.qslide.enabled property");
                e.printStackTrace();
            }
        }

        return true;
    }

}
