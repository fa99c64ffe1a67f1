/*
 * Turns the result of a camera, gallery or crop activity into a File inside one app folder.
 * getTempFile gives the camera its output file before the capture. getFileFromResult then checks
 * the result in a fixed order: a bitmap extra, then a data Uri, then the temp file. Bitmaps and
 * copied content always go to the same picked-image file, so each result overwrites the previous
 * one.
 */
package com.pribedor.placeapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files for pictures taken with the camera, picked from the gallery or returned by a crop screen.
 */
public class ImagePickerUtils {

    /**
     * Fixed names, so the folder holds at most one capture and one picked image at a time.
     */
    private static final String TEMP_IMAGE_NAME = "tempImage.jpg";
    private static final String PICKED_IMAGE_NAME = "pickedImage.jpg";

    /**
     * The one file a camera capture writes to, in the app's pictures folder (the cache folder when
     * no external storage is mounted).
     */
    public static File getTempFile(Context context) {
        return new File(getFolder(context), TEMP_IMAGE_NAME);
    }

    private static File getFolder(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = context.getCacheDir();
        }
        // mkdirs creates the folder on first use; its return value is ignored, since it is also
        // false when the folder already exists.
        folder.mkdirs();
        return folder;
    }

    /**
     * The picture a camera, gallery or crop result stands for, as a file; null when the result was
     * not OK or holds no picture. A bitmap in the "data" extra (a crop with return-data, a camera
     * thumbnail) is written as JPEG; a content or file address is copied; a result with neither is
     * the camera capture in the temp file.
     */
    public static File getFileFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        try {
            // The bitmap extra is checked first, so a result that carries both a bitmap and a Uri
            // is saved from the bitmap.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                File file = new File(getFolder(context), PICKED_IMAGE_NAME);
                OutputStream out = new FileOutputStream(file);
                try {
                    // JPEG at quality 90 of 100, whatever format the picture came from.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                return file;
            }
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                File file = new File(getFolder(context), PICKED_IMAGE_NAME);
                InputStream in = context.getContentResolver().openInputStream(uri);
                // openInputStream may return null, and in that case no file is created.
                if (in == null) {
                    return null;
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                return file;
            }
        } catch (Exception e) {
            return null;
        }
        // With no bitmap and no Uri, as when the camera wrote into the file it was given, the temp
        // file is the result if it exists.
        File temp = getTempFile(context);
        return temp.exists() ? temp : null;
    }
}
