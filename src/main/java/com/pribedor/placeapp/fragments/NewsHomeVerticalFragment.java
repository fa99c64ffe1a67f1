/*
 * Shows a vertical list of home news items below a header row of social-network icons, and opens a
 * detail screen when an item is tapped. Items come first from the local news table. When that
 * table holds no home items, a web-service request asks for 40, and onConnectionDone saves the
 * parsed items back to the table before binding them. mNewsList is shared by the loading code and
 * both click paths, so its order must match what the list shows. A header icon is shown only when
 * its URL is configured, and tapping it opens a browser screen.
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
import com.pribedor.placeapp.activities.NewsVerticalDetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.NewsVerticalAdapter;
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

import java.io.Serializable;
import java.util.List;

public class NewsHomeVerticalFragment extends BaseFragment implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, View.OnClickListener {
	private ListView mListView;
	/**
	 * News currently bound to the list. Null means nothing is loaded for this view, which makes
	 * onActivityCreated call loadData; onDestroyView resets it to null.
	 */
	private List<News> mNewsList;

	/**
	 * Created lazily by loadData and reused for later requests. Its parseNews also decodes
	 * responses in onConnectionDone, and onDestroyView cancels it.
	 */
	private GetNewsWSControl mWSGetNews;
	private NewsTableAdapter mTableAdapter;
	private View mLayoutProgressBar;
	private TextView mTvNodata;
	private SessionManager mSessionManager;

	/* For social + language */
	private View mHeaderView;
	private ImageView mImvFacebook;
	private ImageView mImvDailyMotion;
	private ImageView mImvGooglePlus;
	private ImageView mImvLinked;
	private ImageView mImvTwitter;
	private ImageView mImvYoutube;
	private ImageView mImvInstagram;
	private ImageView mImvVine;
	private ImageView mImvSettingLanguage;
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;
	/**
	 * Configured URL for each social icon. A null value hides the matching icon in addSocialMenu;
	 * otherwise onClick passes the value to the browser screen.
	 */
	private String mSFacebookURL;
	private String mSDailyMotionURL;
	private String mSGooglePlusURL;
	private String mSLinkedURL;
	private String mSTwitterURL;
	private String mSYoutubeURL;
	private String mSInstagramURL;
	private String mSVineURL;

	public NewsHomeVerticalFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A list supplied through setNewsList before the view exists is bound directly, without
		// reading the table or calling the network.
		if(mNewsList == null){
			loadData();
		}else{
			setAdapter(mNewsList);
		}
	}

	@Override
	protected void initComponents() {

		mListView = (ListView)getView().findViewById(R.id.listview);
		mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
		mTvNodata = (TextView)getView().findViewById(R.id.tv_nodata);
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTableAdapter = new NewsTableAdapter(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		// The no-data text uses the translated "no_news" entry, with "No data available" as the
		// default given to the lookup.
		mTvNodata.setText(mTATranslations.getTranslation("no_news", "No data available").getValue());
		// The social header becomes row 0 of the list, which is why onItemClick subtracts the
		// header count.
		addSocialMenu();
		// 10 dp is converted to pixels for the screen density and used as the list's top and
		// bottom padding.
		int margin = (int)Utils.convertDpToPixel(10, getActivity());
		mListView.setPadding(0, margin, 0, margin);
	}

	@Override
	protected void addListener() {

		mListView.setOnItemClickListener(this);
	}

	/**
	 * Lets a caller supply items before the view is created, so onActivityCreated binds them
	 * instead of calling loadData.
	 */
	public void setNewsList(List<News> _list){
		mNewsList = _list;
	}

	@Override
	public void loadData() {

		// getNews(true) reads the items stored with the home flag, the same flag used when a
		// GET_NEWS_HOME response is saved.
		mNewsList = mTableAdapter.getNews(true);
		if(mNewsList == null || mNewsList.isEmpty()){
			if(mWSGetNews == null){
				mWSGetNews = new GetNewsWSControl(getActivity(), this);
			}
			// The request uses the configured "articleid" (default "0") and the session language
			// (default "en"). Its result arrives later in onConnectionDone.
			mWSGetNews.getNewsHome(mTAConfigs.getConfig("articleid", "0"), mSessionManager.getLanguage("en"), 40);
		}else{
			setAdapter(mNewsList);
		}
	}

	private void setAdapter(List<News> _list){
		// Stored again so the click handlers index into the same list the adapter shows.
		mNewsList = _list;
		// An empty list only shows the no-data text, and no adapter is set in that case.
		if(_list.size() == 0){
			mTvNodata.setVisibility(View.VISIBLE);
		}else{
			mTvNodata.setVisibility(View.GONE);
			// The adapter's own callback uses its position directly as the index into mNewsList,
			// with no header offset.
			NewsVerticalAdapter adapter = new NewsVerticalAdapter(getActivity(), _list, new NewsVerticalAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					Intent intent = new Intent(getActivity(), NewsVerticalDetailsActivity.class);
					// The item goes out as a Serializable extra, and the activity's navigation
					// title is passed under "title".
					intent.putExtra("item", (Serializable)mNewsList.get(position));
					intent.putExtra("title", ((BaseActivity)(getActivity())).getNavTitle());
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			mListView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// because has header
		position = position - mListView.getHeaderViewsCount();

		// ListView positions include header rows. With the one social header, a tap on position 3
		// maps to news index 2, and a tap on the header itself gives -1 and is ignored.
		if (position >= 0){
			Intent intent = new Intent(getActivity(), NewsVerticalDetailsActivity.class);
			intent.putExtra("item", mNewsList.get(position));
			intent.putExtra("title", ((BaseActivity)(getActivity())).getNavTitle());
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl _ws, WebServiceCommunicator.WebServiceFlag _flag) {
		// The progress layout shows while a request is open; the done and error callbacks both
		// hide it again.
		mLayoutProgressBar.setVisibility(View.VISIBLE);

	}

	@Override
	public void onConnectionError(BaseWSControl _ws, WebServiceCommunicator.WebServiceFlag _flag, String _response) {
		mLayoutProgressBar.setVisibility(View.GONE);
		// A failed request leaves the list unchanged and shows the no-data text.
		mTvNodata.setVisibility(View.VISIBLE);

	}

	@Override
	public void onConnectionDone(BaseWSControl _ws, WebServiceCommunicator.WebServiceFlag _flag, String _response) {

		mLayoutProgressBar.setVisibility(View.GONE);
		// GET_NEWS results are saved with the home flag false and replace mNewsList. GET_NEWS_HOME
		// results are saved with the flag true, which is what loadData reads back.
		if(_flag == WebServiceCommunicator.WebServiceFlag.GET_NEWS){
			mNewsList = mWSGetNews.parseNews(_response);
			// Clearing first makes the table hold only this response. Each item is saved with its
			// position i in the response.
			mTableAdapter.clearNews(false);
			for(int i = 0; i < mNewsList.size(); i++){
				mTableAdapter.addNew(mNewsList.get(i), i, false);
			}
			setAdapter(mNewsList);
		}else if(_flag == WebServiceCommunicator.WebServiceFlag.GET_NEWS_HOME){

			List<News> list = mWSGetNews.parseNews(_response);
			mTableAdapter.clearNews(true);
			for(int i = 0; i < list.size(); i++){
				mTableAdapter.addNew(list.get(i), i, true);
			}
			setAdapter(list);
		}
	}

	@Override
	public void onDestroyView() {

		// Any request still running is cancelled. Clearing mNewsList makes the next
		// onActivityCreated load again.
		if(mWSGetNews != null){
			mWSGetNews.cancel();
		}
		mNewsList = null;
		super.onDestroyView();
	}

	private void addSocialMenu(){
		// The header is inflated with the list as parent but is not attached, so it gets the
		// list's layout params. addHeaderView then places it above the news rows.
		mHeaderView =  getActivity().getLayoutInflater().inflate(R.layout.layout_social_menu, mListView, false);
		mImvDailyMotion = (ImageView)mHeaderView.findViewById(R.id.imv_dailymotion);
		mImvFacebook = (ImageView)mHeaderView.findViewById(R.id.imv_facebook);
		mImvGooglePlus = (ImageView)mHeaderView.findViewById(R.id.imv_googleplus);
		mImvLinked = (ImageView)mHeaderView.findViewById(R.id.imv_linked);
		mImvTwitter = (ImageView)mHeaderView.findViewById(R.id.imv_twitter);
		mImvYoutube = (ImageView)mHeaderView.findViewById(R.id.imv_youtube);
		mImvInstagram = (ImageView)mHeaderView.findViewById(R.id.imv_instagram);
		mImvVine = (ImageView)mHeaderView.findViewById(R.id.imv_vine);
		mImvSettingLanguage = (ImageView) mHeaderView.findViewById(R.id.imv_setting_language);
		mListView.addHeaderView(mHeaderView);

		// Each lookup defaults to null, so a missing config entry hides that icon below.
		mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
		mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
		mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
		mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
		mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
		mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
		mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
		mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);

		if (mSFacebookURL == null)
			mImvFacebook.setVisibility(View.GONE);
		else{
			mImvFacebook.setVisibility(View.VISIBLE);
			// The tag holds the translated network name, which onClick reads back as the browser
			// title.
			mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb", "Facebook").getValue());
			mImvFacebook.setOnClickListener(this);
		}

		if (mSDailyMotionURL == null)
			mImvDailyMotion.setVisibility(View.GONE);
		else{
			mImvDailyMotion.setVisibility(View.VISIBLE);
			mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm", "DailyMotion").getValue());
			mImvDailyMotion.setOnClickListener(this);}

		if (mSYoutubeURL == null)
			mImvYoutube.setVisibility(View.GONE);
		else{
			mImvYoutube.setVisibility(View.VISIBLE);
			mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt", "Youtube").getValue());
			mImvYoutube.setOnClickListener(this);}

		if (mSTwitterURL == null)
			mImvTwitter.setVisibility(View.GONE);
		else{
			mImvTwitter.setVisibility(View.VISIBLE);
			mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw", "Twitter").getValue());
			mImvTwitter.setOnClickListener(this);}

		if (mSLinkedURL == null)
			mImvLinked.setVisibility(View.GONE);
		else{
			mImvLinked.setVisibility(View.VISIBLE);
			mImvLinked.setTag(mTATranslations.getTranslation("menu_lk", "Linkedin").getValue());
			mImvLinked.setOnClickListener(this);}

		if (mSGooglePlusURL == null)

			mImvGooglePlus.setVisibility(View.GONE);
		else{
			mImvGooglePlus.setVisibility(View.VISIBLE);
			mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp", "Google +").getValue());
			mImvGooglePlus.setOnClickListener(this);}

		if (mSInstagramURL == null)
			mImvInstagram.setVisibility(View.GONE);
		else{
			mImvInstagram.setVisibility(View.VISIBLE);
			mImvInstagram.setTag(mTATranslations.getTranslation("menu_ig", "Instagram").getValue());
			mImvInstagram.setOnClickListener(this);}

		if (mSVineURL == null)
			mImvVine.setVisibility(View.GONE);
		else{
			mImvVine.setVisibility(View.VISIBLE);
			mImvVine.setTag(mTATranslations.getTranslation("menu_vine", "Vine").getValue());
			mImvVine.setOnClickListener(this);}
	}

	/**
	 * Starts the in-app browser screen, passing the title and URL under the "_title" and "_url"
	 * extras.
	 */
	private void openBrowser(String _title, String _url){
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("_title", _title);
		intent.putExtra("_url", _url);
		getActivity().startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the header icons. A missing tag gives an empty
		// title.
		if (v == mImvFacebook) {
			openBrowser(v.getTag() == null ? "": v.getTag().toString(), mSFacebookURL);
		} else if (v == mImvDailyMotion) {
			openBrowser(v.getTag() == null ? "": v.getTag().toString(), mSDailyMotionURL);
		} else if (v == mImvGooglePlus) {
			openBrowser(v.getTag() == null ? "": v.getTag().toString(), mSGooglePlusURL);
		} else if (v == mImvLinked) {
			openBrowser(v.getTag() == null ? "": v.getTag().toString(), mSLinkedURL);
		} else if (v == mImvTwitter) {
			openBrowser(v.getTag() == null ? "": v.getTag().toString(), mSTwitterURL);
		} else if (v == mImvYoutube) {
			openBrowser(v.getTag() == null ? "": v.getTag().toString(), mSYoutubeURL);
		} else if (v == mImvInstagram) {
			openBrowser(v.getTag() == null ? "": v.getTag().toString(), mSInstagramURL);
		} else if (v == mImvVine) {
			openBrowser(v.getTag() == null ? "": v.getTag().toString(), mSVineURL);
		} else if (v == mImvSettingLanguage) {
			// The language screen is started from this fragment with request code 1.
			Intent intent = new Intent(getActivity(), LanguageActivity.class);
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
}
