/*
 * Stand-in for the members LG added to PhoneWindow (Android's own class has none of them):
 * whether a window takes the default navigation bar colour, kept beside each window, and setting
 * that default colour.
 */
package com.android.internal.policy;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class LGPhoneWindow {
    private static final Map<PhoneWindow, Boolean> sUseDefaultNaviColor = Collections.synchronizedMap(new WeakHashMap<PhoneWindow, Boolean>());

    public static void ajc$set$mUseDefaultNaviColor(PhoneWindow window, boolean useDefault) {
        sUseDefaultNaviColor.put(window, useDefault);
    }

    /** The navigation bar takes the default colour. */
    public static void setNavigationBarColor2(PhoneWindow window, int color) {
        window.setNavigationBarColor(color);
    }
}
