/*
 * Extends the platform connectivity manager with extra calls that go to a second binder interface,
 * a mobile-data check answered by the telephony service, and a roaming capability read from
 * resources. The extra interface is built from the same binder as the base service, so both kinds
 * of call reach the same remote object. Every remote call catches RemoteException and does not
 * rethrow it. Calls that return a value give a fixed fallback instead: 0 for LTE RSSI, -1 for EPDG
 * start and stop, 2 for network preference, false for mobile data and null for debug info.
 */
package android.net;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.SubscriptionManager;

import com.android.internal.telephony.ITelephony;
import com.lge.internal.R;

public class ConnectivityManagerEx extends ConnectivityManager {
    public static final int TYPE_MOBILE_ADMIN        = 0x16;
    public static final int TYPE_MOBILE_EMERGENCY    = 0x14;
    public static final int TYPE_MOBILE_VZW800       = 0x11;
    public static final int TYPE_MOBILE_VZWAPP       = 0x10;

    private final IConnectivityManagerEx mServiceEx;
    private final Context mContext;

    public enum Roaming {
        NOT_SUPPORT,
        WCDMA,
        LTE,
    }

    public ConnectivityManagerEx(Context context, IConnectivityManager service) {
        super(context, service);
        mContext = context;

        // Wraps the base service's binder a second time, so the extended calls need no separate
        // service lookup.
        mServiceEx = IConnectivityManagerEx.Stub.asInterface(service.asBinder());
    }

    public int getLteRssi() {
        int res = 0;

        try {
            res = mServiceEx.getLteRssi();
        } catch (RemoteException e) { }

        return res;
    }

    @Override
    public boolean getMobileDataEnabled() {
        boolean retVal = false;
        // The lookup can return null when no telephony service is registered, and the method then
        // reports data as disabled.
        IBinder b = ServiceManager.getService(Context.TELEPHONY_SERVICE);
        if(b != null){
            try {
                ITelephony internalTelephonyService = ITelephony.Stub.asInterface(b);
                // Data enablement is asked for the default data subscription only, not for every
                // active SIM.
                int subId = SubscriptionManager.getDefaultDataSubscriptionId();
                retVal = internalTelephonyService.getDataEnabled(subId);
            } catch (RemoteException e) {
                // will return false
            }
        }
        return retVal;
     }

    public int startusingEPDGFeature(String feature) {
        int res = -1;

        try {
            res = mServiceEx.startusingEPDGFeature(feature);
        } catch (RemoteException e) {
        }

        return res;
    }

    public int stopusingEPDGFeature(String feature) {
        int res = -1;

        try {
            res = mServiceEx.stopusingEPDGFeature(feature);
        } catch (RemoteException e) {
        }

        return res;
    }

    public void ePDGlisten(ePDGStateListener listener, int events) {
        try {
            // Only the listener's callback field is registered, so events arrive through that
            // object; a null listener throws NullPointerException before any remote call.
            mServiceEx.ePDGlisten(listener.callback, events);
        } catch (RemoteException e) {
        }
    }

    public void setFQDN(boolean enable, String fqdn) {
        try {
            mServiceEx.setFQDN(enable, fqdn);
        } catch (RemoteException e) {
        }
    }

    public int getNetPrefer(String reqtype) {
        // The fallback 2 is returned unchanged whenever the remote call fails.
        int res = 2;

        try {
            res = mServiceEx.getNetPrefer(reqtype);
        } catch (RemoteException e) {
        }

        return res;
    }

    public double[] getDebugInfo(int infotype, int itemnum) {
        double[] res = null;

        try {
            res = mServiceEx.getDebugInfo(infotype, itemnum);
        } catch (RemoteException e) {
        }

        return res;
    }

    public void ePDGHandOverStatus(int extendedRAT) {
        try {
            mServiceEx.ePDGHandOverStatus(extendedRAT);
        } catch (RemoteException e) {
        }
    }

    public Roaming getGlobalRoamingCapability() {
        // Stays null for any configured value other than 0, 1 or 2; for example, a resource value
        // of 3 matches no case and returns null.
        Roaming retValue = null;
        // LG's framework resources come with the context's resources here.
        int value = mContext.getResources().getInteger(
            R.integer.config_support_global_roaming);

        switch (value) {
        case 0: // No
            retValue = Roaming.NOT_SUPPORT;
            break;
        case 1: // WCDMA
            retValue = Roaming.WCDMA;
            break;
        case 2: // LTE
            retValue = Roaming.LTE;
            break;
        }

        return retValue;
    }

}
