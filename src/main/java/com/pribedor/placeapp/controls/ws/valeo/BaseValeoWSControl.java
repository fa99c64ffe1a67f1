/*
 * Base for background tasks that post a form to one web service endpoint and report to a
 * WebServiceCommunicatorListener. connect starts the task, onPreExecute reports the opening, a
 * subclass's doInBackground returns the response text, and onPostExecute sends it to the done or
 * error callback, tagged with this task and its flag.
 */
package com.pribedor.placeapp.controls.ws.valeo;

import android.content.Context;
import android.os.AsyncTask;

import com.pribedor.placeapp.controls.http.JsonHttpApi;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;

public abstract class BaseValeoWSControl extends AsyncTask<Void, String, String> implements BaseWSControl {
	public static final String VALEO_WS = "https://www.events-dashboard.example/webservices";
	
	protected Context mContext;
	protected WebServiceCommunicatorListener mWCListener;
	protected JsonHttpApi mHttpApi;
	protected WebServiceFlag mFlag;
	
	String mError;
	
	public BaseValeoWSControl(Context context, WebServiceCommunicatorListener listener, WebServiceFlag flag) {
		mContext = context;
		mWCListener = listener;
		mHttpApi = new JsonHttpApi(context);
		mFlag = flag;
	}
	
	/**
	 * AsyncTask allows execute only once per instance, so each request needs a new control object.
	 */
	public void connect() {
		execute();
	}
	
	@Override
	protected void onPreExecute() {
		if(mWCListener != null)
			mWCListener.onConnectionOpen(this, mFlag);
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(String result) {
		// A null result marks a failed request. With no listener, a null result falls to the else
		// branch and is only passed to super.
		if(result == null && mWCListener != null) {
			mWCListener.onConnectionError(this, mFlag, mError);
		}
		else {
			if(mWCListener != null)
				mWCListener.onConnectionDone(this, mFlag, result);
			super.onPostExecute(result);
		}
	}
	
	protected String getMessage(int resId) {
		// Without a Context the resource id itself is returned as text, so id 42 gives "42".
		if(mContext == null)
			return String.valueOf(resId);
		return mContext.getString(resId);
	}
}
