/*
 * On AsyncTask's background thread, checks that mFile is a decodable image and wraps it as a
 * ScannedDoc holding the file's path and last-modified time. The result, or null, then goes to
 * onPostExecute on the main thread.
 */
package com.pribedor.placeapp.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pribedor.placeapp.objects.ScannedDoc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Analyses the full photo of a document in the background and returns it as a ScannedDoc: the
 * photo's path as its picture and the photo's time as its date. No text recognizer runs on this
 * host (see OcrCaptureActivity), so title, vendor, address and amount come back empty for the
 * user to fill in. A missing or unreadable photo gives null, and the caller keeps its fields.
 */
public class ScanDocTask extends AsyncTask<Void, Void, ScannedDoc> {

    protected Context mContext;
    protected File mFile;

    public ScanDocTask(Context context, File file) {
        mContext = context;
        mFile = file;
    }

    @Override
    protected ScannedDoc doInBackground(Void... voids) {
        if (mFile == null || !mFile.exists())
            return null;
        // Only the bounds are decoded: enough to know the file is an image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // try-with-resources closes the stream on every path, including when decoding fails.
        try (InputStream in = new FileInputStream(mFile)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        // When the data cannot be decoded, outWidth and outHeight are left negative, so a file
        // that is not an image gives null.
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;

        ScannedDoc doc = new ScannedDoc();
        doc.setPicture(mFile.getPath());
        // lastModified is in milliseconds since the epoch, and is 0 when the time cannot be read.
        doc.setDate(mFile.lastModified());
        return doc;
    }
}
