/*
 * Shortens a URL through Google's URL shortener service on a background thread while a cancellable
 * progress dialog is shown. onPreExecute shows the dialog on the UI thread. doInBackground posts
 * the long URL as JSON and returns the "id" field of the JSON reply. onPostExecute dismisses the
 * dialog, sends a non-null result to the listener and shows an error toast for null. Cancelling
 * the dialog cancels the task.
 */
package com.pribedor.placeapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ShortenUrlTask extends AsyncTask<Void, Void, String> {

	private ProgressDialog mDialog;
	private String mLongURL;
	private Context mContext;
	private ShortenSuccessListener mCallback;
	private final String SHORTEN_HOST = "https://www.googleapis.com/urlshortener/v1/url";

	public ShortenUrlTask(Context context, String longURL, ShortenSuccessListener callback) {
		mLongURL = longURL;
		mContext = context;
		mCallback = callback;

		mDialog = new ProgressDialog(context);
		mDialog.setCancelable(true);
		mDialog.setMessage("Shortenning URL");
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) may interrupt the request, and a cancelled AsyncTask gets
				// onCancelled instead of onPostExecute, so neither the listener nor the error
				// toast runs.
				ShortenUrlTask.this.cancel(true);
			}
		});
	}

	@Override
	protected String doInBackground(Void... params) {

		try {

			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The request body is a single member, {"longUrl": mLongURL}.
			JSONObject jsObj = new JSONObject();
			jsObj.put("longUrl", mLongURL);

			HttpPost httppost = new HttpPost(SHORTEN_HOST + "?key=YOUR_API_KEY");
			httppost.setParams(httpParameters);
			Header[] mHeader = new Header[1];
			mHeader[0] = new BasicHeader("Content-Type", "application/json");
			httppost.setHeaders(mHeader);
			httppost.setEntity(new StringEntity(jsObj.toString()));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			JSONObject jObj = new JSONObject(result);
			// getString throws if the reply has no "id" member, as in an error reply, and the
			// catch below turns that into null.
			return jObj.getString("id");

		} catch (Exception e) {
			// Network, HTTP and JSON failures all become null, so onPostExecute reports them
			// through onError without telling them apart.
			return null;
		}
	}

	@Override
	protected final void onPostExecute(String result) {
		// The dialog closes before either outcome is handled, so the listener or toast never runs
		// beneath it.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onPostExecute(result);

		if (result != null) {
				onSuccess(result);
		} else {
			onError();
		}
	}

	@Override
	protected final void onPreExecute() {
		mDialog.show();
		super.onPreExecute();
	}

	/**
	 * Passes back the original URL together with the short one; does nothing when no listener was
	 * given.
	 */
	public void onSuccess(String shortenUrl) {
		if (mCallback != null) {
			mCallback.onSuccess(mLongURL, shortenUrl);
		}
	}

	public void onError() {
		Toast.makeText(mContext, "Network error!", Toast.LENGTH_LONG).show();
	}

	public interface ShortenSuccessListener {
		void onSuccess(String longURL, String shortenedURL);
	}
}
