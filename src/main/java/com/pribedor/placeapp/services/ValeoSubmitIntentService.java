package com.pribedor.placeapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.ValeoTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.valeo.ValeoSaveProductWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Valeo;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits the locally saved Valeo entries of the current Valeo user one after another.
 */
public class ValeoSubmitIntentService extends IntentService implements WebServiceCommunicatorListener {

	ValeoSaveProductWSControl mWSControl;
	/**
	 * used for reading and removing the saved entries
	 */
	ValeoTableAdapter mTableAdapter;

	SessionManager mSessionManager;

	Valeo mValeo;


	public ValeoSubmitIntentService() {
		super(ValeoSubmitIntentService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Nothing is done while offline, and the intent is dropped rather than queued.
		if(Utils.isNetworkConnected(ValeoSubmitIntentService.this)){
			if(mTableAdapter == null) {
				mTableAdapter = new ValeoTableAdapter(getApplicationContext());
			}
			if(mSessionManager == null){
				mSessionManager = new SessionManager(getApplicationContext());
			}

			// Entries are keyed by Valeo user, so without a user ID there is nothing to send.
			if(TextUtils.isEmpty(mSessionManager.getValeoUserId())) return;

			// Starts a new chain only when no earlier request is still running, so two chains
			// never send entries in parallel.
			if((mWSControl == null || mWSControl.getStatus() == AsyncTask.Status.FINISHED)){
				submitNextValeo();
			}
		}
	}

	private void submitNextValeo() {
		// Fetches one pending entry for the user. The chain ends when this returns null.
		mValeo = mTableAdapter.getValeo(mSessionManager.getValeoUserId());
		if(mValeo != null){
			mWSControl = new ValeoSaveProductWSControl(getApplicationContext(), this,
					mValeo.getReferenceNumber(), mSessionManager.getValeoUserId(),
					mValeo.getCurrentState(), mValeo.getCurrentStatus(), mValeo.getSavedComment());
			mWSControl.execute();
		}
	}

	/**
	 * on error the chain stops, and the failed entry stays saved for the next run
	 * @param wsControl class extended from {@link BaseWSControl} as the base remote communicator
	 * @param wsFlag
	 * @param str
	 */
	@Override
	public void onConnectionError(BaseWSControl wsControl, WebServiceFlag wsFlag, String str) {
		// The failed entry stays in the table. getValeo could return that same entry again, so the
		// chain ends here and the entry is sent again on the next run.
		mValeo = null;
	}

	/**
	 * the submitted entry is removed from the database, then the next one is submitted
	 * @param wsControl class extended from {@link BaseWSControl} as the base remote communicator
	 * @param wsFlag
	 * @param str
	 */
	@Override
	public void onConnectionDone(BaseWSControl wsControl, WebServiceFlag wsFlag, String str) {
		// The entry is removed only after the server confirms it, so it is never lost before it
		// has been sent. A reply whose status is not "success" is handled as an error.
		boolean saved;
		try {
			saved = "success".equals(new JSONObject(str).getString("status"));
		} catch (JSONException e) {
			saved = false;
		}
		if(!saved){
			onConnectionError(wsControl, wsFlag, str);
			return;
		}
		if(mValeo != null)mTableAdapter.removeValeo(mValeo.getSavedId());
		submitNextValeo();
	}

	@Override
	public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceFlag webServiceFlag) {

	}
}
