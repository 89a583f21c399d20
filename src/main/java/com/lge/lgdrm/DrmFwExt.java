/*
 * Static helpers decide whether DRM-protected media may be played or shown, resolve ringtone URIs
 * to file paths, filter media queries and map protected files to a usable media type. Every DRM
 * check first goes through the private isDRM test, which asks DrmManager for a supported extension
 * and a DRM type in range, and only then works with DrmContent or a DrmContentSession. The two
 * check methods share one result scheme: 0 when the path is not treated as DRM, 1 when rights or
 * decryption setup fail or throw, and 2 when the content is usable. Sessions are created per call
 * and never stored.
 */
package com.lge.lgdrm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Log;

import com.lge.media.RingtoneManagerEx;

import java.io.IOException;

public final class DrmFwExt {

    private static final String TAG = "DrmFwExt";

    /**
     * Private, so the class is only used through its static methods.
     */
    private DrmFwExt() {
    }

    /**
     * Checks action support first, then the key with setDecryptionInfo(false) if checkKey is set,
     * then setDecryptionInfo(true) if resetRight is set. The first failing step gives 1, and if
     * both flags are set both calls run. Only when every step passes, and isRingtone is set, is a
     * right consumed at the session's DRM time before 2 is returned.
     */
    public static int checkDRMRingtone(Context context, String path,
            boolean checkKey, boolean resetRight, boolean isRingtone) {
        int result = 0;

        if (path != null && DrmFwExt.isDRM(path)) {
            try {
                DrmContentSession session = DrmManager.createContentSession(path, context);

                if (session == null || session.isActionSupported(2) == false) {
                    result = 1;
                } else if (checkKey && session.setDecryptionInfo(false) != 0) {
                    result = 1;
                } else if (resetRight && session.setDecryptionInfo(true) != 0) {
                    result = 1;
                } else {
                    if (isRingtone) {
                        // Consumption comes after all checks, so a file that fails a check never
                        // uses up a right.
                        session.consumeRight(session.getDrmTime(), 0L);
                    }
                    result = 2;
                }

            } catch (Exception e) {
                // Exceptions inside the session work, including from createContentSession, become
                // 1 instead of reaching the caller.
                e.printStackTrace();
                result = 1;
            }
        }

        return result;
    }

    /**
     * Returns a filesystem path, or null when the context or URI is null, the authority is not
     * recognised or the lookup finds nothing.
     */
    public static String getActualRingtoneUri(Context context, Uri uri) {
        String path = null;

        if (context != null && uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null || scheme.equals("file")) {
                path = uri.getPath();
            } else {
                String auth = uri.getAuthority();
                if ("settings".equals(auth)) {
                    // A settings URI is swapped for the URI that RingtoneManagerEx reports for its
                    // default type.
                    uri = RingtoneManagerEx.getActualDefaultRingtoneUri(context, RingtoneManagerEx.getDefaultType(uri));
                    if (uri != null) {
                        auth = uri.getAuthority();
                        // Recursion happens only when the resolved URI no longer has the settings
                        // authority, so a chain back to settings ends here with null instead of
                        // looping.
                        if (auth == null || ("settings".equals(auth)) == false) {
                            path = DrmFwExt.getActualRingtoneUri(context, uri);
                        }
                    }
                } else if (auth != null && ("media".equals(auth) || auth.matches("^[0-9]+@media"))) {
                    // Reached for the media authority or a digit-prefixed form such as 10@media.
                    // The DATA column is read only when exactly one row matches, so zero or
                    // several rows leave path null.
                    Cursor cursor = null;
                    try {
                        cursor = context.getContentResolver().query(uri,
                                new String[] { MediaStore.Audio.Media.DATA },
                                null, null, null);
                        if (cursor != null && cursor.getCount() == 1) {
                            cursor.moveToFirst();
                            path = cursor.getString(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // When this process holds WRITE_MEDIA_STORAGE, the emulated-storage prefix is
                    // rewritten, e.g. /storage/emulated/0/a.mp3 becomes /data/media/0/a.mp3. Other
                    // paths pass unchanged because replaceFirst finds no match.
                    if (path != null
                            && PackageManager.PERMISSION_GRANTED == context
                                    .checkPermission(
                                            "android.permission.WRITE_MEDIA_STORAGE",
                                            Process.myPid(), Process.myUid())) {
                        path = path.replaceFirst("^/storage/emulated",
                                "/data/media");
                    }
                }
            }
        }

        return path;
    }

    /**
     * Passes the resource's descriptor with its offset and length, so the player reads only that
     * resource's bytes. The descriptor is closed in finally even if setDataSource throws, and that
     * IOException still reaches the caller.
     */
    public static void setDataSourceFromResource(Context context, MediaPlayer mediaplayer, int id) throws IOException {
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(id);
        if (afd != null) {
            try {
                mediaplayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
        }
    }

    /**
     * Adds a WHERE restriction hiding three OMA DRM MIME types unless the caller or this process
     * holds either DRM permission. With needAnd the clause is trimmed and wrapped as AND (...) to
     * join an existing condition; otherwise it is appended as is, leading space included.
     */
    public static void setDRMMediaQuery(Context context, SQLiteQueryBuilder qb, boolean needAnd) {
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_LGDRM") != PackageManager.PERMISSION_GRANTED &&
                context.checkCallingOrSelfPermission("android.permission.ACCESS_LGDRM_CNTLIST") != PackageManager.PERMISSION_GRANTED) {

            final String VIEW_FILTER_WHERE = " mime_type NOT IN('application/vnd.oma.drm.message','application/vnd.oma.drm.content','application/vnd.oma.drm.dcf')";

            if (needAnd) {
                qb.appendWhere(" AND (" + VIEW_FILTER_WHERE.trim() + ")");
            } else {
                qb.appendWhere(VIEW_FILTER_WHERE);
            }
        }
    }

    /**
     * Returns 0 for a null path, a null context or a non-DRM file, and 1 for an image whose
     * DrmContent type is 1 or when rights or decryption setup fails. It returns 2 only when
     * judgeRight(1, false) and setDecryptionInfo(false) both return 0, and the && chain sets
     * decryption info only after the rights check passes.
     */
    public static int checkDRMMediaFile(Context context, String path, boolean isImage) {
        int result = 0;

        if (path != null && context != null && DrmFwExt.isDRM(path)) {
            try {
                // This test runs before any session is created, so such images return 1 without
                // opening one.
                if (isImage && 1 == DrmContent.getContentType(path)) {
                    return 1;
                }
                DrmContentSession session = DrmManager.createContentSession(path,
                        context);
                if (session != null
                        && session.judgeRight(1, false) == 0 && session
                                .setDecryptionInfo(false) == 0) {
                    return 2;
                } else {
                    result = 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = 1;
            }
        }

        return result;
    }

    /**
     * Returns the embedded picture bytes, or null when there is none or any step throws. Once
     * created, the retriever is released in finally.
     */
    public static byte[] getDRMAlbumArt(Context context, String path) {
        byte[] data = null;

        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            data  = mmr.getEmbeddedPicture();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return data;
    }

    /**
     * A path counts as DRM only if isSupportedExtension(2, path, null) accepts it and
     * DrmManager.isDRM returns a value from 16 to 12288 inclusive. For example, a value of 8 or 0
     * gives false.
     */
    private static boolean isDRM(final String path) {
        boolean result = false;
        if (DrmManager.isSupportedExtension(2, path,
                null)) {
            final int type = DrmManager.isDRM(path);
            if (type >= 16
                    && type <= 12288) {
                result = true;
            }
        }
        return result;
    }


    public static class MediaFile {

        /**
         * Immutable pair of a file type code and a MIME type; the package-private constructor
         * limits creation to this package.
         */
        public static class MediaFileType {
            public final int fileType;
            public final String mimeType;

            MediaFileType(int fileType, String mimeType) {
                this.fileType = fileType;
                this.mimeType = mimeType;
            }
        }

        /**
         * Returns null unless Drm.LGDRM is on, the path passes isDRM and the platform file type
         * lies in 1301..1306. It first maps the MIME type from getContentInfo(path, 1) to a file
         * type. If that yields 0, it looks up the extension from getContentInfo(path, 2) for
         * content types 1 to 3. Exceptions are logged and leave null.
         */
        public static MediaFileType getFileTypeFromDrm(String path) {
            MediaFileType type = null;

            if (Drm.LGDRM && DrmFwExt.isDRM(path) == true) {
                android.media.MediaFile.MediaFileType mediaType = null;
                mediaType = android.media.MediaFile.getFileType(path);

                if (mediaType == null) {
                    Log.d(TAG, "getFileTypeFromDrm : mediaType is null");
                } else if (mediaType.fileType >= 1301
                        && mediaType.fileType <= 1306) {
                    try {
                        int nFileType = 0;
                        String orgMimetype = DrmContent.getContentInfo(path, 1);
                        if (orgMimetype != null) {
                            nFileType = android.media.MediaFile.getFileTypeForMimeType(orgMimetype);
                        }

                        if (nFileType != 0) {
                            type = new MediaFileType(nFileType, orgMimetype);
                        } else {
                            int contentType = DrmContent.getContentType(path);
                            String fileExtension = DrmContent.getContentInfo(path, 2);

                            if (fileExtension != null) {
                                switch (contentType) {
                                case 1:
                                case 2:
                                case 3:
                                    // Upper-cased and dot-prefixed so getFileType reads it like a
                                    // file name, e.g. mp3 is looked up as .MP3.
                                    fileExtension = fileExtension.toUpperCase();
                                    mediaType = android.media.MediaFile.getFileType("." + fileExtension);
                                    if (mediaType != null) {
                                        type = new MediaFileType(mediaType.fileType, mediaType.mimeType);
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return type;
        }
    }
}
