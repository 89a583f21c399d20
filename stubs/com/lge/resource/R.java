/*
 * Stand-in for the resource class com.lge.resource.R (not served by any registry). The name the
 * code uses stands for QSlide's "too many windows" message, which ships in the app's resources.
 */
package com.lge.resource;

public final class R {
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = com.lge.friendsmanager.R.string.qslide_max_windows;
    }
}
