/*
 * Downloads an RSS feed in the background, parses it with SAX into RSS4Item objects and lists
 * them. setRss must be called before onActivityCreated, because that is where GetRssItemTask
 * starts with mRSSUrl. The task shows a progress view while it works and fills the list when it
 * finishes. It also stores the result in mItems, which the click listener sends, together with the
 * tapped position, to RSS6DetailsActivity. onDestroyView cancels a running task and restores the
 * frame background from the "color_bg" config.
 */
package com.pribedor.placeapp.fragments;

import android.annotation.SuppressLint;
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
import com.pribedor.placeapp.activities.RSS6DetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS6ItemAdapter;
import com.pribedor.placeapp.objects.RSS4Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.NetworkUtils;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RSS6Fragment extends BaseFragment {
	private ListView mList;
	/**
	 * Null until a load succeeds; a tap before that sends a null "items" extra.
	 */
	private List<RSS4Item> mItems = null;
	private View mProgressBar;
	private String mRSSUrl;
	private GetRssItemTask mTask;
	private ConfigsDataHelper mTAConfigs;
	
	public void setRss(String rss) {
		mRSSUrl = rss;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((DashboardFragmentActivity) getActivity()).setChildMove(true);
		return inflater.inflate(R.layout.fragment_list, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTask = new GetRssItemTask();
		mTask.execute(mRSSUrl);
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		// list view of fragment_list
		mList = (ListView) getView().findViewById(R.id.rss_list);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);
	}

	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), RSS6DetailsActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
				// The handler builds this list as an ArrayList, so the cast holds; the whole list
				// travels in the intent along with the tapped index.
				intent.putExtra("items", (Serializable)mItems);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		// cancel(true) interrupts the download, and a cancelled AsyncTask runs onCancelled instead
		// of onPostExecute, so a late result cannot touch views that no longer exist.
		if(mTask != null){
			mTask.cancel(true);
			mTask = null;
		}
		
		if(mTAConfigs != null){
			// Puts back the configured background that onPreExecute may have cleared. A missing or
			// malformed value makes Color.parseColor throw, and the background is then left
			// unchanged.
			String config = mTAConfigs.getConfig("color_bg");
			try {getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + config));}catch (Exception e) {}
		}
		
		mTAConfigs = null;
		
		((BaseActivity) getActivity()).hideNavBtnRight();
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Collects each item's child values between "item" tags. Names are compared as qualified
	 * names, so prefixed tags such as "dc:creator" match as written.
	 */
	public class RSS4Handler extends DefaultHandler {

		// ===========================================================
		// Fields
		// ===========================================================
		private List<RSS4Item> items;
		/**
		 * Non-null only inside an item element, which is why the channel's own title and link are
		 * ignored.
		 */
		private RSS4Item item;
		private Boolean curElement;
		private String curValue;

		// ===========================================================
		// Getter & Setter
		// ===========================================================

		public List<RSS4Item> getResult() {
			return items;
		}

		// ===========================================================
		// Methods
		// ===========================================================
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateFormater = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

		/**
		 * Each start tag resets the buffer, so text is kept only for the innermost open element. A
		 * "channel" tag starts a fresh result list.
		 */
		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
			curElement = true;
			curValue = "";
			if (name.equals("channel")) {
				items = new ArrayList<RSS4Item>();
			} else if (name.equals("item")) {
				item = new RSS4Item();
			}
		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			// Items are appended in document order. A "pubDate" is parsed in Locale.US so English
			// day and month names parse on any device locale.
			if (name.equals("item")) {
				items.add(item);
				item = null;
			} else if (name.equals("title") && item != null) {
				item.setTitle(curValue);
			} else if (name.equals("link") && item != null) {
				item.setLink(curValue);
			} else if (name.equals("comments") && item != null) {
				item.setComments(curValue);
			} else if (name.equals("pubDate") && item != null) {
				try {					
					item.setPublishDate(dateFormater.parse(curValue).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
					item.setPublishDate(new Date().getTime());
				}
			} else if (name.equals("dc:creator") && item != null) {
				item.setCreator(curValue);
			} else if (name.equals("category") && item != null) {
				item.addCategory(curValue);
			} else if (name.equals("guid") && item != null) {
				item.setGuid(curValue);
			} else if (name.equals("description") && item != null) {
				item.setDescription(curValue);
			} else if (name.equals("wfw:commentRss") && item != null) {
				item.setCommentRSS(curValue);
			} else if (name.equals("slash:comments") && item != null) {
				try {
					item.setSlashComments(Integer.parseInt(curValue));
				} catch (NumberFormatException ex) {
					item.setSlashComments(0);
				}
			}
			// Clearing the flag drops any text that follows a child's end tag inside its parent.
			curElement = false;
			curValue = "";
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// SAX may deliver one text node in several chunks, so the pieces are appended rather
			// than assigned.
			if (curElement == true) {
				curValue += new String(ch, start, length);
			}
		};
	}
	
	private class GetRssItemTask extends AsyncTask<String, Void, List<RSS4Item>> {
		@Override
		protected List<RSS4Item> doInBackground(String... params) {
			if (params.length > 0 && params[0] != null) {
				try {
					String strRss = NetworkUtils.doRequest(params[0]);
					RSS6Fragment.RSS4Handler handler = new RSS6Fragment.RSS4Handler();
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// never load external entities from the feed
					xr.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							// Every external entity resolves to empty input, so the parser never
							// fetches anything beyond the downloaded feed.
							return new InputSource(new StringReader(""));
						}
					});
					xr.setContentHandler(handler);
					InputSource is = new InputSource(new StringReader(strRss));
					is.setEncoding("UTF-8");
					xr.parse(is);
					// Null if the feed has no "channel" element, since the list is created only
					// there.
					return handler.getResult();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached when no URL was given or when any download or parse step threw;
			// onPostExecute then leaves the list without an adapter.
			return null;
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			// On the home screen the splash image shows behind a transparent frame while loading;
			// onPostExecute or onDestroyView restore the configured color.
			if(DashboardFragmentActivity.isHome) {
				try {getActivity().findViewById(R.id.main_content_layout).setBackgroundResource(R.drawable.bg_splash);getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);} catch (Exception e) {}
			}
			mList.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<RSS4Item> result) {
			mProgressBar.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			if (result != null) {
				mItems = result;
				mList.setAdapter(new RSS6ItemAdapter(getActivity(), mItems));
				// The configured background returns only when at least one item was loaded.
				if(result.size() > 0 && mTAConfigs != null){
					String config = mTAConfigs.getConfig("color_bg");
					try{
						getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + config));
					}catch(Exception e){}
				}
			}
			super.onPostExecute(result);
		}
	}
}
