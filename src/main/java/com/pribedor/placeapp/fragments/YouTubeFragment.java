/*
 * Loads a channel's latest videos and turns each into a tappable row. initComponents sets up an
 * empty adapter and, only when the "PlaceYTCode" config holds a channel id, starts LoadVideosTask
 * with the search URL. The task downloads and parses the JSON off the UI thread. Its onPostExecute
 * hides the progress bar, shows any error message and fills the adapter. onItemClick then reads
 * rows back from that same adapter, which is the only state the task and the click handler share.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribedor.placeapp.objects.YouTubeItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the latest videos of the YouTube channel named in the "PlaceYTCode" config, newest first,
 * and opens a tapped video in the YouTube app or the browser.
 */
public class YouTubeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * The channel id must come last because it is simply appended. The query asks for at most 25
	 * video results, sorted by date.
	 */
	private static final String SEARCH_URL = "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&order=date&maxResults=25&channelId=";
	/**
	 * A video id from YouTubeItem.getId is appended here to form the link that onItemClick opens.
	 */
	private static final String WATCH_URL = "https://www.youtube.com/watch?v=";

	private ConfigsDataHelper mTAConfigs;

	private ListView mListView;
	private ProgressBar mProgressbar;
	private TextView mTvError;
	private ArrayAdapter<YouTubeItem> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout must contain prg_loading, tv_unauthorized and listview, which
		// initComponents looks up by id.
		return inflater.inflate(R.layout.fragment_twitter, container, false);
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

		mProgressbar = (ProgressBar) getView().findViewById(R.id.prg_loading);
		mTvError = (TextView) getView().findViewById(R.id.tv_unauthorized);
		mListView = (ListView) getView().findViewById(R.id.listview);

		// The adapter starts with an empty list and is filled only by
		// LoadVideosTask.onPostExecute. getView is overridden so each row shows a title and a
		// thumbnail from item_video.
		mAdapter = new ArrayAdapter<YouTubeItem>(getActivity(), R.layout.item_video, new ArrayList<YouTubeItem>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_video, parent, false);
					// The share icon is hidden once, when a row is first inflated. Recycled rows
					// keep it hidden, so only the title and image are reset for each position.
					convertView.findViewById(R.id.ic_share).setVisibility(View.GONE);
				}
				YouTubeItem item = getItem(position);
				((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
				// The thumbnail URL is loaded into the row's own image view, so a recycled row's
				// previous picture gets replaced.
				ImageLoader.getInstance().displayImage(item.getThumbnails(), (ImageView) convertView.findViewById(R.id.imv));
				return convertView;
			}
		};
		mListView.setAdapter(mAdapter);

		String channelId = mTAConfigs.getConfig("PlaceYTCode");
		// With no channel nothing is asked for and the list stays empty.
		if (TextUtils.isEmpty(channelId)) {
			mProgressbar.setVisibility(View.GONE);
		} else {
			// Uri.encode escapes the id, so characters such as '&' cannot add query parameters.
			// One task is started each time the components are initialised.
			new LoadVideosTask().execute(SEARCH_URL + Uri.encode(channelId));
		}
	}

	@Override
	protected void addListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		YouTubeItem item = mAdapter.getItem(position);
		// The intent names no app, so the system picks any activity that can view the watch link.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WATCH_URL + item.getId())));
	}

	/**
	 * Reads the search result's "items" off the UI thread; a result that cannot be read is kept
	 * as its message and shown in the error text.
	 */
	private class LoadVideosTask extends AsyncTask<String, Void, List<YouTubeItem>> {

		/**
		 * Written on the worker thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground. Null means no error.
		 */
		private String mError;

		@Override
		protected List<YouTubeItem> doInBackground(String... urls) {
			List<YouTubeItem> items = new ArrayList<YouTubeItem>();
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
				// For codes of 400 or more the body comes from getErrorStream, so the API's JSON
				// error object can still be parsed below.
				InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The whole body is collected in memory in 4096-byte chunks until read returns -1.
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				connection.disconnect();

				// The body is decoded as UTF-8 and must be a JSON object; anything else throws
				// into the catch below.
				JSONObject result = new JSONObject(out.toString("UTF-8"));
				// An "error" member means the request was refused. Its message becomes mError and
				// the empty list is returned.
				if (result.has("error")) {
					mError = result.getJSONObject("error").optString("message");
					return items;
				}
				JSONArray array = result.getJSONArray("items");
				for (int i = 0; i < array.length(); i++) {
					// If any one result fails to convert, the loop stops and the catch keeps the
					// items already added, so a partial list is still returned.
					items.add(new YouTubeItem(array.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
				mError = e.getMessage();
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<YouTubeItem> items) {
			// A null activity means the fragment is no longer attached, so its views are left
			// untouched.
			if (getActivity() == null) {
				return;
			}
			mProgressbar.setVisibility(View.GONE);
			// An error and a partial list can both be shown, because the items are added whether
			// or not mError is set.
			if (mError != null) {
				mTvError.setText(mError);
			}
			mAdapter.addAll(items);
		}
	}
}
