/*
 * Downloads an RSS feed in the background, reads its "item" elements through a DOM document into
 * RSS1Item objects and lists them. setRss must be called before onActivityCreated starts
 * GetRssItemTask. The parsed list is kept in the static RSS1Fragment.mItems rather than in this
 * fragment. Tapping a row passes only the position and title to RSS1DetailsActivity. onDestroy
 * clears that static list, and onDestroyView cancels the task and restores the frame background.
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
import com.pribedor.placeapp.activities.RSS1DetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS1ItemAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.RSS1Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.NetworkUtils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RSS7Fragment extends BaseFragment {
	private ListView mList;
	private View mProgressBar;
	private String mRSSUrl;
	private GetRssItemTask mTask;
	private ConfigsDataHelper mTAConfigs;
	
	public void setRss(String rss){
		mRSSUrl = rss;
	}
	
	@Override
	public void onDestroy() {
		// Releases the list stored in the shared static field by onPostExecute once this fragment
		// is destroyed.
		RSS1Fragment.mItems = null;
		super.onDestroy();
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
		// list view of fragment_list
		mList = (ListView) getView().findViewById(R.id.rss_list);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
	}

	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), RSS1DetailsActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
				// No items are put in the intent; the position indexes the list left in
				// RSS1Fragment.mItems.
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		if(mTask != null){
			mTask.cancel(true);
			mTask = null;
		}
		
		if(mTAConfigs != null){
			String config = mTAConfigs.getConfig("color_bg");
			try{getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + config));}catch(Exception e){}
		}
		
		mTAConfigs = null;
		
		((BaseActivity) getActivity()).hideNavBtnRight();
		super.onDestroyView();
	}
	
	private class GetRssItemTask extends AsyncTask<String, Void, List<RSS1Item>> {
		@Override
		protected List<RSS1Item> doInBackground(String... params) {
			if (params.length > 0 && params[0] != null) {
				try {
					String rss = NetworkUtils.doRequest(params[0]);
			        // Finds "item" elements at any depth, in document order; any failure here is
			        // caught below and the task returns null.
			        NodeList nl = BaseWSControlImpl.getDomElement(rss).getElementsByTagName("item");
	
			        List<RSS1Item> items = new ArrayList<RSS1Item>();
			        for (int i = 0; i < nl.getLength(); i++) {
			            Node node = (Node) nl.item(i);
			            NodeList names = node.getChildNodes();
	
			            RSS1Item item = new RSS1Item();
			            for (int j = 0; j < names.getLength(); j++) {
			                Node node1 = (Node) names.item(j);
			                // getTextContent joins the text of all descendants. Whitespace text
			                // children are named "#text" and match no branch.
			                String contentData = node1.getTextContent();
			                if(node1.getNodeName().equals("title")){
			                    item.setTitle(contentData);
			                }else if(node1.getNodeName().equals("description")){
			                    item.setDescription(contentData);
			                }else if(node1.getNodeName().equals("link")){
			                    item.setLink(contentData);
			                }else if(node1.getNodeName().equals("enclosure")){
			                    // Takes the "url" attribute of each enclosure; when an item has
			                    // several enclosures, the last one wins.
			                    for (int k = 0; k < node1.getAttributes().getLength(); k++) {
			                        Node attri = node1.getAttributes().item(k);
			                        if(attri.getNodeName().equals("url")){
			                            item.setImageUrl(attri.getNodeValue());
			                        }
			                    }
			                }
			            }
			            // Each item element yields an entry, even if none of its children matched.
			            items.add(item);
					}
			        return items;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			if(DashboardFragmentActivity.isHome) {
				try {getActivity().findViewById(R.id.main_content_layout).setBackgroundResource(R.drawable.bg_splash);getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);} catch (Exception e) {}
			}
			mList.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<RSS1Item> result) {
			mProgressBar.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			if (result != null) {
				// Written before the adapter is set so that a tap, which reads the static list by
				// position, finds the same items the rows show.
				RSS1Fragment.mItems = result;
				RSS1ItemAdapter adapter = new RSS1ItemAdapter(getActivity(), result);
				mList.setAdapter(adapter);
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
