package com.lge.app.floating;

/**
 * Shared helpers of the QSlide (floating window) classes.
 */
public class FloatingFunction {

    /** Logging under the QSlide tag prefix. */
    public static class Log {
        private static final String PREFIX = "QSlide/";

        public static void d(String tag, String msg) {
            android.util.Log.d(PREFIX + tag, msg);
        }

        public static void w(String tag, String msg) {
            android.util.Log.w(PREFIX + tag, msg);
        }

        public static void e(String tag, String msg) {
            android.util.Log.e(PREFIX + tag, msg);
        }

        public static void v(String tag, String msg) {
            android.util.Log.v(PREFIX + tag, msg);
        }
    }
}
