/*
 * Builds a settings list of Reboot, Alert Config, an optional Languages entry and Download All,
 * and maps the clicked row position to an action. The Languages row is added only when
 * PlaceIsLangue is "true", so onItemClick reads the same flag to decide what position 2 means, and
 * position 3 exists only in that case. Reboot clears the session flag and stored data, then
 * restarts from the splash screen. An OK result from the language screen closes the host activity,
 * and the dialogs are dismissed when the view is destroyed.
 */
package com.pribedor.placeapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.AlertActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.activities.SplashActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.ContentProviderDB;
import com.pribedor.placeapp.controls.ws.DownloadDataTask;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class SettingFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView mListView;

	private TextView mTvVersion;

	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;

	private AlertDialog 	mDialog;
	/**
	 * Built once in initComponents and reused by both download entries.
	 */
	private ProgressDialog 	mDownloadDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	protected void initComponents() {

		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs 		= ConfigsDataHelper.getInstance(getActivity());

		mListView    = (ListView) getView().findViewById(R.id.lstv);
		mTvVersion   = (TextView) getView().findViewById(R.id.tv_version);

		mDownloadDialog = new ProgressDialog(getActivity());
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setMessage(mTATranslations.getTranslation("waiting_during_download", "Downloading...").getValue());

		// The cast requires the host activity to be a BaseActivity.
		mTvVersion.setTextColor(((BaseActivity)getActivity()).getTextColor());
		mTvVersion.setText("Version: V15.1");
	}

	@Override
	protected void addListener() {

		mListView.setOnItemClickListener(this);

		ArrayList<String> list = new ArrayList<String>();
		list.add(mTATranslations.getTranslation("reboot", "Reboot").getValue());
		list.add(mTATranslations.getTranslation("manage_alert", "Alert Config").getValue());

		if ("true".equals(mTAConfigs.getConfig("PlaceIsLangue"))) {
			list.add(mTATranslations.getTranslation("language_tab", "Languages").getValue());
		}

		list.add(mTATranslations.getTranslation("download_all", "Download all datas").getValue());
		// The adapter recolours each row every time getView runs, because recycled rows arrive
		// with whatever colour they had before. When color_text is absent, the row keeps the
		// theme's default colour.
		mListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, list) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = super.getView(position, convertView, parent);

				String colorText = mTAConfigs.getConfig("color_text");
				if (colorText != null) {
					((TextView) view).setTextColor(Color.parseColor("#" + colorText));
				}

				return view;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		switch (position) {

			case 0:

				// Any earlier dialog is dismissed first, so only one reboot dialog is held and
				// shown at a time.
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}

				mDialog = new AlertDialog.Builder(getActivity()).create();

				String message = mTATranslations.getTranslation("reboot", "Reboot").getValue();
				mDialog.setMessage(message);
				mDialog.setCancelable(false);

				String positive = mTATranslations.getTranslation("continue", "Continue").getValue();
				mDialog.setButton(AlertDialog.BUTTON_POSITIVE, positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						//reload data
						mDialog.dismiss();
						// The loaded flag and the data are cleared before SplashActivity starts,
						// so it begins with an empty state. Finishing the host keeps Back from
						// returning to this screen.
						new SessionManager(getActivity()).setLoaded(false);
						ContentProviderDB.clearAllData(getActivity());

						Intent intent = new Intent(getActivity(), SplashActivity.class);
						getActivity().startActivity(intent);
						getActivity().finish();

					}
				});
				String negative = mTATranslations.getTranslation("cancel", "Cancel").getValue();
				mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				mDialog.show();
				break;

			case 1:

				Intent intent = new Intent(getActivity(), AlertActivity.class);
				getActivity().startActivity(intent);
				break;

			case 2:
				// With PlaceIsLangue "true" the rows are [Reboot, Alert, Languages, Download], so
				// position 2 opens languages. Otherwise the rows are [Reboot, Alert, Download] and
				// position 2 downloads. The flag is read again here and must match the value used
				// when addListener built the list.
				if ("true".equals(mTAConfigs.getConfig("PlaceIsLangue"))) {

					intent = new Intent(getActivity(), LanguageActivity.class);
					// Request code 1 is matched in onActivityResult. Calling the fragment's
					// startActivityForResult sends the result back to this fragment.
					startActivityForResult(intent, 1);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else {

					//download all datas
					mDownloadDialog.show();
					DownloadDataTask task = new DownloadDataTask(getActivity(), new DownloadDataTask.DowloadDataListener() {

						@Override
						public void onFinish() {
							mDownloadDialog.dismiss();
						}

						@Override
						public void onError(String message) {
							mDownloadDialog.dismiss();
						}
					});
					task.execute();
				}

				break;

			// This position is reachable only when the Languages row is present.
			case 3:

				//download all datas
				mDownloadDialog.show();
				DownloadDataTask task = new DownloadDataTask(getActivity(), new DownloadDataTask.DowloadDataListener() {

					@Override
					public void onFinish() {
						mDownloadDialog.dismiss();
					}

					@Override
					public void onError(String message) {
						mDownloadDialog.dismiss();
					}
				});
				task.execute();
				break;

			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// An OK result from the language screen finishes the host activity.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			getActivity().finish();
		}
	}

	@Override
	public void onDestroyView() {

		// Dismissing here prevents the dialogs from outliving the view. mDialog is nulled so a new
		// one is built on the next reboot click, while the download dialog is kept because
		// initComponents created it once.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (mDownloadDialog != null) {
			mDownloadDialog.dismiss();
		}
		super.onDestroyView();
	}
}
