/*
 * Stand-in for LG's com.lge.wifi.impl.wifiSap.WifiApMonitor (not served by any registry): a
 * SoftAP monitor that tells its target handler of hostapd's events, one message code each (the
 * WPS state in arg1).
 */
package com.lge.wifi.impl.wifiSap;

import android.os.Handler;

public abstract class WifiApMonitor {
    public static final int HOSTAPD_CONNECTED = 1;
    public static final int WPS_STATE_CHANGED = 2;
    public static final int DRIVER_HUNG = 3;
    public static final int STATION_ASSOCIATED = 4;
    public static final int STATION_DISASSOCIATED = 5;
    public static final int MAX_CLIENT_REACHED = 6;

    private final Handler mTarget;

    public WifiApMonitor(Handler target) {
        mTarget = target;
    }

    public abstract void startMonitoring();

    public abstract void stopMonitoring();

    private void notify(int what, int arg) {
        mTarget.sendMessage(mTarget.obtainMessage(what, arg, 0));
    }

    public void notifyConnectedToHostapd() {
        notify(HOSTAPD_CONNECTED, 0);
    }

    public void notifyWPStoToHostapd(int state) {
        notify(WPS_STATE_CHANGED, state);
    }

    public void notifyDriverHungToHostapd() {
        notify(DRIVER_HUNG, 0);
    }

    public void notifyStationAssociated() {
        notify(STATION_ASSOCIATED, 0);
    }

    public void notifyStationDisassociated() {
        notify(STATION_DISASSOCIATED, 0);
    }

    public void notifyMaxClientReached() {
        notify(MAX_CLIENT_REACHED, 0);
    }
}
