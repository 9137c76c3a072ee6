/*
 * Test content provider that answers image queries under Robolectric from a static list of files.
 * pictures writes each given path under external storage with the path's own bytes as content,
 * resets the shared list and time, and registers this provider for the media authority. query
 * builds one MatrixCursor row per file, or only the row whose id matches a numeric last URI
 * segment. insert, update and delete change nothing.
 */
package com.ixnebex.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Host side: the device's media store, which Robolectric does not have. It lists the pictures a
 * test put on the storage (id = position + 1), as MediaStore.Images does: _id, _data, date_added
 * (when the test put it there, in seconds), orientation.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final List<File> pictures = new ArrayList<>();
    /**
     * Seconds since the epoch at the last pictures call; every row reports this same value.
     */
    private static long added;

    /** These pictures (paths on the storage, each holding its own name) and no others. */
    public static void pictures(String... paths) throws IOException {
        // Cleared first, so each call replaces the whole set and ids restart at 1.
        pictures.clear();
        added = System.currentTimeMillis() / 1000;
        for (String path : paths) {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            // Creates any missing folders for nested paths such as DCIM/a.jpg.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(path.getBytes());
            }
            pictures.add(file);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // A URI ending in digits, such as .../images/media/2, selects that one picture; any other
        // ending lists them all.
        String one = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
        if (projection == null) {
            projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < pictures.size(); i++) {
            // Ids are list position plus one, so with three pictures, id 2 is the second file.
            if (one != null && !one.equals(String.valueOf(i + 1))) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // The id is returned as a string. A requested column not handled here, such as
                // orientation, gets 0.
                row[c] = MediaStore.Images.Media._ID.equals(projection[c]) ? String.valueOf(i + 1)
                        : MediaStore.Images.Media.DATA.equals(projection[c]) ? pictures.get(i).getPath()
                        : MediaStore.Images.Media.DATE_ADDED.equals(projection[c]) ? added : 0;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
