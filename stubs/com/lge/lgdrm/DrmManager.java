/*
 * Stand-in for LG's DRM agent (com.lge.lgdrm, not served by any registry): which files are DRM,
 * by their extension and content (see DrmContent), and their sessions.
 */
package com.lge.lgdrm;

import android.content.Context;

public class DrmManager {

    /** Whether the agent handles the file, by its MIME type where given, else its extension. */
    public static boolean isSupportedExtension(int usage, String path, String mimeType) {
        if (mimeType != null) {
            return mimeType.startsWith("application/vnd.oma.drm.");
        }
        String name = path.toLowerCase();
        return name.endsWith(".dm") || name.endsWith(".dcf") || name.endsWith(".odf");
    }

    /** The file's DRM kind (16 for a DRM message, 32 for DRM content), 0 for a plain file. */
    public static int isDRM(String path) {
        Object[] drm = DrmContent.read(path);
        return drm != null ? (Integer) drm[0] : 0;
    }

    /** A session on a DRM file, null for a plain one. */
    public static DrmContentSession createContentSession(String path, Context context) {
        return isDRM(path) != 0 ? new DrmContentSession() : null;
    }
}
