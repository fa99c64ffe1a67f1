/*
 * Downloads a file from a link into the public Downloads folder while showing a horizontal
 * progress dialog, then offers to open it with an app the user picks. The constructor derives the
 * file name and prepares the dialog. performDownload must then be called to show it and start
 * DownloadFileTask, an AsyncTask that streams the bytes in the background and publishes
 * percentages back to the dialog. On success the task builds a view intent whose MIME type follows
 * the file extension. Cancelling the dialog cancels the task, and both the cancel and finish paths
 * dismiss the dialog.
 */
package com.pribedor.placeapp.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class DownloadFileDialog {

    private ProgressDialog mDialog;
    /**
     * Set in performDownload and null before that, which is why the cancel listener checks it.
     */
    private DownloadFileTask mTask;
    private Context mContext;
    private File mFile;
    private String mLink;

    public DownloadFileDialog(Context context, String link) {
        this.mContext = context;
        this.mLink = link;

        // The file name is everything after the last '/', e.g. a link ending in "/docs/report.pdf"
        // gives "report.pdf"; a link with no slash is used whole because lastIndexOf returns -1.
        String filename = link.substring(link.lastIndexOf("/") + 1);

        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        mFile = new File(downloadDir, filename);

        mDialog = new ProgressDialog(mContext);
        mDialog.setMax(100);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setProgress(0);
        mDialog.setMessage(filename);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead
                // of onPostExecute, so a cancelled download shows no error toast.
                if(mTask != null) mTask.cancel(true);
            }
        });
    }

    public void performDownload() {
        mDialog.show();
        // The task is assigned before execute so that a cancel right after show already finds it.
        mTask = new DownloadFileTask();
        mTask.execute();
    }

    private class DownloadFileTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the background work, so the Downloads directory exists
            // by the time FileOutputStream opens the target.
            mFile.getParentFile().mkdirs();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if(mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(mLink);
                URLConnection connection = url.openConnection();
                // Connect and read each time out after 60 seconds; a timeout lands in the catch
                // and the task reports failure.
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(60000);
                connection.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(connection.getInputStream());
                output = new BufferedOutputStream(new FileOutputStream(mFile));

                // A 128 KB buffer filled across several reads: index marks how much it already
                // holds, and each read asks only for the remaining space.
                byte data[] = new byte[1024 * 128];
                long total = 0;
                int count = 0;
                long updateDialogGap = 0;
                int index = 0;
                // Start of the throttle window, so progress is published at most once per second
                // of wall-clock time.
                updateDialogGap = (new Date()).getTime();
                while ((count = input.read(data, index, data.length - index)) != -1) {
                    if(isCancelled()) return false;

                    total += count;
                    index = index + count;
                    // Only a full buffer is written, e.g. reads of 100000 and then 31072 bytes
                    // fill it to 131072 and trigger one write; a partial buffer left at the end is
                    // written after the loop.
                    if (index == data.length) {
                        output.write(data);
                        output.flush();
                        index = 0;
                    }
                    // publishing the progress....
                    if (((new Date()).getTime() - updateDialogGap) >= 1000) {
                        updateDialogGap = (new Date()).getTime();
                        // getContentLength returns -1 when the length is unknown, and then this
                        // test never holds, so the bar stays at 0.
                        if (count < fileLength) {
                            // With a known length, e.g. 5,000,000 of 20,000,000 bytes gives 25.
                            int v = (int) (total * 100 / fileLength);
                            publishProgress(v);
                        }
                    }
                }
                if (index != 0) output.write(data, 0, index);
                output.flush();
                try {
                    output.close();
                    // Cleared so the finally block does not close the stream a second time.
                    output = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, including the early return on cancellation and the exception
                // path, so both streams are released.
                if (output != null) try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (input != null) try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }



        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if(mDialog != null && mDialog.isShowing()) mDialog.dismiss();

            if(aBoolean != null && aBoolean) {

                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);

                // The extension after the last dot picks the type. pdf, Excel, Word (including
                // rtf) and PowerPoint names get fixed types, other extensions are looked up in
                // MimeTypeMap, and unknown or missing extensions send the file with no type; e.g.
                // "Report.DOCX" gives application/msword by the case-insensitive match.
                if(mFile.getName().contains(".")) {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mFile.getName().substring(mFile.getName().lastIndexOf(".")+1));
                    String ext = mFile.getName().substring(mFile.getName().lastIndexOf(".")+1);
                    if(ext.equalsIgnoreCase("pdf")) {
                        intent.setDataAndType(Uri.fromFile(mFile), "application/pdf");
                    }
                    else if(ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")) {
                        intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.ms-excel");
                    }
                    else if(ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx") || ext.equalsIgnoreCase("rtf")) {
                        intent.setDataAndType(Uri.fromFile(mFile), "application/msword");
                    }
                    else if (ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx") || ext.equalsIgnoreCase("pptm")) {
                        intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.ms-powerpoint");
                    }
                    else {
                        if (mimeType != null) {
                            intent.setDataAndType(Uri.fromFile(mFile), mimeType);
                        } else {
                            intent.setData(Uri.fromFile(mFile));
                        }
                    }
                }
                else {
                    intent.setData(Uri.fromFile(mFile));
                }
                try{
                    // A chooser lets the user pick the viewer; if nothing can be launched, a toast
                    // is shown instead.
                    mContext.startActivity(Intent.createChooser(intent, "Select application"));
                }
                catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(mContext, "Cannot open file!", Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(mContext, "Error on dowloading file", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the percentage passed to publishProgress.
            mDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }
    }
}
