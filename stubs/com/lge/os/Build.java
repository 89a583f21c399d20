/*
 * Stand-in for LG's build information com.lge.os.Build (not served by any registry): the target
 * country and operator of the build, from ro.build.target_country and ro.build.target_operator.
 */
package com.lge.os;

import android.os.SystemProperties;

public class Build {

    public static class CA_TARGET {
        public static String COUNTRY = SystemProperties.get("ro.build.target_country");
        public static String OPERATOR = SystemProperties.get("ro.build.target_operator");
    }
}
