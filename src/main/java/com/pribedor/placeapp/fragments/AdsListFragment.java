/*
 * Lists the ads of one sub-theme, reading them from the local table first and fetching them from
 * the web service only when the table gives nothing for that sub-theme. A fetched list is parsed,
 * written back to the table in order and bound to the list, so later openings are served locally.
 * setSubTheme must be called before the view is set up, because initComponents reads the sub-theme
 * ID directly. Tapping a row opens the detail screen with the whole list and the tapped position.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribedor.placeapp.activities.AdsItemDetailActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.AdsItemAdapter;
import com.pribedor.placeapp.controls.db.AdsTableAdapter;
import com.pribedor.placeapp.controls.ws.AnnonceoWSControl;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.AdsItem;
import com.pribedor.placeapp.objects.SubTheme;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.List;

public class AdsListFragment extends BaseFragment implements WebServiceCommunicatorListener {
	/**
	 * Parent theme, passed only to the row adapter.
	 */
	private SubTheme mTheme;
	private SubTheme mSubTheme;
	private ListView mList;
	/**
	 * Current ads, taken from the table or from the last GET_ADS_LIST response; the whole list is
	 * also sent to the detail screen.
	 */
	private List<AdsItem> mAdsList;
	private AdsItemAdapter mAdapter;
	private AnnonceoWSControl mWebserviceControls;
	private View mProgressBar;

	/**
	 * @param theme
	 *            the theme to set
	 */
	public void setTheme(SubTheme theme) {
		mTheme = theme;
	}

	/**
	 * @param subTheme
	 *            the subTheme to set
	 */
	public void setSubTheme(SubTheme subTheme) {
		mSubTheme = subTheme;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	protected void initComponents() {
		mWebserviceControls = new AnnonceoWSControl(getActivity(), this);
		mList = (ListView) getView().findViewById(R.id.list);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);

		AdsTableAdapter mAdsTAAdapter = new AdsTableAdapter(getActivity());
		mAdsList = mAdsTAAdapter.get(mSubTheme.getID());
		// A null or empty result counts as a cache miss and triggers the network request.
		if (mAdsList != null && !mAdsList.isEmpty()) {
			mAdapter = new AdsItemAdapter(getActivity(), mAdsList, mTheme);
			mList.setAdapter(mAdapter);
		} else {
			// Results arrive in onConnectionDone; until then the list has no adapter.
			mWebserviceControls.getAdsList("YOUR_ADS_API_KEY", mSubTheme.getID(), "CH");
		}
	}

	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent mIntent = new Intent(getActivity(), AdsItemDetailActivity.class);
				mIntent.putExtra("position", pos);
				// The list is cast to Serializable for the extra, so its runtime List type has to
				// implement that interface or the cast fails.
				mIntent.putExtra("ads_list", (Serializable) mAdsList);
				mIntent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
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
		if (flag == WebServiceFlag.GET_ADS_LIST) {
			mAdsList = AnnonceoWSControl.pareAdsList(response);
			AdsTableAdapter mAdsTAAdapter = new AdsTableAdapter(getActivity());
			// i records each ad's position so the table keeps the server order; for three ads the
			// stored indexes are 0, 1 and 2.
			int i = 0;
			for (AdsItem item : mAdsList) {
				mAdsTAAdapter.add(item, mSubTheme.getID(), i++);
			}
			mAdapter = new AdsItemAdapter(getActivity(), mAdsList, mTheme);
			mList.setAdapter(mAdapter);
		}
	}

	@Override
	public void onDestroy() {
		if (mWebserviceControls != null) {
			// Stops the web-service control before the fragment goes away.
			mWebserviceControls.cancel();
		}
		super.onDestroy();
	}

}
