/*
 * Turns an image Uri into a file path on disk. File Uris give their path directly. Document Uris
 * and plain content Uris are resolved by reading the _data column of the matching row.
 */
package com.ixnebex.lyc.app.tools;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 图片 Uri 对应的文件路径: file:// 直接取路径, 媒体库和文档的 content:// 查 MediaStore 的 _data; 查不到为 null.
     */
    public static String getImagePath(Uri uri, Context context) {
        // A null Uri gives null.
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris exist only from KitKat, so on older devices this branch is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // image:123
                return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?",
                        new String[]{id.substring(id.indexOf(':') + 1)});
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // Download documents must have a plain numeric id. Any other id throws
                    // NumberFormatException and gives null.
                    return query(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // Document Uris from any other authority give null.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return query(context, uri, null, null);
        }
        return null;
    }

    /**
     * Returns the _data value of the first row, or null when there is no row. Any exception,
     * including a missing column from getColumnIndexOrThrow, also gives null.
     */
    private static String query(Context context, Uri uri, String selection, String[] args) {
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
