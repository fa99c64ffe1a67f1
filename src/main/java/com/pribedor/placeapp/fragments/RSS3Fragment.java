/*
 * Downloads a feed from the URL given through setRss, parses its item elements into RSS3Item
 * objects in a background task and shows them in a list. The task starts in onActivityCreated, so
 * setRss must be called before then; a null URL produces no list. The parsed list is stored in the
 * static mItems that the details screen reads, and a row click opens that screen with the row's
 * position. While loading, the progress view replaces the list, and on the home dashboard the
 * splash background is shown. The configured color_bg background is restored after a non-empty
 * load and when the view is destroyed.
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
import com.pribedor.placeapp.activities.RSS3DetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS3ItemAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.RSS3Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.NetworkUtils;
import com.stopebolawhoofficial.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RSS3Fragment extends BaseFragment {

    /*Private Variables*/
    private String mRSSUrl;

    /*Private Objects*/
    private ListView mList;
    private View mProgressBar;

    private GetRssItemTask mTask;

    private ConfigsDataHelper mTAConfigs;

    /**
     * RSS3DetailsFragment pages through this same list. It is replaced only when a load succeeds,
     * so a failed load keeps the previous items.
     */
    public static List<RSS3Item> mItems;

    public void setRss(String rss) {
        mRSSUrl = rss;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list,
                container, false);
        ((DashboardFragmentActivity) getActivity()).setChildMove(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onPreExecute runs during execute and uses mProgressBar and mList, so both must already
        // be set by this point.
        mTask = new GetRssItemTask();
        mTask.execute(mRSSUrl);
    }

    @Override
    protected void addListener() {
        // This uses mList from initComponents. It passes the row position, which indexes mItems in
        // the details screen, along with the current navigation title.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), RSS3DetailsActivity.class);
                i.putExtra("position", position);
                i.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
                getActivity().startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    protected void initComponents() {
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mList = (ListView) getView().findViewById(R.id.list);
        mProgressBar = getView().findViewById(R.id.ln_progressbar);
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps onPostExecute from running against a view that is gone.
        if(mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
        if(mTAConfigs != null) {
            String color = mTAConfigs.getConfig("color_bg");
            try {
                // Any failure here, such as a missing or malformed color value, is swallowed so
                // teardown continues.
                getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + color));
            } catch (Exception e) {}
        }
        mTAConfigs = null;
        ((BaseActivity) getActivity()).hideNavBtnRight();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first attempt parses a day name, date and 24-hour time followed by a zone offset. If
     * that fails, the same pattern is tried without a zone, and a ParseException reaches the
     * caller only when both fail. Locale.ENGLISH lets English day and month names parse on devices
     * set to other languages.
     */
    static long parseFeedDate(String text) throws ParseException {
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(text).getTime();
        } catch (ParseException e) {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH).parse(text).getTime();
        }
    }

    private class GetRssItemTask extends AsyncTask<String, Void, List<RSS3Item>> {

        @Override
        protected List<RSS3Item> doInBackground(String... params) {
            // With no URL no request is made, and returning null leaves the list and mItems
            // unchanged.
            if(params.length <= 0 || params[0] == null) return null;

            try {
                List<RSS3Item> result = new ArrayList<RSS3Item>();
                // This collects every item element in the document, at any depth.
                NodeList nl = BaseWSControlImpl.getDomElement(NetworkUtils.doRequest(params[0]))
                        .getElementsByTagName("item");
                for(int i = 0; i < nl.getLength(); i++) {
                    Node n = nl.item(i);
                    // Only direct children are read. Names must match exactly, so whitespace text
                    // nodes and unknown tags are skipped, and a repeated tag overwrites the
                    // earlier value.
                    NodeList nl2 = n.getChildNodes();
                    RSS3Item item = new RSS3Item();
                    for(int j = 0; j < nl2.getLength(); j++) {
                        Node n2 = nl2.item(j);
                        String text = n2.getTextContent();
                        if(n2.getNodeName().equals("title")) {
                            item.setTitle(text);

                        } else if(n2.getNodeName().equals("description")) {
                            item.setDescription(text);

                        }  else if(n2.getNodeName().equals("beginDate")) {
                            try {
                                // The time is read on a 24-hour clock, with its zone when one is
                                // given. Any text that fails to parse falls back to the current time.
                                item.setBeginDate(parseFeedDate(text));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                item.setBeginDate((new Date()).getTime());
                            }
                        } else if(n2.getNodeName().equals("bendDate")) {
                            try {
                                item.setEndDate(parseFeedDate(text));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                item.setEndDate((new Date()).getTime());
                            }
                        } else if(n2.getNodeName().equals("image")) {
                            item.setImageUrl(text);
                        } else if(n2.getNodeName().equals("link")) {
                            item.setLink(text);
                        }
                    }
                    result.add(item);
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);

            // On the home dashboard the splash image shows through a transparent frame while
            // loading.
            if(DashboardFragmentActivity.isHome) {
                try {
                    getActivity().findViewById(R.id.main_content_layout).setBackgroundResource(R.drawable.bg_splash);
                    getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);
                } catch (Exception e) {}
            }

            mList.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<RSS3Item> result) {
            mProgressBar.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
            // A null result keeps whatever adapter the list already had, and only the progress
            // view is hidden.
            if(result != null) {
                mItems = result;
                RSS3ItemAdapter adapter = new RSS3ItemAdapter(getActivity(), result);
                mList.setAdapter(adapter);
                // color_bg is restored only when there are items, so an empty feed keeps the
                // loading background. The null check is there because onDestroyView sets
                // mTAConfigs to null.
                if(result.size() > 0 && mTAConfigs != null) {
                    String color = mTAConfigs.getConfig("color_bg");
                    try {
                        getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + color));
                    } catch (Exception e) {}
                }
            }
            super.onPostExecute(result);
        }
    }
}
