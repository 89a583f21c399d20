/*
 * Extends the phone fallback key handling with two extra keys: key code 5 goes to the call-key
 * handlers, key code 173 to the message-key handlers, and every other key to the parent class.
 * Each key is tracked through the view's KeyEvent.DispatcherState. The first down starts tracking,
 * a repeat flagged as a long press runs the long-press action, and the up event runs the
 * short-press action only if tracking survived without being canceled. While the call key is held
 * on the home screen, a ServiceStateListener stores the latest ServiceState in mServiceState, and
 * the long press uses it to choose between the emergency dialer and redialing the last outgoing
 * number. The listener is removed on every call-key up, and keyguard restricted input mode blocks
 * both keys.
 */
package com.android.internal.policy;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.util.Slog;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class FolderPhoneFallbackEventHandler extends PhoneFallbackEventHandler {
    /**
     * Call-log type values that match numbers written out in getLastOutgoingNumber's query
     * selection, alongside the standard outgoing type 2.
     */
    private static final int CALLTYPE_OUTGOING_ALERT = 23;
    private static final int CALLTYPE_ROAMING_FIELD_SEND_CALLTO = 1112;
    private static final int CALLTYPE_ROAMING_SEND_CALLTO = 1111;
    private static final int CALLTYPE_SEND_CONFERENCE = 12;
    private static final int CALLTYPE_VOLTE_CALL_MESSAGE_SENDTO = 10002;
    private static final int CALLTYPE_VOLTE_SENDTO = 6502;
    private static final String TAG = "FolderPhoneFallbackEventHandler";
    /**
     * True only when the build property ro.build.target_operator is exactly "JCM". A short
     * call-key press then starts the parent's call activity instead of the call log.
     */
    private boolean mIsJCM;
    /**
     * Holds the newest state pushed by ServiceStateListener. It stays null until the first
     * callback, and isEmegencyServiceState reads null as state -1, which is not an emergency
     * state.
     */
    private ServiceState mServiceState;
    /**
     * Registered for service-state events on the first call-key down and unregistered on every
     * call-key up.
     */
    PhoneStateListener mPhoneStateListener;

    class ServiceStateListener extends PhoneStateListener {
        ServiceStateListener() {
        }

        /**
         * Runs on telephony callbacks while the listener is registered. It replaces mServiceState
         * whole, so the next long-press check sees only the newest state.
         */
        public void onServiceStateChanged(ServiceState newState) {
            Slog.d(FolderPhoneFallbackEventHandler.TAG, "onServiceStateChanged() : newState=" + newState.getState());
            FolderPhoneFallbackEventHandler.this.mServiceState = newState;
        }
    }

    public FolderPhoneFallbackEventHandler(Context context) {
        super(context);
        this.mServiceState = null;
        this.mIsJCM = "JCM".equals(SystemProperties.get("ro.build.target_operator"));
        this.mPhoneStateListener = new ServiceStateListener();
    }

    boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 5) {
            return onKeyDownByCallKey(event);
        }
        if (keyCode == 173) {
            return onKeyDownMessageKey(event);
        }
        return super.onKeyDown(keyCode, event);
    }

    boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 5) {
            return onKeyUpByCallKey(event);
        }
        if (keyCode == 173) {
            return onKeyUpMessageKey(event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Claims the event (returns true) whenever the keyguard is not restricting input and a
     * dispatcher state exists, so the parent never sees it. The first down (repeat 0) starts
     * tracking. A later repeat marked as a long press, while still tracked, records the long press
     * and opens the compose screen. Recording the long press makes the matching up event come back
     * canceled, so the conversation list does not also open.
     */
    private boolean onKeyDownMessageKey(KeyEvent event) {
        boolean handled = false;
        KeyEvent.DispatcherState dispatcherMessageKey = this.mView.getKeyDispatcherState();
        if (!getKeyguardManager().inKeyguardRestrictedInputMode() && dispatcherMessageKey != null) {
            handled = true;
            if (event.getRepeatCount() == 0) {
                dispatcherMessageKey.startTracking(event, this);
            } else if (event.isLongPress() && dispatcherMessageKey.isTracking(event)) {
                dispatcherMessageKey.performedLongPress(event);
                LaunchComposeMessageActivity();
            }
        }
        return handled;
    }

    /**
     * handleUpEvent must run before the checks because it sets the tracking flag and, after a long
     * press, the canceled flag that decide whether the conversation list opens. Returns false only
     * under keyguard restricted input.
     */
    private boolean onKeyUpMessageKey(KeyEvent event) {
        KeyEvent.DispatcherState dispatcherMessageKey = this.mView.getKeyDispatcherState();
        if (dispatcherMessageKey != null) {
            dispatcherMessageKey.handleUpEvent(event);
        }
        if (getKeyguardManager().inKeyguardRestrictedInputMode()) {
            return false;
        }
        if (event.isTracking() && !event.isCanceled()) {
            launchMessageApp();
        }
        return true;
    }

    /**
     * Starts an explicit-component launcher intent for the current user. A missing activity is
     * logged rather than thrown.
     */
    private void launchMessageApp() {
        Intent intentMessageKey = new Intent("android.intent.action.MAIN");
        intentMessageKey.addCategory("android.intent.category.LAUNCHER");
        intentMessageKey.setComponent(new ComponentName("com.android.mms", "com.android.mms.ui.ConversationList"));
        intentMessageKey.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            this.mContext.startActivityAsUser(intentMessageKey, UserHandle.CURRENT_OR_SELF);
        } catch (ActivityNotFoundException e) {
            Slog.w(TAG, "No activity found for android.intent.action.ACTION_CALL !!");
        }
    }

    /**
     * Opens the compose screen with an empty smsto: recipient. CLEAR_TOP reuses an existing
     * instance in its task instead of stacking a new one.
     */
    private void LaunchComposeMessageActivity() {
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"));
        intent.setComponent(new ComponentName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity"));
        intent.setPackage("com.android.mms");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            this.mContext.startActivityAsUser(intent, UserHandle.CURRENT_OR_SELF);
        } catch (ActivityNotFoundException e) {
            Slog.w(TAG, "No activity found for android.intent.action.ACTION_CALL !!");
        }
    }

    /**
     * Returns false (not handled) under keyguard restricted input or with no dispatcher, and true
     * otherwise. Service-state listening starts only on the first down and only on the home
     * screen, so at long-press time mServiceState may still be null or hold an older value. The
     * long press gives haptic feedback. On the home screen it then opens the emergency dialer when
     * the state is out of service or emergency-only, and redials the last outgoing number
     * otherwise.
     */
    private boolean onKeyDownByCallKey(KeyEvent event) {
        boolean isHome = true;
        KeyEvent.DispatcherState dispatcherCallKey = this.mView.getKeyDispatcherState();
        if (getKeyguardManager().inKeyguardRestrictedInputMode() || dispatcherCallKey == null) {
            return false;
        }
        if (event.getRepeatCount() == 0) {
            dispatcherCallKey.startTracking(event, this);
            if (isHomeTopActivity()) {
                getTelephonyManager().listen(this.mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
            }
        } else if (event.isLongPress() && dispatcherCallKey.isTracking(event)) {
            dispatcherCallKey.performedLongPress(event);
            this.mView.performHapticFeedback(0);
            if (isHomeTopActivity()) {
                if (isEmegencyServiceState()) {
                    startEmegencyCallActivity();
                    return true;
                }
                startRecentCallActivity();
                return true;
            }
        }
        return isHome;
    }

    /**
     * Unregisters the listener (listen with 0 events) on every up, even if it was never
     * registered, and does so before the keyguard check so the listener never outlives the press.
     * A short, uncanceled press on the home screen opens the parent's call activity for JCM builds
     * and the call log otherwise.
     */
    private boolean onKeyUpByCallKey(KeyEvent event) {
        KeyEvent.DispatcherState dispatcherCallKey = this.mView.getKeyDispatcherState();
        if (dispatcherCallKey != null) {
            dispatcherCallKey.handleUpEvent(event);
        }
        getTelephonyManager().listen(this.mPhoneStateListener, 0);
        if (getKeyguardManager().inKeyguardRestrictedInputMode()) {
            return false;
        }
        if (event.isTracking() && !event.isCanceled() && isHomeTopActivity()) {
            if (this.mIsJCM) {
                super.startCallActivity();
            } else {
                startCallLogActivity();
            }
        }
        return true;
    }

    /**
     * Returns true when a home activity's package name is a substring of this context's package
     * name and the input method window has zero visible height. The first matching home activity
     * decides the result. It returns false with no package manager, no match, or a visible
     * keyboard.
     */
    private boolean isHomeTopActivity() {
        List<ResolveInfo> homeActivities = new ArrayList<>();
        ActivityInfo ai;
        ActivityManager am = (ActivityManager) this.mContext.getSystemService("activity");
        String mPackageName = this.mContext.getPackageName();
        PackageManager mPm = this.mContext.getPackageManager();
        if (mPm != null) {
            mPm.getHomeActivities(homeActivities);
            for (int i = 0; i < homeActivities.size(); i++) {
                ai = homeActivities.get(i).activityInfo;
                if (mPackageName != null && mPackageName.contains(ai.packageName)) {
                    InputMethodManager imm = (InputMethodManager) this.mContext.getSystemService("input_method");
                    return imm.getInputMethodWindowVisibleHeight() == 0;
                }
            }
        }
        return false;
    }

    private void startRecentCallActivity() {
        String lastOutgoingNumber = getLastOutgoingNumber();
        Slog.d(TAG, "startRecentCallActivity() : lastOutgoingNumber=" + lastOutgoingNumber);
        startRecentCallActivityInner(lastOutgoingNumber);
    }

    /**
     * Reads the newest matching call-log row, sorted by date descending and limited to one.
     * Returns null when the provider gives no cursor or no rows. The cursor is closed in finally
     * even if reading fails.
     */
    private String getLastOutgoingNumber() {
        Cursor cursor = null;
        String lastNumber = null;
        try {
            cursor = this.mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{"number"}, "type=2 or type=12 or type=1111 or type=1112 or type=6502 or type=10002 or type=23", null, "date DESC LIMIT 1");
            if (cursor != null && cursor.moveToFirst()) {
                lastNumber = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastNumber;
    }

    /**
     * Does nothing for a null or empty number. A number containing '#' is built with
     * Uri.fromParts, which encodes the '#' inside the number; Uri.parse would instead treat
     * everything after '#' as a fragment. System windows are closed before the call intent starts.
     */
    private void startRecentCallActivityInner(String lastOutgoingNumber) {
        if (lastOutgoingNumber != null && lastOutgoingNumber.length() != 0) {
            Intent intent;
            if (lastOutgoingNumber.matches(".*#.*")) {
                intent = new Intent("android.intent.action.CALL");
                intent.setData(Uri.fromParts("tel", lastOutgoingNumber, "#"));
            } else {
                intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + lastOutgoingNumber));
            }
            PhoneWindow.sendCloseSystemWindows(mContext, null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                this.mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Slog.w(TAG, "No activity found for android.intent.action.ACTION_CALL !!");
            }
        }
    }

    private void startEmegencyCallActivity() {
        Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        this.mContext.startActivity(intent);
    }

    /**
     * Example: with no state received, currentState stays -1 and the result is false. States 1 and
     * 2 give true, and state 0 gives false.
     */
    private boolean isEmegencyServiceState() {
        int currentState = -1;
        if (this.mServiceState != null) {
            currentState = this.mServiceState.getState();
        }
        Slog.d(TAG, "startRecentCallActivity() : currentState = " + currentState + " (IN_SERVICE(0) / OUT_OF_SERVICE(1) / EMERGENCY_ONLY(2))");
        if (currentState == 1 || currentState == 2) {
            return true;
        }
        return false;
    }

    /**
     * Closes system windows, then starts an explicit launcher-style activity. A missing activity
     * is logged.
     */
    private void startCallLogActivity() {
        PhoneWindow.sendCloseSystemWindows(mContext, null);
        Intent mIntent = new Intent();
        mIntent.setAction("android.intent.action.MAIN");
        mIntent.addCategory("android.intent.category.LAUNCHER");
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            mIntent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.DialtactsRecentCallsEntryActivity"));
            this.mContext.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            Slog.w(TAG, "No activity found for android.intent.action.VIEW.");
        }
    }
}
