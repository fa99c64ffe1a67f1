/*
 * Downloads an RSS feed off the main thread, parses it into items and lists them, then opens a
 * detail screen for the item tapped. setRss must supply the URL before onActivityCreated, which
 * starts GetRssItemTask. The task fetches the text with NetworkUtils and feeds it to RSS5Handler,
 * which builds the item list from SAX events. onPostExecute then binds that list to the ListView.
 * The list click handler passes the whole list and the tapped index to RSS5DetailsActivity.
 * onDestroyView cancels a running task and puts back the configured background color.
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
import com.pribedor.placeapp.activities.RSS5DetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS5ItemAdapter;
import com.pribedor.placeapp.objects.RSS5Item;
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

public class RSS5Fragment extends BaseFragment {

	/**
	 * Held so onDestroyView can cancel a download that has not finished.
	 */
	private GetRssItemTask mTask;
	/**
	 * Set only when a download succeeds; the list adapter and the detail screen both use this same
	 * list.
	 */
	private List<RSS5Item> mItems;
	private ListView mList;
	private View mProgressBar;
	private String mRSSUrl;
	private ConfigsDataHelper mTAConfigs;

	/**
	 * A null URL makes the task return null, leaving the list empty.
	 */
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
		// A new task runs each time the activity is created.
		mTask = new GetRssItemTask();
		mTask.execute(mRSSUrl);
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

		mList = (ListView) getView().findViewById(R.id.list);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);
	}

	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getActivity(), RSS5DetailsActivity.class);
				// The ListView position matches the index in mItems, because the adapter is built
				// straight from that list.
				i.putExtra("position", position);
				i.putExtra(
						"title",
						((BaseActivity) getActivity()).getNavTitle());
				// The list goes in the intent as a Serializable extra, so it must be a
				// serializable list at runtime; the handler builds an ArrayList.
				i.putExtra(
						"items",
						(Serializable) mItems);
				getActivity().startActivity(i);
				getActivity().overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	@Override
	public void onDestroyView() {

		// cancel(true) interrupts the background thread, and a cancelled AsyncTask does not run
		// onPostExecute.
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		// Puts back the "color_bg" config color that onPreExecute may have cleared; a bad or
		// missing value makes parseColor throw, and the error is ignored.
		if (mTAConfigs != null) {
			String clrBg = mTAConfigs.getConfig("color_bg");
			try {
				getActivity().findViewById(R.id.frame_main).setBackgroundColor(
						Color.parseColor("#" + clrBg));
			} catch (Exception e) {
			}
		}
		// onPostExecute checks this field, so clearing it stops later recoloring.
		mTAConfigs = null;
		((BaseActivity) getActivity()).hideNavBtnRight();
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class GetRssItemTask extends AsyncTask<String, Void, List<RSS5Item>> {

		@Override
		protected List<RSS5Item> doInBackground(String... params) {
			// A missing or null URL returns null at once.
			if (params.length > 0 && params[0] != null) {
				try {
					String requestStr = NetworkUtils.doRequest(params[0]);
					// Get a SAXParser from the SAXPArserFactory
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();

					RSS5Handler handler = new RSS5Handler();
					
					// Get the XMLReader of the SAXParser we created
					XMLReader xr = sp.getXMLReader();
					// Don't resolve external entities from the feed
					try {
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
					}
					// Apply the ContentHandler to the XML-Reader
					
					xr.setContentHandler(handler);

					// Parse the downloaded xml-data
					InputSource is = new InputSource(new StringReader(requestStr));
					is.setEncoding("UTF-8");
					
					// Errors in download or parsing are caught below, and the task then returns
					// null.
					xr.parse(is);
					// Parsing has finished.
					return handler.getResult();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Null tells onPostExecute that nothing could be loaded.
			return null;
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);

			// Clear background
			if (DashboardFragmentActivity.isHome) {
				// On the home screen the splash image shows through while loading; lookup failures
				// are ignored.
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
		protected void onPostExecute(List<RSS5Item> items) {
			// A null result (a failed load) leaves the list visible but without a new adapter.
			mProgressBar.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			if (items != null) {
				mItems = items;
				RSS5ItemAdapter adapter = new RSS5ItemAdapter(getActivity(),
						mItems);
				mList.setAdapter(adapter);

				// Change main background to the configured color
				if (items.size() > 0 && mTAConfigs != null) {
					// Recolors only when at least one item arrived and the view has not been
					// destroyed.
					String clrBg = mTAConfigs.getConfig("color_bg");
					try {
						getActivity()
								.findViewById(R.id.frame_main)
								.setBackgroundColor(
										Color.parseColor("#" + clrBg));
					} catch (Exception e) {
					}
				}
			}
			super.onPostExecute(items);
		}
	}

	/**
	 * SAX handler that collects items from one parse; create a new one for each parse, because its
	 * state is not reset between documents.
	 */
	public class RSS5Handler extends DefaultHandler {
		private List<RSS5Item> items;
		private RSS5Item item;
		/**
		 * True from an element's start until the next end tag, so text after a closing tag is not
		 * collected.
		 */
		private Boolean curElement;
		private String curValue;
		/**
		 * Matches RSS pubDate text such as a day name, date, time and zone offset; the English
		 * locale lets day and month names parse whatever the device language.
		 */
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateFormater = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

		public List<RSS5Item> getResult() {
			return items;
		}

		/**
		 * Each start tag clears the text buffer, so only text after the last opened tag is kept
		 * for its end tag.
		 */
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			curElement = true;
			curValue = "";

			// The list is created at the channel element; with no channel element getResult
			// returns null.
			if (qName.equals("channel")) {
				items = new ArrayList<RSS5Item>();
			} else if (qName.equals("item")) {
				item = new RSS5Item();
			}
		}

		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			// Child fields are set only while an item is open, so the channel's own title, link
			// and description are skipped.
			if (qName.equals("item")) {
				items.add(item);
				item = null;
			} else if (qName.equals("title") && item != null) {
				item.setTitle(curValue);
			} else if (qName.equals("link") && item != null) {
				item.setLink(curValue);
			} else if (qName.equals("pubDate") && item != null) {
				// If the date cannot be parsed, the item gets the current time instead.
				try {
					item.setPublishDate(dateFormater.parse(curValue).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
					item.setPublishDate(new Date().getTime());
				}
			} else if (qName.equals("guid") && item != null) {
				item.setGuid(curValue);
			} else if (qName.equals("description") && item != null) {
				item.setDescription(curValue);
			}

			curElement = false;
			
			/** Set value to blank. */
			curValue = "";
		}

		/**
		 * SAX may split one text node over several calls, so the chunks are appended, not
		 * replaced.
		 */
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (curElement) {
				curValue = curValue + new String(ch, start, length);
			}
		}
	}

}
