/*
 * Stand-in for LG's build configuration com.lge.config.ConfigBuildFlags (not served by any
 * registry): the feature flags this project reads, as plain fields, off as in a stock build.
 */
package com.lge.config;

public class ConfigBuildFlags {
    public static boolean CAPP_EMOJI = false;
    public static boolean CAPP_SPLITWINDOW = false;
    public static boolean CAPP_BUBBLE_POPUP = false;
    public static boolean CAPP_OPTIMUSUI = false;
    public static boolean CAPP_AUDIO_A2DP_SINK = false;
}
