/*
 * Stand-in for LG's framework resource class com.lge.R (not served by any registry): its LG
 * themes are the device-default themes they derive from.
 */
package com.lge;

public final class R {
    public static final class style {
        public static final int Theme_LGE_Default_Dialog_Alert = android.R.style.Theme_DeviceDefault_Dialog_Alert;
    }
}
