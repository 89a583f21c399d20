/*
 * Stand-in for LG's Wi-Fi build configuration com.lge.wifi.config.LgeWifiConfig (not served by
 * any registry): the target country and operator from ro.build.target_country and
 * ro.build.target_operator; the mobile-hotspot provisioning of VZW builds, Sprint's "chameleon"
 * hotspot limits on SPR builds, and the data-continuity feature off, as in a stock build.
 */
package com.lge.wifi.config;

import android.os.SystemProperties;

public class LgeWifiConfig {
    public static boolean CONFIG_LGE_WLAN_DCF = false;

    public static String getCountry() {
        return SystemProperties.get("ro.build.target_country");
    }

    public static String getOperator() {
        return SystemProperties.get("ro.build.target_operator");
    }

    public static boolean useMobileHotspot() {
        return getOperator().equals("VZW");
    }

    public static boolean isWifiChameleonFeaturedCarrier() {
        return getOperator().equals("SPR");
    }
}
