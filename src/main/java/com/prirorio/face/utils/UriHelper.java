/*
 * Turns a picked picture's or video's Uri into a file path, asking the content resolver for
 * non-file Uris.
 */
package com.prirorio.face.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The file path behind a content or file Uri of a picked picture or video. */
public class UriHelper {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is asked for, so column 0 of the first row holds the path.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query finds no row, returns null or throws.
        return uri.getPath();
    }
}
