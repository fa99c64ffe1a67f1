/*
 * Runs getBase64FromFile for the first file in doInBackground and reports in onPostExecute on the
 * main thread. A failure leaves result null and its text in mError, which onPostExecute passes to
 * onError.
 */
package com.pribedor.placeapp.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file and encodes its bytes as one Base64 line, off the main thread; the delegate gets
 * the text on success, or the error message when the file cannot be read or is too large for
 * memory. getBase64FromFile does the same work inline for code already off the main thread.
 */
public class CreateBase64FromFile extends AsyncTask<File, Void, String> {

	public interface CreateBase64FromFileDelegate {
		void onSuccess(String base64);

		void onError(String error);
	}

	private Context mContext;
	private CreateBase64FromFileDelegate mDelegate;
	private String mError;

	public CreateBase64FromFile(Context context, CreateBase64FromFileDelegate delegate) {
		this.mContext = context;
		this.mDelegate = delegate;
	}

	public static String getBase64FromFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The buffer is sized to the file's length at open time; a missing file has already
			// failed in the FileInputStream constructor.
			byte[] bytes = new byte[(int) file.length()];
			int offset = 0;
			int read;
			// read may return fewer bytes than asked, so the loop goes on until the buffer is
			// full: a 10-byte file read as 4 then 6 ends at offset 10.
			while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
				offset += read;
			}
			// A file that shrank while being read stops early and is reported here, instead of
			// encoding a zero-filled tail.
			if (offset < bytes.length)
				throw new IOException("Could not read the whole file " + file.getName());
			return Base64.encodeBytes(bytes);
		} finally {
			in.close();
		}
	}

	@Override
	protected String doInBackground(File... files) {
		try {
			return getBase64FromFile(files[0]);
		} catch (IOException e) {
			// getMessage can be null, in which case onError receives null.
			mError = e.getMessage();
		} catch (OutOfMemoryError e) {
			mError = "File too large";
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (mDelegate == null)
			return;
		if (result != null)
			mDelegate.onSuccess(result);
		else
			mDelegate.onError(mError);
	}
}
