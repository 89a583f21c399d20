/*
 * Stand-in for LG's DRM agent (com.lge.lgdrm, not served by any registry): a DRM file's content.
 * A file is told to be DRM by its content: an OMA DRM content format file (version byte 1, the
 * lengths of its content type and URI, then the type) or an OMA DRM message (a MIME multipart whose
 * first part names its content type).
 */
package com.lge.lgdrm;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class DrmContent {
    static final int KIND_DCF = 0x20;
    static final int KIND_MESSAGE = 0x10;

    /** The DRM kind of the file (KIND_DCF or KIND_MESSAGE) and its content type, or null. */
    static Object[] read(String path) {
        byte[] head = new byte[512];
        int length;
        try (FileInputStream in = new FileInputStream(path)) {
            length = Math.max(in.read(head), 0);
        } catch (IOException e) {
            return null;
        }
        if (length > 3 && head[0] == 1 && head[1] > 0 && 3 + head[1] <= length) {
            String type = new String(head, 3, head[1], StandardCharsets.US_ASCII);
            return type.contains("/") ? new Object[] {KIND_DCF, type} : null;
        }
        String text = new String(head, 0, length, StandardCharsets.US_ASCII);
        int header = text.indexOf("\nContent-Type:");
        if (text.startsWith("--") && header > 0) {
            int end = text.indexOf('\n', header + 1);
            String type = text.substring(header + 14, end > 0 ? end : length).trim();
            return new Object[] {KIND_MESSAGE, type};
        }
        return null;
    }

    /** 1 for an image, 2 for audio, 3 for video, 0 for anything else or a plain file. */
    public static int getContentType(String path) {
        Object[] drm = read(path);
        String type = drm != null ? (String) drm[1] : "";
        return type.startsWith("image/") ? 1 : type.startsWith("audio/") ? 2 : type.startsWith("video/") ? 3 : 0;
    }

    /** 1: the content's MIME type; 2: its subtype, as its extension. Null for a plain file. */
    public static String getContentInfo(String path, int info) {
        Object[] drm = read(path);
        if (drm == null) {
            return null;
        }
        String type = (String) drm[1];
        return info == 1 ? type : info == 2 ? type.substring(type.indexOf('/') + 1) : null;
    }
}
