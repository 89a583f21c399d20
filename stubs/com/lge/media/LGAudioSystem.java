/*
 * Stand-in for LG's native-backed audio system com.lge.media.LGAudioSystem (not served by any
 * registry): it keeps the settings it is given, and each set answers 0 (no error) as
 * AudioSystem does. There is no recording path here, so record hooking gives no descriptor.
 */
package com.lge.media;

import java.io.FileDescriptor;

public class LGAudioSystem {
    /** The force-use id of the twin headset, past Android's own ids. */
    public static final int FOR_TWIN_HEADSET = 100;

    private static int sMablEnable;
    private static int sMablLevel;
    private static int sMablLevelMax;
    private static boolean sTwinHeadsetOn;
    private static boolean sTwinHeadsetPopupOn;
    private static int sDsdpDualAudio;
    private static boolean sRecordHooking;
    private static boolean sMusicShareDualPath;

    public static synchronized void setMABLEnable(int enable) {
        sMablEnable = enable;
    }

    public static synchronized void setMABLControl(int level, int levelMax) {
        sMablLevel = level;
        sMablLevelMax = levelMax;
    }

    public static synchronized int setTwinHeadsetOn(boolean on) {
        sTwinHeadsetOn = on;
        return 0;
    }

    public static synchronized boolean getTwinHeadsetOn() {
        return sTwinHeadsetOn;
    }

    public static synchronized int setTwinHeadsetPopupOn(boolean on) {
        sTwinHeadsetPopupOn = on;
        return 0;
    }

    public static synchronized boolean getTwinHeadsetPopupOn() {
        return sTwinHeadsetPopupOn;
    }

    public static synchronized int setDSDPDualAudioControl(int on) {
        sDsdpDualAudio = on;
        return 0;
    }

    public static synchronized FileDescriptor setRecordHookingEnabled(int enable, int sampleRate,
            int channel) {
        sRecordHooking = enable != 0;
        return null;
    }

    public static synchronized void setMusicShareDualPath(boolean dualPath) {
        sMusicShareDualPath = dualPath;
    }
}
