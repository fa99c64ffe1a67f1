/*
 * Registers the device with the backend through a retry loop. Each start waits 5 seconds, then
 * registerDevice checks the stored flag, fills in the device ID from the push channel ID when none
 * is stored, and sends the request if the network is up. A missing ID, no network, an error or a
 * negative reply each schedule another 5-second attempt through count(). A confirmed registration
 * stores the flag and stops the service.
 */
package com.pribedor.placeapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.Settings;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.RegisterDeviceWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.urbanairship.UAirship;

public class RegisterDeviceService extends Service implements WebServiceCommunicatorListener {
	private SessionManager mSessionManager;
	private RegisterDeviceWSControl mWSRegister;
	private CountDownTimer countTime;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		mSessionManager = new SessionManager(RegisterDeviceService.this);
		mWSRegister = new RegisterDeviceWSControl(this, this);
	}

	/**
	 * Runs on each timer finish. A session already marked registered stops the service instead,
	 * which also ends the loop.
	 */
	private void registerDevice(){

		if(!mSessionManager.isRegistered()){
			String deviceID = mSessionManager.getDeviceID();
			if (deviceID == null || deviceID.length() < 1) {
				deviceID = UAirship.shared().getPushManager().getChannelId();
				// Push is enabled when it is off or when no channel ID exists yet, and the ID is
				// read again. It may still be null, which leads to a retry below.
				if (!UAirship.shared().getPushManager().isPushEnabled() || deviceID == null) {
					UAirship.shared().getPushManager().setPushEnabled(true);
					deviceID = UAirship.shared().getPushManager().getChannelId();
				}
				mSessionManager.setDeviceID(deviceID);
			}
			String adid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			if(deviceID != null && deviceID.length() > 0) {
				if (Utils.isNetworkConnected(RegisterDeviceService.this)) {
					mWSRegister.registerDevice(mSessionManager.getAppCode(), mSessionManager.getDeviceID(), "AD", "CH", adid);
				}else{
					count();
				}
			} else {
				count();
			}
		} else {
			stopSelf();
		}
	}

	private void count() {
		// Cancelling the previous timer keeps at most one retry pending, so repeated starts or
		// callbacks do not stack attempts.
		if (countTime != null) countTime.cancel();
		// Only onFinish matters here: it fires once after 5000 ms, and the 1000 ms ticks do
		// nothing.
		countTime = new CountDownTimer(5000, 1000) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				registerDevice();
			}
		};
		countTime.start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The default Service.onStartCommand calls this, so every start request restarts the
		// 5-second wait.
		count();
	}

	@Override
	public void onDestroy() {

		if(mWSRegister != null){
			mWSRegister.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceFlag webServiceFlag) {}

	@Override
	public void onConnectionError(BaseWSControl baseWSControl, WebServiceFlag webServiceFlag, String result) {

		if (webServiceFlag == WebServiceFlag.REGISTER_DEVICE) {
			count();
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl baseWSControl, WebServiceFlag webServiceFlag, String result) {

		if (webServiceFlag == WebServiceFlag.REGISTER_DEVICE) {

			boolean registered = RegisterDeviceWSControl.parseRegistered(result);
			mSessionManager.setRegister(registered);
			if(registered){
				stopSelf();
			} else {
				count();
			}
		}
	}
}
