/*
 * Stand-in for LG's com.lge.wifi.config.LgeServiceExtConstant (not served by any registry): the
 * security types of KR operators' access points, as kept in the low 4 bits of
 * persist.sys.security.
 */
package com.lge.wifi.config;

public class LgeServiceExtConstant {
    public static final int MSCHAP_AP = 1;
    public static final int AKA_AP = 2;
}
