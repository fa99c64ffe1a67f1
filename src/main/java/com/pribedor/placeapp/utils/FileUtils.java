/*
 * Turns a picked document's Uri into a File using the path from Utils.getPathFromGallery; the File
 * is not checked for existence, so a stale path still yields a File.
 */
package com.pribedor.placeapp.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The file behind a picked document.
 */
public class FileUtils {

    /**
     * The file that a picked uri (a file uri, or a content uri with a data column) points at; null
     * when the uri does not resolve to a path.
     */
    public static File getFile(Context context, Uri uri) {
        String path = Utils.getPathFromGallery(context, uri);
        return path == null ? null : new File(path);
    }
}
