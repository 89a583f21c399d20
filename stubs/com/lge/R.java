/*
 * Stand-in for LG's framework resource class com.lge.R (not served by any registry): its LG
 * themes are the device-default themes they derive from, its theme attributes ship in stubs/res.
 */
package com.lge;

public final class R {
    /** Indices into com.lge.internal.R.styleable.Theme. */
    public static final class styleable {
        public static final int Theme_windowStatusBarBackground = com.lge.friendsmanager.R.styleable.Theme_windowStatusBarBackground;
        public static final int Theme_windowNavigationBarBackground = com.lge.friendsmanager.R.styleable.Theme_windowNavigationBarBackground;
    }

    public static final class style {
        public static final int Theme_LGE_Default_Dialog_Alert = android.R.style.Theme_DeviceDefault_Dialog_Alert;
    }
}
