/*
 * Downloads an RSS feed on a background task and parses each item element into an RSS2Item. The
 * resulting list is published in the static mItems and shown in a list. Tapping a row opens
 * RSS2DetailsActivity with that row's position, which the details pager resolves against the same
 * static list. setRss must be called before onActivityCreated, where the task starts with mRSSUrl.
 * While loading on the home screen, the background switches to the splash image. It is restored to
 * the configured color_bg after a non-empty load and when the view is destroyed.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.RSS2DetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS2ItemAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.RSS2Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.NetworkUtils;
import com.stopebolawhoofficial.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RSS2Fragment extends BaseFragment {
	private String mRSSUrl;
	/**
	 * Shared with RSS2DetailsFragment. It is replaced only when a load returns a list, so a failed
	 * load leaves the previous feed's items in place.
	 */
	public static List<RSS2Item> mItems;
	private ListView mList;
	private View mProgressBar;
	/**
	 * Kept so onDestroyView can cancel a load that is still running.
	 */
	private GetRssItemTask mTask;
	private ConfigsDataHelper mTAConfigs;

	public void setRss(String rss) {
		mRSSUrl = rss;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((DashboardFragmentActivity) getActivity()).setChildMove(true);
		View homeView = inflater.inflate(R.layout.fragment_list, container,
				false);
		return homeView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mTask = new GetRssItemTask();
		// A null mRSSUrl makes doInBackground return null, so the list stays empty and mItems is
		// unchanged.
		mTask.execute(mRSSUrl);
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mList = (ListView) getView().findViewById(R.id.lv_list);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);
	}

	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent detail = new Intent(getActivity(),
						RSS2DetailsActivity.class);
				// The row position equals the index in mItems, because the list adapter is built
				// directly from mItems.
				detail.putExtra("position", position);
				detail.putExtra("title",
						((BaseActivity) getActivity()).getNavTitle());
				getActivity().startActivity(detail);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}

	@Override
	public void onDestroyView() {
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a late result never
		// touches the views being destroyed.
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		String color;

		if (mTAConfigs != null) {

			// The config value is prefixed with "#". If Color.parseColor rejects it, the exception
			// is swallowed and the background stays as it is.
			color = mTAConfigs.getConfig("color_bg");

			try {
				getActivity().findViewById(R.id.frame_main).setBackgroundColor(
						Color.parseColor("#" + color));
			} catch (Exception e) {
			}

		}
		// onPostExecute checks this field before recoloring the frame.
		mTAConfigs = null;
		((BaseActivity)getActivity()).hideNavBtnRight();
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class GetRssItemTask extends AsyncTask<String, Void, List<RSS2Item>> {

		@Override
		protected List<RSS2Item> doInBackground(String... params) {
			// A missing or null URL skips the request and yields null, which onPostExecute treats
			// as a failure.
			if (params.length > 0 && params[0] != null) {
				try {

					String rawXML = NetworkUtils.doRequest(params[0]);
					Document doc = BaseWSControlImpl.getDomElement(rawXML);
					// Matches item elements at any depth in the document, in document order.
					NodeList mNodeList = doc.getElementsByTagName("item");
					ArrayList<RSS2Item> aItems = new ArrayList<RSS2Item>();
					for (int i = 0; i < mNodeList.getLength(); i++) {
						// Child nodes include whitespace text nodes; their names match none of the
						// tags below, so they are skipped.
						NodeList mNode = mNodeList.item(i).getChildNodes();
						RSS2Item itemRSS = new RSS2Item();
						for (int j = 0; j < mNode.getLength(); j++) {
							Node childnode = mNode.item(j);
							String value = childnode.getTextContent();
							if (childnode.getNodeName().equals("title")) {
								itemRSS.setTitle(value);
							} else if (childnode.getNodeName().equals(
									"description")) {
								itemRSS.setDescription(value);
							} else if (childnode.getNodeName().equals(
									"publishDate")) {
								// First tries the pattern with a zone name, using English day and
								// month names, with UTC as the parser's default zone.
								try {
									SimpleDateFormat dt = new SimpleDateFormat(
											"EEE, dd MMM yyyy HH:mm:ss z",
											Locale.US);
									dt.setTimeZone(TimeZone.getTimeZone("UTC"));
									itemRSS.setPublishDate(dt.parse(value)
											.getTime());
								} catch (ParseException e) {
									e.printStackTrace();
									// Retry without a time zone, else fall back to now
									try {
										// This fallback has no zone in the pattern and no time
										// zone set, so it reads the time in the device's default
										// zone.
										SimpleDateFormat dt = new SimpleDateFormat(
												"EEE, dd MMM yyyy HH:mm:ss",
												Locale.ENGLISH);
										itemRSS.setPublishDate(dt.parse(value)
												.getTime());
									} catch (Exception ex) {
										// Dates that fit neither pattern become the current time,
										// so such items look newly published.
										itemRSS.setPublishDate(new Date()
												.getTime());
									}
								}
							} else if (childnode.getNodeName().equals("image")) {
								itemRSS.setImageUrl(value);
							}
							if (childnode.getNodeName().equals("link")) {
								itemRSS.setLink(value);
							}
						}
						// Each item element yields an entry, even one with none of the recognised
						// children, which keeps indexes aligned with the feed.
						aItems.add(itemRSS);
					}
					return aItems;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the list is hidden and the spinner
			// shown before any request starts.
			mProgressBar.setVisibility(View.VISIBLE);
			if (DashboardFragmentActivity.isHome) {
				try {
					getActivity().findViewById(R.id.main_content_layout)
							.setBackgroundResource(R.drawable.bg_splash);
					getActivity().findViewById(R.id.frame_main)
							.setBackgroundColor(Color.TRANSPARENT);
				} catch (Exception e) {
				}
			}
			mList.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<RSS2Item> result) {
			mProgressBar.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			// On failure the list is shown again but no new adapter is set.
			if (result != null) {
				mItems = result;
				mList.setAdapter(new RSS2ItemAdapter(getActivity(), mItems));
				String color;
				// An empty feed keeps the splash background from onPreExecute; only a feed with
				// items restores color_bg.
				if (result.size() > 0 && mTAConfigs != null) {
					color = mTAConfigs.getConfig("color_bg");
					try {
						getActivity().findViewById(R.id.frame_main)
								.setBackgroundColor(Color.parseColor("#" + color));
					} catch (Exception e) {
					}
				}
			}
			super.onPostExecute(result);
		}

	}

}
