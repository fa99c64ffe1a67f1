/*
 * Loads an RSS feed in the background, parses it into items and shows them in a list; tapping an
 * entry opens the details screen with the whole list and the tapped index. setRss must be called
 * before onActivityCreated, which starts GetRssItemTask with that URL straight away. onPreExecute
 * runs inside execute on the UI thread, so initComponents must already have set mList and
 * mProgressBar by then. The task fetches the text through NetworkUtils and parses it with
 * RSS4Handler. On completion it fills the list and applies the configured background colour.
 * onDestroyView cancels a running task and sets the frame background to the configured colour.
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
import com.pribedor.placeapp.activities.RSS4DetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS4ItemAdapter;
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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RSS4Fragment extends BaseFragment {
	private ListView mList;
	private List<RSS4Item> mItems;
	private GetRssItemTask mTask;
	private String mRSSUrl;
	private ConfigsDataHelper mTAConfigs;
	private View mProgressBar;

	public void setRss(String rssUrl) {
		mRSSUrl = rssUrl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		mList = (ListView) getView().findViewById(R.id.list_data);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);
	}

	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getActivity(), RSS4DetailsActivity.class);
				i.putExtra("position", position);
				i.putExtra("title",
						((BaseActivity) getActivity()).getNavTitle());
				// mItems is null until a load succeeds; on success it holds the ArrayList built by
				// RSS4Handler.
				i.putExtra("items", (Serializable) mItems);
				getActivity().startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}

	@Override
	public void onDestroyView() {
    	// Cancelling makes AsyncTask skip onPostExecute, so the result never reaches views that
    	// are being torn down.
    	if(mTask != null) {
    		mTask.cancel(true);
    		mTask = null;
    	}
    	if(mTAConfigs != null) {
			String bgColor = mTAConfigs.getConfig("color_bg");
			try {
				// The config value is used without a leading '#'. If the value is missing or
				// malformed, parseColor throws; the exception is swallowed and the background
				// stays as it was.
				getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + bgColor));
			} catch (Exception e) {}
    	}
    	mTAConfigs = null;
		((BaseActivity) getActivity()).hideNavBtnRight();
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class GetRssItemTask extends AsyncTask<String, Void, List<RSS4Item>> {

		@Override
		protected List<RSS4Item> doInBackground(String... params) {

			// Returns null when no URL was given or when fetching or parsing fails; onPostExecute
			// then leaves the list and mItems untouched.
			if (params.length > 0 && params[0] != null) {
				try {
					String response = NetworkUtils.doRequest(params[0]);
					RSS4Handler rssHandler = new RSS4Handler();
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser sp = factory.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					try {
						// Turning off external entities stops the parser from loading resources
						// that the feed's DTD references. A parser that rejects these features
						// goes on with its defaults.
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						// parser does not support these features
					}
					xr.setContentHandler(rssHandler);

					InputSource is = new InputSource(new StringReader(response));
					is.setEncoding("UTF-8");
					xr.parse(is);
					return rssHandler.getResult();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);


			// On the home screen, the splash image shows through a transparent frame while the
			// feed loads.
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
		protected void onPostExecute(List<RSS4Item> result) {
			mProgressBar.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);

			if (result != null) {
				mItems = result;
				mList.setAdapter(new RSS4ItemAdapter(getActivity(), mItems));
				// The background colour is applied only when at least one item arrived.
				if (result.size() > 0 && mTAConfigs != null) {
					String bgColor = mTAConfigs.getConfig("color_bg");
					try {
						getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + bgColor));
					} catch (Exception e) {}
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Builds one RSS4Item per item element, and a new list at each channel start. Tags are matched
	 * by qualified name, so prefixed tags such as dc:creator only match with that exact prefix.
	 */
	public class RSS4Handler extends DefaultHandler {
		private List<RSS4Item> items;
		private RSS4Item item;
		/**
		 * True from a start tag until the next end tag. Text outside that window, such as
		 * whitespace between elements, is dropped.
		 */
		private Boolean curElement;
		private String curValue;

		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateFormater = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

		public List<RSS4Item> getResult() {
			return items;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// The buffer is reset at every start tag, so a parent element's text that comes before
			// a nested child is discarded.
			curElement = true;
			curValue = "";
			if (qName.equals("channel")) {
				items = new ArrayList<RSS4Item>();
			} else if (qName.equals("item")) {
				item = new RSS4Item();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Fields are set only while an item is open; channel-level title, link and description
			// find item null and are ignored.
			if (qName.equals("item")) {
				items.add(item);
				item = null;
			} else if (qName.equals("title") && item != null) {
				item.setTitle(curValue);
			} else if (qName.equals("link") && item != null) {
				item.setLink(curValue);
			} else if (qName.equals("comments") && item != null) {
				item.setComments(curValue);
			} else if (qName.equals("pubDate") && item != null) {
				try {
					// Expects RFC 822 style dates such as "Tue, 10 Jun 2003 04:00:00 +0000"; an
					// unparsable value falls back to the current time.
					item.setPublishDate(dateFormater.parse(curValue).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
					item.setPublishDate(new Date().getTime());
				}
			} else if (qName.equals("dc:creator") && item != null) {
				item.setCreator(curValue);
			} else if (qName.equals("category") && item != null) {
				item.addCategory(curValue);
			} else if (qName.equals("guid") && item != null) {
				item.setGuid(curValue);
			} else if (qName.equals("description") && item != null) {
				item.setDescription(curValue);
			} else if (qName.equals("wfw:commentRss") && item != null) {
				item.setCommentRSS(curValue);
			} else if (qName.equals("slash:comments") && item != null) {
				// A non-numeric count is stored as 0.
				try {
					item.setSlashComments(Integer.parseInt(curValue));
				} catch (NumberFormatException e) {
					item.setSlashComments(0);
				}
			}
			curElement = false;
			curValue = "";
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (curElement) {
				// SAX may deliver one element's text in several chunks, so the chunks are appended
				// rather than replaced.
				curValue += new String(ch, start, length);
			}
		}
	}
}
