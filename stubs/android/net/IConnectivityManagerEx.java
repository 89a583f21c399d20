/*
 * Stand-in for LG's connectivity service interface android.net.IConnectivityManagerEx (not served
 * by any registry), which LG's connectivity service offers on the connectivity binder: the calls
 * ConnectivityManagerEx makes.
 */
package android.net;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IConnectivityManagerEx extends IInterface {
    int getLteRssi() throws RemoteException;

    int startusingEPDGFeature(String feature) throws RemoteException;

    int stopusingEPDGFeature(String feature) throws RemoteException;

    void ePDGlisten(IePDGStateListener listener, int events) throws RemoteException;

    void setFQDN(boolean enable, String fqdn) throws RemoteException;

    int getNetPrefer(String reqtype) throws RemoteException;

    double[] getDebugInfo(int infotype, int itemnum) throws RemoteException;

    void ePDGHandOverStatus(int extendedRAT) throws RemoteException;

    /**
     * The service's side. Its binder is found in this process; a binder without it gives null,
     * the answer for an absent service.
     */
    abstract class Stub extends Binder implements IConnectivityManagerEx {
        private static final String DESCRIPTOR = "android.net.IConnectivityManagerEx";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IConnectivityManagerEx asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IConnectivityManagerEx ? (IConnectivityManagerEx) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
