package com.kf5sdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the uri a picker returns into a file path.
 */
public class FilePathUtils {

    /**
     * The path of a file: uri, or the MediaStore DATA column of a content: uri; null otherwise.
     */
    public static String getPath(Context context, Uri uri) {
        // A file: uri already carries the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws if the provider returns no DATA column.
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
                cursor.close();
            }
        }
        // This is null for other schemes and when the query finds no row.
        return path;
    }
}
