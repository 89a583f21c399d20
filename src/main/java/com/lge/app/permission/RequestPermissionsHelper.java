package com.lge.app.permission;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.Trace;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lge.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The request-permissions helper. That supports:<br>
 * <ul>
 * <li> request permission if needed : {@link #requestPermissionsIfNeeded(Activity, String[])}</li>
 * <li> handle permission request result : {@link #handlePermissionRequestResult(Activity, String[], boolean, GuideUiProvider)}</li>
 * <li> bind to service after the permission requesting : {@link #bindService(Context, Intent, ServiceConnection, int)}</li>
 * </ul>
 * Also, this provides various utility functions.
 *
 * @see GuideUiProvider
 */
public class RequestPermissionsHelper {

    private final static boolean DEBUG = true;
    static final String TAG = RequestPermissionsHelper.class.getSimpleName();

    private static final String ACTION_BROADCAST_AGAIN = "com.lge.app.permission.action.BROADCAST_AGAIN";
    /**
     * Preference file whose keys are permission names. A value of true means the permission has
     * been requested at least once.
     */
    static final String PERMISSION_REQUEST_HISTORY_PREF = "com.lge.app.permission.request_history";

    /**
     * Permission Status
     */
    public enum PermissionStatus {
        /**
         * NOT_GRANTED can still be requested through the dialog. NOT_GRANTED_FIXED was requested
         * before and can only be changed in settings.
         */
        GRANTED, NOT_GRANTED, NOT_GRANTED_FIXED
    }

    /**
     * Checks whether the context has the given permissions.
     *
     * @param context
     * @param permissions
     * @return {@code true} if the context has all permissions. {@code false} otherwise.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // The trace section is closed in finally, so the early return inside the loop also ends
        // it.
        Trace.beginSection("hasPermission");
        try {
            // An empty array has nothing to check and yields true.
            for (String p : permissions) {
                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } finally {
            Trace.endSection();
        }
        return true;
    }

    /**
     * Returns whether a permission is granted or not. It is better to use {@link #hasPermissions(Context, String[])}
     * to check multiple permissions.
     *
     * @param context
     * @param permission
     * @return
     */
    public static PermissionStatus getPermissionStatus(Context context, String permission) {
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionStatus.GRANTED;
        } else {
            SharedPreferences pref = context.getSharedPreferences(PERMISSION_REQUEST_HISTORY_PREF,
                    Context.MODE_PRIVATE);
            // A permission absent from the request history has never been asked, so it still
            // counts as requestable even though it is not granted.
            if (!pref.getBoolean(permission, false)) {
                return PermissionStatus.NOT_GRANTED;
            } else if (context.getPackageManager().shouldShowRequestPermissionRationale(permission)) {
                return PermissionStatus.NOT_GRANTED;
            } else {
                // Requested before, still not granted and no rationale to show: treated as denied
                // with don't-ask-again. The request dialog cannot change this, only the settings
                // screen can.
                return PermissionStatus.NOT_GRANTED_FIXED;
            }
        }
    }

    /**
     * Filter out the granted permissions from the given permissions.
     *
     * @param context
     * @param permissions
     * @return an array of permissions which are not granted by the context.
     */
    public static String[] filterOutGrantedPermissions(Context context, String[] permissions) {
        ArrayList<String> notGrantedPermission = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) == PackageManager.PERMISSION_DENIED) {
                notGrantedPermission.add(p);
            }
        }

        // Keeps the input order. The array is empty when everything is granted.
        String[] requiredPermissions = new String[notGrantedPermission.size()];
        notGrantedPermission.toArray(requiredPermissions);
        return requiredPermissions;
    }

    public static boolean hasForceDeniedPermission(Context context, String[] permissions) {
        boolean hasForceDeniedPermission = false;
        for (String permission : permissions) {
            PermissionStatus status = getPermissionStatus(context, permission);
            // Stops at the first force-denied permission. Granted and never-asked permissions
            // never make the result true.
            if (status == PermissionStatus.NOT_GRANTED_FIXED) {
                if (DEBUG) Log.d(TAG, permission + " is force denied.");
                hasForceDeniedPermission = true;
                break;
            }
        }
        return hasForceDeniedPermission;
    }

    /**
     * Returns the permission group name.
     *
     * @param context
     * @param permission
     * @return
     */
    public static CharSequence getPermissionGroupName(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        try {
            PermissionInfo pi = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
            PermissionGroupInfo gi = pm.getPermissionGroupInfo(pi.group, PackageManager.GET_META_DATA);
            return gi.loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown permission or group name surfaces as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Generates {@link Intent} that launches permission settings of the application.
     *
     * @param context
     * @return the permission settings intent that has {@link Intent#CATEGORY_DEFAULT} category.
     */
    public static Intent intentForPermissionSettings(Context context) {
        // Create intent to open app-info-setting.
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // For the package com.example.app the data becomes "package:com.example.app".
        intent.setData(Uri.parse("package:" + context.getPackageName()));

        // Below code is for starting from non-activity context
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires NEW_TASK, otherwise
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Requests the permissions if the current activity does not have some of them.
     * <p>
     * If the given activity has all of given permissions, nothing happens.<br>
     * If the given activity does not have some of given permissions, this starts {@link RequestPermissionsActivity}
     * that handles permission requesting.
     *
     * @param activity        the requester activity
     * @param permissions     will be requested to the activity
     * @return {@code false} if the given activity has all of given permissions, {@code true} otherwise
     */
    public static boolean requestPermissionsIfNeeded(final Activity activity, final String[] permissions) {
        return requestPermissionsIfNeeded(activity, permissions, new DefaultUiProvider());
    }

    /**
     * Requests the permissions if the current activity does not have some of them.
     * <p>
     * If the given activity has all of given permissions, nothing happens.<br>
     * If the given activity does not have some of given permissions, this starts {@link RequestPermissionsActivity}
     * that handles permission requesting.
     *
     * @param activity        the requester activity
     * @param permissions     will be requested to the activity
     * @param uiProvider      the ui provider
     * @return {@code false} if the given activity has all of given permissions, {@code true} otherwise
     */
    public static boolean requestPermissionsIfNeeded(final Activity activity, final String[] permissions,
            GuideUiProvider uiProvider) {
        // A true result only means the request was started. The user has not answered yet.
        if (!hasPermissions(activity, permissions)) {
            RequestPermissionsActivity.startForActivity(activity, permissions, uiProvider);
            return true;
        }
        return false;
    }

    /**
     * Requests the permission if the current service does not have some of them.
     * <p>
     * If the given service has all of given permissions, nothing happens.<br>
     * If the given service does not have some of given permissions, this starts {@link RequestPermissionsActivity}
     * that handles permission requesting and then restart the given intent using startService(Intent) if requesting
     * permissions has completed.
     *
     * @param service
     * @param permissions
     * @param intent
     * @return true if {@link RequestPermissionsActivity} is started for the service. false otherwise.
     */
    public static boolean requestPermissionsIfNeeded(Service service, String[] permissions, Intent intent) {
        return requestPermissionsIfNeeded(service, permissions, intent, new DefaultUiProvider());
    }

    /**
     * Requestes permissions if the current service does not have some of them.
     * <p>
     * If the given service has all of given permissions, nothing happens.<br>
     * If the given service does not have some of given permissions, this starts {@link RequestPermissionsActivity}
     * that handles permission requesting and then restart the given intent using startService(Intent) if requesting
     * permissions has completed.
     *
     * @param service
     * @param permissions
     * @param intent
     * @param uiProvider
     * @return true if {@link RequestPermissionsActivity} is started for the service. false otherwise.
     */
    public static boolean requestPermissionsIfNeeded(Service service, String[] permissions, Intent intent,
            GuideUiProvider uiProvider) {
        if (!hasPermissions(service, permissions)) {
            // The given intent is handed over so that it can be sent with startService once the
            // request completes.
            RequestPermissionsActivity.startForService(service, permissions, intent, uiProvider);
            return true;
        }
        return false;
    }

    /**
     * <p>
     * Requests the permission if the current receiver does not have some of them.<br>
     * If the given component has all of the given permissions, nothing happens.<br>
     * If the given component does not have some of the given permissions, starts {@link RequestPermissionsActivity}
     * that handles permission requesting and then re-broadcast if the requesting permissions has completed.
     * </p>
     *
     * @param context
     * @param receiver the current {@link BroadcastReceiver}
     * @param intent   the {@link Intent} to handle {@code onReceive} of the {@link BroadcastReceiver}
     * @param permissions the required permissions by the receiver
     * @return true if {@link RequestPermissionsActivity} has started. false otherwise.
     *
     * @see #requestPermissionsIfNeeded(Context, BroadcastReceiver, Intent, String[], GuideUiProvider)
     */
    public static boolean requestPermissionsIfNeeded(Context context, final BroadcastReceiver receiver,
            final Intent intent, String[] permissions) {
        return requestPermissionsIfNeeded(context, receiver, intent, permissions, new DefaultUiProvider());
    }

    /**
     * Requests the permission if the current receiver does not have some of them.
     * <p>
     * If the given component has all of the given permissions, nothing happens.<br>
     * If the given component does not have some of the given permissions, starts {@link RequestPermissionsActivity}
     * that handles permission requesting and then re-broadcast if the requesting permissions has completed.
     *
     * @param context
     * @param receiver    the current {@link BroadcastReceiver}
     * @param intent      the {@link Intent} to handle {@code onReceive} of the {@link BroadcastReceiver}
     * @param permissions the required permissions by the receiver
     * @param uiProvider  the ui provider
     * @return true if {@link RequestPermissionsActivity} has started. false otherwise.
     */
    public static boolean requestPermissionsIfNeeded(Context context, final BroadcastReceiver receiver,
            final Intent intent, String[] permissions, GuideUiProvider uiProvider) {
        if (!hasPermissions(context, permissions)) {
            // The listener has to outlive the caller's onReceive, so it is registered on the
            // manager of the application context.
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context.getApplicationContext());
            lbm.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent received) {
                    if (received.getAction().equals(ACTION_BROADCAST_AGAIN)) {
                        // The receiver gets its original intent, not the re-broadcast one, so it
                        // sees the original action and extras.
                        receiver.onReceive(context, intent);
                        // Unregistering after the first delivery means each request re-runs the
                        // receiver at most once.
                        lbm.unregisterReceiver(this);
                    }
                }
            }, new IntentFilter(ACTION_BROADCAST_AGAIN));
            // Every pending receiver request listens for the same action, so one re-broadcast
            // replays all receivers that are waiting at that moment.
            RequestPermissionsActivity.startForReceiver(context, permissions, new Intent(ACTION_BROADCAST_AGAIN),
                    uiProvider);
            return true;
        }
        return false;
    }

    /**
     * <p>Requests the permission if the current app widget provider does not have some of them.</p>
     * <p>
     * If the AppWidgetProvider has all of the given permissions, just continue to execute {@code onUpdate} method
     * of the AppWidgetProvider.<br>
     * If the given app widget provider does not have some of the given permissions, shows a popup message in the app
     * widget. If the app widget was clicked by user, starts {@link RequestPermissionsActivity} that handles permission
     * requesting and then re-update the app widget if the requesting permissions has completed.
     * </p>
     *
     * @param context
     * @param appWidgetProvider the current {@link AppWidgetProvider}
     * @param appWidgetManager
     * @param appWidgetIds      the ids will be updated
     * @param permissions       the required permissions by the app widget provider
     * @return true if some of the necessary permissions are not granted. false otherwise.
     *
     * @see #requestPermissionsIfNeeded(Context, AppWidgetProvider, AppWidgetManager, int[], String[], AppWidgetUiProvider)
     */
    public static boolean requestPermissionsIfNeeded(Context context, AppWidgetProvider appWidgetProvider,
            AppWidgetManager appWidgetManager, int[] appWidgetIds, String[] permissions) {
        return requestPermissionsIfNeeded(context, appWidgetProvider, appWidgetManager, appWidgetIds, permissions,
                new DefaultUiProvider());
    }

    /**
     * <p>Requests the permission if the current app widget provider does not have some of them.</p>
     * <p>
     * If the AppWidgetProvider has all of the given permissions, just continue to execute {@code onUpdate} method
     * of the AppWidgetProvider.<br>
     * If the given app widget provider does not have some of the given permissions, shows a popup message in the app
     * widget. If the app widget was clicked by user, starts {@link RequestPermissionsActivity} that handles permission
     * requesting and then re-update the app widget if the requesting permissions has completed.
     *
     * @param context
     * @param appWidgetProvider the current {@link AppWidgetProvider}
     * @param appWidgetManager
     * @param appWidgetIds      the ids will be updated
     * @param permissions       the required permissions by the app widget provider
     * @param uiProvider        the ui provider
     * @return {@code true} if some of the necessary permissions are not granted. {@code false} otherwise.
     */
    public static boolean requestPermissionsIfNeeded(Context context, AppWidgetProvider appWidgetProvider,
            AppWidgetManager appWidgetManager, int[] appWidgetIds, String[] permissions,
            AppWidgetUiProvider uiProvider) {
        if (!hasPermissions(context, permissions)) {
            // The update intent targets the provider's own class with all of its ids, since every
            // widget of the provider shows the request views, so after a grant the provider's
            // onUpdate runs again for all of them.
            ComponentName componentName = new ComponentName(context, appWidgetProvider.getClass());
            Intent updateIntent = new Intent(context, appWidgetProvider.getClass());
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager.getAppWidgetIds(componentName));

            Intent requestPermissionIntent;
            // Once any permission is force-denied, the request dialog can no longer grant it, so a
            // click on the widget opens the app's settings page instead.
            if (!hasForceDeniedPermission(context, permissions)) {
                requestPermissionIntent = RequestPermissionsActivity.getIntentForAppWidget(context, permissions,
                        updateIntent, uiProvider);
            } else {
                requestPermissionIntent = intentForPermissionSettings(context);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT: when a later call's intent matches by
            // Intent.filterEquals, the existing PendingIntent is reused and its extras are
            // replaced by the latest ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    requestPermissionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            String[] requiredPermissions = filterOutGrantedPermissions(context, permissions);
            // Holds because hasPermissions returned false above, so at least one permission is
            // denied.
            assert(requiredPermissions.length > 0) : "no required permissions.";
            CharSequence message = uiProvider.getGuideMessageForAppWidget(context, requiredPermissions);
            RemoteViews remoteViews = uiProvider.getRemoteViews(context, requiredPermissions,
                    pendingIntent, message);

            // Updating by ComponentName replaces the views of every instance of this provider, not
            // only those in appWidgetIds.
            appWidgetManager.updateAppWidget(componentName, remoteViews);
            return true;
        }

        return false;
    }

    /**
     * Request permissions if service does not have proper permissions, and returns an {@link IBinder} that tells
     * the client which {@link RequestPermissionsActivity} to start.<br>
     * If service has every permission that bindService(Intent, ServiceConnection, int) needs, it returns null.
     *
     * @param service
     * @param permissions the required permissions by the service
     * @return {@link IBinder} for requesting permissions or null if service has every permission that the
     *         {@code service} needs.
     *
     * @see #requestPermissionsIfNeeded(Service, String[], GuideUiProvider)
     */
    public static IBinder requestPermissionsIfNeeded(Service service, String[] permissions) {
        return requestPermissionsIfNeeded(service, permissions, new DefaultUiProvider());
    }

    /**
     * Request permissions if service does not have proper permissions, and returns an {@link IBinder} that tells
     * the client which {@link RequestPermissionsActivity} to start.<br>
     * If service has every permission that bindService(Intent, ServiceConnection, int) needs, it returns null.
     *
     * @param service
     * @param permissions the required permissions by the service
     * @param uiProvider  the ui provider
     * @return {@link IBinder} for requesting permissions or null if service has every permission that the
     *         {@code service} needs.
     */
    public static IBinder requestPermissionsIfNeeded(Service service, String[] permissions, GuideUiProvider uiProvider) {
        // The result is meant to be returned from the service's onBind(). The stub makes
        // BindClient start the request activity, and null leaves the service to return its own
        // binder.
        return !hasPermissions(service, permissions) ? new BindService(service, permissions, uiProvider).onBind()
                : null;
    }

    /**
     * <p>
     * Binds to a service. If the caller does not have some of permissions of the service, starts
     * {@link RequestPermissionsActivity} to request permissions. After requesting permissions successfully,
     * bindService(Intent, ServiceConnection, int) called in {@link RequestPermissionsActivity}.
     * </p>
     * <p>
     * If the caller has every permission that bindService(Intent, ServiceConnection, int) needs, it binds to the
     * service the caller wants.
     * </p>
     *
     * @param context
     * @param service
     * @param conn
     * @param flags
     * @return true if Android system can starts the service. false otherwise.
     */
    public static boolean bindService(Context context, Intent service, ServiceConnection conn, int flags) {
        BindClient bindClient = new BindClient(context, service, conn, flags);
        return bindClient.bind();
    }

    /**
     * Handles permission request result. This have to be called in
     * {@link Activity#onRequestPermissionsResult(int, String[], int[])}.
     *
     * @param activity
     * @param permissions
     * @param isActivatedByUser
     * @param uiProvider
     * @return true if the activate(activity) does not have permission request result logically.
     */
    public static boolean handlePermissionRequestResult(Activity activity, String[] permissions,
            boolean isActivatedByUser, GuideUiProvider uiProvider) {
        // Put request history for determining dont-ask-again.
        SharedPreferences.Editor editor = activity.getSharedPreferences(PERMISSION_REQUEST_HISTORY_PREF,
                Context.MODE_PRIVATE).edit();
        // Every permission in the result is marked as requested, granted or not.
        // getPermissionStatus depends on this mark to tell never-asked apart from don't-ask-again.
        for (String p : permissions) {
            editor.putBoolean(p, true);
        }
        // The history is committed synchronously before hasForceDeniedPermission below reads it.
        editor.commit();

        if (!hasPermissions(activity, permissions)) {
            if (hasForceDeniedPermission(activity, permissions)) {
                // Only a request the user started gets the popup. Otherwise a short toast names
                // the disabled features.
                if (isActivatedByUser) {
                    RequestPermissionsActivity.showPopup(activity, permissions, uiProvider, null);
                } else {
                    CharSequence message = uiProvider.getDisabledFeatures(activity, permissions);
                    // For example, a message of "Camera" shows "Camera is unavailable due to no
                    // permissions."
                    Toast.makeText(activity, message + " is unavailable due to no permissions.",
                            Toast.LENGTH_SHORT).show();
                }
            }

            // The activity does not have permission request result logically.
            return true;
        }

        return false;
    }

    /**
     * Service side of binding with permissions: answers the client with the missing permissions,
     * the request activity and the UI provider.
     */
    static class BindService {
        Context mContext;
        String[] mPermissions;
        Class<? extends RequestPermissionsActivity> mRequestPermissionActivity;
        GuideUiProvider mUiProvider;

        private BindService(Context context, String[] permissions, GuideUiProvider uiProvider) {
            mContext = context;
            mPermissions = permissions;
            // The activity class is read once here from the provider.
            mRequestPermissionActivity = uiProvider.getRequestPermissionsActivity();
            mUiProvider = uiProvider;
        }

        private IBinder onBind() {
            return new IService.Stub() {

                @Override
                public List<String> getPermissions() throws RemoteException {
                    return Arrays.asList(mPermissions);
                }

                @Override
                public ComponentName getRequestPermissionActivityName() throws RemoteException {
                    // Resolved against the service's context, so the client starts an activity
                    // from the service's package, not its own.
                    return new ComponentName(mContext, mRequestPermissionActivity);
                }

                @Override
                public Bundle getUiProviderAsBundle() throws RemoteException {
                    Bundle bundle = new Bundle();
                    // putSerializable requires the provider to be Serializable, and all of its
                    // fields are serialized along with it across the binder.
                    bundle.putSerializable("ui_provider", mUiProvider);
                    return bundle;
                }
            };
        }
    }

    /**
     * Client side: binds through a wrapper connection first, and binds the caller's connection
     * only after permissions are granted.
     */
    static class BindClient {
        Context mContext;
        Intent mIntent;
        ServiceConnection mConn;
        int mFlags;

        private BindClient(Context c, Intent service, ServiceConnection conn, int flags) {
            mContext = c;
            mIntent = service;
            mConn = conn;
            mFlags = flags;
        }

        private boolean bind() {
            // A wrapper connection is passed in place of the caller's so the returned binder can
            // be inspected before the caller sees it.
            return mContext.bindService(mIntent, new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    try {
                        // The interface descriptor separates the two cases. A service still
                        // missing permissions returns the IService stub from
                        // requestPermissionsIfNeeded(Service, String[]), so any other descriptor,
                        // or none (a plain Binder), is the service's real binder. The caller's
                        // own connection is then bound in place of this wrapper, so the caller's
                        // unbindService(conn) releases the service.
                        if (!IService.class.getName().equals(service.getInterfaceDescriptor())) {
                            if (DEBUG) Log.d(TAG, "All permissions granted.");
                            mContext.bindService(mIntent, mConn, mFlags);
                            mContext.unbindService(this);
                            return;
                        }
                    } catch (RemoteException e) {
                        return;
                    }

                    if (DEBUG) Log.d(TAG, "Some permissions are not granted. Connected to " + name.toString());
                    IService iService = IService.Stub.asInterface(service);

                    try {
                        ComponentName activityName = iService.getRequestPermissionActivityName();
                        List<String> perms = iService.getPermissions();
                        String[] permissions = new String[perms.size()];
                        // The list crosses the binder and is converted back to the array form that
                        // startForBindService takes.
                        perms.toArray(permissions);

                        if (DEBUG) Log.d(TAG, "Starting permission request activity");
                        RequestPermissionsActivity.startForBindService(mContext, activityName, permissions,
                                new IClient.Stub() {
                                    @Override
                                    public void connected() throws RemoteException {
                                        if (DEBUG) Log.d(TAG, "permission granted. binding to real service");
                                        // After the grant, the client binds again with its
                                        // original intent, connection and flags. This time the
                                        // caller's own connection is used, not this wrapper, so
                                        // the real binder reaches mConn without being inspected.
                                        mContext.bindService(mIntent, mConn, mFlags);
                                    }
                                }, service);

                        // The wrapper connection to the stub is released once the request activity
                        // has been started. The later bind in connected() does not depend on it.
                        mContext.unbindService(this);

                    } catch (RemoteException e) {
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Disconnects of the wrapper connection are passed on to the caller.
                    mConn.onServiceDisconnected(name);
                }

            }, mFlags);
        }
    }
}
