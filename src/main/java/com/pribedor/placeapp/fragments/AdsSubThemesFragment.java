/*
 * Shows the sub-themes of one theme, reading them from the local table and requesting them from
 * the web service in the session language only when the table yields none. A response is parsed,
 * stored in the table with its position and bound to the list; tapping a sub-theme opens the ads
 * list for it together with its parent theme. setTheme must be called before the view is set up:
 * with no theme the list gets no adapter and no request is sent.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribedor.placeapp.activities.AdsListActivity;
import com.pribedor.placeapp.adapters.AdsThemeAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.AdsSubThemesTableAdapter;
import com.pribedor.placeapp.controls.ws.AnnonceoWSControl;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.SubTheme;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.util.List;

public class AdsSubThemesFragment extends BaseFragment implements WebServiceCommunicatorListener {
	/**
	 * Parent theme whose ID selects the stored rows and tags newly stored ones.
	 */
	private SubTheme mTheme;
	private ListView mList;
	private AdsThemeAdapter mAdapter;
	private AnnonceoWSControl mWebserviceControls;
	private View mProgressBar;
	private SessionManager mSessionManager;

	/**
	 * @param theme
	 *            the theme to set
	 */
	public void setTheme(SubTheme theme) {
		mTheme = theme;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	protected void initComponents() {
		mSessionManager = new SessionManager(getActivity());
		mWebserviceControls = new AnnonceoWSControl(getActivity(), this);
		mList = (ListView) getView().findViewById(R.id.list);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);
		if (mTheme != null) {
			AdsSubThemesTableAdapter mAdsSubThemesTAAdapter = new AdsSubThemesTableAdapter(getActivity());
			List<SubTheme> mSubThemes = mAdsSubThemesTAAdapter.getSubThemes(mTheme.getID());
			if (mSubThemes != null && !mSubThemes.isEmpty()) {
				mAdapter = new AdsThemeAdapter(getActivity(), mSubThemes, mTheme);
				mList.setAdapter(mAdapter);
			} else {
				// The session language is read with en passed in as the default; the result comes
				// back through onConnectionDone.
				mWebserviceControls.getSubThemeList("YOUR_ADS_API_KEY", mTheme.getID(), mSessionManager.getLanguage("en"), "CH");
			}
		}
	}

	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent mIntent = new Intent(getActivity(), AdsListActivity.class);
				mIntent.putExtra("theme", mTheme);
				// mAdapter exists only once data is bound, and pos maps straight to the adapter
				// because this list has no header.
				mIntent.putExtra("subTheme", mAdapter.getItem(pos));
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
		// Only the sub-theme request is handled here; other flags are ignored.
		if (flag == WebServiceFlag.GET_ADS_SUBTHEMES) {
			List<SubTheme> subThemes = AnnonceoWSControl.parseSubThemes(response);
			AdsSubThemesTableAdapter mAdsSubThemesTAAdapter = new AdsSubThemesTableAdapter(getActivity());
			// Each sub-theme is stored with its list index, for example 0, 1 and 2 for three
			// items, so the table keeps the server order under this theme's ID.
			int i = 0;
			for (SubTheme subTheme : subThemes) {
				mAdsSubThemesTAAdapter.addSubTheme(subTheme, mTheme.getID(), i++);
			}
			mAdapter = new AdsThemeAdapter(getActivity(), subThemes, mTheme);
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
