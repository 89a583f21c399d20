/*
 * Stand-in for LG's DRM agent (com.lge.lgdrm, not served by any registry): a session on one DRM
 * file. Like a licence server, it grants no rights: every right is judged missing, no action is
 * allowed, nothing can be decrypted and no right can be consumed (each answers -1 or false).
 */
package com.lge.lgdrm;

public class DrmContentSession {
    private static final int NO_RIGHT = -1;

    DrmContentSession() {
    }

    public boolean isActionSupported(int action) {
        return false;
    }

    public int judgeRight(int permission, boolean preview) {
        return NO_RIGHT;
    }

    public int setDecryptionInfo(boolean reset) {
        return NO_RIGHT;
    }

    /** The DRM clock, in seconds. */
    public long getDrmTime() {
        return System.currentTimeMillis() / 1000;
    }

    public int consumeRight(long drmTime, long amount) {
        return NO_RIGHT;
    }
}
