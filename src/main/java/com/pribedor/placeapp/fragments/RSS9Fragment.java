/*
 * Downloads an RSS feed from the URL given to setRss, parses its item elements into RSS2Item
 * objects on a background thread, and shows them in a list whose rows open a details screen.
 * onActivityCreated starts the task, whose pre- and post-execute steps use mList and mProgressBar,
 * so those views must already be looked up by initComponents. While loading on the home screen,
 * the host's backgrounds are swapped for a splash image. The configured color_bg color is put back
 * after a non-empty load and again in onDestroyView.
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
import com.pribedor.placeapp.activities.RSS9DetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS9ItemAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.RSS2Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.NetworkUtils;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RSS9Fragment extends BaseFragment {
	private String mRSSUrl;
	private ListView mList;
	/**
	 * Replaced on each successful load and handed whole to the details screen; it stays null until
	 * a load succeeds.
	 */
	public List<RSS2Item> mItems;
	private View mProgressBar;
	/**
	 * Kept so onDestroyView can cancel a load still in flight.
	 */
	private GetRssItemTask mTask;
	private ConfigsDataHelper mTAConfigs;
	
	public RSS9Fragment() {
		super();
	}
	
	/**
	 * Must be called before onActivityCreated; a null URL makes doInBackground return null, so no
	 * adapter is set.
	 */
	public void setRss(String rssUrl) {
		this.mRSSUrl = rssUrl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((DashboardFragmentActivity)getActivity()).setChildMove(true);
		View v = inflater.inflate(R.layout.fragment_list, container, false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An AsyncTask instance can execute only once, so a new one is made each time the activity
		// is created.
		mTask = new GetRssItemTask();
		mTask.execute(mRSSUrl);
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mList = (ListView) getView().findViewById(R.id.lv_fragment);
		mProgressBar = (View) getView().findViewById(R.id.ln_progressbar);
	}

	
	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent detail = new Intent(getActivity(), RSS9DetailsActivity.class);
				detail.putExtra("position", position);
				detail.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
				// mItems is the ArrayList built in doInBackground, which is Serializable; the
				// details screen gets the whole list plus the tapped position.
				detail.putExtra("items", (Serializable)mItems);
				getActivity().startActivity(detail);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				
			}
		});

	}

	private class GetRssItemTask extends AsyncTask<String , Void, List<RSS2Item>>{

		@Override
		protected void onPreExecute() {
			
			mProgressBar.setVisibility(View.VISIBLE);
			// Lookup failures are swallowed, since the host may lack these views.
			if(DashboardFragmentActivity.isHome){
				try {
					getActivity().findViewById(R.id.main_content_layout).setBackgroundResource(R.drawable.bg_splash);
					getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);
				} catch (Exception e) {
				}
			}
			mList.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected List<RSS2Item> doInBackground(String... params) {
			// A missing or null URL skips straight to the null result.
			if (params.length > 0 && params[0] != null) {
				try {
					
					List<RSS2Item> items = new ArrayList<RSS2Item>();
					
					//read source
					String responsStr = NetworkUtils.doRequest(params[0]);
					
					//get xml
					Document doc = BaseWSControlImpl.getDomElement(responsStr);
					
					//get list item
					NodeList itemNodes = doc.getElementsByTagName("item");
					for (int i = 0; i < itemNodes.getLength(); i++) {
						Node node = itemNodes.item(i);
						
						//get sub node
						NodeList subNodes = node.getChildNodes();
						// Skips items with at most one child, e.g. an empty item, or one holding
						// only a text node.
						if (subNodes.getLength() <=1) {
							continue;
						}
						
						//create item
						RSS2Item rssItem = new RSS2Item();
						
						//loop sub node
						for (int j = 0; j < subNodes.getLength(); j++) {
							Node subNode = subNodes.item(j);
							// Read for every child, including whitespace text nodes; only the
							// names matched below use it.
							String textContent = subNode.getTextContent();
							if (subNode.getNodeName().equals("title")) {//get Title
								
								rssItem.setTitle(textContent);
								
							}else if (subNode.getNodeName().equals("description")) {//get Description
								
								rssItem.setDescription(textContent);
								
							}else if (subNode.getNodeName().equals("pubDate")) {//get Date
								
								SimpleDateFormat sdf = null;
								
                                try {
                                	// First form: day name, day, month name, year, time and a
                                	// zone, parsed with US month and day names.
                                	sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
									rssItem.setPublishDate(sdf.parse(textContent).getTime());
									
								} catch (ParseException e) {
									
									e.printStackTrace();
									
									// Fallback without a zone, parsed in the device's default
									// zone; if this also fails, the current time is stored
									// instead.
									try {
										sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
										rssItem.setPublishDate(sdf.parse(textContent).getTime());
									} catch (Exception e2) {
										rssItem.setPublishDate(new Date().getTime());
									}
								}
								
							}else if (subNode.getNodeName().equals("image")) {//get image
								
								NodeList imageNodes = subNode.getChildNodes();
								for (int k = 0; k < imageNodes.getLength(); k++) {
									Node imageNode = imageNodes.item(k);
									if (imageNode.getNodeName().equals("url")) {
										textContent = imageNode.getTextContent();
										// Cuts the URL at "?itok", e.g. "a.jpg?itok=x" becomes
										// "a.jpg"; index > 0 keeps a URL that starts with "?itok"
										// whole.
										int index = textContent.indexOf("?itok");
										if (index > 0) {
											textContent = textContent.substring(0, index);
											rssItem.setImageUrl(textContent);
										}else{
											rssItem.setImageUrl(textContent);
										}
										// Only the first url child is used.
										break;
									}
								}
								
							}else if (subNode.getNodeName().equals("link")) {//get link
								
								rssItem.setLink(textContent);
								
							}else if (subNode.getNodeName().equals("type")) {
								
								rssItem.setType(subNode.getTextContent());
								
							}
						}
						
						//set RSSItem
						items.add(rssItem);
					}
					// Empty when the feed has no item elements.
					return items;
				} catch (Exception e) {
					// Any request or parse failure ends in a null result.
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<RSS2Item> result) {
			mProgressBar.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			// On null, the list is shown without a new adapter and mItems keeps its old value.
			if (result != null) {
				mItems = result;
				mList.setAdapter(new RSS9ItemAdapter(getActivity(), mItems));
				// The background is restored only when something was loaded; a color that fails to
				// parse leaves it unchanged.
				if(result.size() > 0 && mTAConfigs != null){
					String color = mTAConfigs.getConfig("color_bg");
					try {
						getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + color));
					} catch (Exception e) {
						
					}
				}
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void onDestroyView() {
		
		if (mTask != null) {
			// Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the views
			// are not touched after teardown.
			mTask.cancel(true);
			mTask = null;
		}
		// Restores the color even if the load never finished, undoing the transparent background
		// set in onPreExecute.
		if(mTAConfigs != null){
			String color = mTAConfigs.getConfig("color_bg");
			try {
				getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + color));
			} catch (Exception e) {
			}
		}
		mTAConfigs = null;
		((BaseActivity) getActivity()).hideNavBtnRight();
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
