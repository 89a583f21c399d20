/*
 * Stand-in for LG's activity service interface android.app.IActivityManagerEx (not served by any
 * registry), which LG's activity service offers on the activity binder: the calls
 * ActivityManagerEx makes.
 */
package android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lge.frameworks.IActivityTrigger;

import java.util.List;

public interface IActivityManagerEx extends IInterface {
    void updateFlag(int flag, int id) throws RemoteException;

    void registerActivityTrigger(IActivityTrigger activityTrigger) throws RemoteException;

    void showLockTaskToastEx() throws RemoteException;

    void setISStatus(int enabled) throws RemoteException;

    List<RecentTaskInfoEx> getRecentTasksForUserEx(int maxNum, int flags, int userId) throws RemoteException;

    /**
     * The service's side. Its binder is found in this process; a binder without it gives null,
     * the answer for an absent service.
     */
    abstract class Stub extends Binder implements IActivityManagerEx {
        private static final String DESCRIPTOR = "android.app.IActivityManagerEx";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IActivityManagerEx asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IActivityManagerEx ? (IActivityManagerEx) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
