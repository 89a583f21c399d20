/*
 * Stand-in for LG's interface com.lge.wifi.extension.IWifiMobileHotspot (not served by any
 * registry): the operator's mobile hotspot.
 */
package com.lge.wifi.extension;

public interface IWifiMobileHotspot {
    boolean isMHPEnabled();

    void disableMobileHotspot();
}
