/*
 * Downloads a video's file on a background thread into the app's external videos directory, in a
 * subfolder named by the articleid config value. On success it records the local path both on the
 * Video object and through VideosTableAdapter before notifying the listener. Errors are kept in
 * mError so that onPostExecute can pass them on.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.VideosTableAdapter;
import com.pribedor.placeapp.objects.Video;
import com.pribedor.placeapp.utils.ConfigsDataHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadVideoTask extends AsyncTask<Void, Void, String> {
  /**
   * Read once at construction from the articleid config, and used only as the subfolder name under
   * videos.
   */
  private String funSportId;

  private Video mVideo;
  private Context mContext;
  private DownloadVideoListener mListener;
  private String mError;

  public DownloadVideoTask(Context context, Video video, DownloadVideoListener l) {
    funSportId = ConfigsDataHelper.getInstance(context).getConfig("articleid");
    mContext = context;
    mVideo = video;
    mListener = l;
  }

  @Override
  protected String doInBackground(Void... params) {
    // The URL is the urlpicture config value, then /upload/videos/, then the article id and the
    // file name. For base B, article 42 and file a.mp4, the result is B/upload/videos/42/a.mp4.
    String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/videos/" +
                 mVideo.getArticleID() + "/" +
                 mVideo.getVideo();

    File dir = new File(mContext.getExternalFilesDir("videos"), funSportId);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    Log.d("DOWNLOAD_VIDEO", url);
    File f = new File(dir, mVideo.getVideo());
    try {
      // A video name that resolves outside dir, for example one containing ../, is refused before
      // any network access. The result is null, with an explanatory mError.
      if (!isInsideDirectory(dir, f)) {
        mError = "Invalid video file name";
        Log.e("Download", mError);
        return null;
      }
      saveUrl(f.getAbsolutePath(), url);
      return f.getAbsolutePath();
    } catch (MalformedURLException e) {
      mError = e.getMessage();
      Log.e("Download", e.getMessage());
      e.printStackTrace();
    } catch (IOException e) {
      Log.e("Download", e.getMessage());
      mError = e.getMessage();
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Both paths are made canonical so that .. segments and links are resolved. The trailing
   * separator keeps a sibling such as videos/12x from counting as inside videos/12.
   */
  private static boolean isInsideDirectory(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath() + File.separator;
    return file.getCanonicalPath().startsWith(base);
  }

  /**
   * Copies the stream in 1024-byte chunks. Both streams are closed in finally, even when the copy
   * throws.
   */
  public void saveUrl(String filePath, String url)
      throws MalformedURLException, IOException {
    BufferedInputStream bufferedInputStream = null;
    FileOutputStream fileOutputStream = null;

    try {
      URL        link = new URL(url);
      bufferedInputStream = new BufferedInputStream(link.openStream());
      fileOutputStream = new FileOutputStream(filePath);

      byte[] data = new byte[1024];
      int    count = 0;
      while ((count = bufferedInputStream.read(data, 0, 1024)) != -1) {
        fileOutputStream.write(data, 0, count);
      }
    } finally {
      if (bufferedInputStream != null) {
        bufferedInputStream.close();
      }
      if (fileOutputStream != null) {
        fileOutputStream.close();
      }
    }
  }

  @Override
  protected void onPostExecute(String localPath) {
    // A non-null path means success: the path is saved on the Video and in the table before the
    // listener hears of it. On failure, the listener receives the message collected in
    // doInBackground.
    if (localPath != null) {
      mVideo.setLocalPath(localPath);
      new VideosTableAdapter(mContext).updateLocalPath(mVideo.getID(), localPath);
      if (mListener != null) {
        mListener.onSusccess(mVideo, localPath);
      }
    } else {
      if (mListener != null) {
        mListener.onError(mVideo, mError);
      }
    }

    super.onPostExecute(localPath);
  }

  public interface DownloadVideoListener {
    void onSusccess(Video v, String localPath);

    void onError(Video v, String message);
  }

}
