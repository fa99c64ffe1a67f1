/*
 * Shows the device's non-obligatory alert settings in a list and sends the changed ones to a web
 * service. getData loads settings from the local alerts table; if that table is empty it asks the
 * server, and onConnectionDone stores the reply locally and fills the list. Saving is a chain of
 * single requests: saveAlerts sends the first changed setting, and each successful reply in
 * onConnectionDone saves that setting locally and sends the next. mSavingAlert is the cursor
 * shared by both methods, and isSavingOk holds the outcome of the whole chain.
 */
package com.pribedor.placeapp.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.AlertSettingsAdapter;
import com.pribedor.placeapp.controls.db.AlertsTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetAlertDeviceWSControl;
import com.pribedor.placeapp.controls.ws.SaveAlertDeviceWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.AlertSetting;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class AlertActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, WebServiceCommunicatorListener {

	private ListView mListview;
	private Button mBtnSave = null;
	private LinearLayout mLnProgressbar;

	private AlertsTableAdapter mTableAdapter;
	public static String rslt = "";
	private List<AlertSetting> mAlertSettings;
	/**
	 * Index into mAlertSettings of the setting whose save request is in flight; -1 means no save
	 * chain is running.
	 */
	private int mSavingAlert = -1;

	/**
	 * Set true at the start of each chain and false when the server rejects a save.
	 */
	private boolean isSavingOk;
	private LoadingDialog mDialog;
	private String mDeviceId;

	private SaveAlertDeviceWSControl mSaveAlertDeviceWSControl;
	private GetAlertDeviceWSControl mWsGetAlertDevice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getData uses mBtnSave and mDeviceId, so it needs initComponents to have set them before
		// it runs.
		getData();
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_alert;
	}

	@Override
	protected void initComponents() {

		mDeviceId = mSessionManager.getDeviceID();
		mDialog = new LoadingDialog(this);
		mLnProgressbar = (LinearLayout) findViewById(R.id.ln_progressbar);

		mListview = (ListView) findViewById(R.id.lstv);
		mBtnSave = (Button) findViewById(R.id.SAVEALERT);

		mLnProgressbar.setVisibility(View.GONE);

		// ARGB colour: white with alpha 0x99, so the dividers are partly transparent.
		mListview.setDivider(new ColorDrawable(0x99FFFFFF));
		mListview.setDividerHeight(3);

		mBtnSave.setBackgroundDrawable(Utils
				.generateStalistButton(getColorNav()));

		showNavBtnLeft(
				mTAConfigs.getConfig("PlaceBackLogo"),
				R.drawable.ic_back, new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		setNavTitle(mTATranslations.getTranslation(
				"manage_alert", getString(R.string.alert_setting))
				.getValue());

		Translation save = mTATranslations.getTranslation(
				"save", mBtnSave.getText().toString());
		mBtnSave.setText(save.getValue());
		mBtnSave.setTextColor(getColorNavText());

	}

	@Override
	protected void addListener() {
		mBtnSave.setOnClickListener(this);
		mListview.setOnItemClickListener(this);
	}

	private void getData() {
		mTableAdapter = new AlertsTableAdapter(this);

		List<AlertSetting> allAlerts = mTableAdapter.getAlerts();
		mAlertSettings = new ArrayList<AlertSetting>();
		// An empty local table hides the save button and triggers a server fetch, but only with a
		// non-empty device id and a network connection; otherwise the list stays empty.
		if (allAlerts.size() == 0) {
			mBtnSave.setVisibility(View.GONE);

			if (mDeviceId != null
					&& mDeviceId.length() > 0
					&& Utils.isNetworkConnected(this)) {
				mWsGetAlertDevice = new GetAlertDeviceWSControl(this, this);
				mWsGetAlertDevice.getAlertDevice(
						mSessionManager.getAppCode(), mDeviceId,
						"CH", mSessionManager
								.getLanguage("en"));
			}
		} else {
			// Obligatory settings stay in the table but are left out of the editable list.
			for (AlertSetting as : allAlerts) {
				if (!as.isObligatoire()) {
					mAlertSettings.add(as);
				}
			}
			AlertSettingsAdapter adapter = new AlertSettingsAdapter(this,
					mAlertSettings, mBtnSave);
			mListview.setAdapter(adapter);

			// The save button shows only when at least one setting can be edited.
			if (mAlertSettings.size() > 0) {
				mBtnSave.setVisibility(View.VISIBLE);
			} else {
				mBtnSave.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imv_menu:
			finish();
			break;
		case R.id.SAVEALERT:
			saveAlerts();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}

	@Override
	public void onConnectionOpen(BaseWSControl controls, WebServiceFlag flag) {
		// The progress bar appears only while there is nothing in the list yet.
		if (flag == WebServiceFlag.GET_ALERT_SETTINGS) {
			if (mAlertSettings.size() == 0) {
				mLnProgressbar.setVisibility(View.VISIBLE);
			} else {
				mLnProgressbar.setVisibility(View.GONE);
			}
		} else if (flag == WebServiceFlag.SAVE_ALERT_SETTINGS) {
			mDialog.show();
		}
	}

	@Override
	public void onConnectionError(BaseWSControl controls, WebServiceFlag flag,
								  String err) {
		// Any flag other than GET_ALERT_SETTINGS is treated as a save, so its error closes the
		// dialog and resets the cursor.
		if (flag == WebServiceFlag.GET_ALERT_SETTINGS) {
			mLnProgressbar.setVisibility(View.GONE);
		} else {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mSavingAlert = -1;
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl controls, WebServiceFlag flag,
								 String rsltXML) {

		if (flag == WebServiceFlag.GET_ALERT_SETTINGS) {
			mLnProgressbar.setVisibility(View.GONE);

			if (rsltXML != null) {
				try {
					ArrayList<AlertSetting> allAlertSettings = GetAlertDeviceWSControl
							.parseAlertSettings(rsltXML);
					mAlertSettings = new ArrayList<AlertSetting>();
					if (allAlertSettings != null) {
						// The table is cleared before inserting, and each setting is added with
						// its index i, so the stored order follows the server reply; obligatory
						// settings are stored too.
						mTableAdapter.clearAlerts();
						for (int i = 0; i < allAlertSettings.size(); i++) {
							AlertSetting as = allAlertSettings.get(i);
							mTableAdapter.addAlert(as, i);
							if (!as.isObligatoire())
								mAlertSettings.add(as);
						}
					}
					AlertSettingsAdapter adapter = new AlertSettingsAdapter(
							this, mAlertSettings, mBtnSave);
					mListview.setAdapter(adapter);

					if (mAlertSettings.size() == 0) {
						mBtnSave.setVisibility(View.GONE);
					} else {
						mBtnSave.setVisibility(View.VISIBLE);
					}
				} catch (Exception ex) {
				}
			}
		} else if (flag == WebServiceFlag.SAVE_ALERT_SETTINGS) {
			if (mSaveAlertDeviceWSControl.isSaveOk(rsltXML)) {
				// mSavingAlert still points at the setting whose request just succeeded, so its
				// new selection is written to the local table.
				AlertSetting as = mAlertSettings.get(mSavingAlert);
				mTableAdapter.save(as.getId(), as.isSelected());
				// send the next changed setting, one request at a time
				while (++mSavingAlert < mAlertSettings.size()) {
					AlertSetting as_ = mAlertSettings.get(mSavingAlert);
					if (as_.isChanged()) {
						mSaveAlertDeviceWSControl = new SaveAlertDeviceWSControl(
								this, this);
						mSaveAlertDeviceWSControl.saveAlert(
								mSessionManager.getAppCode(), mDeviceId,
								as_.getId(), as_.isSelected(),
								"CH");
						break;
					}
				}
				// The cursor reached the end, so no request is pending and the chain is finished.
				if (mSavingAlert >= mAlertSettings.size()) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
					mSavingAlert = -1;
					if (isSavingOk) {
						Toast.makeText(
								this,
								mTATranslations
										.getTranslation(
												"save_good",
												"Savde successfully!")
										.getValue(), Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(
								this,
								mTATranslations
										.getTranslation(
												"save_no_good",
												"Saved fail!").getValue(),
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// A rejected save ends the chain: no later setting is sent, and mSavingAlert keeps
				// its value.
				isSavingOk = false;
				Toast.makeText(
						this,
						mTATranslations.getTranslation(
								"save_no_good", "Saved fail!")
								.getValue(), Toast.LENGTH_LONG).show();
			}

			// Closes the dialog in every save outcome, including when a new request was just sent.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the pending settings fetch so its reply does not arrive after the activity is
		// gone.
		if (mWsGetAlertDevice != null)
			mWsGetAlertDevice.cancel();
		super.onDestroy();
	}

	public void saveAlerts() {
		mSavingAlert = -1;
		isSavingOk = true;
		// Same scan as in onConnectionDone: it sends the first changed setting and stops, leaving
		// mSavingAlert on it.
		while (++mSavingAlert < mAlertSettings.size()) {
			AlertSetting as_ = mAlertSettings.get(mSavingAlert);
			if (as_.isChanged()) {
				mSaveAlertDeviceWSControl = new SaveAlertDeviceWSControl(this,
						this);
				mSaveAlertDeviceWSControl.saveAlert(
						mSessionManager.getAppCode(), mDeviceId, as_.getId(),
						as_.isSelected(), "CH");
				break;
			}
		}
		// When no setting changed, the scan runs past the end and the activity closes without a
		// request. Example: with 3 unchanged settings the cursor goes 0, 1, 2, 3, and 3 >= 3 calls
		// finish.
		if (mSavingAlert >= mAlertSettings.size()) {
			finish();
		}
	}
}
