/*
 * Refreshes the app's local database tables from a group of web services, then pre-fetches the
 * images and videos those rows point to, all inside one AsyncTask. downloadAll starts one request
 * or walk for each enabled section and records that section's numeric key in mUpdating.
 * onConnectionDone stores each response and then either advances a nested category walk or removes
 * the key; onConnectionError removes the key when a request fails. When no key is left,
 * checkToFinishUpdateAll releases a latch. doInBackground waits on that latch, then collects image
 * URLs from the tables, fills the image cache and saves missing videos to external storage.
 */
package com.pribedor.placeapp.controls.ws;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.AdsImageTableAdapter;
import com.pribedor.placeapp.controls.db.AdsSubThemesTableAdapter;
import com.pribedor.placeapp.controls.db.AdsTableAdapter;
import com.pribedor.placeapp.controls.db.AdsThemeTableAdapter;
import com.pribedor.placeapp.controls.db.AlertsTableAdapter;
import com.pribedor.placeapp.controls.db.CouponsTableAdapter;
import com.pribedor.placeapp.controls.db.EventCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.EventsHomeTableAdapter;
import com.pribedor.placeapp.controls.db.EventsNewsTableAdapter;
import com.pribedor.placeapp.controls.db.EventsTableAdapter;
import com.pribedor.placeapp.controls.db.GalleryCategoriesTableAdapter;
import com.pribedor.placeapp.controls.db.LanguagesTableAdapter;
import com.pribedor.placeapp.controls.db.MyContacts2TableAdapter;
import com.pribedor.placeapp.controls.db.MyContacts3TableAdapter;
import com.pribedor.placeapp.controls.db.MyContacts4TableAdapter;
import com.pribedor.placeapp.controls.db.MyContacts5TableAdapter;
import com.pribedor.placeapp.controls.db.MyContactsTableAdapter;
import com.pribedor.placeapp.controls.db.NewsTableAdapter;
import com.pribedor.placeapp.controls.db.NotifyThemesTableAdapter;
import com.pribedor.placeapp.controls.db.PicturesTableAdapter;
import com.pribedor.placeapp.controls.db.PlaceEventsTableAdapter;
import com.pribedor.placeapp.controls.db.PlacesTableAdapter;
import com.pribedor.placeapp.controls.db.StoreCategoriesTableAdapter;
import com.pribedor.placeapp.controls.db.StoreCountriesTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.controls.db.StoreSubCategoriesTableAdapter;
import com.pribedor.placeapp.controls.db.ThemeCategoriesTableAdapter;
import com.pribedor.placeapp.controls.db.ThemesTableAdapter;
import com.pribedor.placeapp.controls.db.VideosTableAdapter;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.AdsImage;
import com.pribedor.placeapp.objects.AdsItem;
import com.pribedor.placeapp.objects.AlertSetting;
import com.pribedor.placeapp.objects.Country;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.EventCategory;
import com.pribedor.placeapp.objects.EventNews;
import com.pribedor.placeapp.objects.GalleryCategory;
import com.pribedor.placeapp.objects.Language;
import com.pribedor.placeapp.objects.MyContact;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.objects.NotifyTheme;
import com.pribedor.placeapp.objects.Picture;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.objects.StoreCategory;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.objects.StoreSubCategory;
import com.pribedor.placeapp.objects.SubTheme;
import com.pribedor.placeapp.objects.Theme;
import com.pribedor.placeapp.objects.ThemeCategory;
import com.pribedor.placeapp.objects.Video;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Every web service control created here gets this object as its listener, so all responses and
 * failures for the run arrive in onConnectionDone and onConnectionError. They are told apart by
 * flag and, for stores, by the store ID set on the control.
 */
public class DownloadDataTask extends AsyncTask<Void, String, Void> implements WebServiceCommunicatorListener {

	private final String TAG = "Download All";
	/**
	 * Pool sizes follow the processor count: with 4 cores the pool keeps 5 threads and can grow to
	 * 9.
	 */
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	/**
	 * With a bounded queue, ThreadPoolExecutor starts threads beyond the core size only once 1000
	 * tasks are already waiting. It rejects a submission when both the queue and the maximum pool
	 * are full.
	 */
	private static final int MAXSIZE_OF_QUEUE = 1000;
	/**
	 * One-shot gate between the network phase and the download phase. doInBackground waits on it,
	 * and checkToFinishUpdateAll counts it down once no section is pending. A CountDownLatch
	 * cannot be reset, so one task object supports a single run.
	 */
	private CountDownLatch mCountDownLatch1;
	/**
	 * Section switches, read once in reloadIsShowParam. When a switch is false, downloadAll makes
	 * no request for that section and adds no key for it.
	 */
	private boolean isShowStore1, isShowStore2, isShowStore3, isShowStore4, isShowStore5, isShowStore6, isShowStore7,
			isShowStore8, isShowStore9, isShowStore10, isShowEvent, isShowNews, isShowNotify, isShowPicture,
			isShowMyContact, isShowMyVideo, isShowMyPlace, isShowMyApps, isShowMyCoupon, isShowCart, isShowMyContact2,
			isShowMyContact3, isShowMyContact4, isShowMyContact5, isShowAnnonceo;
	/**
	 * Store IDs for the ten store slots. A response is routed back to its slot by comparing the
	 * control's store ID with these in order. If two slots share an ID, for example both left at
	 * the default 0, the lower-numbered slot's branch handles the response.
	 */
	private int mStore1ID, mStore2ID, mStore3ID, mStore4ID, mStore5ID, mStore6ID, mStore7ID, mStore8ID, mStore9ID,
			mStore10ID;
	/**
	 * Both values come from the "articleid" config entry. mFunSpotId is read without a default and
	 * is checked for null before the news and coupon requests. mArticleID falls back to "0" and is
	 * passed to Long.parseLong wherever a numeric ID is needed.
	 */
	private String mFunSpotId, mArticleID;
	/**
	 * Category list currently being walked for each store slot. The matching mLoadingCategoryN
	 * cursor indexes into it.
	 */
	private List<StoreCategory> mStoreCategories1, mStoreCategories2, mStoreCategories3, mStoreCategories4,
			mStoreCategories5, mStoreCategories6, mStoreCategories7, mStoreCategories8, mStoreCategories9,
			mStoreCategories10;
	/**
	 * Subcategory list for the store category currently being walked. It is replaced whenever the
	 * category cursor moves on, and mLoadingSubCategoryN indexes into it.
	 */
	private List<StoreSubCategory> mStoreSubCategories1, mStoreSubCategories2, mStoreSubCategories3,
			mStoreSubCategories4, mStoreSubCategories5, mStoreSubCategories6, mStoreSubCategories7, mStoreSubCategories8,
			mStoreSubCategories9, mStoreSubCategories10;
	/**
	 * Filled by loadVideoThumbnails with videos that have no usable local file. doInBackground
	 * reads it only after downloadImage has run; before that it is still empty.
	 */
	private List<Video> mDownloadingVideos = new ArrayList<Video>();
	/**
	 * The video file currently being written. It is kept in a field so onCancelled can delete a
	 * half-written file, and it is set back to null whenever no write is in progress.
	 */
	private File mDownloadingVideo;
	/**
	 * Lists stepped through by the event, ad theme, ad and gallery walks, each paired with a
	 * cursor among the int fields below.
	 */
	private List<EventCategory> mListEventCate;
	private List<SubTheme> mListThemeAds, mListSubThemeAds;
	private List<AdsItem> mListAds;
	private ArrayList<GalleryCategory> mListGalleryCate;
	private ArrayList<ThemeCategory> mListThemeCate;
	private SessionManager mSessionManager;
	private Context mContext;
	/**
	 * Keys of the sections still waiting for a response. Stores 1 to 3 use keys 1 to 3 and stores
	 * 4 to 10 use 21 to 27; home is 4, events 5, news 6, pictures 7, videos 9, places 10, coupons
	 * 11, ads 12, themes 13, cart countries 14, notify themes 15, languages 16 and alerts 17. The
	 * five contact lists use 8, 18, 19, 28 and 29. Because this is a Set, remove(4) removes the
	 * value 4, not a position.
	 */
	private Set<Integer> mUpdating = Collections.synchronizedSet(new LinkedHashSet<Integer>());
	/**
	 * Cursors into the lists above, where -1 means before the first element. Each loadNext method
	 * increments its cursor first and then compares it with the list size, so resetting a cursor
	 * to -1 restarts its walk at index 0.
	 */
	private int mLoadingCategory1 = -1, mLoadingSubCategory1 = -1, mLoadingCategory2 = -1, mLoadingSubCategory2 = -1,
			mLoadingCategory3 = -1, mLoadingSubCategory3 = -1, mLoadingCategory4 = -1, mLoadingSubCategory4 = -1,
			mLoadingCategory5 = -1, mLoadingSubCategory5 = -1, mLoadingCategory6 = -1, mLoadingSubCategory6 = -1,
			mLoadingCategory7 = -1, mLoadingSubCategory7 = -1, mLoadingCategory8 = -1, mLoadingSubCategory8 = -1,
			mLoadingCategory9 = -1, mLoadingSubCategory9 = -1, mLoadingCategory10 = -1, mLoadingSubCategory10 = -1,
			mLoadingGalleryCate = -1, mLoadingEventCate = -1, mLoadingThemeCate = -1, mLoadingListThemeAds = -1,
			mLoadingListSubThemeAds = -1, mLoadingListAds = -1;
	private ConfigsDataHelper mTAConfigs;
	// Table adapters
	private StoreCategoriesTableAdapter mTACategories;
	private StoreSubCategoriesTableAdapter mTASubCategories;
	private StoreItemsTableAdapter mTAItems;
	private NewsTableAdapter mTANewsHome;
	private EventsNewsTableAdapter mTASliderHome;
	private EventsHomeTableAdapter mTAEventsHome;
	private EventCategoryTableAdapter mTAEventCategories;
	private GalleryCategoriesTableAdapter mTAGalleryCategories;
	private MyContactsTableAdapter mTAMyContacts;
	private MyContacts2TableAdapter mTAMyContacts2;
	private MyContacts3TableAdapter mTAMyContacts3;
	private MyContacts4TableAdapter mTAMyContacts4;
	private MyContacts5TableAdapter mTAMyContacts5;
	private PicturesTableAdapter mTAPictures;
	private VideosTableAdapter mTAMyVideos;
	private PlacesTableAdapter mTAMyPlaces;
	private CouponsTableAdapter mTACoupons;
	private ThemeCategoriesTableAdapter mTAThemeCategories;
	private ThemesTableAdapter mTAThemes;
	private StoreCountriesTableAdapter mTAStoreCountries;
	private NotifyThemesTableAdapter mTANotify;
	private AdsSubThemesTableAdapter mTAAdsSubTheme;
	private AdsThemeTableAdapter mTAAdsTheme;
	private AdsTableAdapter mTAAds;
	private AlertsTableAdapter mTAAlert;
	private LanguagesTableAdapter mTALanguage;
	private EventsTableAdapter mTAEvents;
	private PlaceEventsTableAdapter mTAPlaceEvent;
	private AdsImageTableAdapter mTAImageAds;
	/**
	 * Stays true while downloadAll is still starting sections. This stops a callback that empties
	 * mUpdating early from releasing the latch before later sections have added their keys. It is
	 * volatile so threads running callbacks see the final false.
	 */
	private volatile boolean isLoadData = true;
	/**
	 * Image URLs collected before performDownloadImage runs. The LinkedHashSet drops duplicates
	 * and keeps insertion order, so images are fetched in the order the load methods in
	 * downloadImage add them.
	 */
	private Set<String> mDowloadingURLs = new LinkedHashSet<String>();
	private DowloadDataListener mListener;
	// Manager
	private Executor mExecutor;
	private File mDownloadFolder;
	// Web service controls
	private StoreWSControl mWSStore1, mWSStore2, mWSStore3, mWSStore4, mWSStore5, mWSStore6, mWSStore7, mWSStore8,
			mWSStore9, mWSStore10, mCartWSControl;
	private ConfigsWSControl mWSConfigs;
	private TranslationsWSControl mWSTranslations;
	/**
	 * Two separate controls for news. mWSGetNewsHome serves the home screen request and mWSGetNews
	 * serves the full news list; each parses the response for its own flag.
	 */
	private GetNewsWSControl mWSGetNews, mWSGetNewsHome;
	private GetEventsHomeWSControl mWSGetEventsHome;
	private HomeEventNewsWSControl mWSGetEventsNewsHome;
	private PicturesWSControl mWSGetPictures;
	private MyContactsWSControl mWSGetContacts, mWSGetContacts2, mWSGetContacts3, mWSGetContacts4, mWSGetContacts5;
	private GetVideosWSControl mWSGetVideos;
	private GetPlaceWSControl mWSGetPlaces;
	private GetCouponsWSControl mWSGetCoupons;
	private GetEventCategoriesWSControl mWSGetEventCategories;
	private GetThemeCategoriesWSControl mWSGetThemeCates;
	private GetThemesWSControl mWSGetThemes;
	private NotifyWSControl mWSGetNotify;
	private AnnonceoWSControl mWSGetAds;
	private GetAlertDeviceWSControl mWsGetAlertDevice;
	private GetLanguageDeviceWSControl mWSGetLanguage;
	private GetEventsLanguageWSControl mWSGetEvents;
	private GetPlaceEventsWSControl mWSGetPlaceEvent;
	private GetVersionWSControl mWSGetVersion;

	/**
	 * Numeric form of the "articleid" config entry, left at 0 when the entry is missing or not a
	 * number. It names the video subfolder and is used for the gallery image paths and the coupon
	 * lookup when images are collected.
	 */
	private long funsportId;

	/**
	 * Builds everything the run needs. The order of steps matters because later steps read fields
	 * that earlier steps set.
	 */
	public DownloadDataTask(Context context, DowloadDataListener downloadAllListener) {
		super();
		mContext = context;
		mCountDownLatch1 = new CountDownLatch(1);
		// Base videos folder on the app's external storage, created up front. The per-article
		// subfolder is created in doInBackground.
		mDownloadFolder = mContext.getExternalFilesDir("videos");
		if (!mDownloadFolder.exists()) {
			mDownloadFolder.mkdirs();
		}
		mListener = downloadAllListener;
		try {
			// Any exception here, including a missing entry or a NumberFormatException, falls back
			// to 0 so construction can continue.
			this.funsportId = Long.parseLong(ConfigsDataHelper.getInstance(mContext).getConfig("articleid"));
		} catch (Exception e) {
			this.funsportId = 0;
		}
		// Shared pool handed to every web service control in createWebServiceController, so it
		// must exist before that call. Idle threads beyond the core size are kept for 1800
		// seconds.
		mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1800L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(MAXSIZE_OF_QUEUE));
		// Create table adapter
		createTableAdapter();
		// Reload params
		reloadIsShowParam();
		// reloadIsShowParam and reloadSomeParam both read mTAConfigs, which createTableAdapter
		// assigns. createWebServiceController needs the store IDs loaded here. These four calls
		// must therefore stay in this order.
		reloadSomeParam();
		// Create web service controller
		createWebServiceController();
	}

	/**
	 * Streams the body of urlString into the file named filename. Exceptions go to the caller,
	 * which deletes any partial file. Both streams are closed in the finally block whether or not
	 * the copy finished.
	 */
	@SuppressLint("HandlerLeak")
	public void saveUrl(final String filename, final String urlString) throws MalformedURLException, IOException {
		BufferedInputStream in = null;
		FileOutputStream fout = null;

		try {
			URL url = new URL(urlString);
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(httpConnection.getInputStream());
			Log.d("Download", "Downloading video:" + urlString);
			Log.d("Download", "Downloading video:" + httpConnection.getContentLength());
			// The output file is opened only after getInputStream succeeds, so an HTTP error
			// thrown there leaves no empty file behind.
			fout = new FileOutputStream(filename);

			final byte data[] = new byte[1024];
			int count;
			// read returns -1 at end of stream. Only the count bytes actually read are written, so
			// a short last chunk of 300 bytes is written as 300 bytes, not 1024.
			while ((count = in.read(data, 0, 1024)) != -1) {
				fout.write(data, 0, count);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (fout != null) {
				fout.close();
			}
		}
	}

	/**
	 * Loads the ten store IDs and the two article ID strings from config. Store entries default to
	 * "0". A stored value that is not an integer makes Integer.parseInt throw out of the
	 * constructor.
	 */
	private void reloadSomeParam() {
		mStore1ID = Integer.parseInt(mTAConfigs.getConfig("StoreId1", "0"));
		mStore2ID = Integer.parseInt(mTAConfigs.getConfig("StoreId2", "0"));
		mStore3ID = Integer.parseInt(mTAConfigs.getConfig("StoreId3", "0"));
		mStore4ID = Integer.parseInt(mTAConfigs.getConfig("StoreId4", "0"));
		mStore5ID = Integer.parseInt(mTAConfigs.getConfig("StoreId5", "0"));
		mStore6ID = Integer.parseInt(mTAConfigs.getConfig("StoreId6", "0"));
		mStore7ID = Integer.parseInt(mTAConfigs.getConfig("StoreId7", "0"));
		mStore8ID = Integer.parseInt(mTAConfigs.getConfig("StoreId8", "0"));
		mStore9ID = Integer.parseInt(mTAConfigs.getConfig("StoreId9", "0"));
		mStore10ID = Integer.parseInt(mTAConfigs.getConfig("StoreId10", "0"));
		mFunSpotId = mTAConfigs.getConfig("articleid");
		mArticleID = mTAConfigs.getConfig("articleid", "0");
	}

	/**
	 * Creates the session manager, the config helper and one table adapter for each local table
	 * used by downloadAll and the callbacks.
	 */
	private void createTableAdapter() {
		mSessionManager = new SessionManager(mContext);
		// Assigned here because reloadIsShowParam and reloadSomeParam, which run next in the
		// constructor, read it.
		mTAConfigs = ConfigsDataHelper.getInstance(mContext);
		mTACategories = new StoreCategoriesTableAdapter(mContext);
		mTASubCategories = new StoreSubCategoriesTableAdapter(mContext);
		mTAItems = new StoreItemsTableAdapter(mContext);
		mTANewsHome = new NewsTableAdapter(mContext);
		mTASliderHome = new EventsNewsTableAdapter(mContext);
		mTAEventsHome = new EventsHomeTableAdapter(mContext);
		mTAEventCategories = new EventCategoryTableAdapter(mContext);
		mTAGalleryCategories = new GalleryCategoriesTableAdapter(mContext);
		mTAMyContacts = new MyContactsTableAdapter(mContext);
		mTAMyContacts2 = new MyContacts2TableAdapter(mContext);
		mTAMyContacts3 = new MyContacts3TableAdapter(mContext);
		mTAMyContacts4 = new MyContacts4TableAdapter(mContext);
		mTAMyContacts5 = new MyContacts5TableAdapter(mContext);
		mTAPictures = new PicturesTableAdapter(mContext);
		mTAMyVideos = new VideosTableAdapter(mContext);
		mTAMyPlaces = new PlacesTableAdapter(mContext);
		mTACoupons = new CouponsTableAdapter(mContext);
		mTAThemeCategories = new ThemeCategoriesTableAdapter(mContext);
		mTAThemes = new ThemesTableAdapter(mContext);
		mTAStoreCountries = new StoreCountriesTableAdapter(mContext);
		mTANotify = new NotifyThemesTableAdapter(mContext);
		mTAAdsSubTheme = new AdsSubThemesTableAdapter(mContext);
		mTAAdsTheme = new AdsThemeTableAdapter(mContext);
		mTAAds = new AdsTableAdapter(mContext);
		mTAAlert = new AlertsTableAdapter(mContext);
		mTALanguage = new LanguagesTableAdapter(mContext);
		mTAEvents = new EventsTableAdapter(mContext);
		mTAPlaceEvent = new PlaceEventsTableAdapter(mContext);
		mTAImageAds = new AdsImageTableAdapter(mContext);
	}

	/**
	 * Creates one control per endpoint, registers this task as the listener on each, and gives
	 * each the shared executor.
	 */
	private void createWebServiceController() {
		mWSStore1 = new StoreWSControl(mContext, this);
		// onConnectionDone and onConnectionError read this store ID back through getStoreId to
		// decide which slot a store response belongs to.
		mWSStore1.setStoreId(mStore1ID);
		mWSStore1.setExecutor(mExecutor);
		// The cart control gets no store ID. It is used only for the country request, which takes
		// its store ID from getStoreId() at call time.
		mCartWSControl = new StoreWSControl(mContext, this);
		mCartWSControl.setExecutor(mExecutor);
		mWSStore2 = new StoreWSControl(mContext, this);
		mWSStore2.setStoreId(mStore2ID);
		mWSStore2.setExecutor(mExecutor);
		mWSStore3 = new StoreWSControl(mContext, this);
		mWSStore3.setStoreId(mStore3ID);
		mWSStore3.setExecutor(mExecutor);
		mWSStore4 = new StoreWSControl(mContext, this);
		mWSStore4.setStoreId(mStore4ID);
		mWSStore4.setExecutor(mExecutor);
		mWSStore5 = new StoreWSControl(mContext, this);
		mWSStore5.setStoreId(mStore5ID);
		mWSStore5.setExecutor(mExecutor);
		mWSStore6 = new StoreWSControl(mContext, this);
		mWSStore6.setStoreId(mStore6ID);
		mWSStore6.setExecutor(mExecutor);
		mWSStore7 = new StoreWSControl(mContext, this);
		mWSStore7.setStoreId(mStore7ID);
		mWSStore7.setExecutor(mExecutor);
		mWSStore8 = new StoreWSControl(mContext, this);
		mWSStore8.setStoreId(mStore8ID);
		mWSStore8.setExecutor(mExecutor);
		mWSStore9 = new StoreWSControl(mContext, this);
		mWSStore9.setStoreId(mStore9ID);
		mWSStore9.setExecutor(mExecutor);
		mWSStore10 = new StoreWSControl(mContext, this);
		mWSStore10.setStoreId(mStore10ID);
		mWSStore10.setExecutor(mExecutor);
		mWSConfigs = new ConfigsWSControl(mContext, this);
		mWSConfigs.setExecutor(mExecutor);
		mWSTranslations = new TranslationsWSControl(mContext, this);
		mWSTranslations.setExecutor(mExecutor);
		mWSGetNews = new GetNewsWSControl(mContext, this);
		mWSGetNews.setExecutor(mExecutor);
		mWSGetNewsHome = new GetNewsWSControl(mContext, this);
		mWSGetNewsHome.setExecutor(mExecutor);
		mWSGetEventsNewsHome = new HomeEventNewsWSControl(mContext, this);
		mWSGetEventsNewsHome.setExecutor(mExecutor);
		mWSGetEventsHome = new GetEventsHomeWSControl(mContext, this);
		mWSGetEventsHome.setExecutor(mExecutor);
		mWSGetEventCategories = new GetEventCategoriesWSControl(mContext, this);
		mWSGetEventCategories.setExecutor(mExecutor);
		mWSGetContacts = new MyContactsWSControl(mContext, this);
		mWSGetContacts.setExecutor(mExecutor);
		mWSGetContacts2 = new MyContactsWSControl(mContext, this);
		mWSGetContacts2.setExecutor(mExecutor);
		mWSGetContacts3 = new MyContactsWSControl(mContext, this);
		mWSGetContacts3.setExecutor(mExecutor);		
		mWSGetContacts4 = new MyContactsWSControl(mContext, this);
		mWSGetContacts4.setExecutor(mExecutor);
		mWSGetContacts5 = new MyContactsWSControl(mContext, this);
		mWSGetContacts5.setExecutor(mExecutor);
		mWSGetPictures = new PicturesWSControl(mContext, this);
		mWSGetPictures.setExecutor(mExecutor);
		mWSGetVideos = new GetVideosWSControl(mContext, this);
		mWSGetVideos.setExecutor(mExecutor);
		mWSGetPlaces = new GetPlaceWSControl(mContext, this);
		mWSGetPlaces.setExecutor(mExecutor);
		mWSGetCoupons = new GetCouponsWSControl(mContext, this);
		mWSGetCoupons.setExecutor(mExecutor);
		mWSGetThemeCates = new GetThemeCategoriesWSControl(mContext, this);
		mWSGetThemeCates.setExecutor(mExecutor);
		mWSGetThemes = new GetThemesWSControl(mContext, this);
		mWSGetThemes.setExecutor(mExecutor);
		mWSGetNotify = new NotifyWSControl(mContext, this);
		mWSGetNotify.setExecutor(mExecutor);
		mWSGetAds = new AnnonceoWSControl(mContext, this);
		mWSGetAds.setExecutor(mExecutor);
		mWsGetAlertDevice = new GetAlertDeviceWSControl(mContext, this);
		mWsGetAlertDevice.setExecutor(mExecutor);
		mWSGetLanguage = new GetLanguageDeviceWSControl(mContext, this);
		mWSGetLanguage.setExecutor(mExecutor);
		mWSGetEvents = new GetEventsLanguageWSControl(mContext, this);
		mWSGetEvents.setExecutor(mExecutor);
		mWSGetPlaceEvent = new GetPlaceEventsWSControl(mContext, this);
		mWSGetPlaceEvent.setExecutor(mExecutor);
		mWSGetVersion = new GetVersionWSControl(mContext, this);
		mWSGetVersion.setExecutor(mExecutor);
	}

	/**
	 * A switch is on only when its config value is exactly "true". A missing entry or any other
	 * spelling turns the section off.
	 */
	private void reloadIsShowParam() {
		isShowStore1 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag"));
		isShowStore2 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag2"));
		isShowStore3 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag3"));
		isShowStore4 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag4"));
		isShowStore5 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag5"));
		isShowStore6 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag6"));
		isShowStore7 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag7"));
		isShowStore8 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag8"));
		isShowStore9 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag9"));
		isShowStore10 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag10"));
		isShowEvent = "true".equals(mTAConfigs.getConfig("PlaceIsShowEvent"));
		isShowNews = "true".equals(mTAConfigs.getConfig("PlaceIsShowNews"));
		isShowPicture = "true".equals(mTAConfigs.getConfig("PlaceIsGallery"));
		isShowMyContact = "true"
				.equals(mTAConfigs.getConfig("PlaceIsMyContact"));
		isShowMyContact2 = "true"
				.equals(mTAConfigs.getConfig("PlaceIsMyContact2"));
		isShowMyContact3 = "true"
				.equals(mTAConfigs.getConfig("PlaceIsMyContact3"));
		isShowMyContact4 = "true"
				.equals(mTAConfigs.getConfig("PlaceIsMyContact4"));
		isShowMyContact5 = "true"
				.equals(mTAConfigs.getConfig("PlaceIsMyContact5"));
		isShowMyVideo = "true".equals(mTAConfigs.getConfig("PlaceIsShowVideo"));
		isShowMyCoupon = "true".equals(mTAConfigs.getConfig("PlaceIsShowCoupon"));
		isShowMyPlace = "true".equals(mTAConfigs.getConfig("PlaceIsShowPlace"));
		isShowAnnonceo = "true".equals(mTAConfigs.getConfig("PlaceIsShowAnnonce"));
		// The themes switch is not read from config; it is always true.
		isShowMyApps = true;
		isShowCart = "true".equals(mTAConfigs.getConfig("PlaceIsMCom"));
		isShowNotify = "true".equals(mTAConfigs.getConfig("PlaceIsNotify"));
	}

	/**
	 * Runs three phases in order: refresh the tables, download images, download videos. The image
	 * phase reads tables written in the first phase, which is why it waits on the latch.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		// Download all web service's data and all model images
		Log.d("Download", "Download started");
		downloadAll();
		// If downloadAll left nothing pending, checkToFinishUpdateAll has already counted the
		// latch down and the wait is skipped. Otherwise this blocks, with no timeout, until
		// success or error callbacks have removed every queued key. An interrupt is logged and the
		// run continues into the image phase.
		if (mUpdating.size() > 0) {
			try {
				mCountDownLatch1.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Besides collecting images, this fills mDownloadingVideos through loadVideoThumbnails, so
		// it must run before the video loop.
		downloadImage();
		// Download all video
		File videoDir = new File(mContext.getExternalFilesDir("videos"), String.valueOf(funsportId));
		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}
		for (Video video : mDownloadingVideos) {
			// Videos that already have a stored local path are left alone here, even though
			// loadVideoThumbnails queued them because their file was missing.
			if (TextUtils.isEmpty(video.getLocalPath())) {
				// Remote path is urlpicture + "/upload/videos/" + article ID + "/" + file name.
				String linkVideo = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
						"urlpicture")
						+ "/upload/videos/"
						+ video.getArticleID() + "/" + video.getVideo();
				mDownloadingVideo = new File(videoDir, video.getVideo());
				// The file name comes from the server response, so the resolved path is checked to
				// stay inside videoDir. A name such as "../other.mp4" is logged and skipped.
				if (!isInsideFolder(videoDir, mDownloadingVideo)) {
					Log.e("Download", "Invalid video file name: " + video.getVideo());
					mDownloadingVideo = null;
					continue;
				}
				// An existing file with the same name counts as already downloaded and is not
				// rewritten.
				if (!mDownloadingVideo.exists()) {
					try {
						saveUrl(mDownloadingVideo.getAbsolutePath(), linkVideo);
						video.setLocalPath(mDownloadingVideo.getAbsolutePath());
						// The path is saved both on the object and in the videos table, so the
						// next run finds it and skips this video.
						mTAMyVideos.updateLocalPath(video.getID(), mDownloadingVideo.getAbsolutePath());
						Log.d("Download", "Downloaded video:" + video);
					} catch (MalformedURLException e) {
						Log.e("Download", e.getMessage());
						// Deleting the partial file stops the exists() check above from treating
						// it as a finished download on the next run.
						mDownloadingVideo.delete();
						mDownloadingVideo = null;
						e.printStackTrace();
					} catch (IOException e) {
						Log.e("Download", e.getMessage());
						mDownloadingVideo.delete();
						mDownloadingVideo = null;
						e.printStackTrace();
					}
				} else {
					mDownloadingVideo = null;
				}
			}
		}
		// Cleared after the loop so that an onCancelled arriving after the last video does not
		// delete a finished file.
		mDownloadingVideo = null;
		Log.d("Download", "Download completed");
		return null;
	}

	/**
	 * Compares canonical paths, which resolves "..", "." and symbolic links. The separator is
	 * appended so that, with folder /data/videos/12, a file at /data/videos/123/a.mp4 does not
	 * pass on a shared prefix. If either path cannot be resolved, the file is treated as outside
	 * the folder.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Collects candidate image URLs from the video, store, gallery, event, news, coupon, place and
	 * ad tables, then fetches them in one pass. The URL set drops addresses shared by several
	 * rows.
	 */
	private void downloadImage() {
		// Add all images needed to download to a set
		loadVideoThumbnails();
		loadStoreCategory();
		loadStoreSubCategory();
		loadStore();
		loadGalleryCategory();
		loadGallery();
		loadEventCategory();
		loadEvent();
		loadEventHome();
		loadNews();
		loadCoupon();
		loadPlaceGroup();
		loadPlace();
		loadAnnonceoCategory();
		loadAnnonceoSubCategory();
		loadAnnonceo();
		loadAnnonceoImage();

		// Perform download image after add all image path
		performDownloadImage();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Pauses the shared ImageLoader for the run. Both onPostExecute and onCancelled resume it,
		// so both exit paths must keep that call.
		ImageLoader.getInstance().pause();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * Duplicate URLs are ignored, so a logo shared by several rows is fetched once.
	 */
	private void addImage(String url) {
		if (!mDowloadingURLs.contains(url)) {
			mDowloadingURLs.add(url);
		}
	}

	/**
	 * Downloads each collected URL into the file that ImageLoader's disc cache maps it to, so
	 * later displays find the image already cached. Files already present in the cache are
	 * skipped.
	 */
	@SuppressLint("NewApi")
	private void performDownloadImage() {
		// Loops over a copy because the loop removes URLs from mDowloadingURLs. Removing from a
		// LinkedHashSet while iterating it directly would throw ConcurrentModificationException.
		String[] urlsArray = new String[mDowloadingURLs.size()];
		mDowloadingURLs.toArray(urlsArray);
		for (int i = 0; i < urlsArray.length; i++) {
			String url = urlsArray[i];
			// If file cache is existed
			File imgFile = ImageLoader.getInstance().getDiscCache().get(url);
			// An existing cached file counts as done. Progress is logged as position of total, for
			// example "Exist 3 of 40".
			if (imgFile != null && imgFile.exists()) {
				Log.d("Download Image", "Exist " + (i + 1) + " of " + urlsArray.length);
				mDowloadingURLs.remove(url);
			} else {
				try {
					// Save image from url to the cache file
					DownloadImageTask.saveImageFromUrl(imgFile.getAbsolutePath(), url);
					Log.d("Download Image", "Success " + (i + 1) + " of " + urlsArray.length);
				} catch (Exception e) {
					Log.d("Download Image", "Fail " + (i + 1) + " of " + urlsArray.length);
					e.printStackTrace();
				}
				// Remove url from set after finishing downloading
				mDowloadingURLs.remove(url);
			}
		}
		Log.d("Download Image", "Finished downloading image");
	}

	/**
	 * Runs on the UI thread after doInBackground returns. The listener's onFinish is called even
	 * when some sections or downloads failed, because those failures are only logged.
	 */
	@Override
	protected void onPostExecute(Void result) {
		if (mListener != null) {
			mListener.onFinish();
		}
		super.onPostExecute(result);
		System.gc();
		// Matches the pause in onPreExecute.
		ImageLoader.getInstance().resume();
	}

	/**
	 * Reads getAllStoreCategory with no store filter and adds each logo under urlpicture +
	 * "/upload/itemstore/" + store ID + "/" + logo. For example, store 7 with logo "a.png" gives
	 * "/upload/itemstore/7/a.png". Rows with a null or empty logo add nothing.
	 */
	private void loadStoreCategory() {
		StoreCategoriesTableAdapter mTADonnerie = new StoreCategoriesTableAdapter(mContext);
		List<StoreCategory> listDonnerie = mTADonnerie.getAllStoreCategory();
		String urlImage;
		for (StoreCategory donnerie : listDonnerie) {
			// The URL is built before the logo check, so a null logo produces a string ending in
			// "null". The check below discards it.
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/itemstore/"
					+ donnerie.getStoreID() + "/" + donnerie.getLogo();
			if (donnerie.getLogo() != null) {
				if (donnerie.getLogo().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Applies the same itemstore path pattern as the categories to store item logos.
	 */
	private void loadStore() {
		StoreItemsTableAdapter mTADonnerie = new StoreItemsTableAdapter(mContext);
		List<StoreItem> listDonnerie = mTADonnerie.getAllStoreItems();
		String urlImage;
		for (StoreItem donnerie : listDonnerie) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/itemstore/"
					+ donnerie.getStoreID() + "/" + donnerie.getLogo();
			if (donnerie.getLogo() != null) {
				if (donnerie.getLogo().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Subcategory logos use the same itemstore folder keyed by store ID, so a store's categories,
	 * subcategories and items share one remote folder.
	 */
	private void loadStoreSubCategory() {
		StoreSubCategoriesTableAdapter mTADonnerie = new StoreSubCategoriesTableAdapter(mContext);
		List<StoreSubCategory> listDonnerie = mTADonnerie.getAllStoreSubCategories();
		String urlImage;
		for (StoreSubCategory donnerie : listDonnerie) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/itemstore/"
					+ donnerie.getStoreID() + "/" + donnerie.getLogo();
			if (donnerie.getLogo() != null) {
				if (donnerie.getLogo().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Event category logos are keyed by the category's own ID under /upload/EventCategory/.
	 */
	private void loadEventCategory() {
		EventCategoryTableAdapter mTADonnerie = new EventCategoryTableAdapter(mContext);
		List<EventCategory> listDonnerie = mTADonnerie.getEventCategories();
		String urlImage;
		for (EventCategory donnerie : listDonnerie) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/EventCategory/"
					+ donnerie.getId() + "/" + donnerie.getLogo();
			if (donnerie.getLogo() != null) {
				if (donnerie.getLogo().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Photos from the per-category events table, keyed by event ID under /upload/EventGroup/.
	 */
	private void loadEvent() {
		EventsTableAdapter mTABtv = new EventsTableAdapter(mContext);
		List<Event> listBtv = mTABtv.getAllEvents();
		String urlImage;
		for (Event btv : listBtv) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/EventGroup/" + btv.getID() + "/" + btv.getPhoto();
			if (btv.getPhoto() != null) {
				if (btv.getPhoto().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Home events use the same EventGroup path as loadEvent, so an event stored in both tables
	 * produces the same URL and is added once.
	 */
	private void loadEventHome() {
		EventsHomeTableAdapter mTABtv = new EventsHomeTableAdapter(mContext);
		List<Event> listBtv = mTABtv.getEvents();
		String urlImage;
		for (Event btv : listBtv) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/EventGroup/" + btv.getID() + "/" + btv.getPhoto();
			if (btv.getPhoto() != null) {
				if (btv.getPhoto().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Gallery category logos come from a fixed host instead of the urlpicture config and use
	 * funsportId as the folder. They therefore follow the article ID parsed in the constructor.
	 */
	private void loadGalleryCategory() {
		GalleryCategoriesTableAdapter mTAMap = new GalleryCategoriesTableAdapter(mContext);
		List<GalleryCategory> listMap = mTAMap.getAll();
		String urlImage;
		for (GalleryCategory map : listMap) {
			urlImage = "http://media.example/upload/location/" + funsportId + "/" + map.getLogo();
			if (map.getLogo() != null) {
				if (map.getLogo().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Gallery pictures use the same fixed host and funsportId folder as the gallery category
	 * logos, with the picture's URL field as the file name.
	 */
	private void loadGallery() {
		PicturesTableAdapter mTAMap = new PicturesTableAdapter(mContext);
		List<Picture> listMap = mTAMap.getPictures();
		String urlImage;
		for (Picture map : listMap) {
			urlImage = "http://media.example/upload/location/" + funsportId + "/" + map.getUrl();
			if (map.getUrl() != null) {
				if (map.getUrl().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Reads every row returned by this adapter's getAll, which also backs the home news table,
	 * keyed by news ID under /upload/news/.
	 */
	private void loadNews() {
		NewsTableAdapter mTAMap = new NewsTableAdapter(mContext);
		List<News> listMap = mTAMap.getAll();
		String urlImage;
		for (News map : listMap) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/news/" + map.getID() + "/" + map.getPhoto();
			if (map.getPhoto() != null) {
				if (map.getPhoto().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Reads only the coupons stored for funsportId, the same article scope the GET_COUPON callback
	 * stores them under.
	 */
	private void loadCoupon() {
		CouponsTableAdapter mTAMap = new CouponsTableAdapter(mContext);
		List<Coupon> listMap = mTAMap.getCoupons(funsportId);
		String urlImage;
		for (Coupon map : listMap) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/coupon/" + map.getID() + "/" + map.getPhoto();
			if (map.getPhoto() != null) {
				if (map.getPhoto().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Group logos are keyed by the place's category ID. Places in the same group produce the same
	 * URL, which the set reduces to one download.
	 */
	private void loadPlaceGroup() {
		PlacesTableAdapter mTAMap = new PlacesTableAdapter(mContext);
		List<Place> listMap = mTAMap.getGroupPlaces();
		String urlImage;
		for (Place map : listMap) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/placeactivity/" + map.getPlaceCatelogyID() + "/" + map.getGroupLogo();
			if (map.getGroupLogo() != null) {
				if (map.getGroupLogo().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Place images are keyed by the place's article ID under /upload/location/.
	 */
	private void loadPlace() {
		PlacesTableAdapter mTAMap = new PlacesTableAdapter(mContext);
		List<Place> listMap = mTAMap.getPlaces();
		String urlImage;
		for (Place map : listMap) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/location/" + map.getArticleID() + "/" + map.getImage();
			if (map.getImage() != null) {
				if (map.getImage().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Ad theme logos, keyed by theme ID under /upload/typeannonce/.
	 */
	private void loadAnnonceoCategory() {
		AdsThemeTableAdapter mTAMap = new AdsThemeTableAdapter(mContext);
		List<SubTheme> listMap = mTAMap.getThemes();
		String urlImage;
		for (SubTheme map : listMap) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/typeannonce/" + map.getID() + "/" + map.getLogo();
			if (map.getLogo() != null) {
				if (map.getLogo().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Subtheme logos use the parent theme's ID, so they sit in the same typeannonce folder as that
	 * theme's own logo.
	 */
	private void loadAnnonceoSubCategory() {
		AdsSubThemesTableAdapter mTAMap = new AdsSubThemesTableAdapter(mContext);
		List<SubTheme> listMap = mTAMap.getAll();
		String urlImage;
		for (SubTheme map : listMap) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/typeannonce/" + map.getThemeID() + "/" + map.getLogo();
			if (map.getLogo() != null) {
				if (map.getLogo().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Main ad images, keyed by ad ID under /upload/annonce/.
	 */
	private void loadAnnonceo() {
		AdsTableAdapter mTAMap = new AdsTableAdapter(mContext);
		List<AdsItem> listMap = mTAMap.getAll();
		String urlImage;
		for (AdsItem map : listMap) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/annonce/" + map.getId() + "/" + map.getImage();
			if (map.getImage() != null) {
				if (map.getImage().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Extra ad images go in the same annonce folder as the main image, keyed by their ad ID and
	 * named by getName.
	 */
	private void loadAnnonceoImage() {
		AdsImageTableAdapter mTAMap = new AdsImageTableAdapter(mContext);
		List<AdsImage> listMap = mTAMap.getAll();
		String urlImage;
		for (AdsImage map : listMap) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/annonce/" + map.getAdsId() + "/" + map.getName();
			if (map.getName() != null) {
				if (map.getName().length() > 0) {
					addImage(urlImage);
				}
			}
		}
	}

	/**
	 * Besides adding thumbnails, queues videos for doInBackground to download.
	 */
	private void loadVideoThumbnails() {
		VideosTableAdapter mTABtv = new VideosTableAdapter(mContext);
		List<Video> listBtv = mTABtv.getVideos();
		String urlImage;
		for (Video btv : listBtv) {
			urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
					"urlpicture")
					+ "/upload/videos/"
					+ btv.getArticleID() + "/" + btv.getThumbnail();
			if (btv.getThumbnail() != null) {
				if (btv.getThumbnail().length() > 0) {
					addImage(urlImage);
				}
			}
			// A video counts as missing when it has no local path or when the file at that path no
			// longer exists.
			if (TextUtils.isEmpty(btv.getLocalPath()) || !new File(btv.getLocalPath()).exists()) {
				mDownloadingVideos.add(btv);
			}
		}
	}

	/**
	 * Opening a connection needs no bookkeeping; completion and failure are handled by the two
	 * methods below.
	 */
	@Override
	public void onConnectionOpen(BaseWSControl webServiceControl, WebServiceCommunicator.WebServiceFlag flag) {
		// Nothing to do
	}

	/**
	 * Removes the pending key for the failed section, so a failed request ends that section
	 * instead of holding the latch forever. Sections fetched through several requests end at the
	 * first failure. For example, a failed item request for store 3's second subcategory removes
	 * key 3, and the remaining subcategories are not fetched in this run.
	 */
	@Override
	public void onConnectionError(BaseWSControl webServiceControl, WebServiceCommunicator.WebServiceFlag flag,
			String errorMessage) {
		Log.d(TAG, webServiceControl.toString() + " - " + flag);
		switch (flag) {
			case GET_CONFIG:
			case GET_TRANSLATION:
				mUpdating.remove(0);
				Log.i(TAG, "Fail UpdateAll");
				break;
			case GET_NEWS_HOME:
			case GET_EVENT_HOME:
			case GET_EVENT_NEWS_HOME:
				// The three home flags share key 4 because downloadAll makes at most one of these
				// requests.
				mUpdating.remove(4);
				Log.i(TAG, "Fail Update Home");
				break;
			case GET_EVENT_CATEGORY:
			case GET_EVENT_LANGUAGE:
				mUpdating.remove(5);
				Log.i(TAG, "Fail Update Event");
				break;
			case GET_NEWS:
				mUpdating.remove(6);
				Log.i(TAG, "Fail Update New");
				break;
			case GET_PICTURE:
			case GET_GALLERY_CATS:
			case GET_GALLERY_ITEMS:
				// Pictures use key 7 whether the flat list or the category-and-item walk was in
				// use.
				mUpdating.remove(7);
				Log.i(TAG, "Fail Update Picture");
				break;
			case GET_VIDEO:
				mUpdating.remove(9);
				Log.i(TAG, "Fail Update Videos");
				break;
			case GET_EVENT:
			case GET_PLACE:
				// GET_PLACE and GET_EVENT share key 10 because the place request is followed by
				// the place event request.
				mUpdating.remove(10);
				Log.i(TAG, "Fail Update Place");
				break;
			case GET_COUPON:
				mUpdating.remove(11);
				Log.i(TAG, "Fail Update Coupon");
				break;
			case GET_ALL_THEME:
			case GET_THEME_CATEGORY:
			case GET_THEME:
				mUpdating.remove(13);
				Log.i(TAG, "Fail Update MyApps");
				break;
			case GET_COUNTRY:
				mUpdating.remove(14);
				Log.i(TAG, "Fail Update Cart");
				break;
			case GET_NOTIFY_THEMES:
				mUpdating.remove(15);
				Log.i(TAG, "Fail Update Notify");
				break;
			case GET_MY_CONTACTS:
				mUpdating.remove(8);
				break;
			case GET_MY_CONTACTS2:
				mUpdating.remove(18);
				break;
			case GET_MY_CONTACTS3:
				mUpdating.remove(19);
				break;
			case GET_MY_CONTACTS4:
				mUpdating.remove(28);
				break;
			case GET_MY_CONTACTS5:
				mUpdating.remove(29);
				break;
			case GET_ADS_THEMS:
			case GET_ADS_SUBTHEMES:
			case GET_ADS_LIST:
			case GET_ADS_IMAGES:
				// A failure at any level of the ads walk (themes, subthemes, ads or images) ends
				// the whole ads section.
				mUpdating.remove(12);
				Log.i(TAG, "Fail Update Annonceo");
				break;
			case GET_ALERT_SETTINGS:
				mUpdating.remove(17);
				Log.i(TAG, "Fail Update Alert");
				break;
			case GET_LANGUAGE:
				mUpdating.remove(16);
				Log.i(TAG, "Fail Update Setting");
				break;
			case GET_STORE_CATEGORY:
			case GET_STORE_SUB_CATEGORY:
			case GET_STORE_ITEM:
				// Finds the store slot from the failing control's store ID, using the same
				// first-match order as the success path.
				int storeId = ((StoreWSControl) webServiceControl).getStoreId();
				if (storeId == mStore1ID) {
					mUpdating.remove(1);
					Log.i(TAG, "Fail Update Store1");
				} else if (storeId == mStore2ID) {
					mUpdating.remove(2);
					Log.i(TAG, "Fail Update Store2");
				} else if (storeId == mStore3ID) {
					mUpdating.remove(3);
					Log.i(TAG, "Fail Update Store3");
				} else if (storeId == mStore4ID) {
					mUpdating.remove(21);
					Log.i(TAG, "Fail Update Store4");
				} else if (storeId == mStore5ID) {
					mUpdating.remove(22);
					Log.i(TAG, "Fail Update Store5");
				} else if (storeId == mStore6ID) {
					mUpdating.remove(23);
					Log.i(TAG, "Fail Update Store6");
				} else if (storeId == mStore7ID) {
					mUpdating.remove(24);
					Log.i(TAG, "Fail Update Store7");
				} else if (storeId == mStore8ID) {
					mUpdating.remove(25);
					Log.i(TAG, "Fail Update Store8");
				} else if (storeId == mStore9ID) {
					mUpdating.remove(26);
					Log.i(TAG, "Fail Update Store9");
				} else if (storeId == mStore10ID) {
					mUpdating.remove(27);
					Log.i(TAG, "Fail Update Store10");
				}
				break;
			default:
				break;
		}
		// Called after every flag, including ones not listed, so the latch is released once the
		// last pending key is gone.
		checkToFinishUpdateAll();
	}

	/**
	 * Parses a successful response with the matching control, replaces the old rows for that
	 * scope, then either removes the section key or advances the walk that made the request. Steps
	 * inside a walk do not touch mUpdating; the walk removes its key when it passes the end of its
	 * top-level list.
	 */
	@Override
	public void onConnectionDone(BaseWSControl webServiceControl, WebServiceCommunicator.WebServiceFlag flag,
			String response) {
		int i;
		ArrayList<Theme> lstThemes;
		ArrayList<AlertSetting> lstAlerts;
		ArrayList<Country> lstCountries;
		List<Language> lstLanguages;
		switch (flag) {
			case GET_NEWS_HOME:
				List<News> lstNews = mWSGetNewsHome.parseNews(response);
				// Old rows are cleared before the new list is inserted, so the table matches the
				// latest response. The position i is stored as the display order. GET_NEWS uses
				// the same adapter with the flag false instead of true.
				mTANewsHome.clearNews(true);
				for (i = 0; i < lstNews.size(); i++) {
					News news = lstNews.get(i);
					mTANewsHome.addNew(news, i, true);
				}
				mUpdating.remove(4);
				checkToFinishUpdateAll();
				Log.i(TAG, "Finish Update Home");
				break;
			case GET_EVENT_NEWS_HOME:
				List<EventNews> lstSliders = mWSGetEventsNewsHome.parseEventNews(response);
				mTASliderHome.clear();
				for (i = 0; i < lstSliders.size(); i++) {
					EventNews news = lstSliders.get(i);
					mTASliderHome.addEvent(news, i);
				}
				// Uses the same key as the other home flags. Removing a key that is already gone
				// has no effect.
				mUpdating.remove(4);
				Log.i(TAG, "Finish Update Home");
				checkToFinishUpdateAll();
				break;
			case GET_EVENT_HOME:
				List<Event> lstBtvs = mWSGetEventsHome.parseEvents(response, true);
				mTAEventsHome.clearEvents();
				for (i = 0; i < lstBtvs.size(); i++) {
					Event news = lstBtvs.get(i);
					mTAEventsHome.addEvent(news, i);
				}
				mUpdating.remove(4);
				Log.i(TAG, "Finish Update Home");
				checkToFinishUpdateAll();
				break;
			// The list is kept in mListEventCate because the GET_EVENT_LANGUAGE callbacks find
			// their category through mLoadingEventCate.
			case GET_EVENT_CATEGORY:
				mListEventCate = mWSGetEventCategories.parseEventCategories(response);
				mTAEventCategories.clearEventCategories();
				for (i = 0; i < mListEventCate.size(); i++) {
					mTAEventCategories.addEventCategory(mListEventCate.get(i), i);
				}
				// Resetting to -1 makes loadNextEventCategory start at index 0.
				mLoadingEventCate = -1;
				loadNextEventCategory();
				break;
			case GET_EVENT_LANGUAGE:
				// The response belongs to the category at the current cursor. The walk makes one
				// request at a time and moves only when its callback arrives.
				EventCategory eventCate = mListEventCate.get(mLoadingEventCate);
				List<Event> mLstEvents = mWSGetEvents.parseEvents(response);
				mTAEvents.clearEvents(eventCate.getId());
				for (i = 0; i < mLstEvents.size(); i++) {
					Event news = mLstEvents.get(i);
					mTAEvents.addEvent(news, eventCate.getId(), i);
				}
				// Continues the walk. Key 5 is removed only when the walk passes the last
				// category.
				loadNextEventCategory();
				break;
			case GET_NEWS:
				List<News> lstNewUs = mWSGetNews.parseNews(response);
				mTANewsHome.clearNews(false);
				for (i = 0; i < lstNewUs.size(); i++) {
					News news = lstNewUs.get(i);
					mTANewsHome.addNew(news, i, false);
				}
				mUpdating.remove(6);
				checkToFinishUpdateAll();
				Log.i(TAG, "Finish Update New");
				break;
			// Replaces the stored gallery categories and starts the walk that fetches pictures for
			// each category.
			case GET_GALLERY_CATS:
				mListGalleryCate = mWSGetPictures.parseCategories(response);
				mTAGalleryCategories.clear();
				for (GalleryCategory category : mListGalleryCate) {
					mTAGalleryCategories.add(category);
				}
				mLoadingGalleryCate = -1;
				loadNextGalleryItem();
				break;
			case GET_GALLERY_ITEMS:
				ArrayList<Picture> pictures = mWSGetPictures.parsePicturesGallery(response);
				// Pictures are tagged with the category at the cursor and with the numeric
				// mFunSpotId before they are stored. A null or non-numeric mFunSpotId makes
				// Long.parseLong throw here.
				GalleryCategory galleryCate = mListGalleryCate.get(mLoadingGalleryCate);
				mTAPictures.clearPictures(galleryCate.getId());
				for (Picture picture : pictures) {
					picture.setCatId(galleryCate.getId());
					picture.setArticleID(Long.parseLong(mFunSpotId));
					mTAPictures.addPicture(picture);
				}
				loadNextGalleryItem();
				break;
			// Flat gallery mode: replaces all pictures in one step and ends section 7.
			case GET_PICTURE:
				List<Picture> lstPictures = mWSGetPictures.parsePictures(response);
				// Reset all pictures then add to database
				mTAPictures.clearPictures();
				for (Picture picture : lstPictures) {
					mTAPictures.addPicture(picture);
				}
				mUpdating.remove(7);
				checkToFinishUpdateAll();
				Log.i(TAG, "Finish Update Picture");
				break;
			// The five contact lists differ only in control, table and key. The running index i
			// gives the display order.
			case GET_MY_CONTACTS:
				List<MyContact> lstContacts = mWSGetContacts.parseContacts(response);
				mTAMyContacts.clear();
				i = 0;
				for (MyContact contact : lstContacts) {
					mTAMyContacts.add(contact, i++);
				}
				Log.i(TAG, "Finish Update Contacts");
				mUpdating.remove(8);
				checkToFinishUpdateAll();
				break;
				
			case GET_MY_CONTACTS2:
				List<MyContact> lstContacts2 = mWSGetContacts2.parseContacts(response);
				mTAMyContacts2.clear();
				i = 0;
				for (MyContact contact : lstContacts2) {
					mTAMyContacts2.add(contact, i++);
				}
				Log.i(TAG, "Finish Update Contacts");
				mUpdating.remove(18);
				checkToFinishUpdateAll();
				break;
				
			case GET_MY_CONTACTS3:
				List<MyContact> lstContacts3 = mWSGetContacts3.parseContacts(response);
				mTAMyContacts3.clear();
				i = 0;
				for (MyContact contact : lstContacts3) {
					mTAMyContacts3.add(contact, i++);
				}
				Log.i(TAG, "Finish Update Contacts");
				mUpdating.remove(19);
				checkToFinishUpdateAll();
				break;
			case GET_MY_CONTACTS4:
				List<MyContact> lstContacts4 = mWSGetContacts4.parseContacts(response);
				mTAMyContacts4.clear();
				i = 0;
				for (MyContact contact : lstContacts4) {
					mTAMyContacts4.add(contact, i++);
				}
				Log.i(TAG, "Finish Update Contacts");
				mUpdating.remove(28);
				checkToFinishUpdateAll();
				break;
			case GET_MY_CONTACTS5:
				List<MyContact> lstContacts5 = mWSGetContacts5.parseContacts(response);
				mTAMyContacts5.clear();
				i = 0;
				for (MyContact contact : lstContacts5) {
					mTAMyContacts5.add(contact, i++);
				}
				Log.i(TAG, "Finish Update Contacts");
				mUpdating.remove(29);
				checkToFinishUpdateAll();
				break;
			// Replaces the video rows. The video loop in doInBackground later writes local paths
			// into these rows through updateLocalPath.
			case GET_VIDEO:
				ArrayList<Video> lstVideos = mWSGetVideos.parseVideos(response);
				// Reset all videos then add to database
				mTAMyVideos.clearVideos();
				for (i = 0; i < lstVideos.size(); i++) {
					Video video = lstVideos.get(i);
					mTAMyVideos.addVideo(video, i);
				}
				mUpdating.remove(9);
				checkToFinishUpdateAll();
				Log.i(TAG, "Finish Update Videos");
				break;
			// The place section needs two requests. After storing the places, this requests the
			// place events, and key 10 stays pending until GET_EVENT arrives.
			case GET_PLACE:
				ArrayList<Place> lstPlaces = GetPlaceWSControl.parsePlaces(response);
				mTAMyPlaces.clearPlace();
				for (i = 0; i < lstPlaces.size(); i++) {
					Place place = lstPlaces.get(i);
					mTAMyPlaces.addPlace(place, i);
				}
				mWSGetPlaceEvent.getEvents(Long.parseLong(mArticleID), "CH");
				break;
			// Second half of the place section; removing key 10 here ends it.
			case GET_EVENT:
				ArrayList<Event> lstEvents = mWSGetEvents.parseEvents(response);
				mTAPlaceEvent.clearEvents();
				for (i = 0; i < lstEvents.size(); i++) {
					Event event = lstEvents.get(i);
					mTAPlaceEvent.addEvent(event, i);
				}

				mUpdating.remove(10);
				checkToFinishUpdateAll();
				Log.i(TAG, "Finish Update Place");
				break;
			case GET_COUPON:
				ArrayList<Coupon> lstCoupons = mWSGetCoupons.parseCoupons(response);
				// Coupons are cleared and stored under the numeric mArticleID, the same scope that
				// loadCoupon later reads through funsportId.
				mTACoupons.clearCoupons(Long.parseLong(mArticleID));
				for (i = 0; i < lstCoupons.size(); i++) {
					Coupon coupon = lstCoupons.get(i);
					mTACoupons.addCoupon(coupon, Long.parseLong(mArticleID), i);
				}
				mUpdating.remove(11);
				checkToFinishUpdateAll();
				Log.i(TAG, "Finish Update Coupon");
				break;
			// Starts the walk that fetches themes for each category. No stored-data check is made,
			// so every category is requested again.
			case GET_THEME_CATEGORY:
				mListThemeCate = mWSGetThemeCates.parseThemeCategories(response);
				mTAThemeCategories.clearThemeCategories();
				for (i = 0; i < mListThemeCate.size(); i++) {
					ThemeCategory category = mListThemeCate.get(i);
					mTAThemeCategories.addThemeCategory(category, i);
				}
				mLoadingThemeCate = -1;
				loadNextThemeCategory();
				break;
			// The themes for the category at the cursor replace that category's stored themes.
			case GET_THEME:
				ThemeCategory asyncCategory = mListThemeCate.get(mLoadingThemeCate);
				mTAThemes.clearThemes(asyncCategory.getID());
				if (asyncCategory != null) {
					lstThemes = mWSGetThemes.parseTheme(response);
					// order advances only when addTheme succeeds, so rejected themes leave no gap.
					// With themes A, B and C where B fails, A gets 0 and C gets 1.
					int order = 0;
					for (Theme theme : lstThemes) {
						theme.setThemeCategoryID(asyncCategory.getID());
						theme.setOrder(order);
						try {
							mTAThemes.addTheme(theme);
							order++;
						} catch (Exception e) {
							// don't add new one
						}
					}
				}
				loadNextThemeCategory();
				break;
			// Flat theme list, used when theme categories are off. Rows get category 0 and the
			// same gap-free ordering as the category path.
			case GET_ALL_THEME:
				lstThemes = mWSGetThemes.parseTheme(response);
				mTAThemes.clearThemes();
				int order = 0;
				for (Theme theme : lstThemes) {
					theme.setThemeCategoryID(0L);
					theme.setOrder(order);
					try {
						mTAThemes.addTheme(theme);
						order++;
					} catch (Exception e) {
						// don't add new one
					}
				}
				mUpdating.remove(13);
				Log.i(TAG, "Finish Update MyApps");
				checkToFinishUpdateAll();
				break;
			// Countries are stored under getStoreId(), which re-reads the store type config and is
			// evaluated again for each row.
			case GET_COUNTRY:
				lstCountries = mWSStore1.parseStoreCountries(response);
				mTAStoreCountries.clearStoreCountries(getStoreId());
				i = 0;
				for (Country country : lstCountries) {
					mTAStoreCountries.addCountry(country, getStoreId(),
							i);
					i++;
				}
				mUpdating.remove(14);
				Log.i(TAG, "Finish Update Cart");
				checkToFinishUpdateAll();
				break;
			// Notify themes replace the stored set and end section 15.
			case GET_NOTIFY_THEMES:
				List<NotifyTheme> themes = mWSGetNotify.parseTheme(response);
				mTANotify.clear();
				for (NotifyTheme notifyTheme : themes) {
					mTANotify.addTheme(notifyTheme);
				}
				mUpdating.remove(15);
				Log.i(TAG, "Finish Update Notify");
				checkToFinishUpdateAll();
				break;
			// Top of the three-level ads walk: themes, then subthemes for each theme, then ads for
			// each subtheme, then images for each ad.
			case GET_ADS_THEMS:
				mListThemeAds = AnnonceoWSControl.parseThemes(response);
				mTAAdsTheme.clear();
				i = 0;
				for (SubTheme subTheme : mListThemeAds) {
					mTAAdsTheme.addTheme(subTheme, i);
					i++;
				}
				mLoadingListThemeAds = -1;
				loadNextThemeAds();
				break;
			case GET_ADS_SUBTHEMES:
				mListSubThemeAds = AnnonceoWSControl.parseSubThemes(response);
				// These subthemes belong to the theme at mLoadingListThemeAds. Their own cursor
				// restarts at -1 below.
				mTAAdsSubTheme.clear(mListThemeAds.get(mLoadingListThemeAds).getID());
				i = 0;
				for (SubTheme subTheme : mListSubThemeAds) {
					mTAAdsSubTheme.addSubTheme(subTheme, mListThemeAds.get(mLoadingListThemeAds).getID(), i);
					i++;
				}
				mLoadingListSubThemeAds = -1;
				loadNextSubThemeAds();
				break;
			case GET_ADS_LIST:
				mListAds = AnnonceoWSControl.pareAdsList(response);
				// These ads belong to the subtheme at mLoadingListSubThemeAds. mListAds is
				// replaced, so loadNextAds walks this new list.
				mTAAds.clear(mListSubThemeAds.get(mLoadingListSubThemeAds).getID());
				i = 0;
				for (AdsItem ads : mListAds) {
					mTAAds.add(ads, mListSubThemeAds.get(mLoadingListSubThemeAds).getID(), i);
					i++;
				}
				mLoadingListAds = -1;
				loadNextAds();
				break;
			case GET_ADS_IMAGES:
				List<AdsImage> mListImages = AnnonceoWSControl.parseImage(response);
				// The images belong to the ad at mLoadingListAds and replace that ad's stored
				// images.
				AdsItem justLoadAds = mListAds.get(mLoadingListAds);
				mTAImageAds.clear(justLoadAds.getId());
				for (AdsImage adsImage : mListImages) {
					mTAImageAds.add(adsImage, justLoadAds.getId());
				}
				loadNextAds();
				break;
			case GET_ALERT_SETTINGS:
				lstAlerts = GetAlertDeviceWSControl.parseAlertSettings(response);
				// A null parse result leaves the stored alerts untouched, and section 17 still
				// ends.
				if (lstAlerts != null) {
					mTAAlert.clearAlerts();
					for (i = 0; i < lstAlerts.size(); i++) {
						AlertSetting setting = lstAlerts.get(i);
						mTAAlert.addAlert(setting, i);
					}
				}
				mUpdating.remove(17);
				checkToFinishUpdateAll();
				Log.i(TAG, "Finish Update Alert");
				break;
			case GET_LANGUAGE:
				lstLanguages = mWSGetLanguage.parseLanguages(response);
				if (lstLanguages != null) {
					mTALanguage.clearLanguages();
					for (i = 0; i < lstLanguages.size(); i++) {
						Language language = lstLanguages.get(i);
						mTALanguage.addLanguage(language, i);
					}
				}
				mUpdating.remove(16);
				Log.i(TAG, "Finish Update Setting");
				checkToFinishUpdateAll();
				break;
			// A store response is routed to its slot by the control's store ID. That store's
			// categories are cleared first; the matching branch then inserts the parsed list and
			// starts the store's category walk from index 0.
			case GET_STORE_CATEGORY:
				int storeId = ((StoreWSControl) webServiceControl).getStoreId();
				mTACategories.clearStoreCategory(storeId);
				if (storeId == mStore1ID) {
					mStoreCategories1 = mWSStore1.parseStoreCategories(response);
					for (StoreCategory category : mStoreCategories1) {
						mTACategories.addStoreCategory(category);
					}
					mLoadingCategory1 = -1;
					loadNextStore1Category();
				} else if (storeId == mStore2ID) {
					// In this slot the cursor is reset before parsing rather than after, but still
					// before the walk starts, so the effect is the same as in the other slots.
					mLoadingCategory2 = -1;
					mStoreCategories2 = mWSStore2.parseStoreCategories(response);
					for (StoreCategory category : mStoreCategories2) {
						mTACategories.addStoreCategory(category);
					}
					loadNextStore2Category();
				} else if (storeId == mStore3ID) {
					mStoreCategories3 = mWSStore3.parseStoreCategories(response);
					for (StoreCategory category : mStoreCategories3) {
						mTACategories.addStoreCategory(category);
					}
					mLoadingCategory3 = -1;
					loadNextStore3Category();
				} else if (storeId == mStore4ID) {
					mStoreCategories4 = mWSStore4.parseStoreCategories(response);
					for (StoreCategory category : mStoreCategories4) {
						mTACategories.addStoreCategory(category);
					}
					mLoadingCategory4 = -1;
					loadNextStore4Category();
				} else if (storeId == mStore5ID) {
					mStoreCategories5 = mWSStore5.parseStoreCategories(response);
					for (StoreCategory category : mStoreCategories5) {
						mTACategories.addStoreCategory(category);
					}
					mLoadingCategory5 = -1;
					loadNextStore5Category();
				} else if (storeId == mStore6ID) {
					mStoreCategories6 = mWSStore6.parseStoreCategories(response);
					for (StoreCategory category : mStoreCategories6) {
						mTACategories.addStoreCategory(category);
					}
					mLoadingCategory6 = -1;
					loadNextStore6Category();
				} else if (storeId == mStore7ID) {
					mStoreCategories7 = mWSStore7.parseStoreCategories(response);
					for (StoreCategory category : mStoreCategories7) {
						mTACategories.addStoreCategory(category);
					}
					mLoadingCategory7 = -1;
					loadNextStore7Category();
				} else if (storeId == mStore8ID) {
					mStoreCategories8 = mWSStore8.parseStoreCategories(response);
					for (StoreCategory category : mStoreCategories8) {
						mTACategories.addStoreCategory(category);
					}
					mLoadingCategory8 = -1;
					loadNextStore8Category();
				} else if (storeId == mStore9ID) {
					mStoreCategories9 = mWSStore9.parseStoreCategories(response);
					for (StoreCategory category : mStoreCategories9) {
						mTACategories.addStoreCategory(category);
					}
					mLoadingCategory9 = -1;
					loadNextStore9Category();
				} else if (storeId == mStore10ID) {
					mStoreCategories10 = mWSStore10.parseStoreCategories(response);
					for (StoreCategory category : mStoreCategories10) {
						mTACategories.addStoreCategory(category);
					}
					mLoadingCategory10 = -1;
					loadNextStore10Category();
				}
				break;
			case GET_STORE_SUB_CATEGORY:
				storeId = ((StoreWSControl) webServiceControl).getStoreId();
				if (storeId == mStore1ID) {
					mStoreSubCategories1 = mWSStore1.parseStoreSubCategories(response);
					// Replaces only the subcategories of the category at the current category
					// cursor, then walks them from index 0.
					mTASubCategories.clearStoreSubCategory(mStore1ID,
							mStoreCategories1.get(mLoadingCategory1).getID());
					for (StoreSubCategory subCategory : mStoreSubCategories1) {
						mTASubCategories.addStoreSubCategory(subCategory);
					}
					mLoadingSubCategory1 = -1;
					loadNextStore1SubCategory();
				} else if (storeId == mStore2ID) {
					mStoreSubCategories2 = mWSStore2.parseStoreSubCategories(response);
					mTASubCategories.clearStoreSubCategory(mStore2ID,
							mStoreCategories2.get(mLoadingCategory2).getID());
					for (StoreSubCategory subCategory : mStoreSubCategories2) {
						mTASubCategories.addStoreSubCategory(subCategory);
					}
					mLoadingSubCategory2 = -1;
					loadNextStore2SubCategory();
				} else if (storeId == mStore3ID) {
					mStoreSubCategories3 = mWSStore3.parseStoreSubCategories(response);
					mTASubCategories.clearStoreSubCategory(mStore3ID,
							mStoreCategories3.get(mLoadingCategory3).getID());
					for (StoreSubCategory subCategory : mStoreSubCategories3) {
						mTASubCategories.addStoreSubCategory(subCategory);
					}
					mLoadingSubCategory3 = -1;
					loadNextStore3SubCategory();
				} else if (storeId == mStore4ID) {
					mStoreSubCategories4 = mWSStore4.parseStoreSubCategories(response);
					mTASubCategories.clearStoreSubCategory(mStore4ID,
							mStoreCategories4.get(mLoadingCategory4).getID());
					for (StoreSubCategory subCategory : mStoreSubCategories4) {
						mTASubCategories.addStoreSubCategory(subCategory);
					}
					mLoadingSubCategory4 = -1;
					loadNextStore4SubCategory();
				} else if (storeId == mStore5ID) {
					mStoreSubCategories5 = mWSStore5.parseStoreSubCategories(response);
					mTASubCategories.clearStoreSubCategory(mStore5ID,
							mStoreCategories5.get(mLoadingCategory5).getID());
					for (StoreSubCategory subCategory : mStoreSubCategories5) {
						mTASubCategories.addStoreSubCategory(subCategory);
					}
					mLoadingSubCategory5 = -1;
					loadNextStore5SubCategory();
				} else if (storeId == mStore6ID) {
					mStoreSubCategories6 = mWSStore6.parseStoreSubCategories(response);
					mTASubCategories.clearStoreSubCategory(mStore6ID,
							mStoreCategories6.get(mLoadingCategory6).getID());
					for (StoreSubCategory subCategory : mStoreSubCategories6) {
						mTASubCategories.addStoreSubCategory(subCategory);
					}
					mLoadingSubCategory6 = -1;
					loadNextStore6SubCategory();
				} else if (storeId == mStore7ID) {
					mStoreSubCategories7 = mWSStore7.parseStoreSubCategories(response);
					mTASubCategories.clearStoreSubCategory(mStore7ID,
							mStoreCategories7.get(mLoadingCategory7).getID());
					for (StoreSubCategory subCategory : mStoreSubCategories7) {
						mTASubCategories.addStoreSubCategory(subCategory);
					}
					mLoadingSubCategory7 = -1;
					loadNextStore7SubCategory();
				} else if (storeId == mStore8ID) {
					mStoreSubCategories8 = mWSStore8.parseStoreSubCategories(response);
					mTASubCategories.clearStoreSubCategory(mStore8ID,
							mStoreCategories8.get(mLoadingCategory8).getID());
					for (StoreSubCategory subCategory : mStoreSubCategories8) {
						mTASubCategories.addStoreSubCategory(subCategory);
					}
					mLoadingSubCategory8 = -1;
					loadNextStore8SubCategory();
				} else if (storeId == mStore9ID) {
					mStoreSubCategories9 = mWSStore9.parseStoreSubCategories(response);
					mTASubCategories.clearStoreSubCategory(mStore9ID,
							mStoreCategories9.get(mLoadingCategory9).getID());
					for (StoreSubCategory subCategory : mStoreSubCategories9) {
						mTASubCategories.addStoreSubCategory(subCategory);
					}
					mLoadingSubCategory9 = -1;
					loadNextStore9SubCategory();
				} else if (storeId == mStore10ID) {
					mStoreSubCategories10 = mWSStore10.parseStoreSubCategories(response);
					mTASubCategories.clearStoreSubCategory(mStore10ID,
							mStoreCategories10.get(mLoadingCategory10).getID());
					for (StoreSubCategory subCategory : mStoreSubCategories10) {
						mTASubCategories.addStoreSubCategory(subCategory);
					}
					mLoadingSubCategory10 = -1;
					loadNextStore10SubCategory();
				}
				break;
			case GET_STORE_ITEM:
				storeId = ((StoreWSControl) webServiceControl).getStoreId();
				if (storeId == mStore1ID) {
					// Remove old item in database
					mTAItems.clearStoreItem(storeId, mStoreSubCategories1.get(mLoadingSubCategory1).getID());
					ArrayList<StoreItem> lstItems = mWSStore1.parseStoreItem(response);
					long subCateId = mStoreSubCategories1.get(mLoadingSubCategory1).getID();
					for (StoreItem item : lstItems) {
						item.setSubCategoryID(subCateId);
						item.setStoreID(mStore1ID);
						mTAItems.addStoreItem(item);
					}
					// Moves to the next subcategory. When the subcategories run out, the walk
					// moves to the next category.
					loadNextStore1SubCategory();
				} else if (storeId == mStore2ID) {
					mTAItems.clearStoreItem(storeId, mStoreSubCategories2.get(mLoadingSubCategory2).getID());
					ArrayList<StoreItem> lstItems = mWSStore2.parseStoreItem(response);
					long subCateId = mStoreSubCategories2.get(mLoadingSubCategory2).getID();
					for (StoreItem item : lstItems) {
						item.setSubCategoryID(subCateId);
						item.setStoreID(mStore2ID);
						mTAItems.addStoreItem(item);
					}
					loadNextStore2SubCategory();
				} else if (storeId == mStore3ID) {
					mTAItems.clearStoreItem(storeId, mStoreSubCategories3.get(mLoadingSubCategory3).getID());
					ArrayList<StoreItem> lstItems = mWSStore3.parseStoreItem(response);
					long subCateId = mStoreSubCategories3.get(mLoadingSubCategory3).getID();
					for (StoreItem item : lstItems) {
						item.setSubCategoryID(subCateId);
						item.setStoreID(mStore3ID);
						mTAItems.addStoreItem(item);
					}
					loadNextStore3SubCategory();
				} else if (storeId == mStore4ID) {
					mTAItems.clearStoreItem(storeId, mStoreSubCategories4.get(mLoadingSubCategory4).getID());
					ArrayList<StoreItem> lstItems = mWSStore4.parseStoreItem(response);
					long subCateId = mStoreSubCategories4.get(mLoadingSubCategory4).getID();
					for (StoreItem item : lstItems) {
						item.setSubCategoryID(subCateId);
						item.setStoreID(mStore4ID);
						mTAItems.addStoreItem(item);
					}
					loadNextStore4SubCategory();
				} else if (storeId == mStore5ID) {
					mTAItems.clearStoreItem(storeId, mStoreSubCategories5.get(mLoadingSubCategory5).getID());
					ArrayList<StoreItem> lstItems = mWSStore5.parseStoreItem(response);
					long subCateId = mStoreSubCategories5.get(mLoadingSubCategory5).getID();
					for (StoreItem item : lstItems) {
						item.setSubCategoryID(subCateId);
						item.setStoreID(mStore5ID);
						mTAItems.addStoreItem(item);
					}
					loadNextStore5SubCategory();
				} else if (storeId == mStore6ID) {
					mTAItems.clearStoreItem(storeId, mStoreSubCategories6.get(mLoadingSubCategory6).getID());
					ArrayList<StoreItem> lstItems = mWSStore6.parseStoreItem(response);
					long subCateId = mStoreSubCategories6.get(mLoadingSubCategory6).getID();
					for (StoreItem item : lstItems) {
						item.setSubCategoryID(subCateId);
						item.setStoreID(mStore6ID);
						mTAItems.addStoreItem(item);
					}
					loadNextStore6SubCategory();
				} else if (storeId == mStore7ID) {
					mTAItems.clearStoreItem(storeId, mStoreSubCategories7.get(mLoadingSubCategory7).getID());
					ArrayList<StoreItem> lstItems = mWSStore7.parseStoreItem(response);
					long subCateId = mStoreSubCategories7.get(mLoadingSubCategory7).getID();
					for (StoreItem item : lstItems) {
						item.setSubCategoryID(subCateId);
						item.setStoreID(mStore7ID);
						mTAItems.addStoreItem(item);
					}
					loadNextStore7SubCategory();
				} else if (storeId == mStore8ID) {
					mTAItems.clearStoreItem(storeId, mStoreSubCategories8.get(mLoadingSubCategory8).getID());
					ArrayList<StoreItem> lstItems = mWSStore8.parseStoreItem(response);
					long subCateId = mStoreSubCategories8.get(mLoadingSubCategory8).getID();
					for (StoreItem item : lstItems) {
						item.setSubCategoryID(subCateId);
						item.setStoreID(mStore8ID);
						mTAItems.addStoreItem(item);
					}
					loadNextStore8SubCategory();
				} else if (storeId == mStore9ID) {
					mTAItems.clearStoreItem(storeId, mStoreSubCategories9.get(mLoadingSubCategory9).getID());
					ArrayList<StoreItem> lstItems = mWSStore9.parseStoreItem(response);
					long subCateId = mStoreSubCategories9.get(mLoadingSubCategory9).getID();
					for (StoreItem item : lstItems) {
						item.setSubCategoryID(subCateId);
						item.setStoreID(mStore9ID);
						mTAItems.addStoreItem(item);
					}
					loadNextStore9SubCategory();
				} else if (storeId == mStore10ID) {
					mTAItems.clearStoreItem(storeId, mStoreSubCategories10.get(mLoadingSubCategory10).getID());
					ArrayList<StoreItem> lstItems = mWSStore10.parseStoreItem(response);
					long subCateId = mStoreSubCategories10.get(mLoadingSubCategory10).getID();
					for (StoreItem item : lstItems) {
						item.setSubCategoryID(subCateId);
						item.setStoreID(mStore10ID);
						mTAItems.addStoreItem(item);
					}
					loadNextStore10SubCategory();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Advances store 1's category walk by one. A category with no stored subcategories triggers a
	 * request, and the walk waits for GET_STORE_SUB_CATEGORY. Otherwise the stored subcategories
	 * are walked at once. Past the last category, key 1 is removed. With 2 categories the cursor
	 * goes 0, 1, then 2, which ends the walk.
	 */
	private void loadNextStore1Category() {
		mLoadingCategory1++;
		if (mLoadingCategory1 < mStoreCategories1.size()) {
			Log.i(TAG, "Updating store1 cat: " + mLoadingCategory1 + " of " + mStoreCategories1.size());
			mStoreSubCategories1 = mTASubCategories.getStoreSubCategories(mStore1ID, mStoreCategories1
					.get(mLoadingCategory1).getID());
			if (mStoreSubCategories1.size() == 0) {
				mWSStore1.getStoreSubCategory(mStore1ID, mStoreCategories1.get(mLoadingCategory1).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				mLoadingSubCategory1 = -1;
				loadNextStore1SubCategory();
			}
		} else {
			Log.i(TAG, "Finish update store1");
			// The key is removed and the latch checked only while the key is still present, so a
			// later arrival at the end does not signal a second time.
			if (mUpdating.contains(1)) {
				mUpdating.remove(1);
				checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Same walk as store 1, for slot 2; it ends by removing key 2.
	 */
	private void loadNextStore2Category() {
		mLoadingCategory2++;
		if (mLoadingCategory2 < mStoreCategories2.size()) {
			Log.i(TAG, "Update store2 cat: " + mLoadingCategory2 + " of " + mStoreCategories2.size());
			mStoreSubCategories2 = mTASubCategories.getStoreSubCategories(mStore2ID, mStoreCategories2
					.get(mLoadingCategory2).getID());
			if (mStoreSubCategories2.size() == 0) {
				mWSStore2.getStoreSubCategory(mStore2ID, mStoreCategories2.get(mLoadingCategory2).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				mLoadingSubCategory2 = -1;
				loadNextStore2SubCategory();
			}
		} else {
			Log.i(TAG, "Finish update store2");
			if (mUpdating.contains(2)) {
				mUpdating.remove(2);
				checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Same walk for slot 3, ending with key 3.
	 */
	private void loadNextStore3Category() {
		mLoadingCategory3++;
		if (mLoadingCategory3 < mStoreCategories3.size()) {
			Log.i(TAG, "Updating store3 cat: " + mLoadingCategory3 + " of " + mStoreCategories3.size());
			mStoreSubCategories3 = mTASubCategories.getStoreSubCategories(mStore3ID, mStoreCategories3
					.get(mLoadingCategory3).getID());
			if (mStoreSubCategories3.size() == 0) {
				mWSStore3.getStoreSubCategory(mStore3ID, mStoreCategories3.get(mLoadingCategory3).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				mLoadingSubCategory3 = -1;
				loadNextStore3SubCategory();
			}
		} else {
			Log.i(TAG, "Finish update store3");
			if (mUpdating.contains(3)) {
				mUpdating.remove(3);
				checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Advances store 1's subcategory walk. A subcategory with no stored items triggers a request,
	 * and the walk resumes from the GET_STORE_ITEM callback. Subcategories that already have items
	 * are skipped by recursion, which goes as deep as the run of consecutive cached subcategories.
	 */
	private void loadNextStore1SubCategory() {
		mLoadingSubCategory1++;
		if (mLoadingSubCategory1 < mStoreSubCategories1.size()) {
			Log.i(TAG, "Updating store1 subcat: " + mLoadingSubCategory1 + " of " + mStoreSubCategories1.size());
			if (mTAItems.getStoreItems(mStore1ID, mStoreSubCategories1.get(mLoadingSubCategory1).getID()).size() == 0) {
				mWSStore1.getStoreItems(mStore1ID, mStoreSubCategories1.get(mLoadingSubCategory1).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				loadNextStore1SubCategory();
			}
		} else {
			// Subcategories finished: control returns to the category walk, which moves to the
			// next category.
			loadNextStore1Category();
		}
	}

	/**
	 * Subcategory walk for slot 2, with the same rules as slot 1.
	 */
	private void loadNextStore2SubCategory() {
		mLoadingSubCategory2++;
		if (mLoadingSubCategory2 < mStoreSubCategories2.size()) {
			Log.i(TAG, "Updating store2 subcat: " + mLoadingSubCategory2 + " of " + mStoreSubCategories2.size());
			if (mTAItems.getStoreItems(mStore2ID, mStoreSubCategories2.get(mLoadingSubCategory2).getID()).size() == 0) {
				mWSStore2.getStoreItems(mStore2ID, mStoreSubCategories2.get(mLoadingSubCategory2).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				loadNextStore2SubCategory();
			}
		} else {
			loadNextStore2Category();
		}
	}

	/**
	 * Subcategory walk for slot 3, with the same rules as slot 1.
	 */
	private void loadNextStore3SubCategory() {
		mLoadingSubCategory3++;
		if (mLoadingSubCategory3 < mStoreSubCategories3.size()) {
			Log.i(TAG, "Updating store3 subcat: " + mLoadingSubCategory3 + " of " + mStoreSubCategories3.size());
			if (mTAItems.getStoreItems(mStore3ID, mStoreSubCategories3.get(mLoadingSubCategory3).getID()).size() == 0) {
				mWSStore3.getStoreItems(mStore3ID, mStoreSubCategories3.get(mLoadingSubCategory3).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				loadNextStore3SubCategory();
			}
		} else {
			loadNextStore3Category();
		}
	}

	/**
	 * Slot 4 uses key 21, not 4, because key 4 belongs to the home section.
	 */
	private void loadNextStore4Category() {
		mLoadingCategory4++;
		if (mLoadingCategory4 < mStoreCategories4.size()) {
			Log.i(TAG, "Updating store4 cat: " + mLoadingCategory4 + " of " + mStoreCategories4.size());
			mStoreSubCategories4 = mTASubCategories.getStoreSubCategories(mStore4ID, mStoreCategories4
					.get(mLoadingCategory4).getID());
			if (mStoreSubCategories4.size() == 0) {
				mWSStore4.getStoreSubCategory(mStore4ID, mStoreCategories4.get(mLoadingCategory4).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				mLoadingSubCategory4 = -1;
				loadNextStore4SubCategory();
			}
		} else {
			Log.i(TAG, "Finish update store4");
			if (mUpdating.contains(21)) {
				mUpdating.remove(21);
				checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Subcategory walk for slot 4; it returns to the slot 4 category walk when done.
	 */
	private void loadNextStore4SubCategory() {
		mLoadingSubCategory4++;
		if (mLoadingSubCategory4 < mStoreSubCategories4.size()) {
			Log.i(TAG, "Updating store4 subcat: " + mLoadingSubCategory4 + " of " + mStoreSubCategories4.size());
			if (mTAItems.getStoreItems(mStore4ID, mStoreSubCategories4.get(mLoadingSubCategory4).getID()).size() == 0) {
				mWSStore4.getStoreItems(mStore4ID, mStoreSubCategories4.get(mLoadingSubCategory4).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				loadNextStore4SubCategory();
			}
		} else {
			loadNextStore4Category();
		}
	}

	/**
	 * Category walk for slot 5, ending with key 22.
	 */
	private void loadNextStore5Category() {
		mLoadingCategory5++;
		if (mLoadingCategory5 < mStoreCategories5.size()) {
			Log.i(TAG, "Updating store5 cat: " + mLoadingCategory5 + " of " + mStoreCategories5.size());
			mStoreSubCategories5 = mTASubCategories.getStoreSubCategories(mStore5ID, mStoreCategories5
					.get(mLoadingCategory5).getID());
			if (mStoreSubCategories5.size() == 0) {
				mWSStore5.getStoreSubCategory(mStore5ID, mStoreCategories5.get(mLoadingCategory5).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				mLoadingSubCategory5 = -1;
				loadNextStore5SubCategory();
			}
		} else {
			Log.i(TAG, "Finish update store5");
			if (mUpdating.contains(22)) {
				mUpdating.remove(22);
				checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Subcategory walk for slot 5.
	 */
	private void loadNextStore5SubCategory() {
		mLoadingSubCategory5++;
		if (mLoadingSubCategory5 < mStoreSubCategories5.size()) {
			Log.i(TAG, "Updating store5 subcat: " + mLoadingSubCategory5 + " of " + mStoreSubCategories5.size());
			if (mTAItems.getStoreItems(mStore5ID, mStoreSubCategories5.get(mLoadingSubCategory5).getID()).size() == 0) {
				mWSStore5.getStoreItems(mStore5ID, mStoreSubCategories5.get(mLoadingSubCategory5).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				loadNextStore5SubCategory();
			}
		} else {
			loadNextStore5Category();
		}
	}

	/**
	 * Category walk for slot 6, ending with key 23.
	 */
	private void loadNextStore6Category() {
		mLoadingCategory6++;
		if (mLoadingCategory6 < mStoreCategories6.size()) {
			Log.i(TAG, "Updating store6 cat: " + mLoadingCategory6 + " of " + mStoreCategories6.size());
			mStoreSubCategories6 = mTASubCategories.getStoreSubCategories(mStore6ID, mStoreCategories6
					.get(mLoadingCategory6).getID());
			if (mStoreSubCategories6.size() == 0) {
				mWSStore6.getStoreSubCategory(mStore6ID, mStoreCategories6.get(mLoadingCategory6).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				mLoadingSubCategory6 = -1;
				loadNextStore6SubCategory();
			}
		} else {
			Log.i(TAG, "Finish update store6");
			if (mUpdating.contains(23)) {
				mUpdating.remove(23);
				checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Subcategory walk for slot 6.
	 */
	private void loadNextStore6SubCategory() {
		mLoadingSubCategory6++;
		if (mLoadingSubCategory6 < mStoreSubCategories6.size()) {
			Log.i(TAG, "Updating store6 subcat: " + mLoadingSubCategory6 + " of " + mStoreSubCategories6.size());
			if (mTAItems.getStoreItems(mStore6ID, mStoreSubCategories6.get(mLoadingSubCategory6).getID()).size() == 0) {
				mWSStore6.getStoreItems(mStore6ID, mStoreSubCategories6.get(mLoadingSubCategory6).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				loadNextStore6SubCategory();
			}
		} else {
			loadNextStore6Category();
		}
	}

	/**
	 * Category walk for slot 7, ending with key 24.
	 */
	private void loadNextStore7Category() {
		mLoadingCategory7++;
		if (mLoadingCategory7 < mStoreCategories7.size()) {
			Log.i(TAG, "Updating store7 cat: " + mLoadingCategory7 + " of " + mStoreCategories7.size());
			mStoreSubCategories7 = mTASubCategories.getStoreSubCategories(mStore7ID, mStoreCategories7
					.get(mLoadingCategory7).getID());
			if (mStoreSubCategories7.size() == 0) {
				mWSStore7.getStoreSubCategory(mStore7ID, mStoreCategories7.get(mLoadingCategory7).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				mLoadingSubCategory7 = -1;
				loadNextStore7SubCategory();
			}
		} else {
			Log.i(TAG, "Finish update store7");
			if (mUpdating.contains(24)) {
				mUpdating.remove(24);
				checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Subcategory walk for slot 7.
	 */
	private void loadNextStore7SubCategory() {
		mLoadingSubCategory7++;
		if (mLoadingSubCategory7 < mStoreSubCategories7.size()) {
			Log.i(TAG, "Updating store7 subcat: " + mLoadingSubCategory7 + " of " + mStoreSubCategories7.size());
			if (mTAItems.getStoreItems(mStore7ID, mStoreSubCategories7.get(mLoadingSubCategory7).getID()).size() == 0) {
				mWSStore7.getStoreItems(mStore7ID, mStoreSubCategories7.get(mLoadingSubCategory7).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				loadNextStore7SubCategory();
			}
		} else {
			loadNextStore7Category();
		}
	}

	/**
	 * Category walk for slot 8, ending with key 25.
	 */
	private void loadNextStore8Category() {
		mLoadingCategory8++;
		if (mLoadingCategory8 < mStoreCategories8.size()) {
			Log.i(TAG, "Updating store8 cat: " + mLoadingCategory8 + " of " + mStoreCategories8.size());
			mStoreSubCategories8 = mTASubCategories.getStoreSubCategories(mStore8ID, mStoreCategories8
					.get(mLoadingCategory8).getID());
			if (mStoreSubCategories8.size() == 0) {
				mWSStore8.getStoreSubCategory(mStore8ID, mStoreCategories8.get(mLoadingCategory8).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				mLoadingSubCategory8 = -1;
				loadNextStore8SubCategory();
			}
		} else {
			Log.i(TAG, "Finish update store8");
			if (mUpdating.contains(25)) {
				mUpdating.remove(25);
				checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Subcategory walk for slot 8.
	 */
	private void loadNextStore8SubCategory() {
		mLoadingSubCategory8++;
		if (mLoadingSubCategory8 < mStoreSubCategories8.size()) {
			Log.i(TAG, "Updating store8 subcat: " + mLoadingSubCategory8 + " of " + mStoreSubCategories8.size());
			if (mTAItems.getStoreItems(mStore8ID, mStoreSubCategories8.get(mLoadingSubCategory8).getID()).size() == 0) {
				mWSStore8.getStoreItems(mStore8ID, mStoreSubCategories8.get(mLoadingSubCategory8).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				loadNextStore8SubCategory();
			}
		} else {
			loadNextStore8Category();
		}
	}

	/**
	 * Category walk for slot 9, ending with key 26.
	 */
	private void loadNextStore9Category() {
		mLoadingCategory9++;
		if (mLoadingCategory9 < mStoreCategories9.size()) {
			Log.i(TAG, "Updating store9 cat: " + mLoadingCategory9 + " of " + mStoreCategories9.size());
			mStoreSubCategories9 = mTASubCategories.getStoreSubCategories(mStore9ID, mStoreCategories9
					.get(mLoadingCategory9).getID());
			if (mStoreSubCategories9.size() == 0) {
				mWSStore9.getStoreSubCategory(mStore9ID, mStoreCategories9.get(mLoadingCategory9).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				mLoadingSubCategory9 = -1;
				loadNextStore9SubCategory();
			}
		} else {
			Log.i(TAG, "Finish update store9");
			if (mUpdating.contains(26)) {
				mUpdating.remove(26);
				checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Subcategory walk for slot 9.
	 */
	private void loadNextStore9SubCategory() {
		mLoadingSubCategory9++;
		if (mLoadingSubCategory9 < mStoreSubCategories9.size()) {
			Log.i(TAG, "Updating store9 subcat: " + mLoadingSubCategory9 + " of " + mStoreSubCategories9.size());
			if (mTAItems.getStoreItems(mStore9ID, mStoreSubCategories9.get(mLoadingSubCategory9).getID()).size() == 0) {
				mWSStore9.getStoreItems(mStore9ID, mStoreSubCategories9.get(mLoadingSubCategory9).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				loadNextStore9SubCategory();
			}
		} else {
			loadNextStore9Category();
		}
	}

	/**
	 * Category walk for slot 10, ending with key 27.
	 */
	private void loadNextStore10Category() {
		mLoadingCategory10++;
		if (mLoadingCategory10 < mStoreCategories10.size()) {
			Log.i(TAG, "Updating store10 cat: " + mLoadingCategory10 + " of " + mStoreCategories10.size());
			mStoreSubCategories10 = mTASubCategories.getStoreSubCategories(mStore10ID, mStoreCategories10
					.get(mLoadingCategory10).getID());
			if (mStoreSubCategories10.size() == 0) {
				mWSStore10.getStoreSubCategory(mStore10ID, mStoreCategories10.get(mLoadingCategory10).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				mLoadingSubCategory10 = -1;
				loadNextStore10SubCategory();
			}
		} else {
			Log.i(TAG, "Finish update store10");
			if (mUpdating.contains(27)) {
				mUpdating.remove(27);
				checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Subcategory walk for slot 10.
	 */
	private void loadNextStore10SubCategory() {
		mLoadingSubCategory10++;
		if (mLoadingSubCategory10 < mStoreSubCategories10.size()) {
			Log.i(TAG, "Updating store10 subcat: " + mLoadingSubCategory10 + " of " + mStoreSubCategories10.size());
			if (mTAItems.getStoreItems(mStore10ID, mStoreSubCategories10.get(mLoadingSubCategory10).getID()).size() == 0) {
				mWSStore10.getStoreItems(mStore10ID, mStoreSubCategories10.get(mLoadingSubCategory10).getID(),
						mSessionManager.getLanguage("en"), "CH");
			} else {
				loadNextStore10SubCategory();
			}
		} else {
			loadNextStore10Category();
		}
	}

	/**
	 * Returns the store ID of the first slot, from 1 to 10, whose MagasinTypeId is 10 or 11, or 0
	 * when no slot matches. A missing type defaults to "1" and so never selects its slot. Example:
	 * types 1 and 10 for slots 1 and 2, with StoreId2 = 55, return 55. A non-numeric entry throws
	 * NumberFormatException.
	 */
	private long getStoreId() {
		int typeId = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId1", "1"));
		if (typeId == 10 || typeId == 11) {
			return Long.parseLong(mTAConfigs.getConfig("StoreId1", "0"));
		}
		typeId = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId2", "1"));
		if (typeId == 10 || typeId == 11) {
			return Long.parseLong(mTAConfigs.getConfig("StoreId2", "0"));
		}
		typeId = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId3", "1"));
		if (typeId == 10 || typeId == 11) {
			return Long.parseLong(mTAConfigs.getConfig("StoreId3", "0"));
		}
		typeId = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId4", "1"));
		if (typeId == 10 || typeId == 11) {
			return Long.parseLong(mTAConfigs.getConfig("StoreId4", "0"));
		}
		typeId = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId5", "1"));
		if (typeId == 10 || typeId == 11) {
			return Long.parseLong(mTAConfigs.getConfig("StoreId5", "0"));
		}
		typeId = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId6", "1"));
		if (typeId == 10 || typeId == 11) {
			return Long.parseLong(mTAConfigs.getConfig("StoreId6", "0"));
		}
		typeId = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId7", "1"));
		if (typeId == 10 || typeId == 11) {
			return Long.parseLong(mTAConfigs.getConfig("StoreId7", "0"));
		}
		typeId = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId8", "1"));
		if (typeId == 10 || typeId == 11) {
			return Long.parseLong(mTAConfigs.getConfig("StoreId8", "0"));
		}
		typeId = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId9", "1"));
		if (typeId == 10 || typeId == 11) {
			return Long.parseLong(mTAConfigs.getConfig("StoreId9", "0"));
		}
		typeId = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId10", "1"));
		if (typeId == 10 || typeId == 11) {
			return Long.parseLong(mTAConfigs.getConfig("StoreId10", "0"));
		}
		return 0;
	}

	/**
	 * Event walk. Categories that already have stored events are skipped; the others are requested
	 * and the walk resumes from GET_EVENT_LANGUAGE. Passing the last category ends section 5.
	 */
	private void loadNextEventCategory() {
		mLoadingEventCate++;
		if (mLoadingEventCate < mListEventCate.size()) {
			if (mTAEvents.getEvents(mListEventCate.get(mLoadingEventCate).getId()).size() == 0) {
				mWSGetEvents.getEvents(Long.parseLong(mArticleID),
						mListEventCate.get(mLoadingEventCate).getId(), "CH", mSessionManager.getLanguage("en"));
			} else {
				loadNextEventCategory();
			}
		} else {
			Log.i(TAG, "Finish Update Event");
			mUpdating.remove(5);
			checkToFinishUpdateAll();
		}
	}

	/**
	 * Gallery walk. Categories that already have stored pictures are skipped; the others are
	 * requested and the walk resumes from GET_GALLERY_ITEMS.
	 */
	private void loadNextGalleryItem() {
		mLoadingGalleryCate++;
		if (mLoadingGalleryCate < mListGalleryCate.size()) {
			if (mTAPictures.getPictures(mListGalleryCate.get(mLoadingGalleryCate).getId()).size() == 0) {
				mWSGetPictures.getPicturesGallery(mListGalleryCate.get(mLoadingGalleryCate).getId(), "CH");
			} else {
				loadNextGalleryItem();
			}
		} else {
			// Guarded so the key is removed and the latch checked only once.
			if (mUpdating.contains(7)) {
				mUpdating.remove(7);
				checkToFinishUpdateAll();
				Log.i(TAG, "Finish Update Picture");
			}
		}
	}

	/**
	 * Unlike the other walks, this one requests every theme category without checking for stored
	 * themes. Passing the last category ends section 13.
	 */
	private void loadNextThemeCategory() {
		mLoadingThemeCate++;
		if (mLoadingThemeCate < mListThemeCate.size()) {
			mWSGetThemes.getThemes("YOUR_ACCESS_CODE", mListThemeCate.get(mLoadingThemeCate)
					.getID(), mSessionManager.getLanguage("en"));
		} else {
			mUpdating.remove(13);
			checkToFinishUpdateAll();
		}
	}

	/**
	 * Ads theme level. A theme with stored subthemes is walked at once; a theme without them is
	 * requested and the walk resumes from GET_ADS_SUBTHEMES. Passing the last theme ends section
	 * 12.
	 */
	private void loadNextThemeAds() {
		mLoadingListThemeAds++;
		if (mLoadingListThemeAds < mListThemeAds.size()) {
			mListSubThemeAds = mTAAdsSubTheme.getSubThemes(mListThemeAds.get(mLoadingListThemeAds).getID());
			if (mListSubThemeAds.size() == 0) {
				mWSGetAds.getSubThemeList("YOUR_ACCESS_CODE",
						mListThemeAds.get(mLoadingListThemeAds).getID(), mSessionManager.getLanguage("en"), "CH");
			} else {
				mLoadingListSubThemeAds = -1;
				loadNextSubThemeAds();
			}
		} else {
			Log.i(TAG, "Finish Update Announceo");
			mUpdating.remove(12);
			checkToFinishUpdateAll();
		}
	}

	/**
	 * Ads subtheme level. A subtheme with stored ads is walked at once; the others resume from
	 * GET_ADS_LIST. When the subthemes run out, the theme walk advances.
	 */
	private void loadNextSubThemeAds() {
		mLoadingListSubThemeAds++;
		if (mLoadingListSubThemeAds < mListSubThemeAds.size()) {
			mListAds = mTAAds.get(mListSubThemeAds.get(mLoadingListSubThemeAds).getID());
			if (mListAds.size() == 0) {
				mWSGetAds.getAdsList("YOUR_ACCESS_CODE", mListSubThemeAds
						.get(mLoadingListSubThemeAds).getID(), "CH");
			} else {
				mLoadingListAds = -1;
				loadNextAds();
			}
		} else {
			loadNextThemeAds();
		}
	}

	private void loadNextAds() {
		mLoadingListAds++;
		// Ads without an image, or whose images are already stored, are skipped. At the end of
		// the list, control goes to the next sub-theme.
		if (mLoadingListAds < mListAds.size()) {
			if (!TextUtils.isEmpty(mListAds.get(mLoadingListAds).getImage())
					&& mTAImageAds.get(mListAds.get(mLoadingListAds).getId()).size() == 0) {
				mWSGetAds.getImages(mListAds.get(mLoadingListAds).getId(), "CH");
			} else {
				loadNextAds();
			}
		} else {
			loadNextSubThemeAds();
		}
	}

	/**
	 * Starts one request or walk for each enabled section and records its key in mUpdating.
	 * Sections whose tables already hold data are mostly skipped, so a later run fetches only what
	 * is missing.
	 */
	private void downloadAll() {
		// Stays true until all sections have been started; see checkToFinishUpdateAll.
		isLoadData = true;
		if (isShowStore1) {
			// Stored categories decide the path. With none, the categories are fetched first. With
			// some, the walk starts directly and still fetches any missing subcategories and
			// items.
			mStoreCategories1 = mTACategories.getStoreCategory(mStore1ID);
			if (mStoreCategories1.size() == 0) {
				mWSStore1.setStoreId(mStore1ID);
				mUpdating.add(1);
				mWSStore1.getStoreCategory(mStore1ID, mSessionManager.getLanguage("en"), "CH");
			} else {
				// The key is added before loadNextStore1Category because the walk can finish
				// within this call and remove the key right away.
				mUpdating.add(1);
				loadNextStore1Category();
			}
		}
		if (isShowStore2) {
			mStoreCategories2 = mTACategories.getStoreCategory(mStore2ID);
			if (mStoreCategories2.size() == 0) {
				mWSStore2.setStoreId(mStore2ID);
				mUpdating.add(2);
				mWSStore2.getStoreCategory(mStore2ID, mSessionManager.getLanguage("en"), "CH");
			} else {
				mUpdating.add(2);
				loadNextStore2Category();
			}
		}
		if (isShowStore3) {
			mStoreCategories3 = mTACategories.getStoreCategory(mStore3ID);
			if (mStoreCategories3.size() == 0) {
				mWSStore3.setStoreId(mStore3ID);
				mUpdating.add(3);
				mWSStore3.getStoreCategory(mStore3ID, mSessionManager.getLanguage("en"), "CH");
			} else {
				mUpdating.add(3);
				loadNextStore3Category();
			}
		}
		if (isShowStore4) {
			mStoreCategories4 = mTACategories.getStoreCategory(mStore4ID);
			if (mStoreCategories4.size() == 0) {
				mWSStore4.setStoreId(mStore4ID);
				// Slots 4 to 10 use keys 21 to 27.
				mUpdating.add(21);
				mWSStore4.getStoreCategory(mStore4ID, mSessionManager.getLanguage("en"), "CH");
			} else {
				mUpdating.add(21);
				loadNextStore4Category();
			}
		}
		if (isShowStore5) {
			mStoreCategories5 = mTACategories.getStoreCategory(mStore5ID);
			if (mStoreCategories5.size() == 0) {
				mWSStore5.setStoreId(mStore5ID);
				mUpdating.add(22);
				mWSStore5.getStoreCategory(mStore5ID, mSessionManager.getLanguage("en"), "CH");
			} else {
				mUpdating.add(22);
				loadNextStore5Category();
			}
		}
		if (isShowStore6) {
			mStoreCategories6 = mTACategories.getStoreCategory(mStore6ID);
			if (mStoreCategories6.size() == 0) {
				mWSStore6.setStoreId(mStore6ID);
				mUpdating.add(23);
				mWSStore6.getStoreCategory(mStore6ID, mSessionManager.getLanguage("en"), "CH");
			} else {
				mUpdating.add(23);
				loadNextStore6Category();
			}
		}
		if (isShowStore7) {
			mStoreCategories7 = mTACategories.getStoreCategory(mStore7ID);
			if (mStoreCategories7.size() == 0) {
				mWSStore7.setStoreId(mStore7ID);
				mUpdating.add(24);
				mWSStore7.getStoreCategory(mStore7ID, mSessionManager.getLanguage("en"), "CH");
			} else {
				mUpdating.add(24);
				loadNextStore7Category();
			}
		}
		if (isShowStore8) {
			mStoreCategories8 = mTACategories.getStoreCategory(mStore8ID);
			if (mStoreCategories8.size() == 0) {
				mWSStore8.setStoreId(mStore8ID);
				mUpdating.add(25);
				mWSStore8.getStoreCategory(mStore8ID, mSessionManager.getLanguage("en"), "CH");
			} else {
				mUpdating.add(25);
				loadNextStore8Category();
			}
		}
		if (isShowStore9) {
			mStoreCategories9 = mTACategories.getStoreCategory(mStore9ID);
			if (mStoreCategories9.size() == 0) {
				mWSStore9.setStoreId(mStore9ID);
				mUpdating.add(26);
				mWSStore9.getStoreCategory(mStore9ID, mSessionManager.getLanguage("en"), "CH");
			} else {
				mUpdating.add(26);
				loadNextStore9Category();
			}
		}
		if (isShowStore10) {
			mStoreCategories10 = mTACategories.getStoreCategory(mStore10ID);
			if (mStoreCategories10.size() == 0) {
				mWSStore10.setStoreId(mStore10ID);
				mUpdating.add(27);
				mWSStore10.getStoreCategory(mStore10ID, mSessionManager.getLanguage("en"), "CH");
			} else {
				mUpdating.add(27);
				loadNextStore10Category();
			}
		}
		// Home
		String type = mTAConfigs.getConfig("PlaceHomeTypeId");
		if (!"SP".equals(type)) {
			if (!"NW".equals(type)
					&& !"N2".equals(type)
					|| mTANewsHome.getAll().size() != 0) {
				if (!"SL".equals(type)
						&& !"S2".equals(type)
						|| mTASliderHome.getAll().size() != 0) {
					if (("EV".equals(type) || "E2"
							.equals(type)) && mTAEventsHome.getEvents().size() == 0) {
						mWSGetEventsHome.getEvents(Long.parseLong(mArticleID), mSessionManager.getLanguage("en"), 40);
						mUpdating.add(4);
					}
				} else {
					mWSGetEventsNewsHome.getEventNews(mArticleID, mSessionManager.getLanguage("en"), "CH");
					mUpdating.add(4);
				}
			} else {
				mUpdating.add(4);
				mWSGetNewsHome.getNewsHome(mArticleID, mSessionManager.getLanguage("en"), 40);
			}
		}
		// Event
		if (isShowEvent) {
			// Event section. Stored categories start the walk directly; with none, the categories
			// are fetched first.
			mListEventCate = mTAEventCategories.getEventCategories();
			if (mListEventCate.size() == 0) {
				mWSGetEventCategories.getEventCategories(Long.parseLong(mArticleID), "CH",
						mSessionManager.getLanguage("en"));
				mUpdating.add(5);
			} else {
				// The key is added before the walk because the walk can end within this call when
				// every category already has events.
				mUpdating.add(5);
				loadNextEventCategory();
			}
		}
		// News
		if (isShowNews) {
			// This check reads mTANewsHome.getAll(), the same table and call that gate the home
			// news request.
			if (mFunSpotId != null) {
				if (mTANewsHome.getAll().size() == 0) {
					mUpdating.add(6);
					mWSGetNews.getNews(mFunSpotId, "CH", mSessionManager.getLanguage("en"));
				}
			}
		}
		// Picture
		if (isShowPicture) {
			// PlaceIsGalleryTheme chooses between the category walk and a single flat picture
			// request.
			if ("true".equals(mTAConfigs.getConfig("PlaceIsGalleryTheme"))) {
				mListGalleryCate = mTAGalleryCategories.getAll();
				if (mListGalleryCate.size() == 0) {
					mUpdating.add(7);
					mWSGetPictures.getCategories(mFunSpotId, "CH");
				} else {
					mUpdating.add(7);
					loadNextGalleryItem();
				}
			} else {
				if (mTAPictures.getPictures().size() == 0) {
					mUpdating.add(7);
					mWSGetPictures.getPictures(mArticleID, "CH");
				}
			}
		}
		// My contact
		if (isShowMyContact) {
			// Each contact list is fetched only when its table is empty, using its own control and
			// key.
			if (mTAMyContacts.getAll().size() == 0) {
				mUpdating.add(8);
				mWSGetContacts.getContacts(mFunSpotId, mSessionManager.getAppCode(), "CH");
			}
		}
		// My contact2
		if (isShowMyContact2) {
			if (mTAMyContacts2.getAll().size() == 0) {
				mUpdating.add(18);
				mWSGetContacts2.getContacts2(mFunSpotId, mSessionManager.getAppCode(), "CH");
			}
		}
		// My contact3
		if (isShowMyContact3) {
			if (mTAMyContacts3.getAll().size() == 0) {
				mUpdating.add(19);
				mWSGetContacts3.getContacts3(mFunSpotId, mSessionManager.getAppCode(), "CH");
			}
		}
		// My contact4
		if (isShowMyContact4) {
			if (mTAMyContacts4.getAll().size() == 0) {
				mUpdating.add(28);
				mWSGetContacts4.getContacts4(mFunSpotId, mSessionManager.getAppCode(), "CH");
			}
		}
		// My contact5
		if (isShowMyContact5) {
			if (mTAMyContacts5.getAll().size() == 0) {
				mUpdating.add(29);
				mWSGetContacts5.getContacts5(mFunSpotId, mSessionManager.getAppCode(), "CH");
			}
		}
		// My video
		if (isShowMyVideo) {
			// Videos are requested only when none are stored. The files themselves are downloaded
			// later in doInBackground.
			if (mTAMyVideos.getVideos().size() == 0) {
				mUpdating.add(9);
				mWSGetVideos.getVideos(mFunSpotId, "CH");
			}
		}
		// My place
		if (isShowMyPlace) {
			// With no places stored, both requests run one after the other. With places but no
			// place events, only the second request is made.
			if (mTAMyPlaces.getPlaces().size() == 0) {
				mUpdating.add(10);

				mWSGetPlaces.getPlace(mSessionManager.getAppCode(), mSessionManager.getLanguage("en"), "CH");
			} else {
				if (mTAPlaceEvent.getEvents().size() == 0) {
					mUpdating.add(10);

					mWSGetPlaceEvent.getEvents(Long.parseLong(mArticleID), "CH");
				}
			}
		}
		// Coupon
		if (isShowMyCoupon) {
			// Requires mFunSpotId to be present. The lookup and the request both use the numeric
			// mArticleID.
			if (mFunSpotId != null) {
				if (mTACoupons.getCoupons(Long.parseLong(mArticleID)).size() == 0) {
					mUpdating.add(11);
					mWSGetCoupons.getCoupons(Long.parseLong(mArticleID), "CH");
				}
			}
		}
		// Annonceo
		mListThemeAds = mTAAdsTheme.getThemes();
		if (isShowAnnonceo) {
			if (mListThemeAds.size() == 0) {
				mUpdating.add(12);
				mWSGetAds.getThemeList("YOUR_ACCESS_CODE", mSessionManager.getLanguage("en"), "CH");
			} else {
				// Resets the ad cursor. The theme cursor starts from its initial -1, so the walk
				// begins at the first theme.
				mLoadingListAds = -1;
				mUpdating.add(12);
				loadNextThemeAds();
			}
		}

		if (isShowMyApps) {
			if ("true"
					.equals(mTAConfigs.getConfig("PlaceAppIsChooseTheme"))) {
				// Category mode. If categories are already stored, no request is made and no key
				// is added, so themes are not refreshed.
				if (mTAThemeCategories.getThemeCategories().size() == 0) {
					mUpdating.add(13);
					mWSGetThemeCates
							.getThemeCategories("YOUR_ACCESS_CODE", mSessionManager.getLanguage("en"), "CH");
				}
			} else {
				// Flat mode: one request when no themes are stored, answered through
				// GET_ALL_THEME.
				if (mTAThemes.getThemes().size() == 0) {
					mUpdating.add(13);
					mWSGetThemes.getThemes(mSessionManager.getAppCode(), "YOUR_ACCESS_CODE", "CH");
				}
			}
		}

		// Cart
		if (isShowCart) {
			// Store countries
			if (mTAStoreCountries.getStoreCountries(getStoreId()).size() == 0) {
				// Countries are looked up and requested for the store chosen by getStoreId, which
				// is 0 when no slot has type 10 or 11.
				mUpdating.add(14);
				mCartWSControl.getCountries("YOUR_ACCESS_CODE", getStoreId(),
						mSessionManager.getLanguage("en"), "CH");
			}
		}
		// Notify
		if (isShowNotify) {
			if (mTANotify.getAll().size() == 0) {
				mUpdating.add(15);
				mWSGetNotify.getThemeList(mArticleID, mSessionManager.getLanguage("en"), "en");
			}
		}

		// Language list
		if (mTALanguage.getLanguages().size() == 0) {
			// Languages and alert settings have no section switch; each is fetched whenever its
			// table is empty.
			mUpdating.add(16);
			mWSGetLanguage.getLanguage(mSessionManager.getAppCode(), "CH");
		}
		// Alert settings
		String deviceId = mSessionManager.getDeviceID();
		// Alert settings need a device ID; a null or empty one skips the request.
		if (deviceId != null && deviceId.length() > 0) {
			if (mTAAlert.getAlerts().size() == 0) {
				mUpdating.add(17);
				mWsGetAlertDevice.getAlertDevice(mSessionManager.getAppCode(), deviceId, "CH",
						mSessionManager.getLanguage("en"));
			}
		}
		// Clearing the flag and checking once covers two cases: every callback arrived before this
		// point, or no request was made at all.
		isLoadData = false;
		checkToFinishUpdateAll();
	}

	/**
	 * Releases the latch once nothing is pending and downloadAll has finished. Callbacks may call
	 * this many times; countDown on a latch that is already at zero has no effect.
	 */
	private void checkToFinishUpdateAll() {
		if (mUpdating.size() == 0 && !isLoadData) {
			mCountDownLatch1.countDown();
			Log.i(TAG, "Finish Update All");
		}
	}

	/**
	 * Deletes the half-written video, if there is one, and resumes the image loader paused in
	 * onPreExecute. This is needed here because onPostExecute does not run after cancellation.
	 */
	@Override
	protected void onCancelled() {
		// If saved file is still not ready yet, then delete this temporary file
		if (mDownloadingVideo != null) {
			mDownloadingVideo.delete();
		}
		ImageLoader.getInstance().resume();
		super.onCancelled();
	}

	/**
	 * Callback interface for whoever starts this task; onFinish is called from onPostExecute.
	 */
	public interface DowloadDataListener {
		void onFinish();

		void onError(String message);
	}

}
