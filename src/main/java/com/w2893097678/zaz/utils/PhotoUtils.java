package com.w2893097678.zaz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、相册、图片压缩
 */
public class PhotoUtils {
    private final Context context;

    public PhotoUtils(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera; the photo is written to outPath and the result comes to the activity's
     * onActivityResult with requestCode.
     */
    public void photograph(Activity activity, String outPath, int requestCode) {
        File file = new File(outPath);
        file.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the gallery; the picked image's MediaStore Uri comes back as the result data.
     */
    public void CheckPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Decodes the file scaled down by a power of two so that it stays at least width x height.
     * Null when the file can't be decoded.
     */
    public static Bitmap getFitSampleBitmap(String path, int width, int height) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the bitmap as a JPEG in the app's cache and returns its path; null when there is no
     * bitmap or it can't be written.
     */
    public static String bitmapToFile(Context ctx, Bitmap bitmap) {
        if (bitmap == null) return null;
        File dir = ctx.getExternalCacheDir() != null ? ctx.getExternalCacheDir() : ctx.getCacheDir();
        try {
            File file = File.createTempFile("img", ".jpg", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
