/*
 * Shows the top-level ad themes beneath an add-ad button placed as a list header, loading the
 * themes from the local table or, when it holds none, from the web service in the session
 * language. Fetched themes are parsed, stored with their positions and bound to the list. Tapping
 * the header opens the screen for creating an ad, and tapping a theme opens its sub-theme screen.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.AddAdsActivity;
import com.pribedor.placeapp.activities.AdsSubThemeActivity;
import com.pribedor.placeapp.adapters.AdsThemeAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.AdsThemeTableAdapter;
import com.pribedor.placeapp.controls.ws.AnnonceoWSControl;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.SubTheme;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.util.List;

public class AdsThemesFragment extends BaseFragment implements WebServiceCommunicatorListener {
	private ListView mList;
	private AdsThemeAdapter mAdapter;
	private AnnonceoWSControl mWebserviceControls;
	private View mProgressBar;
	private SessionManager mSessionManager;
	/**
	 * Supplies the translated label for the add-ad button.
	 */
	private TranslationsDataHelper mTATranslations;
	private TextView mBtnAddAnnonce;
	private ConfigsDataHelper mTAConfigs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	protected void initComponents() {
		mSessionManager = new SessionManager(getActivity());
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mWebserviceControls = new AnnonceoWSControl(getActivity(), this);
		mList = (ListView) getView().findViewById(R.id.list);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);
		// The button is inflated against the list but not attached, then added as a header, which
		// shifts every adapter row down by one position.
		mBtnAddAnnonce = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_btn_add_ads, mList, false);
		String mColor = mTAConfigs.getConfig("color_text");
		// The color_text config holds hex digits without the hash, so the prefix is added; for
		// example ff0000 becomes #ff0000 and parses to red.
		mBtnAddAnnonce.setTextColor(Color.parseColor("#" + mColor));
		mBtnAddAnnonce.setText(mTATranslations.getTranslation("add_ads", "Add Ads").getValue());
		// The header is added before setAdapter, the order older ListView versions require.
		mList.addHeaderView(mBtnAddAnnonce);

		AdsThemeTableAdapter mAdsThemeTAAdapter = new AdsThemeTableAdapter(getActivity());
		List<SubTheme> mSubThemes = mAdsThemeTAAdapter.getThemes();
		if (mSubThemes != null && !mSubThemes.isEmpty()) {
			// Top-level themes have no parent, hence null as the adapter's theme.
			mAdapter = new AdsThemeAdapter(getActivity(), mSubThemes, null);
			mList.setAdapter(mAdapter);
		} else {
			mWebserviceControls.getThemeList("YOUR_ADS_API_KEY", mSessionManager.getLanguage("en"), "CH");
		}
	}

	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent mIntent = new Intent(getActivity(), AdsSubThemeActivity.class);
				// Position 0 is the "add ads" header view
				mIntent.putExtra("theme", mAdapter.getItem(pos - 1));
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		// The header button opens the ad-creation screen through its own listener.
		mBtnAddAnnonce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), AddAdsActivity.class);
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceFlag flag) {
		mProgressBar.setVisibility(View.VISIBLE);

	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceFlag flag, String errorMessage) {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceFlag flag, String response) {
		mProgressBar.setVisibility(View.GONE);
		if (flag == WebServiceFlag.GET_ADS_THEMS) {
			List<SubTheme> themes = AnnonceoWSControl.parseThemes(response);
			AdsThemeTableAdapter mAdsThemeTAAdapter = new AdsThemeTableAdapter(getActivity());
			// Themes are stored with consecutive indexes from 0, so the table keeps the server
			// order.
			int i = 0;
			for (SubTheme theme : themes) {
				mAdsThemeTAAdapter.addTheme(theme, i++);
			}
			mAdapter = new AdsThemeAdapter(getActivity(), themes, null);
			mList.setAdapter(mAdapter);
		}
	}

	@Override
	public void onDestroy() {
		if (mWebserviceControls != null) {
			// Stops the web-service control before destruction.
			mWebserviceControls.cancel();
		}
		super.onDestroy();
	}

}
