/*
 * Image helpers: one shrinks a Bitmap by re-encoding it as JPEG, the other resolves a MediaStore
 * Uri to its file path.
 */
package com.w2893097678.zaz.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

public class ImageTools {
    /**
     * JPEG-compresses the bitmap, lowering the quality until it is under 100 KB (or quality 10).
     * Null gives null.
     */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Steps quality down by 10 from 100 and stops at 10 even if still over 100 KB, so at most
        // nine re-encodes.
        while (out.size() > 100 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // Decoding yields a new bitmap of the same pixel size; only JPEG detail is lost, and the
        // input is left as is.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * File path of a MediaStore image Uri, or null.
     */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) return null;
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // Reads only the first row's DATA column; a Uri that matches no row, or a null cursor,
            // gives null.
            if (cursor.moveToFirst()) path = cursor.getString(0);
            cursor.close();
        }
        return path;
    }
}
