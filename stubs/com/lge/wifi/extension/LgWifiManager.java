/*
 * Stand-in for LG's com.lge.wifi.extension.LgWifiManager (not served by any registry): it holds
 * one Wi-Fi service extension per process and the mobile hotspot. There is no hotspot hardware
 * here, so the hotspot only keeps its state, off until a hotspot would start it.
 */
package com.lge.wifi.extension;

import com.lge.wifi.impl.WifiServiceExtension;

public class LgWifiManager {
    private static IWifiServiceExtension sWifiServiceExt;

    private static final IWifiMobileHotspot sMobileHotspot = new IWifiMobileHotspot() {
        private boolean mEnabled;

        @Override
        public synchronized boolean isMHPEnabled() {
            return mEnabled;
        }

        @Override
        public synchronized void disableMobileHotspot() {
            mEnabled = false;
        }
    };

    public static synchronized IWifiServiceExtension getWifiServiceExtIface() {
        if (sWifiServiceExt == null) {
            sWifiServiceExt = new WifiServiceExtension();
        }
        return sWifiServiceExt;
    }

    public static IWifiMobileHotspot getWifiMobileHotspotIface() {
        return sMobileHotspot;
    }
}
