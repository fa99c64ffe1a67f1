/*
 * Shows a list of news items, reading them from the local news table first and calling a web
 * service only when the table has none. The isHome flag chooses the mode: which stored rows are
 * read, which service call is made, and whether a header of social-link icons sits above the list.
 * loadData relies on the helpers set in initComponents and runs from onActivityCreated when no
 * list is held yet. Service results come back through the listener callbacks: onConnectionDone
 * parses the response, replaces the stored rows for that mode and hands them to setAdapter, while
 * onConnectionError only shows the no-data text.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.activities.NewsDetailActivity;
import com.pribedor.placeapp.adapters.NewsAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.NewsTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetNewsWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * One object handles three kinds of event: taps on list rows, web service callbacks, and clicks on
 * the social header icons.
 */
@SuppressWarnings("ConstantConditions")
public class NewsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        WebServiceCommunicatorListener,
        View.OnClickListener {

    private ListView mListEvent;
    private View mLayoutProgressBar;
    private TextView mTvNodata;

    /**
     * Null means nothing is loaded, so onActivityCreated calls loadData; a list set through
     * setNewsList is shown as is, without reading the table or the service.
     */
    private List<News> mNewsList;
    /**
     * Static, so it is shared by every instance; it holds the list last passed to setAdapter and
     * is cleared in onDestroyView.
     */
    public static List<News> NEWS;

    /**
     * Kept in a field so onConnectionDone can parse the response with the same control and
     * onDestroyView can cancel it.
     */
    private GetNewsWSControl mWSGetNews;
    private NewsTableAdapter mTableAdapter;
    private ConfigsDataHelper mTAConfigs;
    private SessionManager mSessionManager;

    /* home */
    private View mHeaderView;
    private ImageView mImvFacebook, mImvDailyMotion, mImvGooglePlus,
            mImvLinked, mImvTwitter, mImvYoutube, mImvInstagram,
            mImvVine, mImvSettingLanguage;
    private String mSFacebookURL, mSDailyMotionURL,
            mSGooglePlusURL, mSLinkedURL, mSTwitterURL,
            mSYoutubeURL, mSInstagramURL, mSVineURL;
    private TranslationsDataHelper mTATranslations;

    /**
     * Defaults to false; it must be set through setHome before loadData runs, because loadData
     * reads it to pick the mode.
     */
    private boolean isHome = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mNewsList == null) {
            loadData();
        } else {
            setAdapter(mNewsList);
        }
    }

    @Override
    protected void initComponents() {
        mListEvent = (ListView) getView().findViewById(R.id.lv_list);

        mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);

        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);

        // setting data
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mTableAdapter = new NewsTableAdapter(getActivity());
        mSessionManager = new SessionManager(getActivity());
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        // The second argument is the text shown when no translation is stored for "no_news".
        mTvNodata.setText(mTATranslations.getTranslation("no_news", "No data available").getValue());
    }

    public boolean isHome() {
        return isHome;
    }

    public void setHome(boolean isHome) {
        this.isHome = isHome;
    }

    @Override
    protected void addListener() {
        mListEvent.setOnItemClickListener(this);
    }

    public void setNewsList(List<News> mNewsList) {
        this.mNewsList = mNewsList;
    }

    @Override
    public void loadData() {
        // The same flag is passed to the table, so home rows and other rows are read and stored
        // apart.
        mNewsList = mTableAdapter.getNews(isHome);

        if (isHome) {
            addSocialMenu();

            if (mNewsList == null || mNewsList.isEmpty()) {
                // In home mode the control is created once and reused on later loads.
                if (mWSGetNews == null) {
                    mWSGetNews = new GetNewsWSControl(getActivity(), this);
                }

                // The article id defaults to "0" and the language to "en" when neither is stored.
                mWSGetNews.getNewsHome(mTAConfigs.getConfig("articleid", "0"), mSessionManager.getLanguage("en"), 40);
            } else {
                setAdapter(mNewsList);
            }
        } else {
            removeSocialMenu();

            // With no stored rows and no network, the else branch runs with the empty list, and
            // setAdapter then shows the no-data text.
            if (mNewsList.size() == 0 && Utils.isNetworkConnected(getActivity())) {
                mWSGetNews = new GetNewsWSControl(getActivity(), this);
                String articleID = mTAConfigs.getConfig("articleid");
                // With no "articleid" config, no request is made and nothing further happens: no
                // progress layout and no no-data text.
                if (articleID != null) {
                    mWSGetNews.getNews(articleID, "CH", mSessionManager.getLanguage("en"));
                }
            } else {
                setAdapter(mNewsList);
            }
        }
    }

    private void setAdapter(List<News> newsList) {
        // Published before the empty check, so NEWS always matches the list last given here, even
        // an empty one.
        NEWS = newsList;

        // An empty list only shows the text and leaves the ListView's adapter as it was.
        if (newsList.size() == 0) {
            mTvNodata.setVisibility(View.VISIBLE);
        } else {
            mTvNodata.setVisibility(View.GONE);

            mListEvent.setAdapter(new NewsAdapter(getActivity(), NEWS));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In home mode the social header is row 0, so a tap on the first news row arrives as 1 and
        // becomes 0 here; a tap on the header gives -1 and is ignored.
        position -= mListEvent.getHeaderViewsCount();

        if (position >= 0) {
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            // The title comes from the nav_title view in the hosting activity, and the position is
            // an index into the list last passed to setAdapter.
            intent.putExtra("title", ((TextView) getActivity().findViewById(R.id.nav_title)).getText().toString());
            intent.putExtra("position", position);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag flag) {
        mLayoutProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionError(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag flag, String errorMsg) {
        mLayoutProgressBar.setVisibility(View.GONE);

        // The error only shows the no-data text; the list and the stored rows stay unchanged.
        mTvNodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionDone(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag flag, String response) {
        mLayoutProgressBar.setVisibility(View.GONE);

        // The flag tells which call answered, and so which stored set is replaced: home rows for
        // GET_NEWS_HOME, the others for GET_NEWS.
        if (flag == WebServiceCommunicator.WebServiceFlag.GET_NEWS) {
            mNewsList = mWSGetNews.parseNews(response);
            // The old rows are cleared first so the table holds exactly the parsed items; the loop
            // index is stored with each one. The next loadData then finds these rows and needs no
            // request.
            mTableAdapter.clearNews(false);
            for (int i = 0; i < mNewsList.size(); i++) {
                mTableAdapter.addNew(mNewsList.get(i), i, false);
            }

            setAdapter(mNewsList);
        } else if (flag == WebServiceCommunicator.WebServiceFlag.GET_NEWS_HOME) {
            // The home result goes into a local list and is not kept in mNewsList.
            List<News> newsList = mWSGetNews.parseNews(response);
            mTableAdapter.clearNews(true);
            for (int i = 0; i < newsList.size(); i++) {
                mTableAdapter.addNew(newsList.get(i), i, true);
            }

            setAdapter(newsList);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWSGetNews != null) {
            // Cancels any request still running before the views are released.
            mWSGetNews.cancel();
        }
        // release data
        mNewsList = null;
        NEWS = null;
        // Clearing the header makes the next addSocialMenu inflate a fresh header for the new
        // ListView instead of reusing one bound to the old view.
        mHeaderView = null;

        super.onDestroyView();
    }

    private void addSocialMenu() {
        // The first call inflates the header and adds it to the list; later calls only make it
        // visible again. loadData calls this before setAdapter, so the header is already in place
        // when the adapter is set.
        if (mHeaderView == null) {
            mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_social_menu, mListEvent, false);

            mImvDailyMotion = (ImageView) mHeaderView.findViewById(R.id.imv_dailymotion);
            mImvFacebook = (ImageView) mHeaderView.findViewById(R.id.imv_facebook);
            mImvGooglePlus = (ImageView) mHeaderView.findViewById(R.id.imv_googleplus);
            mImvLinked = (ImageView) mHeaderView.findViewById(R.id.imv_linked);
            mImvTwitter = (ImageView) mHeaderView.findViewById(R.id.imv_twitter);
            mImvYoutube = (ImageView) mHeaderView.findViewById(R.id.imv_youtube);
            mImvInstagram = (ImageView) mHeaderView.findViewById(R.id.imv_instagram);
            mImvVine = (ImageView) mHeaderView.findViewById(R.id.imv_vine);
            mImvSettingLanguage = (ImageView) mHeaderView.findViewById(R.id.imv_setting_language);

            // From here on, getHeaderViewsCount returns 1, which shifts the positions seen in
            // onItemClick.
            mListEvent.addHeaderView(mHeaderView);

            mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
            mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
            mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
            mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
            mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
            mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
            mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
            mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);

            // Each icon is shown only when its URL config exists. Its tag holds the translated
            // name, which onClick passes on as the browser screen title.
            if (mSFacebookURL == null) {
                mImvFacebook.setVisibility(View.GONE);
            } else {
                mImvFacebook.setVisibility(View.VISIBLE);
                mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb", "Facebook").getValue());
                mImvFacebook.setOnClickListener(this);
            }

            if (mSDailyMotionURL == null) {
                mImvDailyMotion.setVisibility(View.GONE);
            } else {
                mImvDailyMotion.setVisibility(View.VISIBLE);
                mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm", "DailyMotion").getValue());
                mImvDailyMotion.setOnClickListener(this);
            }

            if (mSYoutubeURL == null) {
                mImvYoutube.setVisibility(View.GONE);
            } else {
                mImvYoutube.setVisibility(View.VISIBLE);
                mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt", "Youtube").getValue());
                mImvYoutube.setOnClickListener(this);
            }

            if (mSTwitterURL == null) {
                mImvTwitter.setVisibility(View.GONE);
            } else {
                mImvTwitter.setVisibility(View.VISIBLE);
                mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw", "Twitter").getValue());
                mImvTwitter.setOnClickListener(this);
            }

            if (mSLinkedURL == null) {
                mImvLinked.setVisibility(View.GONE);
            } else {
                mImvLinked.setVisibility(View.VISIBLE);
                mImvLinked.setTag(mTATranslations.getTranslation("menu_lk", "Linkedin").getValue());
                mImvLinked.setOnClickListener(this);
            }

            if (mSGooglePlusURL == null) {
                mImvGooglePlus.setVisibility(View.GONE);
            } else {
                mImvGooglePlus.setVisibility(View.VISIBLE);
                mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp", "Google +").getValue());
                mImvGooglePlus.setOnClickListener(this);
            }

            if (mSInstagramURL == null) {
                mImvInstagram.setVisibility(View.GONE);
            } else {
                mImvInstagram.setVisibility(View.VISIBLE);
                mImvInstagram.setTag(mTATranslations.getTranslation("menu_ig", "Instagram").getValue());
                mImvInstagram.setOnClickListener(this);
            }

            if (mSVineURL == null) {
                mImvVine.setVisibility(View.GONE);
            } else {
                mImvVine.setVisibility(View.VISIBLE);
                mImvVine.setTag(mTATranslations.getTranslation("menu_vine", "Vine").getValue());
                mImvVine.setOnClickListener(this);
            }

            // The language icon is always hidden here, and its click listener is never set.
            mImvSettingLanguage.setVisibility(View.GONE);
        } else {
            mHeaderView.setVisibility(View.VISIBLE);
        }
    }

    private void removeSocialMenu() {
        // The header stays attached to the list while hidden, so it still counts in
        // getHeaderViewsCount.
        if (mHeaderView != null)
            mHeaderView.setVisibility(View.GONE);
    }

    private void openBrowser(String screenTitle, String pageURL) {
        // The browser screen receives the title and URL under the extra keys "_title" and "_url".
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("_title", screenTitle);
        intent.putExtra("_url", pageURL);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the stored icons, and a missing tag
        // becomes an empty title.
        if (v == mImvFacebook) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSFacebookURL);
        } else if (v == mImvDailyMotion) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSDailyMotionURL);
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
            // Started with request code 1 through the fragment, so any result comes back to this
            // fragment.
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
