/*
 * Sits between an app component that lacks runtime permissions and that component's rerun. The
 * static start methods for an activity, service, receiver, app widget or bound service build an
 * intent with the permission list, a serializable GuideUiProvider and either the caller's intent
 * or a pair of binders. They then launch this activity without animation. onCreate works out which
 * kind of caller it came from and calls handleSomePermissionsNotGranted, which shows a full-screen
 * explanation page, or keeps a small window and either asks the system or shows a popup pointing
 * to settings. Once everything is granted, handleAllPermissionsGranted replays the caller's intent
 * or notifies the bind client, then finishes.
 */
package com.lge.app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lge.content.LocalBroadcastManager;
import com.lge.internal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class RequestPermissionsActivity extends Activity {
    private final static String TAG =  RequestPermissionsActivity.class.getSimpleName();
    private final static boolean DEBUG = true;
    private final static String PREFIX = "com.lge.app.permission.";
    private final static String EXTRA_PERMISSIONS = PREFIX + "permissions";
    private final static String EXTRA_UIPROVIDER = PREFIX + "ui_provider";
    private final static String EXTRA_PREVIOUS_ACTIVITY_INTENT = PREFIX + "previous_activity_intent";
    private final static String EXTRA_PREVIOUS_SERVICE_INTENT = PREFIX + "previous_service_intent";
    private final static String EXTRA_PREVIOUS_BROADCAST_INTENT = PREFIX + "previous_broadcast_intent";
    private final static String EXTRA_WIDGET_UPDATE_INTENT = PREFIX + "appwidget_update_intent";
    private final static String EXTRA_FULL_SCREEN_UI = PREFIX + "full_screen";
    private final static String EXTRA_BINDERS = PREFIX + "binder";
    /**
     * This key and the next are keys inside the EXTRA_BINDERS bundle, not top-level extras,
     * because binders travel through Bundle.putBinder.
     */
    private final static String KEY_CLIENT_BINDER = PREFIX + "client_binder";
    private final static String KEY_SERVICE_BINDER = PREFIX + "service_binder";
    /**
     * Holds the launching activity's status bar color so the full-screen page can match it;
     * setupFullScreenUi falls back to black when it is absent.
     */
    private final static String EXTRA_STATUSBAR_COLOR = PREFIX + "statusbar_color";

    /**
     * onCreate's else-if chain sets at most one of these four intents, or else mBindClient;
     * whichever is set decides how handleAllPermissionsGranted resumes the caller.
     */
    private Intent mPreviousActivityIntent;
    private Intent mPreviousServiceIntent;
    private Intent mPreviousBroadcastIntent;
    private Intent mWidgetUpdateIntent;
    private String[] mPermissions;
    /**
     * The part of mPermissions not yet granted; it is recomputed in onCreate, onPause and onResume
     * and feeds the permission group lists shown to the user.
     */
    private String[] mRemainingPermissions;
    private GuideUiProvider mUiProvider;
    /**
     * Passed with the system request; onRequestPermissionsResult does not check it.
     */
    private static final int PERMISSIONS_REQUEST_ALL_PERMISSIONS = 1;
    /**
     * True when the activity was recreated from saved state; requestPermissions returns early
     * while it is true, until the full-screen button or a result on the full-screen path clears
     * it.
     */
    private boolean mIsRestarted = false;
    /**
     * Set once a system request has been issued; on the transparent path a second pass finishes
     * instead of asking again.
     */
    private boolean mHasRequestedPermissions = false;
    private IClient mBindClient;
    private IService mBindService;
    /**
     * Read from EXTRA_FULL_SCREEN_UI, which only startForActivity sets; every other entry point
     * leaves it false.
     */
    private boolean mIsFullScreenUiRequested = false;

    /**
     * The target component comes from the ui provider, which travels as a Serializable extra and
     * is read back with getSerializableExtra. A non-activity context must add NEW_TASK to start an
     * activity; MULTIPLE_TASK and EXCLUDE_FROM_RECENTS keep each such launch in its own task and
     * out of the recents list.
     */
    private static Intent makeIntent(Context context, String[] permissions, GuideUiProvider uiProvider) {
        Intent intent = new Intent(context, uiProvider.getRequestPermissionsActivity());
        intent.putExtra(EXTRA_UIPROVIDER, uiProvider);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);

        if (!(context instanceof Activity)) {
            // Add flags for launching from other than activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        return intent;
    }

    static private void startWithoutAni(Context context, Intent intent) {
        // Start request permission activity without animation.
        context.startActivity(intent);
        // overridePendingTransition only exists on Activity, so launches from other contexts keep
        // the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Passes on the caller's own launch intent so the caller can be started again on success.
     * FORWARD_RESULT moves the caller's result target to this activity, and the restart adds it
     * again so the target gets the result.
     */
    static void startForActivity(Activity activity, String[] permissions, GuideUiProvider uiProvider) {
        Intent intent = makeIntent(activity, permissions, uiProvider);
        intent.putExtra(EXTRA_PREVIOUS_ACTIVITY_INTENT, activity.getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        // Copy statusbar color from the given activity.
        TypedArray ta = activity.getWindow().getWindowStyle();
        // Takes the theme's statusBarColor attribute, falling back to the window's current status
        // bar color.
        int color = ta.getColor(com.android.internal.R.styleable.Window_statusBarColor, activity.getWindow().getStatusBarColor());
        intent.putExtra(EXTRA_STATUSBAR_COLOR, color);

        Log.d(TAG, "Launching from activity: " + activity.getComponentName() + " with intent: " + intent.toString());

        // The full-screen page is used only when the caller is the root of its task; otherwise the
        // small-window path is taken.
        intent.putExtra(EXTRA_FULL_SCREEN_UI, activity.isTaskRoot());

        startWithoutAni(activity, intent);
        // The caller is finished right away, so on success it runs again from its saved intent
        // rather than being resumed.
        activity.finish();
    }

    /**
     * Stops the service; on success startService is called again with serviceIntent.
     */
    static void startForService(Service service, String[] permissions, Intent serviceIntent, GuideUiProvider uiProvider) {
        Intent intent = makeIntent(service, permissions, uiProvider);
        intent.putExtra(EXTRA_PREVIOUS_SERVICE_INTENT, serviceIntent);

        Log.d(TAG, "Launching from service: " + new ComponentName(service, service.getClass()) +
                " with intent: " + intent.toString());

        startWithoutAni(service, intent);
        service.stopSelf();
    }

    /**
     * On success the broadcast intent is sent again through the application context's
     * LocalBroadcastManager, not through Context.sendBroadcast.
     */
    static void startForReceiver(Context context, String[] permissions, Intent broadcastIntent, GuideUiProvider uiProvider) {
        Intent intent = makeIntent(context, permissions, uiProvider);
        intent.putExtra(EXTRA_PREVIOUS_BROADCAST_INTENT, broadcastIntent);

        Log.d(TAG, "Launching from broadcast receiver: " + new ComponentName(context, context.getClass()) +
                " with intent: " + intent.toString());

        startWithoutAni(context, intent);
    }

    /**
     * Builds the intent without starting it; on success the stored widget update intent goes out
     * through Context.sendBroadcast.
     */
    static Intent getIntentForAppWidget(Context context, String[] permissions, Intent appwidgetUpdateIntent, GuideUiProvider uiProvider) {
        Intent intent = makeIntent(context, permissions, uiProvider);
        intent.putExtra(EXTRA_WIDGET_UPDATE_INTENT, appwidgetUpdateIntent);
        Log.d(TAG, "Preparing intent for appwidget: " + intent.toString());
        return intent;
    }

    /**
     * Unlike the other entry points this one skips makeIntent: the component is given explicitly
     * and no ui provider extra is added, so onCreate fetches the provider from the service binder.
     * The full-screen flag and the status bar color are not set here either.
     */
    static void startForBindService(Context context, ComponentName intentComp,
                                    String[] permissions, IClient.Stub clientBinder, IBinder binder) {
        Intent intent = new Intent();
        intent.setComponent(intentComp);
        Bundle bundle = new Bundle();
        bundle.putBinder(KEY_CLIENT_BINDER, clientBinder);
        bundle.putBinder(KEY_SERVICE_BINDER, binder);
        intent.putExtra(EXTRA_BINDERS, bundle);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);

        if (!(context instanceof Activity)) {
            // Add flags for launching from other than activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }

        Log.d(TAG, "Launching for bind service: " + new ComponentName(context, context.getClass()) +
                " with intent: " + intent.toString());

        startWithoutAni(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the system recreated the activity, for example after a
        // configuration change.
        mIsRestarted = (savedInstanceState != null);

        Intent intent = getIntent();
        mPermissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
        // The not-yet-granted subset of the requested permissions.
        mRemainingPermissions = RequestPermissionsHelper.filterOutGrantedPermissions(this, mPermissions);
        mUiProvider = (GuideUiProvider) intent.getSerializableExtra(EXTRA_UIPROVIDER);
        // getBoolean yields false when the extra is absent, which is the case on every path except
        // startForActivity.
        mIsFullScreenUiRequested = intent.getExtras().getBoolean(EXTRA_FULL_SCREEN_UI);

        // Only the first extra found is used, in this order: activity, service, broadcast, widget,
        // binders.
        if (intent.hasExtra(EXTRA_PREVIOUS_ACTIVITY_INTENT)) {
            mPreviousActivityIntent = (Intent) intent.getExtras().get(EXTRA_PREVIOUS_ACTIVITY_INTENT);
        } else if (intent.hasExtra(EXTRA_PREVIOUS_SERVICE_INTENT)) {
            mPreviousServiceIntent = (Intent) intent.getExtras().get(EXTRA_PREVIOUS_SERVICE_INTENT);
        } else if (intent.hasExtra(EXTRA_PREVIOUS_BROADCAST_INTENT)) {
            mPreviousBroadcastIntent = (Intent) intent.getExtras().get(EXTRA_PREVIOUS_BROADCAST_INTENT);
        } else if (intent.hasExtra(EXTRA_WIDGET_UPDATE_INTENT)) {
            mWidgetUpdateIntent = (Intent) intent.getExtras().get(EXTRA_WIDGET_UPDATE_INTENT);
        } else if (intent.hasExtra(EXTRA_BINDERS)) {
            // Both binders come from the same bundle; asInterface wraps each in a proxy for the
            // calls made later.
            mBindClient = IClient.Stub.asInterface(getIntent().getBundleExtra(EXTRA_BINDERS).getBinder(KEY_CLIENT_BINDER));
            mBindService = IService.Stub.asInterface(getIntent().getBundleExtra(EXTRA_BINDERS).getBinder(KEY_SERVICE_BINDER));
            try {
                // For bound services the ui provider comes from the service's bundle under
                // "ui_provider" and replaces the null read from the intent.
                mUiProvider = (GuideUiProvider) mBindService.getUiProviderAsBundle().getSerializable("ui_provider");
            } catch (RemoteException e) {
                assert false : e;
                // Without the service's ui provider no screen can be shown.
                finishWithNoAni();
                // Returning skips the setup below, which needs mUiProvider.
                return;
            }
        }

        Log.d(TAG, "onCreate. package="+getPackageName()+" intent="+intent.toString());
        Log.d(TAG, "mPermissions=" + mPermissions);
        Log.d(TAG, "mUiProvider=" + mUiProvider);
        Log.d(TAG, "mPreviousActivityIntent=" + mPreviousActivityIntent);
        Log.d(TAG, "mPreviousServiceIntent=" + mPreviousServiceIntent);
        Log.d(TAG, "mPreviousBroadcastIntent=" + mPreviousBroadcastIntent);
        Log.d(TAG, "mWidgetUpdateIntent=" + mWidgetUpdateIntent);
        Log.d(TAG, "mBindClient=" + mBindClient);
        Log.d(TAG, "mBindService=" + mBindService);
        Log.d(TAG, "mIsFullScreenUiRequested=" + mIsFullScreenUiRequested);

        // Decides between the full-screen page and the small-window path before the activity is
        // first shown.
        handleSomePermissionsNotGranted();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // This callback should never be triggered.
        assert false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Update mRemainingPermissions in case the displaying UI depends permissions that may be changed.
        // The changes that user granted a certain permission via settings app,
        // is not notified by any callbacks, unfortunately.
        // So just cache the permission states when app goes background.
        // Note that onPause() can happen even if finishing the activity.
        mRemainingPermissions = RequestPermissionsHelper.filterOutGrantedPermissions(this, mPermissions);
        Log.d(TAG, "remaining permissions: "+mRemainingPermissions);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Update the remaining permissions only when they changed.
        String[] newRemainingPermissions = RequestPermissionsHelper.filterOutGrantedPermissions(this, mPermissions);
        // Comparing sets ignores order and duplicates; for example, an old list [A, B] and a new
        // list [B, A] are equal, so the field keeps its old array.
        Set<String> oldP = new HashSet<String>();
        oldP.addAll(Arrays.asList(mRemainingPermissions));
        Set<String> newP = new HashSet<String>();
        newP.addAll(Arrays.asList(newRemainingPermissions));
        if (!newP.equals(oldP)) {
            mRemainingPermissions = newRemainingPermissions;
        }

        // The following log is here so we can easily check the intent that triggered this activity.

        Log.d(TAG, "onResume. package="+getPackageName()+" intent="+getIntent().toString());

        // Catches grants made elsewhere, such as on the settings page, while this activity was in
        // the background.
        if (RequestPermissionsHelper.hasPermissions(this, mPermissions)) {
            handleAllPermissionsGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Save user's answers in shared preference.
        SharedPreferences.Editor prefs = getSharedPreferences("com.lge.app.permission.request_history", Context.MODE_PRIVATE).edit();
        for (String p : permissions) {
            prefs.putBoolean(p, true);
        }
        // commit writes synchronously, so the history is on disk before the grant checks that
        // follow.
        prefs.commit();
        if (needFullScreenUi()) {
            // The result has come, so the full-screen page's next tap asks again. The transparent
            // path asks only once.
            mIsRestarted = mHasRequestedPermissions = false;
        }

        // Only permissions from mPermissions decide the outcome; see isAllGranted.
        if (isAllGranted(permissions, grantResults)) {
            handleAllPermissionsGranted();
        } else {
            handleSomePermissionsNotGranted();
        }
    }

    private void handleAllPermissionsGranted() {
        assert RequestPermissionsHelper.hasPermissions(this, mPermissions);

        // guide user back to the app.

        if (mPreviousActivityIntent != null) {
            // Works on a copy so the stored intent is left as it is. setFlags drops the original
            // launch flags, leaving NO_ANIMATION, and then FORWARD_RESULT is added back.
            Intent intent = new Intent(mPreviousActivityIntent);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
        } else if (mPreviousServiceIntent != null) {
            startService(mPreviousServiceIntent);
        } else if (mPreviousBroadcastIntent != null) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
            lbm.sendBroadcast(mPreviousBroadcastIntent);
        } else if (mWidgetUpdateIntent != null) {
            sendBroadcast(mWidgetUpdateIntent);
            Log.d(TAG,"update widget broadcast");
        } else if (mBindClient != null) {
            try {
                // Tells the bound client it can go on; a RemoteException is only printed, and the
                // activity still finishes.
                mBindClient.connected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Finishes in every branch, including when no caller intent or client was stored.
        finishWithNoAni();
    }

    private void handleSomePermissionsNotGranted() {
        assert !RequestPermissionsHelper.hasPermissions(this, mPermissions);

        // The full-screen page waits for a button tap, while the small-window path acts at once.
        if (needFullScreenUi()) {
            setupFullScreenUi();
        } else {
            makeTransparent();
            // If any requested permission counts as force denied, the user gets the settings popup
            // instead of a system request.
            if (!RequestPermissionsHelper.hasForceDeniedPermission(this, mPermissions)) {
                if (!mHasRequestedPermissions) {
                    requestPermissions();
                } else {
                    // This is the second pass on the small-window path. For example, the user
                    // denies A, onRequestPermissionsResult calls back here with
                    // mHasRequestedPermissions true, and the activity finishes instead of asking
                    // again.
                    finishWithNoAni();
                }
            } else {
                // show dialog to guide user to permission settings page.
                showPopup(this, mRemainingPermissions, mUiProvider, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal ends the activity, whether by cancel, going to settings or
                        // a back press.
                        finish();
                    }
                });
            }
        }
    }

    /**
     * For example, with permissions [A, B], results [GRANTED, DENIED] and B in mPermissions, the
     * result is false. If B were not in mPermissions, its denial would be ignored and the result
     * would be true.
     */
    private boolean isAllGranted(String[] permissions, int[] grantResult) {
        // permissions and grantResult are parallel arrays. grantResult must be at least as long as
        // permissions. Empty arrays mean the request was cancelled, so nothing was granted.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResult[i] != PackageManager.PERMISSION_GRANTED &&
                    isPermissionRequired(permissions[i]))
                return false;
        }
        return permissions.length > 0;
    }

    /**
     * The required set is the whole list passed in EXTRA_PERMISSIONS, granted ones included.
     */
    private String[] getRequiredPermissions() {
        return mPermissions;
    }

    private boolean isPermissionRequired(String p) {
        return Arrays.asList(getRequiredPermissions()).contains(p);
    }

    private void requestPermissions() {
        if (mIsRestarted || mHasRequestedPermissions) {
            Log.d(TAG, "requestPermissions() ignored during permission request process.");
            return;
        }
        // Uses checkSelfPermission at call time rather than mRemainingPermissions, so the request
        // reflects the current state.
        ArrayList<String> unsatisfiedPermissions = new ArrayList<String>();
        for (String permission : getRequiredPermissions()) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                unsatisfiedPermissions.add(permission);
                Log.d(TAG, "permission " + permission + " unsatisfied. adding.");
            }
        }
        if (unsatisfiedPermissions.size() == 0) {
            // Request permission activity was called even though all permissions are satisfied.
            // Though this is not a typical situation, it can be treated loosely by informing all-granted and finishing.
            // But there is no use case in accordance anyway. So throw an exception that is not recoverable one.
            throw new RuntimeException("Request permission activity was called even though all permissions are satisfied.");
        }

        Log.d(TAG, "real request permission");
        // This is Activity.requestPermissions; the answer arrives in onRequestPermissionsResult.
        requestPermissions(unsatisfiedPermissions.toArray(new String[unsatisfiedPermissions.size()]), PERMISSIONS_REQUEST_ALL_PERMISSIONS);
        // The flag is set after the request, so calls return early until its result comes.
        mHasRequestedPermissions = true;
    }

    private boolean needFullScreenUi() {
        return mIsFullScreenUiRequested;
    }

    private void setupFullScreenUi() {
        // The title, message, sub-message and button used below all come from this layout.
        setContentView(R.layout.activity_no_permission);

        // Setup UI that is original to this activity.
        CharSequence title = "No permissions.";
        ((TextView) findViewById(R.id.activity_no_permission_title)).setText(title);
        TextView messageView = (TextView) findViewById(R.id.activity_no_permission_message);
        Button button = (Button) findViewById(R.id.activity_no_permission_button);
        if (RequestPermissionsHelper.hasForceDeniedPermission(this, mPermissions)) {
            // App developer's explanation is irrelevant here, as it is about just requesting permission, not guiding user to app settings page.
            // So, generate new explanation here.
            CharSequence appName = mUiProvider.getAppName(this, mPermissions);

            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.allow_app_to, appName));
            // A TreeSet removes duplicates and sorts, so two permissions in the same group give
            // one line, in alphabetical order.
            Set<String> groupNames = new TreeSet<String>();
            for (String p : mRemainingPermissions) {
                groupNames.add((String) RequestPermissionsHelper.getPermissionGroupName(this, p));
            }
            for (String g : groupNames) {
                sb.append("\n");
                sb.append("- ");
                sb.append("" + g);
            }
            messageView.setText(sb.toString());

            TextView subMessageView = (TextView) findViewById(R.id.activity_no_permission_sub_message);
            CharSequence subMessage = getString(R.string.instructions_to_go_permission_settings, appName);
            subMessageView.setText(subMessage);

            subMessageView.setVisibility(View.VISIBLE);

            button.setText(R.string.go_to_settings);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the permission settings page; when the user returns, onResume checks
                    // the grants again.
                    startActivity(RequestPermissionsHelper.intentForPermissionSettings(RequestPermissionsActivity.this));
                }
            });
        } else {
            CharSequence appName = mUiProvider.getAppName(this, mPermissions);
            // The developer's reason is used only while no permission is force denied.
            CharSequence reason = mUiProvider.getReasonForRequestingPermissions(this, mPermissions);
            CharSequence message = getString(R.string.reason_for_permission, appName, reason);
            messageView.setText(message);

            button.setText(R.string.allow_access);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps while a request is pending do nothing. A tap means no system dialog is
                    // up, so a recreated screen asks too.
                    mIsRestarted = false;
                    requestPermissions();
                }
            });
        }

        // Apply common features of Permission Management module.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);

        // Black when no color was supplied; only startForActivity supplies one.
        int statusBarColor = getIntent().getIntExtra(
                EXTRA_STATUSBAR_COLOR, Color.BLACK);
        getWindow().setStatusBarColor(statusBarColor);

        assert !getWindow().isFloating();
    }

    private void makeTransparent() {
        // Sizes the window to its content instead of the full screen while the system request or
        // the popup is up.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Static, so other activities can show it too. It lists the sorted, deduplicated permission
     * group names and then the settings instructions. The listener is optional.
     */
    static void showPopup(final Activity activity, String[] permissions, GuideUiProvider uiProvider, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        CharSequence appName = uiProvider.getAppName(activity, permissions);
        StringBuilder sb = new StringBuilder();
        sb.append("Cannot:");
        final Set<String> groupNames = new TreeSet<String>();
        for (String p : permissions) {
            groupNames.add((String) RequestPermissionsHelper.getPermissionGroupName(activity, p));
        }
        for (String g : groupNames) {
            sb.append("\n");
            sb.append("- ");
            sb.append(g);
        }
        CharSequence subMessage = activity.getString(R.string.instructions_to_go_permission_settings, appName);
        sb.append("\n");
        sb.append(subMessage);
        builder
                .setTitle(appName)
                .setMessage(sb.toString())
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        activity.startActivity(RequestPermissionsHelper.intentForPermissionSettings(activity));
                    }
                });
                AlertDialog dialog = builder.create();
                // With a null listener, closing the dialog leaves the activity as it is.
                if (dismissListener != null) {
                    dialog.setOnDismissListener(dismissListener);
                }
                dialog.show();
    }

    private void finishWithNoAni() {
        finish();
        // Must come right after finish to suppress the exit animation.
        overridePendingTransition(0, 0);
    }
}
