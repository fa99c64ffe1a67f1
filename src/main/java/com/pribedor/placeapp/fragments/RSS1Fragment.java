/*
 * Downloads an RSS feed from the URL given by setRss, parses its item elements into RSS1Item
 * objects on a background task and lists them. Tapping a row opens RSS1DetailsActivity with the
 * row's position. The parsed list is published in the static mItems so the details screen can page
 * through the same items by that position, and onDestroy clears it. The load starts in
 * onActivityCreated, so setRss must be called before then. While loading, a progress view replaces
 * the list; the configured background colour is restored after a non-empty load and in
 * onDestroyView.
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

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RSS1Fragment extends BaseFragment {
    /**
     * Shared with RSS1DetailsFragment, which builds its pager from it; null until the first
     * successful load and again after onDestroy.
     */
    public static List<RSS1Item> mItems = null;
    private ListView mList;
    private String mRSSUrl;
    /**
     * Held so onDestroyView can cancel a load still in flight.
     */
    private GetRssItemTask mTask;
    private View mProgressBar;
    private ConfigsDataHelper mTAConfigs;

    public RSS1Fragment() {
    }

    public void setRss(String rss) {
        mRSSUrl = rss;
    }

    @Override
    public void onDestroy() {
        mItems = null;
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
        mList = (ListView) getView().findViewById(R.id.lv_list);
        mProgressBar = getView().findViewById(R.id.ln_progressbar);
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
    }

    @Override
    protected void addListener() {
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), RSS1DetailsActivity.class);
                // The position indexes mItems, which the details fragment uses to pick its
                // starting page.
                intent.putExtra("position", position);
                intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (mTask != null) {
            // Cancelling with true may interrupt the download, and a cancelled AsyncTask skips
            // onPostExecute, so a late result does not touch views that are being torn down.
            mTask.cancel(true);
            mTask = null;
        }
        if (mTAConfigs != null) {
            // A missing or malformed color_bg makes Color.parseColor throw (a null value gives
            // "#null"); the exception is swallowed so teardown continues.
            String bgColor = mTAConfigs.getConfig("color_bg");
            try {
                getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + bgColor));
            } catch (Exception e) {
            }
        }
        mTAConfigs = null;
        ((BaseActivity) getActivity()).hideNavBtnRight();
        super.onDestroyView();
    }

    private class GetRssItemTask extends AsyncTask<String, Void, List<RSS1Item>> {
        @Override
        protected List<RSS1Item> doInBackground(String... params) {
            // Returns null for a missing URL or when the download or parse throws; onPostExecute
            // then sets no adapter and leaves mItems unchanged.
            if (params.length > 0 && params[0] != null) {
                try {
                    List<RSS1Item> items = new ArrayList<RSS1Item>();
                    String RSSUrl = NetworkUtils.doRequest(params[0]);
                    Document doc = BaseWSControlImpl.getDomElement(RSSUrl);
                    NodeList nl = doc.getElementsByTagName("item");

                    // Only direct children named title, description, link or image are read; a
                    // repeated child overwrites the earlier value, and an item with none of them
                    // is still added with those fields unset.
                    for (int i = 0; i < nl.getLength(); i++) {
                        NodeList childNodes = nl.item(i).getChildNodes();
                        RSS1Item item = new RSS1Item();
                        for (int j = 0; j < childNodes.getLength(); j++) {
                            Node node = childNodes.item(j);
                            String value = node.getTextContent();
                            if (node.getNodeName().equals("title")) {
                                item.setTitle(value);
                            } else if (node.getNodeName().equals("description")) {
                                item.setDescription(value);
                            } else if (node.getNodeName().equals("link")) {
                                item.setLink(value);
                            } else if (node.getNodeName().equals("image")) {
                                item.setImageUrl(value);
                            }
                        }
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
            // On the home screen the splash image shows through a transparent frame while loading.
            if (DashboardFragmentActivity.isHome) {
                try {
                    getActivity().findViewById(R.id.main_content_layout).setBackgroundResource(R.drawable.bg_splash);
                    getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);
                } catch (Exception e) {
                }
            }
            mList.setVisibility(ListView.GONE);

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<RSS1Item> items) {
            mProgressBar.setVisibility(View.GONE);
            mList.setVisibility(ListView.VISIBLE);
            if (items != null) {
                mItems = items;
                RSS1ItemAdapter adapter = new RSS1ItemAdapter(getActivity(), items);
                mList.setAdapter(adapter);
                // The configured colour replaces the splash only when at least one item loaded; an
                // empty feed keeps the loading background.
                if (items.size() > 0 && mTAConfigs != null) {
                    String bgColor = mTAConfigs.getConfig("color_bg");
                    try {
                        getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + bgColor));
                    } catch (Exception e) {
                    }
                }
            }
            super.onPostExecute(items);
        }
    }
}
