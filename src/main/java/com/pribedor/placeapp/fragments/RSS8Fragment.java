/*
 * Loads an RSS feed from the address given to setRss and shows each entry's title and link in a
 * list. onActivityCreated starts a GetRssItemTask that downloads the XML off the UI thread and
 * hands it to an RSS8Handler, which builds one RSS5Item per item element. onPostExecute then
 * installs the items in the ListView through RSS5ItemAdapter. A tap on a row opens BrowserActivity
 * with that entry's link and title. While loading, the task swaps the progress view and the list
 * and adjusts the host activity's backgrounds, and onDestroyView cancels the task and resets the
 * background colour.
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

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS5ItemAdapter;
import com.pribedor.placeapp.objects.RSS5Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.NetworkUtils;
import com.stopebolawhoofficial.R;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RSS8Fragment extends BaseFragment {


    private ListView mList;
    /**
     * Must be set through setRss before onActivityCreated runs; if it is still null, the task
     * returns null without making a request.
     */
    private String mRSSUrl;
    /**
     * Replaced only by a non-null download result, and it is the same list the adapter shows, so
     * row positions index it directly.
     */
    private List<RSS5Item> mItems;
    private GetRssItemTask mTask;
    private ConfigsDataHelper mTAConfigs;
    private View mProgressBar;

    public void setRss(String rss) {
        this.mRSSUrl = rss;
    }

    public RSS8Fragment() {
        // Required empty public constructor
    }


    /**
     * The cast requires the host to be a DashboardFragmentActivity, otherwise a ClassCastException
     * is thrown here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((DashboardFragmentActivity) getActivity()).setChildMove(true);
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new task is started each time the activity is created; it is kept in mTask so
        // onDestroyView can cancel it.
        mTask = new GetRssItemTask();
        mTask.execute(mRSSUrl);
    }

    @Override
    protected void initComponents() {

        // onPostExecute and onDestroyView read color_bg from these configs, and both check for
        // null first because onDestroyView clears the field.
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mList = (ListView) getView().findViewById(R.id.list);
        mProgressBar = getView().findViewById(R.id.ln_progressbar);

    }

    @Override
    protected void addListener() {
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
                // Position i matches mItems because the adapter was built from that exact list in
                // onPostExecute.
                RSS5Item item = mItems.get(i);
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                // BrowserActivity receives the entry through the "_url" and "_title" extras.
                intent.putExtra("_url", item.getLink());
                intent.putExtra("_title", item.getTitle());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * SAX callback handler that turns the feed into RSS5Items, keeping only each item's title and
     * link text.
     */
    public class RSS8Handler extends DefaultHandler {
        private List<RSS5Item> items;
        private RSS5Item item;
        private Boolean curElement;
        private String curValue;
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormater = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss Z");

        public List<RSS5Item> getResult() {
            return this.items;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // curValue is reset at every start tag, so a parent's text that comes before a child
            // element is dropped and only the innermost text remains.
            curElement = true;
            curValue = "";
            // The result list exists only once a channel start tag has been seen; a document
            // without one leaves getResult returning null.
            if (qName.equals("channel")) {
                this.items = new ArrayList<RSS5Item>();
            } else if (qName.equals("item")) {
                this.item = new RSS5Item();
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Nulling item after it is stored means title and link tags that sit outside any item,
            // such as the channel's own title, are ignored by the branches below.
            if (qName.equals("item")) {
                this.items.add(item);
                item = null;
            } else if (qName.equals("title") && item != null) {
                item.setTitle(curValue);
            } else if (qName.equals("link") && item != null) {
                item.setLink(curValue);
            }
            // Clearing the flag stops whitespace and text between an end tag and the next start
            // tag from being appended to curValue.
            curElement = false;
            curValue = "";
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // characters may be called several times for one text node, so the chunks are
            // concatenated rather than assigned.
            if (curElement) {
                curValue += new String(ch, start, length);
            }
        }
    }

    /**
     * Async Task for Threading
     */
    private class GetRssItemTask extends AsyncTask<String, Void, List<RSS5Item>> {

        @Override
        protected List<RSS5Item> doInBackground(String... url) {
            // An empty argument array or a null address skips the request, and null is returned.
            if (url.length > 0 && url[0] != null) {
                try {
                    String xml = NetworkUtils.doRequest(url[0]);
                    RSS8Handler parser = new RSS8Handler();
                    SAXParserFactory fac = SAXParserFactory.newInstance();
                    SAXParser sp = fac.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    try {
                        // External general and parameter entities are switched off when the parser
                        // supports it; a parser that rejects the features is used with its
                        // defaults.
                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException e) {
                        // parser does not support these features; it is used as is
                    }
                    xr.setContentHandler(parser);
                    InputSource source = new InputSource(new StringReader(xml));
                    source.setEncoding("UTF-8");
                    // Parsing runs synchronously on the background thread, and the handler's
                    // callbacks fill its list before getResult is read.
                    xr.parse(source);

                    return parser.getResult();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground and relies on initComponents having
            // already set mProgressBar and mList.
            mProgressBar.setVisibility(View.VISIBLE);
            // The home-screen background swap is best effort, and any exception such as a missing
            // view is swallowed.
            if (DashboardFragmentActivity.isHome) {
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
        protected void onPostExecute(List<RSS5Item> result) {
            mProgressBar.setVisibility(View.GONE);

            mProgressBar.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
            // A null result leaves the list showing whatever adapter and mItems it had before,
            // which may be none.
            if (result != null) {
                mItems = result;
                mList.setAdapter(new RSS5ItemAdapter(getActivity(), mItems));

                // The frame colour is restored only for a non-empty feed. For example, a color_bg
                // of "FF0000" becomes "#FF0000" for Color.parseColor. An unparsable value throws,
                // and the exception is swallowed, so the colour is left unchanged.
                if (result.size() > 0 && mTAConfigs != null) {
                    String _colorbk = mTAConfigs.getConfig("color_bg");
                    try {
                        getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + _colorbk));
                    } catch (Exception e) {
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onDestroyView() {

        // cancel(true) may interrupt the download, and clearing mTask keeps a later destroy from
        // cancelling twice.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }

        // The same color_bg restore as after loading, so the frame does not keep the transparent
        // background set in onPreExecute.
        if (mTAConfigs != null) {
            String _colorbk = mTAConfigs.getConfig("color_bg");
            try {
                getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + _colorbk));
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
