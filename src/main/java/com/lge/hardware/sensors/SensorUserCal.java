/*
 * Declares a synchronized native user-calibration call and loads hook_jni when the class
 * initializes.
 */
package com.lge.hardware.sensors;

public class SensorUserCal {
    public static synchronized native int performUserCal(byte first, byte second);

    static {
        System.loadLibrary("hook_jni");
    }
}
