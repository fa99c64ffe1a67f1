/*
 * Downloads an RSS feed in the background, parses it with a SAX handler into RSS4Item objects and
 * shows them in a list topped by a header row of social-network icons. onActivityCreated starts
 * GetRssItemTask with the URL given through setRss; the task hides the list behind a progress
 * view, fetches and parses the XML off the main thread, then installs an adapter on the main
 * thread. A tap on a row, through either the list listener or the adapter callback, opens a
 * details screen with the chosen item. Header icons are shown only for networks that have a
 * configured URL and open that URL in an in-app browser. onDestroyView cancels the task and
 * restores the main frame's background colour from configuration.
 */
package com.pribedor.placeapp.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.activities.RSS4VerticalDetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS4ItemVerticalAdapter;
import com.pribedor.placeapp.objects.RSS4Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.NetworkUtils;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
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

/**
 * Fragment state is shared between the lifecycle callbacks, the background task's main-thread
 * callbacks and the click handlers, so all reads of mItems and the views happen on the main
 * thread.
 */
public class RSS4VerticalFragment extends BaseFragment implements
        OnClickListener {
    private ListView mList;
    private View mProgressBar;

    /**
     * Set only after a successful parse; stays null until then, and the item click listener checks
     * for that.
     */
    private List<RSS4Item> mItems;
    private String mRSSUrl;
    /**
     * Kept so onDestroyView can cancel a load that is still running.
     */
    private GetRssItemTask mTask;
    //Facebook
    private ImageView mImvFacebook;
    //DailyMotion
    private ImageView mImvDailyMotion;
    //Google Plus
    private ImageView mImvGooglePlus;
    //Linkedin
    private ImageView mImvLinked;
    //Twitter
    private ImageView mImvTwitter;
    //Youtube
    private ImageView mImvYoutube;
    //Instagram
    private ImageView mImvInstagram;
    //Vine
    private ImageView mImvVine;
    private View mHeaderView;
    private ImageView mImvSettingLanguage;
    /**
     * Config values read in addSocialMenu; null means that network is not configured and its icon
     * stays hidden.
     */
    private String mSFacebookURL;
    private String mSDailyMotionURL;
    private String mSGooglePlusURL;
    private String mSLinkedURL;
    private String mSTwitterURL;
    private String mSYoutubeURL;
    private String mSInstagramURL;
    private String mSVineURL;
    private ConfigsDataHelper mTAConfigs;
    private TranslationsDataHelper mTATranslations;

    /**
     * Must be called before onActivityCreated, because that is where the URL is passed to the
     * task; a null URL makes the task return null and the list stays empty.
     */
    public void setRss(String rss) {
        this.mRSSUrl = rss;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((DashboardFragmentActivity) getActivity()).setChildMove(true);
        // The host activity is cast to DashboardFragmentActivity above, so this fragment fails
        // with a ClassCastException in any other activity.
        View view = inflater.inflate(R.layout.fragment_list2, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTask = new GetRssItemTask();

        // AsyncTask runs onPreExecute synchronously inside execute on this thread, and it touches
        // mProgressBar and mList, so initComponents must already have assigned them.
        mTask.execute(mRSSUrl);
    }

    protected void initComponents() {
        // The helpers are fetched first because addSocialMenu, called at the end, reads URLs and
        // labels from them.
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mList = (ListView) getView().findViewById(R.id.list);
        // Ten dp converted to pixels adds top and bottom padding inside the list.
        int padding = (int) Utils.convertDpToPixel(10, getActivity());
        mList.setPadding(0, padding, 0, padding);
        mProgressBar = getView().findViewById(R.id.ln_progressbar);
        // Runs after mList is set, since the header is inflated against and added to that list.
        addSocialMenu();
    }


    protected void addListener() {
        mList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from ListView count header rows, so the single social header is
                // subtracted; with one header, position 3 maps to mItems index 2 and position 0,
                // the header itself, gives -1 and is ignored.
                int index = position - mList.getHeaderViewsCount();
                if (mItems == null || index < 0 || index >= mItems.size()) {
                    return;
                }
                Intent i = new Intent(getActivity(),
                        RSS4VerticalDetailsActivity.class);
                // The item is sent as a Serializable extra, so RSS4Item must be serializable for
                // the cast and the intent to work.
                i.putExtra("item", (Serializable) mItems.get(index));
                i.putExtra("title", ((BaseActivity) getActivity())
                        .getNavTitle());
                getActivity().startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Loads the feed in the background, so Main thread is not
     * blocked.
     */
    private class GetRssItemTask extends AsyncTask<String, Void, List<RSS4Item>> {

        /**
         * Returns null on any failure (no URL, network error, malformed XML), and onPostExecute
         * then leaves the current list untouched.
         */
        protected List<RSS4Item> doInBackground(String... param) {
            List<RSS4Item> result = null;
            try {
                if (param.length > 0 && param[0] != null) {
                    String xml = NetworkUtils.doRequest(param[0]);
                    RSS4Handler handler = new RSS4Handler();
                    // A fresh parser and handler are made per load, so no parsing state carries
                    // over between runs. The default factory is not namespace-aware, which is why
                    // the handler matches prefixed names such as dc:creator on qName.
                    SAXParser parser = SAXParserFactory.newInstance()
                            .newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(handler);
                    InputSource is = new InputSource(new StringReader(xml));
                    is.setEncoding("UTF-8");
                    xmlReader.parse(is);
                    result = handler.getResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);

            // On the home screen the content layout gets the splash drawable and the main frame
            // becomes transparent so the drawable shows through; onDestroyView later restores the
            // frame colour.
            if (DashboardFragmentActivity.isHome) {
                try {
                    getActivity().findViewById(R.id.main_content_layout)
                            .setBackgroundResource(R.drawable.bg_splash);
                    getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);
                } catch (Exception e) {
                }
            }

            mList.setVisibility(View.GONE);
            super.onPreExecute();
        }

        /**
         * Not called if the task was cancelled in onDestroyView, so it never touches views that
         * have already been destroyed.
         */
        protected void onPostExecute(final List<RSS4Item> result) {
            mProgressBar.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);

            // On a null result the progress view is still hidden and the list shown, keeping
            // whatever adapter it had before.
            if (result != null) {
                mItems = result;
                mList.setAdapter(new RSS4ItemVerticalAdapter(getActivity(),
                        mItems, new RSS4ItemVerticalAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        Intent i = new Intent(getActivity(),
                                RSS4VerticalDetailsActivity.class);
                        // pos comes from the adapter, whose positions exclude the header, so it
                        // indexes mItems directly without the offset used in addListener.
                        i.putExtra("item", (Serializable) mItems.get(pos));
                        i.putExtra("title", ((BaseActivity) getActivity())
                                .getNavTitle());
                        getActivity().startActivity(i);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }
                })

                );
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Parse the feed to a list of RSS4Item objects
     */
    public class RSS4Handler extends DefaultHandler {
        /**
         * English locale so day and month abbreviations parse the same whatever the device
         * language; the pattern expects the day name, day, month abbreviation, year, time and
         * numeric zone.
         */
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormater = new SimpleDateFormat(
                "EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        private List<RSS4Item> items;
        private RSS4Item item;
        /**
         * Text gathered for the element currently open; reset at every start and end tag.
         */
        private String curValue;
        /**
         * True only between a start tag and the next end tag, so whitespace between closing and
         * opening tags is not collected.
         */
        private Boolean curElement;

        public List<RSS4Item> getResult() {
            return items;
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            curElement = true;
            curValue = "";
            // The result list is created only when a channel element opens; items parsed before
            // that have nowhere to go.
            if (qName.equals("channel")) {
                items = new ArrayList<RSS4Item>();
            } else if (qName.equals("item")) {
                item = new RSS4Item();
            } else if (qName.equalsIgnoreCase("enclosure") && item != null) {
                // An enclosure's url attribute becomes the item's image URL; enclosure is matched
                // case-insensitively here.
                item.setImageUrl(attributes.getValue("url"));
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // Every other branch requires item != null, so channel-level title, link and
            // description outside any item are skipped.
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
                    // On a date that does not match the pattern the item falls back to the current
                    // time, so every item still gets a publish date.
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
                try {
                    // A non-numeric or empty count becomes 0; for example "12" gives 12, while ""
                    // gives 0.
                    item.setSlashComments(Integer.parseInt(curValue));
                } catch (NumberFormatException exception) {
                    item.setSlashComments(0);
                }
            } else if (qName.equals("enclosure") && item != null) {
                item.setCommentRSS(curValue);
            }
            // Cleared after every end tag so text after a child element is not added to the
            // parent's value.
            curElement = false;
            curValue = "";
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            // SAX may deliver one element's text in several chunks, so chunks are appended rather
            // than assigned.
            if (curElement) {
                curValue = curValue + new String(ch, start, length);
            }
        }
    }

    private void addSocialMenu() {
        // Inflated with mList as parent but not attached, so the list's layout params apply when
        // it is added as a header.
        mHeaderView = getActivity().getLayoutInflater()
                .inflate(R.layout.layout_social_menu, mList, false);

        mImvDailyMotion = (ImageView) mHeaderView
                .findViewById(R.id.imv_dailymotion);

        mImvFacebook = (ImageView) mHeaderView.findViewById(R.id.imv_facebook);
        mImvGooglePlus = (ImageView) mHeaderView
                .findViewById(R.id.imv_googleplus);
        mImvLinked = (ImageView) mHeaderView.findViewById(R.id.imv_linked);
        mImvTwitter = (ImageView) mHeaderView.findViewById(R.id.imv_twitter);
        mImvYoutube = (ImageView) mHeaderView.findViewById(R.id.imv_youtube);
        mImvInstagram = (ImageView) mHeaderView.findViewById(R.id.imv_instagram);
        mImvVine = (ImageView) mHeaderView.findViewById(R.id.imv_vine);
        mImvSettingLanguage = (ImageView) mHeaderView.findViewById(R.id.imv_setting_language);
        // Added before any adapter is set, which is why the click listener has to subtract header
        // rows.
        mList.addHeaderView(mHeaderView);

        //setup url
        mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
        mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
        mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
        mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
        mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
        mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
        mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
        mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);

        // Each icon is hidden when its URL is missing; otherwise its tag holds the translated
        // label, later used as the browser title, and the fragment handles its clicks.
        if (mSFacebookURL == null)
            mImvFacebook.setVisibility(View.GONE);
        else {
            mImvFacebook.setVisibility(View.VISIBLE);
            mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb", "Facebook").getValue());
            mImvFacebook.setOnClickListener(this);
        }
        if (mSDailyMotionURL == null)
            mImvDailyMotion.setVisibility(View.GONE);
        else {
            mImvDailyMotion.setVisibility(View.VISIBLE);
            mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm", "DailyMotion").getValue());
            mImvDailyMotion.setOnClickListener(this);
        }
        if (mSYoutubeURL == null)
            mImvYoutube.setVisibility(View.GONE);
        else {
            mImvYoutube.setVisibility(View.VISIBLE);
            mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt", "Youtube").getValue());
            mImvYoutube.setOnClickListener(this);
        }
        if (mSTwitterURL == null)
            mImvTwitter.setVisibility(View.GONE);
        else {
            mImvTwitter.setVisibility(View.VISIBLE);
            mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw", "Twitter").getValue());
            mImvTwitter.setOnClickListener(this);
        }
        if (mSLinkedURL == null)
            mImvLinked.setVisibility(View.GONE);
        else {
            mImvLinked.setVisibility(View.VISIBLE);
            mImvLinked.setTag(mTATranslations.getTranslation("menu_lk", "Linkedin").getValue());
            mImvLinked.setOnClickListener(this);
        }
        if (mSGooglePlusURL == null)
            mImvGooglePlus.setVisibility(View.GONE);
        else {
            mImvGooglePlus.setVisibility(View.VISIBLE);
            mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp", "Google +").getValue());
            mImvGooglePlus.setOnClickListener(this);
        }
        if (mSInstagramURL == null)
            mImvInstagram.setVisibility(View.GONE);
        else {
            mImvInstagram.setVisibility(View.VISIBLE);
            mImvInstagram.setTag(mTATranslations.getTranslation("menu_ig", "Instagram").getValue());
            mImvInstagram.setOnClickListener(this);
        }
        if (mSVineURL == null)
            mImvVine.setVisibility(View.GONE);
        else {
            mImvVine.setVisibility(View.VISIBLE);
            mImvVine.setTag(mTATranslations.getTranslation("menu_vine", "Vine").getValue());
            mImvVine.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mImvFacebook) {
            // The view's tag, set in addSocialMenu, is the screen title; an empty title is used if
            // no tag was set.
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSFacebookURL);
        } else if (v == mImvDailyMotion) {
            // DailyMotion alone gets "/#/" appended to the configured URL before it is opened.
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSDailyMotionURL + "/#/");
        } else if (v == mImvGooglePlus) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSGooglePlusURL);
        } else if (v == mImvLinked) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSLinkedURL);
        } else if (v == mImvTwitter) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSTwitterURL);
        } else if (v == mImvYoutube) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSYoutubeURL);
        } else if (v == mImvInstagram) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSInstagramURL);
        } else if (v == mImvVine) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSVineURL);
        } else if (v == mImvSettingLanguage) {
            Intent intent = new Intent(getActivity(), LanguageActivity.class);
            // Request code 1; onActivityResult only passes the result to the superclass, so
            // nothing here reacts to the language choice.
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * BrowserActivity receives the title and URL under the "_title" and "_url" extras.
     */
    private void openBrowser(String title, String url) {
        Intent i = new Intent(getActivity(), BrowserActivity.class);
        i.putExtra("_title", title);
        i.putExtra("_url", url);
        getActivity().startActivity(i);
    }

    @Override
    public void onDestroyView() {
        // Cancel loading task
        if (mTask != null) {
            // cancel(true) may interrupt the network request and stops onPostExecute from running
            // on a view that no longer exists.
            mTask.cancel(true);
            mTask = null;
        }
        if (mTAConfigs != null) {
            // The colour is read from config without a leading "#"; a missing or bad value makes
            // Color.parseColor throw, which is caught so teardown continues.
            String color_bg = mTAConfigs.getConfig("color_bg");
            try {

                getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + color_bg));
            } catch (Exception e) {
            }
        }
        // Cleared so a later onDestroyView without a new initComponents skips the colour restore.
        mTAConfigs = null;
        ((BaseActivity) getActivity()).hideNavBtnRight();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
