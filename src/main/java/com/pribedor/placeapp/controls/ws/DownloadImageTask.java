/*
 * Downloads one image on a background thread and writes it to a file, then reports success or
 * failure to an optional listener on the main thread. The static saveImageFromUrl does the
 * transfer and only writes when the server reports an image content type. onPostExecute removes
 * the file when the download fails.
 */
package com.pribedor.placeapp.controls.ws;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<Void, Void, Boolean> {
  String mFilePath;
  String mUrl;
  ImageDownloadListener mListener;

  public DownloadImageTask(String filePath, String url, ImageDownloadListener downloadListener) {
    mFilePath = filePath;
    mUrl = url;
    mListener = downloadListener;
  }

  /**
   * A status from 300 to 307 reopens the connection once, at the Location header, and that second
   * response is not checked for another redirect. A missing or non-image Content-Type returns
   * false before any file is opened. The streams are closed in finally, but a partial file stays
   * on disk for the caller to deal with.
   */
  public static boolean saveImageFromUrl(String filePath, String url)
    throws MalformedURLException, IOException {

    URL imageUrl = new URL(url);
    HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
    // Only the connect timeout is set, at 5000 ms.
    connection.setConnectTimeout(5000);
    connection.setInstanceFollowRedirects(true);
    HttpURLConnection.setFollowRedirects(true);

    int status = connection.getResponseCode();
    if (status >= 300 && status <= 307) {
      String newUrl = connection.getHeaderField("Location");
      connection = (HttpURLConnection) new URL(newUrl).openConnection();
      System.out.println("Redirect to URL : " + newUrl);
    }
    String contentType = connection.getHeaderField("Content-Type");
    if (contentType == null || !contentType.startsWith("image/")) {
      return false;
    }
    Log.d("Download", "Downloading image:" + connection.getContentLength());
    BufferedInputStream bis = null;
    FileOutputStream fos = null;
    try {
      bis = new BufferedInputStream(connection.getInputStream());
      fos = new FileOutputStream(filePath);

      byte[] buffer = new byte[1024];
      int count = 0;
      while ((count = bis.read(buffer, 0, 1024)) != -1) {
        fos.write(buffer, 0, count);
      }
      return true;
    } finally {
      if (bis != null)
        bis.close();
      if (fos != null)
        fos.close();
    }
  }

  /**
   * Both exception types, as well as a non-image response, collapse to false, so onPostExecute
   * cannot tell the causes apart.
   */
  @Override
  protected Boolean doInBackground(Void... params) {
    try {
      if (saveImageFromUrl(mFilePath, mUrl)) {
        return true;
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
      return false;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    return false;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    super.onPostExecute(result);
    if (result) {
      if (mListener != null) {
        mListener.onFinish(mUrl);
      }
    } else {
      // On any failure, whatever file exists at mFilePath is deleted, including one that was there
      // before this task ran.
      File f = new File(mFilePath);
      if (f.exists()) {
        f.delete();
      }
      if (mListener != null) {
        mListener.onError(mUrl);
      }
    }
  }

  public interface ImageDownloadListener {
    void onFinish(String url);

    void onError(String url);
  }
}
