/*
 * Tests the DRM helper against real files, a content provider and query builders. file() writes
 * bytes into the cache directory. dcf() builds a small DRM-format audio file, and Media answers
 * every audio query with one ringtone row. The cases cover: the usability checks for DRM and plain
 * files, resolving ringtone URIs to paths, the DRM filter added to media queries, and album art
 * for an unreadable file.
 */
package com.lge.lgdrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DrmFwExtTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the bytes to a cache-directory file, replacing any file of that name, and returns its
     * path. The stream is closed before the path is used.
     */
    private static String file(String name, byte[] content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file.getPath();
    }

    /** An OMA DRM content format file holding audio. */
    private static byte[] dcf() {
        // Layout: one byte set to 1, then the type length and the URI length as single bytes, then
        // the type, then the URI, then eight zero bytes. Here that is 3 + 10 + 16 + 8 = 37 bytes.
        // The length bytes are single bytes, so each string must stay under 128 characters.
        byte[] type = "audio/mpeg".getBytes(StandardCharsets.US_ASCII);
        byte[] uri = "cid:tone@example".getBytes(StandardCharsets.US_ASCII);
        byte[] dcf = new byte[3 + type.length + uri.length + 8];
        dcf[0] = 1;
        dcf[1] = (byte) type.length;
        dcf[2] = (byte) uri.length;
        System.arraycopy(type, 0, dcf, 3, type.length);
        System.arraycopy(uri, 0, dcf, 3 + type.length, uri.length);
        return dcf;
    }

    @Test
    public void drmFilesAreUsableOnlyWithRightsAndPlainFilesAlways() throws Exception {
        String drm = file("tone.dcf", dcf());
        String plain = file("tone.mp3", "ID3 plain audio".getBytes(StandardCharsets.US_ASCII));
        // Plain content under a .dcf name still scores 0, like the .mp3 file. The check therefore
        // goes by the content, not the extension.
        String renamed = file("plain.dcf", "ID3 plain audio".getBytes(StandardCharsets.US_ASCII));
        assertEquals(0, DrmFwExt.checkDRMRingtone(app, plain, true, false, true));
        assertEquals(0, DrmFwExt.checkDRMRingtone(app, renamed, true, false, true));
        // the agent grants no rights, so no action is allowed on DRM content
        assertEquals(1, DrmFwExt.checkDRMRingtone(app, drm, false, false, true));
        assertEquals(1, DrmFwExt.checkDRMMediaFile(app, drm, false));
        assertEquals(0, DrmFwExt.checkDRMMediaFile(app, plain, false));
        // No file type comes back for the DRM file either, since no rights are granted.
        assertNull(DrmFwExt.MediaFile.getFileTypeFromDrm(drm));
    }

    /** The media provider's audio table, with one ringtone. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Audio.Media.DATA});
            cursor.addRow(new Object[] {"/storage/emulated/0/Ringtones/bell.ogg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void ringtoneUrisResolveToTheirFiles() {
        Robolectric.setupContentProvider(Media.class, "media");
        Uri bell = Uri.parse("content://media/external/audio/media/12");
        // A file: URI resolves straight to its path, without a query.
        assertEquals("/sdcard/tone.mp3", DrmFwExt.getActualRingtoneUri(app, Uri.parse("file:///sdcard/tone.mp3")));
        assertEquals("/storage/emulated/0/Ringtones/bell.ogg", DrmFwExt.getActualRingtoneUri(app, bell));
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, bell.toString());
        shadowOf(app).grantPermissions("android.permission.WRITE_MEDIA_STORAGE");
        // The default ringtone URI is followed through the RINGTONE setting to bell.ogg. With
        // WRITE_MEDIA_STORAGE granted, the path comes back under /data/media/0 in place of
        // /storage/emulated/0.
        assertEquals("/data/media/0/Ringtones/bell.ogg",
                DrmFwExt.getActualRingtoneUri(app, Settings.System.DEFAULT_RINGTONE_URI));
    }

    @Test
    public void mediaQueriesHideDrmRowsFromAppsWithoutDrmAccess() {
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables("audio");
        query.appendWhere("is_music=1");
        DrmFwExt.setDRMMediaQuery(app, query, true);
        // Without ACCESS_LGDRM, the DRM filter is joined with AND to the existing where clause,
        // and excludes DRM MIME types starting with the OMA DRM message type.
        assertTrue(query.buildQuery(null, null, null, null, null, null).contains(
                "is_music=1 AND (mime_type NOT IN('application/vnd.oma.drm.message'"));

        shadowOf(app).grantPermissions("android.permission.ACCESS_LGDRM");
        SQLiteQueryBuilder allowed = new SQLiteQueryBuilder();
        allowed.setTables("audio");
        DrmFwExt.setDRMMediaQuery(app, allowed, false);
        // Once the permission is granted, no mime_type clause is added at all.
        assertFalse(allowed.buildQuery(null, null, null, null, null, null).contains("mime_type"));
    }

    @Test
    public void albumArtIsNullWhenTheFileCannotBeRead() {
        // Makes the shadow retriever throw when it is given this path, so the helper's failure
        // path is taken and must return null, not propagate the exception.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/broken.dcf"), new RuntimeException("unreadable"));
        assertNull(DrmFwExt.getDRMAlbumArt(app, "/sdcard/broken.dcf"));
    }
}
