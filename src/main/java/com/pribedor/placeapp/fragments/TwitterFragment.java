/*
 * Shows the tweets of one account, named by the "PlaceTWCode" config, through the Twitter Kit user
 * timeline and its list adapter. All setup happens in initComponents: the progress bar starts
 * hidden, and the list gets an adapter only when the configured name is non-empty once "@" signs
 * are removed.
 */
package com.pribedor.placeapp.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

public class TwitterFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private TweetTimelineListAdapter mAdapter;

	private ConfigsDataHelper mTAConfigs;

	private ListView mListView;
	private ProgressBar mProgressbar;
	private TextView mTvError;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_twitter, container, false);
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

		mProgressbar = (ProgressBar) getView().findViewById(R.id.prg_loading);
		mProgressbar.setVisibility(View.GONE);

		mTvError = (TextView) getView().findViewById(R.id.tv_unauthorized);

		mListView = (ListView) getView().findViewById(R.id.listview);

		String loginName = mTAConfigs.getConfig("PlaceTWCode");

		// Every "@" is removed, so "@name" and "name" both give the screen name "name"; an empty
		// result leaves the list without an adapter.
		loginName = loginName.replaceAll("@", "");
		if (!TextUtils.isEmpty(loginName)) {
			final UserTimeline userTimeline = new UserTimeline.Builder().screenName(loginName).build();

			// The Twitter Kit adapter loads the timeline's tweets itself, so this fragment needs
			// no request or callback code.
			mAdapter = new TweetTimelineListAdapter.Builder(getActivity()).setTimeline(userTimeline).build();

			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	protected void addListener() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
