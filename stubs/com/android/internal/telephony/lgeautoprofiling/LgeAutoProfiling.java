/*
 * Stand-in for LG's operator profile com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling
 * (not served by any registry): the target operator and country of the build, from the
 * ro.build.target_operator and ro.build.target_country properties, and its features from
 * ro.lge.autoprofiling.<feature> (none by default).
 */
package com.android.internal.telephony.lgeautoprofiling;

import android.content.Context;
import android.os.SystemProperties;

public class LgeAutoProfiling {

    public static boolean isOperator(String operator) {
        return operator != null && operator.equals(SystemProperties.get("ro.build.target_operator"));
    }

    public static boolean isCountry(String country) {
        return country != null && country.equals(SystemProperties.get("ro.build.target_country"));
    }

    public static boolean isOperatorCountry(String country, String operator) {
        return isCountry(country) && isOperator(operator);
    }

    public static boolean isSupportedFeature(Context context, String feature) {
        return SystemProperties.getBoolean("ro.lge.autoprofiling." + feature, false);
    }
}
