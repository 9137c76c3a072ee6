package com.ixnebex.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Host side: the device's media store, which Robolectric does not have. It lists the pictures a
 * test put on the storage (id = position + 1), as MediaStore.Images does: _id, _data, orientation.
 * Set up with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
    public static final List<File> pictures = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String one = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : args != null && args.length > 0 ? args[0] : null;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < pictures.size(); i++) {
            if (one != null && !one.equals(String.valueOf(i + 1))) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = MediaStore.Images.Media._ID.equals(projection[c]) ? String.valueOf(i + 1)
                        : MediaStore.Images.Media.DATA.equals(projection[c]) ? pictures.get(i).getPath() : 0;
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
