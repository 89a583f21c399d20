/*
 * Stand-in for the resource class com.lge.resource.R (not served by any registry): QSlide's "too
 * many windows" message, which ships in the app's resources.
 */
package com.lge.resource;

public final class R {
    public static final class string {
        public static final int qslide_max_windows = com.lge.friendsmanager.R.string.qslide_max_windows;
    }
}
