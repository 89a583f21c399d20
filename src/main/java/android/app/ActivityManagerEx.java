/*
 * Extends the framework ActivityManager with calls to an extended activity service, reached
 * through the binder registered under the name activity. Each public method fetches the shared
 * cached proxy, does nothing or only logs when it is missing, and otherwise forwards its
 * arguments. A RemoteException from the call never propagates out of these methods.
 */
package android.app;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.lge.frameworks.IActivityTrigger;

import java.util.List;

public class ActivityManagerEx extends ActivityManager {
    private static boolean localLOGV = false;
    public static final int SET_PINNED_IN_RECENT = 3;
    public static final int BLOCK_SCREEN_SHOT = 1;
    private static final String TAG_EX = "ActivityManagerEx";
    public static final int UNBLOCK_SCREEN_SHOT = 0;
    public static final int UNSET_PINNED_IN_RECENT = 2;
    /**
     * The proxy is shared by all instances, and getServiceEx fills it on the first successful
     * lookup.
     */
    private static IActivityManagerEx sService = null;

    public ActivityManagerEx(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * A null lookup is not cached, so each later call retries the lookup and logs again until it
     * succeeds.
     */
    private static IActivityManagerEx getServiceEx() {
        if (sService == null) {
            sService = IActivityManagerEx.Stub.asInterface(ServiceManager.getService("activity"));
            if (sService == null) {
                Log.w("ActivityManagerEx", "ActivityManagerEx is null");
            }
        }
        return sService;
    }

    /**
     * This is a silent no-op when the service is unavailable or the remote call fails, and the
     * caller gets no signal in either case.
     */
    public void updateFlag(int flag, int id) {
        IActivityManagerEx sService = ActivityManagerEx.getServiceEx();
        if (sService != null) {
            try {
                sService.updateFlag(flag, id);
            }
            catch (RemoteException e) {}
        }
    }

    public void registerActivityTrigger(IActivityTrigger activityTrigger) throws RemoteException {
        IActivityManagerEx sServiceEx = ActivityManagerEx.getServiceEx();
        if (sServiceEx != null) {
            try {
                sServiceEx.registerActivityTrigger(activityTrigger);
            }
            catch (RemoteException e) {}
        }
    }

    /**
     * Unlike updateFlag, this logs both a missing service and a remote failure.
     */
    public void showLockTaskToastEx() {
        IActivityManagerEx sService = ActivityManagerEx.getServiceEx();
        if (sService == null) {
            Log.w("ActivityManagerEx", "cannot get ActivityManagerEx");
        } else {
            try {
                sService.showLockTaskToastEx();
            }
            catch (RemoteException remoteException) {
                Log.w("ActivityManagerEx", "RemoteException for showLockTaskToastEx", remoteException);
            }
        }
    }

    public void setISStatus(int enabled) {
        IActivityManagerEx sService = ActivityManagerEx.getServiceEx();
        if (sService == null) {
            Log.w("ActivityManagerEx", "cannot get ActivityManagerEx");
        } else {
            try {
                sService.setISStatus(enabled);
            }
            catch (RemoteException remoteException) {
                Log.w("ActivityManagerEx", "RemoteException for setISStatus", remoteException);
            }
        }
    }

    /**
     * Returns null, not an empty list, when the service is missing or the remote call fails, so
     * callers must check for null before iterating.
     */
    public List<RecentTaskInfoEx> getRecentTasksForUserEx(int maxNum, int flags, int userId) throws SecurityException {
        IActivityManagerEx sServiceEx = ActivityManagerEx.getServiceEx();
        List<RecentTaskInfoEx> list = null;
        if (sServiceEx != null) {
            try {
                list = sServiceEx.getRecentTasksForUserEx(maxNum, flags, userId);
            }
            catch (RemoteException ex) {}
        }
        return list;
    }
}
