/*
 * Stand-in for LG's framework resource class com.lge.internal.R (not served by any registry).
 * The resources it names ship in stubs/res and are linked into the app, so each id here is the
 * app's id of the same resource; framework equivalents are used where Android has one.
 */
package com.lge.internal;

public final class R {
    public static final class style {
        public static final int Theme_LGE_White = com.lge.friendsmanager.R.style.Theme_LGE_White;
    }

    public static final class styleable {
        public static final int[] Theme = com.lge.friendsmanager.R.styleable.Theme;
    }

    public static final class color {
        public static final int lgblack = android.R.color.black;
    }

    public static final class layout {
        public static final int activity_no_permission = com.lge.friendsmanager.R.layout.activity_no_permission;
    }

    public static final class id {
        public static final int activity_no_permission_title = com.lge.friendsmanager.R.id.activity_no_permission_title;
        public static final int activity_no_permission_message = com.lge.friendsmanager.R.id.activity_no_permission_message;
        public static final int activity_no_permission_sub_message = com.lge.friendsmanager.R.id.activity_no_permission_sub_message;
        public static final int activity_no_permission_button = com.lge.friendsmanager.R.id.activity_no_permission_button;
    }

    public static final class bool {
        public static final int config_uicc_simnotsupported = com.lge.friendsmanager.R.bool.config_uicc_simnotsupported;
        public static final int config_using_lollipop_cover = com.lge.friendsmanager.R.bool.config_using_lollipop_cover;
        public static final int config_using_window_cover = com.lge.friendsmanager.R.bool.config_using_window_cover;
        public static final int config_using_circle_cover = com.lge.friendsmanager.R.bool.config_using_circle_cover;
    }

    public static final class integer {
        public static final int config_qslide_maximum = com.lge.friendsmanager.R.integer.config_qslide_maximum;
        public static final int config_support_global_roaming = com.lge.friendsmanager.R.integer.config_support_global_roaming;
    }

    public static final class string {
        public static final int allow_app_to = com.lge.friendsmanager.R.string.allow_app_to;
        public static final int instructions_to_go_permission_settings = com.lge.friendsmanager.R.string.instructions_to_go_permission_settings;
        public static final int go_to_settings = com.lge.friendsmanager.R.string.go_to_settings;
        public static final int reason_for_permission = com.lge.friendsmanager.R.string.reason_for_permission;
        public static final int allow_access = com.lge.friendsmanager.R.string.allow_access;
        public static final int cancel = android.R.string.cancel;
        public static final int config_nfc_defaultonoff = com.lge.friendsmanager.R.string.config_nfc_defaultonoff;
    }
}
