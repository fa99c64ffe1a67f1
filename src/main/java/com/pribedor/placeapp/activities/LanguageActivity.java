/*
 * Lists the languages the app can switch to and restarts the app in the chosen one. getData loads
 * the list from the local languages table and asks the web service only when that table is empty,
 * the network is up and a device id exists. onConnectionDone then replaces the table rows and the
 * shown list. Choosing a language other than the current one asks for confirmation, then stores
 * it, clears all cached data and opens SplashActivity.
 */
package com.pribedor.placeapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.LanguageAdapter;
import com.pribedor.placeapp.controls.db.ContentProviderDB;
import com.pribedor.placeapp.controls.db.LanguagesTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetLanguageDeviceWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Language;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The LanguageActivity use to list all language need to translate to
 * 
 */
public class LanguageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		WebServiceCommunicatorListener {

	private String mDeviceId;
	private LanguagesTableAdapter mTableAdapter;
	/**
	 * Backs the list view; onItemClick positions index into it.
	 */
	private List<Language> mLanguages;
	private ListView mListview;
	private LinearLayout mLnProgressbar;

    /**
     * Pending web service request, canceled in onDestroy if the screen closes first.
     */
    private GetLanguageDeviceWSControl mWSGetLanguage;

	public static String rslt = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getData sets an adapter on mListview, so it must run after initComponents has found the
		// views.
		getData();
	}

	@Override
	protected void initComponents() {
		mLnProgressbar = (LinearLayout) findViewById(R.id.ln_progressbar);
		mListview = (ListView) findViewById(R.id.lstv);
		mLnProgressbar.setVisibility(View.GONE);
		mListview.setOnItemClickListener(this);

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
		setNavTitle(mTATranslations.getTranslation("select_language", "Select a language").getValue());
	}

	/**
	 * Get data to show
	 */
	private void getData() {
		mTableAdapter = new LanguagesTableAdapter(this);
		mLanguages = mTableAdapter.getLanguages();

		mListview.setAdapter(new LanguageAdapter(this, mLanguages));

		// get Data from WS
		if (Utils.isNetworkConnected(this)) {
			mDeviceId = mSessionManager.getDeviceID();

			// A stored list is shown as is and not refreshed; the request goes out only when
			// nothing is stored.
			if (mLanguages.size() == 0 && mDeviceId != null && mDeviceId.length() > 0) {
				mWSGetLanguage = new GetLanguageDeviceWSControl(this, this);
				mWSGetLanguage.getLanguage(mSessionManager.getAppCode(), "CH");
			}
		}
	}

	@Override
	protected void addListener() {
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, final int position, long arg) {
		// Choosing the current language, with "en" passed as the fallback, does nothing.
		if (!mLanguages.get(position).getID().equalsIgnoreCase(mSessionManager.getLanguage("en"))) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setMessage(mTATranslations.getTranslation("confirm_choose", "Are you sure to validate this choice")
					.getValue());
			dialog.setCancelable(false);

			dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					mTATranslations.getTranslation("continue", "Continue").getValue(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							// The language is read from the list at click time using the captured
							// position.
							Language language = mLanguages.get(position);
							mSessionManager.setLanguage(language.getID());
							// Marking the session not loaded and clearing all stored data lets
							// SplashActivity load everything again in the new language.
							mSessionManager.setLoaded(false);
							ContentProviderDB.clearAllData(LanguageActivity.this);

							Intent intent = new Intent(LanguageActivity.this, SplashActivity.class);
							startActivity(intent);
							// Lets a caller that started this screen for a result see that the
							// language changed.
							setResult(RESULT_OK);
							finish();
						}
					});

			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					mTATranslations.getTranslation("cancel", "Cancel").getValue(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					});

			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_menu:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
        if (mWSGetLanguage != null) {
            mWSGetLanguage.cancel();
        }
		super.onDestroy();
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_alert;
	}

	@Override
	public void onConnectionOpen(BaseWSControl conn, WebServiceCommunicator.WebServiceFlag flag) {
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_LANGUAGE) {
			// The progress bar shows only while there is nothing to display yet.
			if (mLanguages.size() == 0) {
				mLnProgressbar.setVisibility(View.VISIBLE);
			} else {
				mLnProgressbar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onConnectionError(BaseWSControl conn, WebServiceCommunicator.WebServiceFlag flag, String error) {
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_LANGUAGE) {
			mLnProgressbar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl conn, WebServiceCommunicator.WebServiceFlag flag, String output) {
		// Hidden when any request finishes, whatever its flag.
		mLnProgressbar.setVisibility(View.GONE);
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_LANGUAGE) {
			if (output != null) {
                try {
                    ArrayList<Language> ls = mWSGetLanguage.parseLanguages(output);
                    // The table is cleared and refilled only when parsing yields a list; each
                    // language is stored with its list index.
                    if (ls != null) {
                        // reset table
                        mTableAdapter.clearLanguages();

                        for (int i = 0; i < ls.size(); i++) {
                            // save the language to data
                            Language category = ls.get(i);
                            mTableAdapter.addLanguage(category, i);
                        }
                    }

                    mLanguages = null;
                    // The list view is rebuilt from the parsed list; an exception while parsing or
                    // saving leaves the screen unchanged.
                    mLanguages = ls;
                    mListview.setAdapter(new LanguageAdapter(this, mLanguages));

                } catch (Exception e) {
                }
            }
		}
	}
}
