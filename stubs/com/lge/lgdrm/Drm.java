/*
 * Stand-in for LG's DRM agent (com.lge.lgdrm, not served by any registry): whether the build has
 * LG's DRM, on as the stand-in agent is there.
 */
package com.lge.lgdrm;

public class Drm {
    public static final boolean LGDRM = true;
}
