/*
 * Keeps the app's local database tables in step with its web services by running refreshes that
 * other components ask for through broadcasts. The receiver turns each type extra into a call on a
 * web-service controller and records the request, either in mUpdating (keyed by type, holding the
 * version to save when done) or in mUpdateAll. A repeated request for a type that is already
 * recorded is ignored. Each response comes back through onConnectionDone, where an AsyncTask on
 * the shared pool parses it and rewrites tables; its onPostExecute then requests the next level of
 * a nested walk (store categories to subcategories to items, ad themes down to images, and so on)
 * or removes the entry and saves the version. A full refresh fetches configs, then translations,
 * then rebroadcasts the single types, and checkToFinishUpdateAll closes it once mUpdateAll is
 * empty with no failure, while onConnectionError frees a failed type so it can be asked for again.
 */
package com.pribedor.placeapp.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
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
import com.pribedor.placeapp.controls.db.HomeItemTableAdapter;
import com.pribedor.placeapp.controls.db.ItinaryPlacesTableAdapter;
import com.pribedor.placeapp.controls.db.ItinaryTableAdapter;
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
import com.pribedor.placeapp.controls.db.StoreItemFileTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.controls.db.StoreSubCategoriesTableAdapter;
import com.pribedor.placeapp.controls.db.ThemeCategoriesTableAdapter;
import com.pribedor.placeapp.controls.db.ThemesTableAdapter;
import com.pribedor.placeapp.controls.db.VideosTableAdapter;
import com.pribedor.placeapp.controls.db.oncall.CategoryContactTableAdapter;
import com.pribedor.placeapp.controls.db.oncall.CategoryTableAdapter;
import com.pribedor.placeapp.controls.db.oncall.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.oncall.ContactWeekTableAdapter;
import com.pribedor.placeapp.controls.db.oncall.PlaneTableAdapter;
import com.pribedor.placeapp.controls.ws.AnnonceoWSControl;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.ConfigsWSControl;
import com.pribedor.placeapp.controls.ws.GetAlertDeviceWSControl;
import com.pribedor.placeapp.controls.ws.GetCouponsWSControl;
import com.pribedor.placeapp.controls.ws.GetEventCategoriesWSControl;
import com.pribedor.placeapp.controls.ws.GetEventsHomeWSControl;
import com.pribedor.placeapp.controls.ws.GetEventsLanguageWSControl;
import com.pribedor.placeapp.controls.ws.GetLanguageDeviceWSControl;
import com.pribedor.placeapp.controls.ws.GetNewsWSControl;
import com.pribedor.placeapp.controls.ws.GetPlaceEventsWSControl;
import com.pribedor.placeapp.controls.ws.GetPlaceWSControl;
import com.pribedor.placeapp.controls.ws.GetThemeCategoriesWSControl;
import com.pribedor.placeapp.controls.ws.GetThemesWSControl;
import com.pribedor.placeapp.controls.ws.GetVersionWSControl;
import com.pribedor.placeapp.controls.ws.GetVideosWSControl;
import com.pribedor.placeapp.controls.ws.HomeEventNewsWSControl;
import com.pribedor.placeapp.controls.ws.ItinaryWSControl;
import com.pribedor.placeapp.controls.ws.MyContactsWSControl;
import com.pribedor.placeapp.controls.ws.NotifyWSControl;
import com.pribedor.placeapp.controls.ws.PicturesWSControl;
import com.pribedor.placeapp.controls.ws.StoreWSControl;
import com.pribedor.placeapp.controls.ws.TranslationsWSControl;
import com.pribedor.placeapp.controls.ws.place.LoadOnCallDataTask;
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
import com.pribedor.placeapp.objects.IPair;
import com.pribedor.placeapp.objects.Itinary;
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
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.Video;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serves as both listener kinds: WebServiceCommunicatorListener for the BaseWSControl controllers
 * and ApiListener for LoadOnCallDataTask, so every response and error comes back to this one
 * instance and its shared tracking state.
 */
public class UpdateService extends Service implements WebServiceCommunicatorListener, ApiListener {
	/**
	 * Values of the type extra read by the receiver. The two negative values are commands rather
	 * than content: RELOAD re-reads config and cancels, and CANCEL only cancels. The receiver
	 * reads type with a default of -1, so an ACTION_UPDATE intent that carries no type extra is
	 * handled as RELOAD.
	 */
	public class UpdateType {
		public static final int CANCEL = -2;
		public static final int RELOAD = -1;
		public static final int UPDATE_ALL = 0;
		public static final int UPDATE_STORE1 = 1;
		public static final int UPDATE_STORE2 = 2;
		public static final int UPDATE_STORE3 = 3;
		public static final int UPDATE_HOME = 4;
		public static final int UPDATE_EVENT = 5;
		public static final int UPDATE_NEWS = 6;
		public static final int UPDATE_PICTURES = 7;
		public static final int UPDATE_MYCONTACTS = 8;
		public static final int UPDATE_MYVIDEOS = 9;
		public static final int UPDATE_MYPLACES = 10;
		public static final int UPDATE_MYCOUPONS = 11;
		public static final int UPDATE_ANNONCEO = 12;
		public static final int UPDATE_MYAPPS = 13;
		public static final int UPDATE_CART = 14;
		public static final int UPDATE_NOTIFY = 15;
		public static final int UPDATE_SETTINGS = 16;
		public static final int UPDATE_ALERT = 17;
		public static final int UPDATE_MYCONTACTS2 = 18;
		public static final int UPDATE_MYCONTACTS3 = 19;
		public static final int UPDATE_ITINARY = 20;
		public static final int UPDATE_STORE4 = 21;
		public static final int UPDATE_STORE5 = 22;
		public static final int UPDATE_STORE6 = 23;
		public static final int UPDATE_STORE7 = 24;
		public static final int UPDATE_STORE8 = 25;
		public static final int UPDATE_STORE9 = 26;
		public static final int UPDATE_STORE10 = 27;
		public static final int UPDATE_MYCONTACTS4 = 28;
		public static final int UPDATE_MYCONTACTS5 = 29;
		public static final int UPDATE_ONCALL = 30;
	}

	public static final String TAG = "UPDATE_SERVICE";
	/**
	 * The action the receiver listens for. updateMain and updateAll also send it to this same
	 * service, one broadcast per type, to fan a refresh out into its parts.
	 */
	public static final String ACTION_UPDATE = "com.stopebolawhoofficial.sevices.UpdateService";
	/**
	 * Sent once the translations of a config refresh are saved, just before updateMain dispatches
	 * the follow-up types.
	 */
	public static final String ACTION_UPDATE_CONFIGS_TRANSLATION_COMPLETE = "com.stopebolawhoofficial.sevices.UpdateConfigsTranslationComplete";
	/**
	 * Sent twice in a refresh started without is_update_all: first with extra start=true when the
	 * config fetch begins, then without that extra at the end of updateMain, which does not wait
	 * for the dispatched types to finish.
	 */
	public static final String ACTION_UPDATE_ALL_COMPLETED = "com.stopebolawhoofficial.sevices.UpdateService.UpdateAllCompleted";
	/**
	 * Number of processors the runtime reports; the pool sizes below are derived from it.
	 */
	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * Worked example: with 4 processors the pool keeps 5 core threads and may grow to 9.
	 * ThreadPoolExecutor adds threads beyond the core size only once the bounded queue is full.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	/**
	 * Bound of the executor's queue. Past 1000 waiting tasks the pool grows toward
	 * MAXIMUM_POOL_SIZE, and when that is reached too, ThreadPoolExecutor's default handler
	 * rejects further tasks with a RejectedExecutionException.
	 */
	private static final int MAXSIZE_OF_QUEUE = 1000;
	/**
	 * Shared by every controller and by the parsing AsyncTasks of onConnectionDone, so parsing
	 * runs in parallel instead of on AsyncTask's serial default.
	 */
	private Executor mExecutor;
	private SessionManager mSessionManager;
	private ConfigsWSControl mWSConfigs;
	private StoreWSControl mWSStore1;
	/**
	 * A controller of its own for the cart country request, so GET_COUNTRY responses do not come
	 * from a numbered store controller; no store id is set on it in createWebServiceController.
	 */
	private StoreWSControl mCartWSControl;
	private StoreWSControl mWSStore2;
	private StoreWSControl mWSStore3;
	private StoreWSControl mWSStore4;
	private StoreWSControl mWSStore5;
	private StoreWSControl mWSStore6;
	private StoreWSControl mWSStore7;
	private StoreWSControl mWSStore8;
	private StoreWSControl mWSStore9;
	private StoreWSControl mWSStore10;
	private TranslationsWSControl mWSTranslations;
	private ConfigsDataHelper mTAConfigs;
	private GetNewsWSControl mWSGetNews;
	private GetNewsWSControl mWSGetNewsHome;
	private HomeEventNewsWSControl mWSGetEventsNewsHome;
	private GetEventsHomeWSControl mWSGetEventsHome;
	private GetEventCategoriesWSControl mWSGetEventCategories;
	private NewsTableAdapter mTANewsHome;
	private EventsNewsTableAdapter mTASliderHome;
	private EventsHomeTableAdapter mTAEventsHome;
	private EventCategoryTableAdapter mTAEventCategories;
	private EventsTableAdapter mTAEvents;
	private TranslationsDataHelper mTAtranslations;
	private StoreCategoriesTableAdapter mTACategories;
	private StoreSubCategoriesTableAdapter mTASubCategories;
	private StoreItemsTableAdapter mTAItems;
	private GalleryCategoriesTableAdapter mTAGalleryCategories;
	/**
	 * Category and subcategory lists of each store slot, replaced by every parse. The walk reads
	 * them through the matching mLoadingCategoryN and mLoadingSubCategoryN index, so the indices
	 * are only meaningful against the list that the current walk parsed.
	 */
	private List<StoreCategory> mStoreCategories1;
	private List<StoreSubCategory> mStoreSubCategories1;
	private List<StoreCategory> mStoreCategories2;
	private List<StoreSubCategory> mStoreSubCategories2;
	private List<StoreCategory> mStoreCategories3;
	private List<StoreSubCategory> mStoreSubCategories3;
	/**
	 * Recreated for each UPDATE_ONCALL request, so CANCEL and cancelAll can stop the most recent
	 * load.
	 */
	private LoadOnCallDataTask mWsGetOnCall;
	private List<StoreCategory> mStoreCategories4;
	private List<StoreSubCategory> mStoreSubCategories4;
	private List<StoreCategory> mStoreCategories5;
	private List<StoreSubCategory> mStoreSubCategories5;
	private List<StoreCategory> mStoreCategories6;
	private List<StoreSubCategory> mStoreSubCategories6;
	private List<StoreCategory> mStoreCategories7;
	private List<StoreSubCategory> mStoreSubCategories7;
	private List<StoreCategory> mStoreCategories8;
	private List<StoreSubCategory> mStoreSubCategories8;
	private List<StoreCategory> mStoreCategories9;
	private List<StoreSubCategory> mStoreSubCategories9;
	private List<StoreCategory> mStoreCategories10;
	private List<StoreSubCategory> mStoreSubCategories10;
	/**
	 * Itineraries from the last GET_ITINARY response; mLoadingItinary walks it to fetch each
	 * itinerary's places.
	 */
	private List<Itinary> mListItinary;
	private GetEventsLanguageWSControl mWSGetEvents;
	private PicturesTableAdapter mTAPictures;
	/**
	 * Event categories of the current event walk, indexed by mLoadingEventCate when the events of
	 * one category arrive.
	 */
	private List<EventCategory> mListEventCate;
	/**
	 * Gallery categories of the current gallery walk, indexed by mLoadingGalleryCate when that
	 * category's pictures arrive.
	 */
	private ArrayList<GalleryCategory> mListGalleryCate;
	/**
	 * Walk cursors for the store slots. -1 means not started; each loadNext method increments
	 * before it reads, so the first request uses index 0, and a value equal to the list size means
	 * that level is done.
	 */
	private int mLoadingCategory1 = -1;
	private int mLoadingSubCategory1 = -1;
	private int mLoadingCategory2 = -1;
	private int mLoadingSubCategory2 = -1;
	private int mLoadingCategory3 = -1;
	private int mLoadingSubCategory3 = -1;
	private int mLoadingCategory4 = -1;
	private int mLoadingSubCategory4 = -1;
	private int mLoadingCategory5 = -1;
	private int mLoadingSubCategory5 = -1;
	private int mLoadingCategory6 = -1;
	private int mLoadingSubCategory6 = -1;
	private int mLoadingCategory7 = -1;
	private int mLoadingSubCategory7 = -1;
	private int mLoadingCategory8 = -1;
	private int mLoadingSubCategory8 = -1;
	private int mLoadingCategory9 = -1;
	private int mLoadingSubCategory9 = -1;
	private int mLoadingCategory10 = -1;
	private int mLoadingSubCategory10 = -1;
	/**
	 * Cursors for the gallery and event walks, with the same -1 start and pre-increment scheme as
	 * the store cursors.
	 */
	private int mLoadingGalleryCate = -1;
	private int mLoadingEventCate = -1;
	private PicturesWSControl mWSGetPictures;
	private MyContactsTableAdapter mTAMyContacts;
	private MyContactsWSControl mWSGetContacts;
	private MyContacts2TableAdapter mTAMyContacts2;
	private MyContactsWSControl mWSGetContacts2;
	private MyContacts3TableAdapter mTAMyContacts3;
	private MyContactsWSControl mWSGetContacts3;
	private MyContacts4TableAdapter mTAMyContacts4;
	private MyContactsWSControl mWSGetContacts4;
	private MyContacts5TableAdapter mTAMyContacts5;
	private MyContactsWSControl mWSGetContacts5;
	private VideosTableAdapter mTAMyVideos;
	private GetVideosWSControl mWSGetVideos;
	private PlacesTableAdapter mTAMyPlaces;
	private GetPlaceWSControl mWSGetPlaces;
	private CouponsTableAdapter mTACoupons;
	private GetCouponsWSControl mWSGetCoupons;
	private AdsTableAdapter mTAAds;
	private AdsSubThemesTableAdapter mTAAdsSubTheme;
	private AdsImageTableAdapter mTAImageAds;
	private AdsThemeTableAdapter mTAAdsTheme;
	private ThemeCategoriesTableAdapter mTAThemeCategories;
	private ThemesTableAdapter mTAThemes;
	/**
	 * Ad hierarchy for the Annonceo walk: mListThemeAds holds the themes, mListSubThemeAds the
	 * subthemes of the theme being walked, and mListAds the ads of the subtheme being walked. The
	 * three cursors below index them in that nesting.
	 */
	private List<SubTheme> mListThemeAds;
	private List<SubTheme> mListSubThemeAds;
	private List<AdsItem> mListAds;
	private int mLoadingListThemeAds = -1;
	private int mLoadingListSubThemeAds = -1;
	private int mLoadingListAds = -1;
	/**
	 * Theme categories of the myapps walk, indexed by mLoadingThemeCate while each category's
	 * themes are fetched.
	 */
	private ArrayList<ThemeCategory> mListThemeCate;
	private int mLoadingThemeCate = -1;
	private StoreCountriesTableAdapter mTAStoreCountries;
	private GetThemeCategoriesWSControl mWSGetThemeCates;
	private GetThemesWSControl mWSGetThemes;
	private NotifyThemesTableAdapter mTANotify;
	private GetVersionWSControl mWSGetVersion;
	private GetAlertDeviceWSControl mWsGetAlertDevice;
	private AlertsTableAdapter mTAAlert;
	private AnnonceoWSControl mWSGetAds;
	/**
	 * Set by a failed type that mUpdateAll tracks. It starts as true and is reset to false only
	 * when updateAll or updateMain begins, so until one of them runs checkToFinishUpdateAll takes
	 * its failure branch.
	 */
	private boolean isFail = true;
	private NotifyWSControl mWSGetNotify;
	private LanguagesTableAdapter mTALanguage;
	private GetLanguageDeviceWSControl mWSGetLanguage;
	private GetPlaceEventsWSControl mWSGetPlaceEvent;
	private PlaceEventsTableAdapter mTAPlaceEvent;
	/**
	 * Feature flags read by reloadIsShowParam; a content request whose flag is false is skipped by
	 * the receiver, except store requests that carry the reload extra.
	 */
	private boolean isShowStore1;
	private boolean isShowStore2;
	private boolean isShowStore3;
	private boolean isShowEvent;
	private boolean isShowNews;
	private boolean isShowPicture;
	private boolean isShowMyContact;
	private boolean isShowMyContact2;
	private boolean isShowMyContact3;
	private boolean isShowMyContact4;
	private boolean isShowMyContact5;
	private boolean isShowMyVideo;
	private boolean isShowMyPlace;
	private boolean isShowMyCoupon;
	private boolean isShowAnnonceo;
	private boolean isShowMyApps;
	private boolean isShowCart;
	private boolean isShowNotify;
	/**
	 * Store ids from the StoreIdN config keys. A store result is matched to its slot by comparing
	 * the controller's store id with these, in order from slot 1 to slot 10.
	 */
	private int mStore1ID;
	private int mStore2ID;
	private int mStore3ID;
	/**
	 * Raw articleid config value; unlike mArticleID it has no "0" fallback, and the news, coupon
	 * and gallery paths check or parse it directly.
	 */
	private String mFunSpotId;
	private int mStore4ID;
	private int mStore5ID;
	private int mStore6ID;
	private int mStore7ID;
	/**
	 * Copied from the is_update_all extra of every intent the receiver gets, not only UPDATE_ALL.
	 * Many completion paths call checkToFinishUpdateAll only while it is true.
	 */
	private boolean isUpdateAll = false;
	/**
	 * Types with a request in flight, each mapped to the UpdateBean holding the version to save
	 * when it completes. A present key blocks a second request of that type; removing it, on
	 * completion, on error or in cancelAll, lets the next request through.
	 */
	private Map<Integer, UpdateBean> mUpdating = new LinkedHashMap<Integer, UpdateService.UpdateBean>();
	/**
	 * Types a full refresh still waits for. Settings, home, notify, myapps and cart are tracked
	 * here instead of in mUpdating, and checkToFinishUpdateAll ends the refresh only when this set
	 * is empty.
	 */
	private Set<Integer> mUpdateAll = new LinkedHashSet<Integer>();
	private boolean isShowStore4;
	private boolean isShowStore5;
	private boolean isShowStore6;
	private boolean isShowStore7;
	private boolean isShowOnCall;
	private String mArticleID;
	private boolean isShowStore8;
	private int mStore8ID;
	private boolean isShowStore9;
	private int mStore9ID;
	private boolean isShowStore10;
	private int mStore10ID;
	/**
	 * Two controllers of the same class: one asks for the itinerary list, the other for the places
	 * of one itinerary during the walk.
	 */
	private ItinaryWSControl mWSGetItinary;
	private ItinaryWSControl mWSGetItinaryPlaces;
	HashMap<String, Integer> mAllVersion;
	/**
	 * Cursor into mListItinary; GET_ITINARY sets it to -1 before the walk so loadNextItinary
	 * starts at index 0.
	 */
	private int mLoadingItinary;
	private boolean isShowItinary;

	@Override
	public void onCreate() {
		super.onCreate();
		// Threads above the core size time out after 1800 idle seconds, while core threads stay
		// alive.
		mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
				1800L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(MAXSIZE_OF_QUEUE));

		// The receiver is registered before the adapters and controllers exist. Context-registered
		// receivers run on the main thread, which is still busy in onCreate, so no intent is
		// handled before they are built.
		IntentFilter updateFilter = new IntentFilter(ACTION_UPDATE);
		// From API 33 the receiver is registered as not exported, so only this app's broadcasts
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, updateFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, updateFilter);
		}
		// Order matters here: the config helper is created in createTableAdapter and must exist
		// before flags and ids are read from it, and the store ids must be read before
		// createWebServiceController hands them to the store controllers.
		createTableAdapter();
		reloadIsShowParam();
		reloadSomeParam();
		createWebServiceController();

	}

	/**
	 * Reads the numeric store ids and the article id from config. A missing StoreIdN key gives
	 * slot id 0; a value that is not a whole number makes Integer.parseInt throw
	 * NumberFormatException.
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
		// Falls back to "0", which keeps the Long.parseLong calls on this value from failing when
		// the key is missing.
		mArticleID = mTAConfigs.getConfig("articleid", "0");
	}

	/**
	 * Builds the session manager, obtains the config and translation helpers through getInstance,
	 * and creates one table adapter per content table. Each adapter is made once here and reused
	 * by every later update and every parsing task.
	 */
	private void createTableAdapter() {
		mSessionManager = new SessionManager(this);
		mTAConfigs = ConfigsDataHelper.getInstance(this);
		mTAtranslations = TranslationsDataHelper.getInstance(this);
		mTACategories = new StoreCategoriesTableAdapter(this);
		mTASubCategories = new StoreSubCategoriesTableAdapter(this);
		mTAItems = new StoreItemsTableAdapter(this);
		mTANewsHome = new NewsTableAdapter(this);
		mTASliderHome = new EventsNewsTableAdapter(this);
		mTAEventsHome = new EventsHomeTableAdapter(this);
		mTAEventCategories = new EventCategoryTableAdapter(this);
		mTAGalleryCategories = new GalleryCategoriesTableAdapter(this);
		mTAMyContacts = new MyContactsTableAdapter(this);
		mTAMyContacts2 = new MyContacts2TableAdapter(this);
		mTAMyContacts3 = new MyContacts3TableAdapter(this);
		mTAMyContacts4 = new MyContacts4TableAdapter(this);
		mTAMyContacts5 = new MyContacts5TableAdapter(this);
		mTAPictures = new PicturesTableAdapter(this);
		mTAMyVideos = new VideosTableAdapter(this);
		mTAMyPlaces = new PlacesTableAdapter(this);
		mTACoupons = new CouponsTableAdapter(this);
		mTAThemeCategories = new ThemeCategoriesTableAdapter(this);
		mTAThemes = new ThemesTableAdapter(this);
		mTAStoreCountries = new StoreCountriesTableAdapter(this);
		mTANotify = new NotifyThemesTableAdapter(this);
		mTAAdsSubTheme = new AdsSubThemesTableAdapter(this);
		mTAAdsTheme = new AdsThemeTableAdapter(this);
		mTAAds = new AdsTableAdapter(this);
		mTAAlert = new AlertsTableAdapter(this);
		mTALanguage = new LanguagesTableAdapter(this);
		mTAEvents = new EventsTableAdapter(this);
		mTAPlaceEvent = new PlaceEventsTableAdapter(this);
		mTAImageAds = new AdsImageTableAdapter(this);
	}

	/**
	 * Creates one controller per web service, each reporting to this service as its listener and
	 * running on mExecutor. Store controllers get their ids here, and each store request sets the
	 * id again because RELOAD can change the ids after this point.
	 */
	private void createWebServiceController() {
		mWSStore1 = new StoreWSControl(this, this);
		mWSStore1.setStoreId(mStore1ID);
		mWSStore1.setExecutor(mExecutor);

		// No store id is set on the cart controller; its request passes the id from getStoreId
		// explicitly.
		mCartWSControl = new StoreWSControl(this, this);
		mCartWSControl.setExecutor(mExecutor);

		mWSStore2 = new StoreWSControl(this, this);
		mWSStore2.setStoreId(mStore2ID);
		mWSStore2.setExecutor(mExecutor);

		mWSStore3 = new StoreWSControl(this, this);
		mWSStore3.setStoreId(mStore3ID);
		mWSStore3.setExecutor(mExecutor);

		mWSStore4 = new StoreWSControl(this, this);
		mWSStore4.setStoreId(mStore4ID);
		mWSStore4.setExecutor(mExecutor);

		mWSStore5 = new StoreWSControl(this, this);
		mWSStore5.setStoreId(mStore5ID);
		mWSStore5.setExecutor(mExecutor);

		mWSStore6 = new StoreWSControl(this, this);
		mWSStore6.setStoreId(mStore6ID);
		mWSStore6.setExecutor(mExecutor);

		mWSStore7 = new StoreWSControl(this, this);
		mWSStore7.setStoreId(mStore7ID);
		mWSStore7.setExecutor(mExecutor);

		mWSStore8 = new StoreWSControl(this, this);
		mWSStore8.setStoreId(mStore8ID);
		mWSStore8.setExecutor(mExecutor);

		mWSStore9 = new StoreWSControl(this, this);
		mWSStore9.setStoreId(mStore9ID);
		mWSStore9.setExecutor(mExecutor);

		mWSStore10 = new StoreWSControl(this, this);
		mWSStore10.setStoreId(mStore10ID);
		mWSStore10.setExecutor(mExecutor);

		mWSConfigs = new ConfigsWSControl(this, this);
		mWSConfigs.setExecutor(mExecutor);

		mWSTranslations = new TranslationsWSControl(this, this);
		mWSTranslations.setExecutor(mExecutor);

		// Two news controllers: mWSGetNews answers UPDATE_NEWS and mWSGetNewsHome answers the news
		// variant of UPDATE_HOME, so each response arrives with its own flag.
		mWSGetNews = new GetNewsWSControl(this, this);
		mWSGetNews.setExecutor(mExecutor);

		mWSGetNewsHome = new GetNewsWSControl(this, this);
		mWSGetNewsHome.setExecutor(mExecutor);

		mWSGetEventsNewsHome = new HomeEventNewsWSControl(this, this);
		mWSGetEventsNewsHome.setExecutor(mExecutor);

		mWSGetEventsHome = new GetEventsHomeWSControl(this, this);
		mWSGetEventsHome.setExecutor(mExecutor);

		mWSGetEventCategories = new GetEventCategoriesWSControl(this, this);
		mWSGetEventCategories.setExecutor(mExecutor);

		// Five contact controllers of the same class, each called through its own getContactsN
		// method. onConnectionDone tells their results apart by service flag, not by which
		// controller answered.
		mWSGetContacts = new MyContactsWSControl(this, this);
		mWSGetContacts.setExecutor(mExecutor);
		
		mWSGetContacts2 = new MyContactsWSControl(this, this);
		mWSGetContacts2.setExecutor(mExecutor);
		
		mWSGetContacts3 = new MyContactsWSControl(this, this);
		mWSGetContacts3.setExecutor(mExecutor);
		
		mWSGetContacts4 = new MyContactsWSControl(this, this);
		mWSGetContacts4.setExecutor(mExecutor);
		
		mWSGetContacts5 = new MyContactsWSControl(this, this);
		mWSGetContacts5.setExecutor(mExecutor);

		mWSGetPictures = new PicturesWSControl(this, this);
		mWSGetPictures.setExecutor(mExecutor);

		mWSGetVideos = new GetVideosWSControl(this, this);
		mWSGetVideos.setExecutor(mExecutor);

		mWSGetPlaces = new GetPlaceWSControl(this, this);
		mWSGetPlaces.setExecutor(mExecutor);

		mWSGetCoupons = new GetCouponsWSControl(this, this);
		mWSGetCoupons.setExecutor(mExecutor);

		mWSGetThemeCates = new GetThemeCategoriesWSControl(this, this);
		mWSGetThemeCates.setExecutor(mExecutor);

		mWSGetThemes = new GetThemesWSControl(this, this);
		mWSGetThemes.setExecutor(mExecutor);

		mWSGetNotify = new NotifyWSControl(this, this);
		mWSGetNotify.setExecutor(mExecutor);

		mWSGetAds = new AnnonceoWSControl(this, this);
		mWSGetAds.setExecutor(mExecutor);

		mWsGetAlertDevice = new GetAlertDeviceWSControl(this, this);
		mWsGetAlertDevice.setExecutor(mExecutor);

		mWSGetLanguage = new GetLanguageDeviceWSControl(this, this);
		mWSGetLanguage.setExecutor(mExecutor);

		mWSGetEvents = new GetEventsLanguageWSControl(this, this);
		mWSGetEvents.setExecutor(mExecutor);
		
		mWSGetPlaceEvent = new GetPlaceEventsWSControl(this, this);
		mWSGetPlaceEvent.setExecutor(mExecutor);

		mWSGetVersion = new GetVersionWSControl(this, this);
		mWSGetVersion.setExecutor(mExecutor);
		
		// The list controller and the places controller are kept apart so the itinerary list
		// request and the per-itinerary place requests never share one controller.
		mWSGetItinary = new ItinaryWSControl(this, this);
		mWSGetItinary.setExecutor(mExecutor);
		
		mWSGetItinaryPlaces = new ItinaryWSControl(this, this);
		mWSGetItinary.setExecutor(mExecutor);
	}

	/**
	 * Turns each feature's config value into a flag. Only the exact string "true" enables a
	 * feature; a missing key or any other value gives false, since equals is called on the literal
	 * and returns false for null.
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
		
		isShowMyContact2 = "true".equals(mTAConfigs.getConfig(
				"PlaceIsMyContact2"));
		isShowMyContact3 = "true".equals(mTAConfigs.getConfig(
				"PlaceIsMyContact3"));
		isShowMyContact4 = "true".equals(mTAConfigs.getConfig(
                "PlaceIsMyContact4"));
		isShowMyContact5 = "true".equals(mTAConfigs.getConfig(
                "PlaceIsMyContact5"));

		isShowMyContact = "true".equals(mTAConfigs
				.getConfig("PlaceIsMyContact"));
		isShowMyVideo = "true".equals(mTAConfigs.getConfig("PlaceIsShowVideo"));
		isShowMyCoupon = "true".equals(mTAConfigs
				.getConfig("PlaceIsShowCoupon"));
		isShowMyPlace = "true".equals(mTAConfigs.getConfig("PlaceIsShowPlace"));
		isShowAnnonceo = "true".equals(mTAConfigs
				.getConfig("PlaceIsShowAnnonce"));
		// The myapps flag is fixed to true instead of being read from config, so UPDATE_MYAPPS is
		// always allowed.
		isShowMyApps = true;
		isShowCart = "true".equals(mTAConfigs.getConfig("PlaceIsMCom"));
		isShowNotify = "true".equals(mTAConfigs.getConfig("PlaceIsNotify"));
		isShowItinary = "true".equals(mTAConfigs.getConfig("PlaceIsItinary"));
		isShowOnCall = "true".equals(mTAConfigs.getConfig("PlaceIsOnCall"));
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate, so no further update intents reach a
		// destroyed service.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Dispatches each ACTION_UPDATE intent on its type extra. Most content types are started at
	 * most once at a time through mUpdating; the five full-refresh types go through mUpdateAll. A
	 * type value with no case is ignored.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent data) {
			// The version to save when this type completes. A missing extra gives 0, which the
			// completion paths treat as nothing to save.
			int version = data.getIntExtra("version", 0);
			int type = data.getIntExtra("type", -1);
			// Overwritten by every intent, whatever its type. The type intents that updateAll and
			// updateMain send carry no such extra, so receiving them sets it to false.
			isUpdateAll = data.getBooleanExtra("is_update_all", false);
			switch (type) {
			// Re-reads flags and ids from the current config, then cancels running requests and
			// clears mUpdating through cancelAll, so every type can be asked for again under the
			// new settings.
			case UpdateType.RELOAD:
				reloadIsShowParam();
				reloadSomeParam();
				cancelAll();
				break;
			// Cancels the listed controllers and the on-call task. Unlike RELOAD, it leaves the
			// entries in mUpdating and mUpdateAll as they are.
			case UpdateType.CANCEL:
				if (mWSStore1 != null)
					mWSStore1.cancel();
				if (mWSStore2 != null)
					mWSStore2.cancel();
				if (mWSStore3 != null)
					mWSStore3.cancel();
				if (mWSStore4 != null)
					mWSStore4.cancel();
				if (mWSStore5 != null)
					mWSStore5.cancel();
				if (mWSStore6 != null)
					mWSStore6.cancel();
				if (mWSStore7 != null)
					mWSStore7.cancel();
				if (mWSStore8 != null)
					mWSStore8.cancel();
				if (mWSStore9 != null)
					mWSStore9.cancel();				
				if (mWSStore10 != null)
					mWSStore10.cancel();
				if (mWSConfigs != null)
					mWSConfigs.cancel();
				if (mWSTranslations != null)
					mWSTranslations.cancel();
				if (mWSGetNews != null)
					mWSGetNews.cancel();
				if (mWSGetNewsHome != null)
					mWSGetNewsHome.cancel();
				if (mWSGetEventsNewsHome != null)
					mWSGetEventsNewsHome.cancel();
				if (mWSGetEventsHome != null)
					mWSGetEventsHome.cancel();
				if (mWSGetEventCategories != null)
					mWSGetEventCategories.cancel();
				if (mWSGetEvents != null)
					mWSGetEvents.cancel();
				if (mWSGetPictures != null)
					mWSGetPictures.cancel();
				if (mWSGetContacts != null)
					mWSGetContacts.cancel();
				if (mWSGetContacts2 != null)
					mWSGetContacts2.cancel();
				if (mWSGetContacts3 != null)
					mWSGetContacts3.cancel();
				if (mWSGetVideos != null)
					mWSGetVideos.cancel();
				if (mWSGetPlaces != null)
					mWSGetPlaces.cancel();
				if (mWSGetCoupons != null)
					mWSGetCoupons.cancel();
				if (mWSGetThemeCates != null)
					mWSGetThemeCates.cancel();
				if (mWSGetThemes != null)
					mWSGetThemes.cancel();
				if (mWSGetNotify != null)
					mWSGetNotify.cancel();
				if (mWSGetAds != null)
					mWSGetAds.cancel();
				if (mWsGetAlertDevice != null)
					mWsGetAlertDevice.cancel();
				if (mWSGetLanguage != null)
					mWSGetLanguage.cancel();
				if (mWSGetPlaceEvent != null)
					mWSGetPlaceEvent.cancel();
				if (mWSGetVersion != null)
					mWSGetVersion.cancel();
				if (mCartWSControl != null)
					mCartWSControl.cancel();
				if (mWSGetItinary != null)
					mWSGetItinary.cancel();
				if (mWSGetItinaryPlaces != null)
					mWSGetItinaryPlaces.cancel();
				if (mWsGetOnCall != null)
					mWsGetOnCall.cancel(true);
				break;
			// With is_update_all the full refresh starts at once from the current config. Without
			// it, configs are fetched first and the chain goes on in onConnectionDone, through
			// translations, to updateMain.
			case UpdateType.UPDATE_ALL:
				if (isUpdateAll) {
					updateAll();
				} else {
					// A second UPDATE_ALL while one is recorded is ignored; the entry is removed
					// by checkToFinishUpdateAll or by a config or translation error.
					if (!mUpdating.containsKey(UpdateType.UPDATE_ALL)) {
						// Home items are cleared before the new configs arrive, and the broadcast
						// with start=true tells listeners that the refresh has begun.
						new HomeItemTableAdapter(context).clear();
						Intent intentLanding = new Intent(
								ACTION_UPDATE_ALL_COMPLETED);
						intentLanding.putExtra("start", true);
						sendBroadcast(intentLanding);
						mWSConfigs.getConfigs(mSessionManager.getAppCode(),
								mSessionManager.getLanguage("en"), "CH");
						// Recorded after the request, with the intent's version;
						// checkToFinishUpdateAll saves it as the app version if it is greater than
						// 0.
						mUpdating.put(UpdateType.UPDATE_ALL, new UpdateBean(
								UpdateType.UPDATE_ALL, version));
					}
				}
				break;
			case UpdateType.UPDATE_ALERT:
				// Alert settings are requested only when the session has a non-empty device id;
				// the entry is recorded in either case.
				if (!mUpdating.containsKey(UpdateType.UPDATE_ALERT)) {
					String deviceId = mSessionManager.getDeviceID();
					if (deviceId != null && deviceId.length() > 0) {
						mWsGetAlertDevice.getAlertDevice(
								mSessionManager.getAppCode(),
								deviceId, "CH",
								mSessionManager.getLanguage("en"));
					}
					mUpdating.put(UpdateType.UPDATE_ALERT, new UpdateBean(
							UpdateType.UPDATE_ALERT, version));
				}
				break;
			case UpdateType.UPDATE_SETTINGS:
				// Settings, like home, notify, myapps and cart, is tracked in mUpdateAll, so its
				// completion counts toward finishing a full refresh; these types save no version.
				if (!mUpdateAll.contains(UpdateType.UPDATE_SETTINGS)) {
					mWSGetLanguage.getLanguage(mSessionManager.getAppCode(),
							"CH");
					mUpdateAll.add(UpdateType.UPDATE_SETTINGS);
				}
				break;
			case UpdateType.UPDATE_HOME:
				if (!mUpdateAll.contains(UpdateType.UPDATE_HOME)) {
					// The home type picks the service: NW or N2 load 40 news items, SL or S2 load
					// the event-news slider, and EV or E2 load 40 events. SP loads nothing and
					// adds no entry; any other value removes HOME from mUpdateAll, so an unknown
					// home type cannot hold up a full refresh.
					String homeTypeId = mTAConfigs.getConfig("PlaceHomeTypeId");
					if ("SP".equals(homeTypeId)) {
						// nothing to load for this home type
					} else if ("NW".equals(homeTypeId) || "N2".equals(homeTypeId)) {
						mWSGetNewsHome.getNewsHome(mArticleID,
								mSessionManager.getLanguage("en"), 40);
						mUpdateAll.add(UpdateType.UPDATE_HOME);
					} else if ("SL".equals(homeTypeId)|| "S2".equals(homeTypeId)) {
						mWSGetEventsNewsHome.getEventNews(mArticleID,
								mSessionManager.getLanguage("en"), "CH");
						mUpdateAll.add(UpdateType.UPDATE_HOME);
					} else if ("EV".equals(homeTypeId) || "E2".equals(homeTypeId)) {
						// The article id is passed as a number here; the "0" fallback in
						// reloadSomeParam keeps a missing key from failing the parse.
						mWSGetEventsHome.getEvents(Long.parseLong(mArticleID),
								mSessionManager.getLanguage("en"), 40);
						mUpdateAll.add(UpdateType.UPDATE_HOME);
					} else {
						mUpdateAll.remove(UpdateType.UPDATE_HOME);
					}
				}
				break;
			case UpdateType.UPDATE_EVENT:
				// Starts the event walk with the category list; GET_EVENT_CATEGORY then asks for
				// each category's events in turn through loadNextEventCategory.
				if (!mUpdating.containsKey(UpdateType.UPDATE_EVENT)
						&& isShowEvent) {
					mWSGetEventCategories.getEventCategories(
							Long.parseLong(mArticleID), "CH",
							mSessionManager.getLanguage("en"));
					mUpdating.put(UpdateType.UPDATE_EVENT, new UpdateBean(
							UpdateType.UPDATE_EVENT, version));
				}
				break;
			case UpdateType.UPDATE_NOTIFY:
				// The notify theme list is one request; its completion removes NOTIFY from
				// mUpdateAll in onConnectionDone.
				if (!mUpdateAll.contains(UpdateType.UPDATE_NOTIFY)
						&& isShowNotify) {
					mWSGetNotify.getThemeList(
							mArticleID,
							mSessionManager.getLanguage("en"),
							"en");
					mUpdateAll.add(UpdateType.UPDATE_NOTIFY);
				}
				break;
			case UpdateType.UPDATE_NEWS:
				// The news request needs mFunSpotId; without it no request is sent but the entry
				// is still recorded.
				if (!mUpdating.containsKey(UpdateType.UPDATE_NEWS) && isShowNews) {
					if (mFunSpotId != null) {
						mWSGetNews.getNews(mFunSpotId, "CH",
								mSessionManager.getLanguage("en"));
					}
					mUpdating.put(UpdateType.UPDATE_NEWS, new UpdateBean(
							UpdateType.UPDATE_NEWS, version));
				}
				break;
			case UpdateType.UPDATE_PICTURES:
				if (!mUpdating.containsKey(UpdateType.UPDATE_PICTURES)
						&& isShowPicture) {
					// With PlaceIsGalleryTheme equal to "true" the gallery is loaded by category,
					// GET_GALLERY_CATS followed by one GET_GALLERY_ITEMS per category; otherwise
					// one GET_PICTURE request is made.
					String isGalleryTheme = mTAConfigs
							.getConfig("PlaceIsGalleryTheme");
					if ("true".equals(isGalleryTheme)) {
						mWSGetPictures.getCategories(mFunSpotId, "CH");
					} else {
						mWSGetPictures.getPictures(mArticleID, "CH");
					}
					mUpdating.put(UpdateType.UPDATE_PICTURES, new UpdateBean(
							UpdateType.UPDATE_PICTURES, version));
				}
				break;
			case UpdateType.UPDATE_MYCONTACTS:
				// Each contact list slot uses its own controller and flag; the response replaces
				// that slot's table and saves that slot's version.
				if (!mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS)
						&& isShowMyContact) {
					mWSGetContacts.getContacts(mFunSpotId,
							mSessionManager.getAppCode(), "CH");
					mUpdating.put(UpdateType.UPDATE_MYCONTACTS, new UpdateBean(
							UpdateType.UPDATE_MYCONTACTS, version));
				}
				break;
			case UpdateType.UPDATE_MYCONTACTS2:
				if (!mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS2) && isShowMyContact2) {
					mWSGetContacts2.getContacts2(mFunSpotId,
							mSessionManager.getAppCode(), "CH");
					mUpdating.put(UpdateType.UPDATE_MYCONTACTS2, new UpdateBean(
							UpdateType.UPDATE_MYCONTACTS2, version));
				}
				break;
			case UpdateType.UPDATE_MYCONTACTS3:
				if (!mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS3) && isShowMyContact3) {
					mWSGetContacts3.getContacts3(mFunSpotId,
							mSessionManager.getAppCode(), "CH");
					mUpdating.put(UpdateType.UPDATE_MYCONTACTS3, new UpdateBean(
							UpdateType.UPDATE_MYCONTACTS3, version));
				}
				break;
			case UpdateType.UPDATE_MYCONTACTS5:
                if (!mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS5) && isShowMyContact5) {
                    mWSGetContacts5.getContacts5(mFunSpotId,
                            mSessionManager.getAppCode(), "CH");
                    mUpdating.put(UpdateType.UPDATE_MYCONTACTS5, new UpdateBean(
                            UpdateType.UPDATE_MYCONTACTS5, version));
                }
                break;
			case UpdateType.UPDATE_MYCONTACTS4:
                if (!mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS4) && isShowMyContact4) {
                    mWSGetContacts4.getContacts4(mFunSpotId,
                            mSessionManager.getAppCode(), "CH");
                    mUpdating.put(UpdateType.UPDATE_MYCONTACTS4, new UpdateBean(
                            UpdateType.UPDATE_MYCONTACTS4, version));
                }
                break;
			case UpdateType.UPDATE_MYVIDEOS:
				// Videos are one request; GET_VIDEO replaces the table and saves the version.
				if (!mUpdating.containsKey(UpdateType.UPDATE_MYVIDEOS)
						&& isShowMyVideo) {
					mWSGetVideos.getVideos(mFunSpotId, "CH");
					mUpdating.put(UpdateType.UPDATE_MYVIDEOS, new UpdateBean(
							UpdateType.UPDATE_MYVIDEOS, version));
				}
				break;
			case UpdateType.UPDATE_MYPLACES:
				// Places are a two-step load: GET_PLACE stores the places and then asks for the
				// place events, and only GET_EVENT saves the version and removes the entry.
				if (!mUpdating.containsKey(UpdateType.UPDATE_MYPLACES)
						&& isShowMyPlace) {
					mWSGetPlaces.getPlace(mSessionManager.getAppCode(),
							mSessionManager.getLanguage("en"), "CH");
					mUpdating.put(UpdateType.UPDATE_MYPLACES, new UpdateBean(
							UpdateType.UPDATE_MYPLACES, version));
				}
				break;
			case UpdateType.UPDATE_MYCOUPONS:
				if (!mUpdating.containsKey(UpdateType.UPDATE_MYCOUPONS)
						&& isShowMyCoupon) {
					// Sent only when mFunSpotId is not null, and carries mArticleID as a number;
					// the entry is recorded either way.
					if (mFunSpotId != null) {
						mWSGetCoupons.getCoupons(Long.parseLong(mArticleID),
								"CH");
					}
					mUpdating.put(UpdateType.UPDATE_MYCOUPONS, new UpdateBean(
							UpdateType.UPDATE_MYCOUPONS, version));
				}
				break;
			case UpdateType.UPDATE_ANNONCEO:
				if (!mUpdating.containsKey(UpdateType.UPDATE_ANNONCEO)
						&& isShowAnnonceo) {
					// Starts the four-level ads walk: themes, then the subthemes of each theme,
					// the ads of each subtheme and the images of each ad.
					mWSGetAds.getThemeList(
							"YOUR_ANNONCEO_API_CODE",
							mSessionManager.getLanguage("en"), "CH");
					mUpdating.put(UpdateType.UPDATE_ANNONCEO, new UpdateBean(
							UpdateType.UPDATE_ANNONCEO, version));
				}
				break;
			case UpdateType.UPDATE_MYAPPS:
				if (!mUpdateAll.contains(UpdateType.UPDATE_MYAPPS)
						&& isShowMyApps) {
					// PlaceAppIsChooseTheme decides between themes grouped by category
					// (GET_THEME_CATEGORY, then one GET_THEME per category) and a single flat list
					// (GET_ALL_THEME).
					String isThemeList = mTAConfigs
							.getConfig("PlaceAppIsChooseTheme");
					if ("true".equals(isThemeList)) {
						mWSGetThemeCates.getThemeCategories(
								"YOUR_ANNONCEO_API_CODE",
								mSessionManager.getLanguage("en"), "CH");
					} else {
						mWSGetThemes.getThemes(mSessionManager.getAppCode(),
								"YOUR_ANNONCEO_API_CODE", "CH");
					}
					mUpdateAll.add(UpdateType.UPDATE_MYAPPS);
				}
				break;
			case UpdateType.UPDATE_CART:
				// Fetches the country list for the store that getStoreId finds in a slot of type
				// 10 or 11; when no slot has such a type the id sent is 0.
				if (!mUpdateAll.contains(UpdateType.UPDATE_CART) && isShowCart) {
					mCartWSControl.getCountries(
							"YOUR_ANNONCEO_API_CODE", getStoreId(),
							mSessionManager.getLanguage("en"), "CH");
					mUpdateAll.add(UpdateType.UPDATE_CART);
				}
				break;
			case UpdateType.UPDATE_STORE1:
				// The reload extra forces a refresh even while one is recorded or the store is
				// hidden. The store file table is cleared, the id is set again because RELOAD may
				// have changed mStore1ID, and the walk starts with the category list.
				if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE1) && isShowStore1)
						|| data.hasExtra("reload")) {
					new StoreItemFileTableAdapter(getApplicationContext())
							.clear();
					mWSStore1.setStoreId(mStore1ID);
					mWSStore1.getStoreCategory(mStore1ID,
							mSessionManager.getLanguage("en"), "CH");
					mUpdating.put(UpdateType.UPDATE_STORE1, new UpdateBean(
							UpdateType.UPDATE_STORE1, version));
				}
				break;
			// Slots 2 to 10 repeat the slot 1 case with their own controller, id, flag and type;
			// each controller keeps its own store id, which onConnectionDone uses to tell which
			// slot a response belongs to.
			case UpdateType.UPDATE_STORE2:
				if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE2) && isShowStore2)
						|| data.hasExtra("reload")) {
					new StoreItemFileTableAdapter(getApplicationContext())
							.clear();
					mWSStore2.setStoreId(mStore2ID);
					mWSStore2.getStoreCategory(mStore2ID,
							mSessionManager.getLanguage("en"), "CH");
					mUpdating.put(UpdateType.UPDATE_STORE2, new UpdateBean(
							UpdateType.UPDATE_STORE2, version));
				}
				break;
			case UpdateType.UPDATE_STORE3:
				if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE3) && isShowStore3)
						|| data.hasExtra("reload")) {
					new StoreItemFileTableAdapter(getApplicationContext())
							.clear();
					mWSStore3.setStoreId(mStore3ID);
					mWSStore3.getStoreCategory(mStore3ID,
							mSessionManager.getLanguage("en"), "CH");
					mUpdating.put(UpdateType.UPDATE_STORE3, new UpdateBean(
							UpdateType.UPDATE_STORE3, version));
				}
				break;
			case UpdateType.UPDATE_STORE4:
				if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE4) && isShowStore4)
						|| data.hasExtra("reload")) {
					new StoreItemFileTableAdapter(getApplicationContext())
							.clear();
					mWSStore4.setStoreId(mStore4ID);
					mWSStore4.getStoreCategory(mStore4ID,
							mSessionManager.getLanguage("en"), "CH");
					mUpdating.put(UpdateType.UPDATE_STORE4, new UpdateBean(
							UpdateType.UPDATE_STORE4, version));
				}
				break;
			case UpdateType.UPDATE_STORE5:
				if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE5) && isShowStore5)
						|| data.hasExtra("reload")) {
					new StoreItemFileTableAdapter(getApplicationContext())
							.clear();
					mWSStore5.setStoreId(mStore5ID);
					mWSStore5.getStoreCategory(mStore5ID,
							mSessionManager.getLanguage("en"), "CH");
					mUpdating.put(UpdateType.UPDATE_STORE5, new UpdateBean(
							UpdateType.UPDATE_STORE5, version));
				}
				break;
			case UpdateType.UPDATE_STORE6:
				if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE6) && isShowStore6)
						|| data.hasExtra("reload")) {
					new StoreItemFileTableAdapter(getApplicationContext())
							.clear();
					mWSStore6.setStoreId(mStore6ID);
					mWSStore6.getStoreCategory(mStore6ID,
							mSessionManager.getLanguage("en"), "CH");
					mUpdating.put(UpdateType.UPDATE_STORE6, new UpdateBean(
							UpdateType.UPDATE_STORE6, version));
				}
				break;
			case UpdateType.UPDATE_STORE7:
				if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE7) && isShowStore7)
						|| data.hasExtra("reload")) {
					new StoreItemFileTableAdapter(getApplicationContext())
							.clear();
					mWSStore7.setStoreId(mStore7ID);
					mWSStore7.getStoreCategory(mStore7ID,
							mSessionManager.getLanguage("en"), "CH");
					mUpdating.put(UpdateType.UPDATE_STORE7, new UpdateBean(
							UpdateType.UPDATE_STORE7, version));
				}
				break;
			case UpdateType.UPDATE_STORE8:
				if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE8) && isShowStore8)
						|| data.hasExtra("reload")) {
					new StoreItemFileTableAdapter(getApplicationContext())
							.clear();
					mWSStore8.setStoreId(mStore8ID);
					mWSStore8.getStoreCategory(mStore8ID,
							mSessionManager.getLanguage("en"), "CH");
					mUpdating.put(UpdateType.UPDATE_STORE8, new UpdateBean(
							UpdateType.UPDATE_STORE8, version));
				}
				break;
			case UpdateType.UPDATE_STORE9:
				if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE9) && isShowStore9)
						|| data.hasExtra("reload")) {
					new StoreItemFileTableAdapter(getApplicationContext())
							.clear();
					mWSStore9.setStoreId(mStore9ID);
					mWSStore9.getStoreCategory(mStore9ID,
							mSessionManager.getLanguage("en"), "CH");
					mUpdating.put(UpdateType.UPDATE_STORE9, new UpdateBean(
							UpdateType.UPDATE_STORE9, version));
				}
				break;
			case UpdateType.UPDATE_STORE10:
				if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE10) && isShowStore10)
						|| data.hasExtra("reload")) {
					new StoreItemFileTableAdapter(getApplicationContext())
							.clear();
					mWSStore10.setStoreId(mStore10ID);
					mWSStore10.getStoreCategory(mStore10ID,
							mSessionManager.getLanguage("en"), "CH");
					mUpdating.put(UpdateType.UPDATE_STORE10, new UpdateBean(
							UpdateType.UPDATE_STORE10, version));
				}
				break;
			case UpdateType.UPDATE_ITINARY:
				// Starts the itinerary walk: the list first, then the places of each itinerary
				// through loadNextItinary.
				if (!mUpdating.containsKey(UpdateType.UPDATE_ITINARY) && isShowItinary) {
					mWSGetItinary.getItinaryList(mSessionManager.getAppCode(), mSessionManager.getLanguage());
					mUpdating.put(UpdateType.UPDATE_ITINARY, new UpdateBean(
							UpdateType.UPDATE_ITINARY, version));
				}
				break;
				
			case UpdateType.UPDATE_ONCALL:
				// Empties the five on-call tables before starting a new LoadOnCallDataTask with
				// the list id from PlaceOnCallListId, defaulting to "0". Completion arrives
				// through onConnectionSuccess or onConnectionError of ApiListener, not
				// onConnectionDone.
				if (!mUpdating.containsKey(UpdateType.UPDATE_ONCALL) && isShowOnCall) {
					ContactTableAdapter.getInstance(context).clear();
					ContactWeekTableAdapter.getInstance(context).clear();
					CategoryTableAdapter.getInstance(context).clear();
					CategoryContactTableAdapter.getInstance(context).clear();
					PlaneTableAdapter.getInstance(context).clear();
					mWsGetOnCall = new LoadOnCallDataTask(UpdateService.this, UpdateService.this,
							ConfigsDataHelper.getInstance(UpdateService.this)
									.getConfig("PlaceOnCallListId", "0"));
					// execute() runs this task on AsyncTask's default executor, not on mExecutor.
					mWsGetOnCall.execute();
					
					mUpdating.put(UpdateType.UPDATE_ONCALL, new UpdateBean(
							UpdateType.UPDATE_ONCALL, version));
				}
				break;
			
			}
		}
	};

	/**
	 * Frees a failed type: its entry is removed so the same type can be asked for again. A failure
	 * of a type tracked in mUpdateAll also sets isFail and calls checkToFinishUpdateAll, which
	 * drops UPDATE_ALL and clears mUpdateAll, abandoning the full refresh.
	 */
	@Override
	public void onConnectionError(BaseWSControl control,
			WebServiceCommunicator.WebServiceFlag serviceFlag, String key) {
		Log.d(TAG, control.toString() + " - " + serviceFlag);
		String errorMessage = null;
		switch (serviceFlag) {
		// A config or translation failure only removes UPDATE_ALL; it leaves isFail unchanged and
		// calls no finish check.
		case GET_CONFIG:
		case GET_TRANSLATION:
			mUpdating.remove(UpdateType.UPDATE_ALL);
			errorMessage = "Fail UpdateAll";
			break;
		// Any of the three home flags frees HOME and marks the full refresh as failed.
		case GET_NEWS_HOME:
		case GET_EVENT_NEWS_HOME:
		case GET_EVENT_HOME:
			mUpdating.remove(UpdateType.UPDATE_HOME);
			isFail = true;
			checkToFinishUpdateAll();
			errorMessage = "Fail Update Home";
			break;
		// A failure of either the category request or one category's events ends the event walk;
		// the cursor and list stay as they were until the next GET_EVENT_CATEGORY.
		case GET_EVENT_CATEGORY:
		case GET_EVENT_LANGUAGE:
			mUpdating.remove(UpdateType.UPDATE_EVENT);
			errorMessage = "Fail Update Event";
			break;
		case GET_NEWS:
			mUpdating.remove(UpdateType.UPDATE_NEWS);
			errorMessage = "Fail Update New";
			break;
		case GET_GALLERY_CATS:
		case GET_GALLERY_ITEMS:
		case GET_PICTURE:
			mUpdating.remove(UpdateType.UPDATE_PICTURES);
			errorMessage = "Fail Update Picture";
			break;
		// Contact failures set no message, so nothing is logged for them at the end.
		case GET_MY_CONTACTS2:
			mUpdating.remove(UpdateType.UPDATE_MYCONTACTS2);
			break;
		case GET_MY_CONTACTS3:
			mUpdating.remove(UpdateType.UPDATE_MYCONTACTS3);
			break;
		case GET_MY_CONTACTS4:
			mUpdating.remove(UpdateType.UPDATE_MYCONTACTS4);
			break;
		case GET_MY_CONTACTS5:
            mUpdating.remove(UpdateType.UPDATE_MYCONTACTS5);
            break;
		case GET_MY_CONTACTS:
			mUpdating.remove(UpdateType.UPDATE_MYCONTACTS);
			break;
		case GET_VIDEO:
			mUpdating.remove(UpdateType.UPDATE_MYVIDEOS);
			errorMessage = "Fail Update Videos";
			break;
		// GET_EVENT here is the second step of the places load, so a failure in either step frees
		// MYPLACES.
		case GET_PLACE:
		case GET_EVENT:
			mUpdating.remove(UpdateType.UPDATE_MYPLACES);
			errorMessage = "Fail Update Place";
			break;
		case GET_COUPON:
			mUpdating.remove(UpdateType.UPDATE_MYCOUPONS);
			errorMessage = "Fail Update Coupon";
			break;
		case GET_THEME_CATEGORY:
		case GET_THEME:
		case GET_ALL_THEME:
			mUpdateAll.remove(UpdateType.UPDATE_MYAPPS);
			isFail = true;
			checkToFinishUpdateAll();
			errorMessage = "Fail Update MyApps";
			break;
		case GET_COUNTRY:
			mUpdateAll.remove(UpdateType.UPDATE_CART);
			isFail = true;
			checkToFinishUpdateAll();
			errorMessage = "Fail Update Cart";
			break;
		case GET_NOTIFY_THEMES:
			mUpdateAll.remove(UpdateType.UPDATE_NOTIFY);
			isFail = true;
			errorMessage = "Fail Update Notify";
			checkToFinishUpdateAll();
			break;
		case GET_ADS_THEMS:
		case GET_ADS_SUBTHEMES:
		case GET_ADS_LIST:
		case GET_ADS_IMAGES:
			mUpdating.remove(UpdateType.UPDATE_ANNONCEO);
			errorMessage = "Fail Update Annonceo";
			break;
		case GET_ALERT_SETTINGS:
			mUpdating.remove(UpdateType.UPDATE_ALERT);
			errorMessage = "Fail Update Alert";
			break;
		case GET_LANGUAGE:
			mUpdateAll.remove(UpdateType.UPDATE_SETTINGS);
			isFail = true;
			errorMessage = "Fail Update Setting";
			checkToFinishUpdateAll();
			break;
		case GET_STORE_CATEGORY:
		case GET_STORE_SUB_CATEGORY:
		case GET_STORE_ITEM:
			// The cast assumes these three flags come from a StoreWSControl. The store id picks
			// the slot in order 1 to 10; if two slots share an id, for example both 0 because
			// their StoreIdN keys are missing, the lower slot's entry is removed and the other
			// stays. With no match nothing is removed or logged.
			int storeId = ((StoreWSControl) control).getStoreId();
			if (storeId == mStore1ID) {
				mUpdating.remove(UpdateType.UPDATE_STORE1);
				errorMessage = "Fail Update Store1";
			} else if (storeId == mStore2ID) {

				mUpdating.remove(UpdateType.UPDATE_STORE2);
				errorMessage = "Fail Update Store2";
			} else if (storeId == mStore3ID) {

				mUpdating.remove(UpdateType.UPDATE_STORE3);
				errorMessage = "Fail Update Store3";
			} else if (storeId == mStore4ID) {

                mUpdating.remove(UpdateType.UPDATE_STORE4);
                errorMessage = "Fail Update Store4";
            } else if (storeId == mStore5ID) {
                
                mUpdating.remove(UpdateType.UPDATE_STORE5);
                errorMessage = "Fail Update Store5";
            } else if (storeId == mStore6ID) {
                
                mUpdating.remove(UpdateType.UPDATE_STORE6);
                errorMessage = "Fail Update Store6";
            } else if (storeId == mStore7ID) {
                
                mUpdating.remove(UpdateType.UPDATE_STORE7);
                errorMessage = "Fail Update Store7";
            } else if (storeId == mStore8ID) {
				mUpdating.remove(UpdateType.UPDATE_STORE8);
				errorMessage = "Fail Update Store8";
			} else if (storeId == mStore9ID) {
				mUpdating.remove(UpdateType.UPDATE_STORE9);
				errorMessage = "Fail Update Store9";
			} else if (storeId == mStore10ID) {
				mUpdating.remove(UpdateType.UPDATE_STORE10);
				errorMessage = "Fail Update Store10";
			}
			break;
		// Either itinerary request failing frees UPDATE_ITINARY; the message text is the same as
		// for places.
		case GET_ITINARY:
		case GET_ITINARY_PLACES:
			mUpdating.remove(UpdateType.UPDATE_ITINARY);
			errorMessage = "Fail Update Place";
			break;
		}
		if(errorMessage != null)
			Log.i(TAG, errorMessage);
	}

	/**
	 * Handles each successful response in two stages: a case builds an AsyncTask whose
	 * doInBackground parses the text and rewrites the matching table on a worker thread, and whose
	 * onPostExecute, on the main thread, moves the walk on or frees the type. The SuppressLint
	 * covers executeOnExecutor, which the API check at the end guards.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onConnectionDone(BaseWSControl control,
			WebServiceCommunicator.WebServiceFlag serviceFlag, String result) {
		AsyncTask<String, Void, Void> updateTask = null;
		switch (serviceFlag) {
		// New configs replace the old ones, then cached images are purged: disc entries keyed by
		// config values with a slash, and the whole memory cache. Only then are translations
		// requested in the current language.
		case GET_CONFIG_LANGUAGE:
			ArrayList<IPair> configs = mWSConfigs.parseConfigs(result);
			mTAConfigs.clear();
			mTAConfigs.saveAll(configs);
			clearCacheMainData();
			ImageLoader.getInstance().getMemoryCache().clear();
			mWSTranslations
					.getTranslation(mSessionManager.getLanguage("en"), "CH");
			break;

		// Translations are replaced, listeners are told that configs and translations are ready,
		// and updateMain dispatches the follow-up types.
		case GET_TRANSLATION:
			mTAtranslations.clear();
			ArrayList<Translation> listTrans = mWSTranslations
					.parseTranslations(result);
			mTAtranslations.saveAll(listTrans);
			sendBroadcast(new Intent(ACTION_UPDATE_CONFIGS_TRANSLATION_COMPLETE));
			updateMain();
			break;
		// Home news is replaced whole; each item is stored with its position in the response as
		// its order.
		case GET_NEWS_HOME:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {

					List<News> listNews = mWSGetNewsHome
							.parseNews(result[0]);
					// Both calls pass true here, while GET_NEWS passes false to the same adapter,
					// so each refresh clears and fills using its own flag.
					mTANewsHome.clearNews(true);
					for (int i = 0; i < listNews.size(); i++) {
						News news = listNews.get(i);

						mTANewsHome.addNew(news, i, true);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// One HOME entry is shared by the three home flags, so whichever of them
					// answered frees it.
					mUpdateAll.remove(UpdateType.UPDATE_HOME);
					checkToFinishUpdateAll();
					Log.i("UPDATE_SERVICE", "Finish Update Home");
				}
			};
			break;
		case GET_EVENT_NEWS_HOME:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {

					List<EventNews> listNew = mWSGetEventsNewsHome
							.parseEventNews(result[0]);
					mTASliderHome.clear();
					for (int i = 0; i < listNew.size(); i++) {
						EventNews news = listNew.get(i);
						mTASliderHome.addEvent(news, i);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mUpdateAll.remove(UpdateType.UPDATE_HOME);
					Log.i("UPDATE_SERVICE", "Finish Update Home");
					checkToFinishUpdateAll();
				}
			};
			break;
		case GET_EVENT_HOME:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {

					List<Event> listEventHome = mWSGetEventsHome.parseEvents(
							result[0], true);
					mTAEventsHome.clearEvents();
					for (int i = 0; i < listEventHome.size(); i++) {
						Event event = listEventHome.get(i);
						mTAEventsHome.addEvent(event, i);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mUpdateAll.remove(UpdateType.UPDATE_HOME);
					Log.i("UPDATE_SERVICE", "Finish Update Home");
					checkToFinishUpdateAll();
				}
			};
			break;
		// The category list is kept in mListEventCate for the walk. The cursor is reset on the
		// main thread before loadNextEventCategory, which then requests index 0.
		case GET_EVENT_CATEGORY:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {

					mListEventCate = mWSGetEventCategories
							.parseEventCategories(result[0]);
					mTAEventCategories.clearEventCategories();
					for (int i = 0; i < mListEventCate.size(); i++) {
						EventCategory category = mListEventCate.get(i);
						mTAEventCategories.addEventCategory(category, i);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mLoadingEventCate = -1;
					loadNextEventCategory();
				}
			};
			break;
		case GET_EVENT_LANGUAGE:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					// This response belongs to the category at mLoadingEventCate. The cursor stays
					// fixed until onPostExecute advances it, because the next request is only sent
					// from there.
					EventCategory category = mListEventCate
							.get(mLoadingEventCate);
					List<Event> listEventLang = mWSGetEvents
							.parseEvents(result[0]);
					mTAEvents
							.clearEvents(category.getId());
					// Events are stored under that category's id with their position as order,
					// after that category's old events were cleared.
					for (int i = 0; i < listEventLang.size(); i++) {
						Event event = listEventLang.get(i);
						mTAEvents.addEvent(event,
								category.getId(), i);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					loadNextEventCategory();
				}
			};
			break;
		case GET_NEWS:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {

					List<News> listNews = mWSGetNews.parseNews(result[0]);
					mTANewsHome.clearNews(false);
					for (int i = 0; i < listNews.size(); i++) {
						News news = listNews.get(i);
						mTANewsHome.addNew(news, i, false);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// cancelAll clears mUpdating, so a result arriving after a cancel finds no
					// entry and records no version.
					if (mUpdating.containsKey(UpdateType.UPDATE_NEWS)
							&& mUpdating.get(UpdateType.UPDATE_NEWS).version > 0)
						mSessionManager.setNewVersion(mUpdating
								.get(UpdateType.UPDATE_NEWS).version);
					mUpdating.remove(UpdateType.UPDATE_NEWS);
					if (isUpdateAll)
						checkToFinishUpdateAll();
					Log.i("UPDATE_SERVICE", "Finish Update New");
				}
			};
			break;
		// The gallery category list replaces the table and becomes the list that
		// loadNextGalleryItem walks.
		case GET_GALLERY_CATS:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {

					mListGalleryCate = mWSGetPictures
							.parseCategories(result[0]);
					mTAGalleryCategories.clear();
					for (GalleryCategory category : mListGalleryCate) {
						mTAGalleryCategories.add(category);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mLoadingGalleryCate = -1;
					loadNextGalleryItem();
				}
			};
			break;
		case GET_GALLERY_ITEMS:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					ArrayList<Picture> pictures = mWSGetPictures
							.parsePicturesGallery(result[0]);
					// The pictures belong to the category at mLoadingGalleryCate; only that
					// category's pictures are cleared before the new ones are added.
					GalleryCategory category = mListGalleryCate
							.get(mLoadingGalleryCate);
					mTAPictures.clearPictures(category.getId());
					for (Picture picture : pictures) {
						picture.setCatId(category.getId());
						// Every gallery picture is stamped with the numeric mFunSpotId as its
						// article id; Long.parseLong throws if that value is null or not a number.
						picture.setArticleID(Long.parseLong(mFunSpotId));
						mTAPictures.addPicture(picture);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					loadNextGalleryItem();
				}
			};
			break;
		case GET_PICTURE:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					ArrayList<Picture> pictures = mWSGetPictures
							.parsePictures(result[0]);
					// The flat load clears with no category argument before adding the parsed
					// pictures.
					mTAPictures.clearPictures();
					for (Picture picture : pictures) {
						mTAPictures.addPicture(picture);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (mUpdating.containsKey(UpdateType.UPDATE_PICTURES)
							&& mUpdating.get(UpdateType.UPDATE_PICTURES).version > 0)
						mSessionManager.setGalleryVersion(mUpdating
								.get(UpdateType.UPDATE_PICTURES).version);
					mUpdating.remove(UpdateType.UPDATE_PICTURES);
					if (isUpdateAll)
						checkToFinishUpdateAll();
					Log.i("UPDATE_SERVICE", "Finish Update Picture");
				}
			};
			break;
		case GET_MY_CONTACTS2:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					// The contact list is replaced whole and numbered 0, 1, 2 and so on in
					// response order; the other contact slots below do the same with their own
					// table and version setter.
					mTAMyContacts2.clear();
					int i = 0;
					for (MyContact contact : mWSGetContacts2
							.parseContacts(result[0])) {
						mTAMyContacts2.add(contact, i);
						i++;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					Log.i("UPDATE_SERVICE", "Finish Update Contacts");
					if (mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS2)
							&& mUpdating.get(UpdateType.UPDATE_MYCONTACTS2).version > 0)
						mSessionManager.setMyContact2Version(mUpdating.get(UpdateType.UPDATE_MYCONTACTS2).version);
					mUpdating.remove(UpdateType.UPDATE_MYCONTACTS2);
					if (isUpdateAll)
						checkToFinishUpdateAll();
				}
			};
			break;
		case GET_MY_CONTACTS3:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					mTAMyContacts3.clear();
					int i = 0;
					for (MyContact contact : mWSGetContacts3
							.parseContacts(result[0])) {
						mTAMyContacts3.add(contact, i);
						i++;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					Log.i("UPDATE_SERVICE", "Finish Update Contacts");
					if (mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS3)
							&& mUpdating.get(UpdateType.UPDATE_MYCONTACTS3).version > 0)
						mSessionManager.setMyContact3Version(mUpdating.get(UpdateType.UPDATE_MYCONTACTS3).version);
					mUpdating.remove(UpdateType.UPDATE_MYCONTACTS3);
					if (isUpdateAll)
						checkToFinishUpdateAll();
				}
			};
			break;
		case GET_MY_CONTACTS4:
            updateTask = new AsyncTask<String, Void, Void>() {

                protected Void doInBackground(String... result) {
                    mTAMyContacts4.clear();
                    int i = 0;
                    for (MyContact contact : mWSGetContacts4
                            .parseContacts(result[0])) {
                        mTAMyContacts4.add(contact, i);
                        i++;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    Log.i("UPDATE_SERVICE", "Finish Update Contacts");
                    if (mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS4)
                            && mUpdating.get(UpdateType.UPDATE_MYCONTACTS4).version > 0)
                        mSessionManager.setMyContact4Version(mUpdating.get(UpdateType.UPDATE_MYCONTACTS4).version);
                    mUpdating.remove(UpdateType.UPDATE_MYCONTACTS4);
                    if (isUpdateAll)
                        checkToFinishUpdateAll();
                }
            };
            break;
		case GET_MY_CONTACTS5:
            updateTask = new AsyncTask<String, Void, Void>() {

                protected Void doInBackground(String... result) {
                    mTAMyContacts5.clear();
                    int i = 0;
                    for (MyContact contact : mWSGetContacts5
                            .parseContacts(result[0])) {
                        mTAMyContacts5.add(contact, i);
                        i++;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    Log.i("UPDATE_SERVICE", "Finish Update Contacts");
                    if (mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS5)
                            && mUpdating.get(UpdateType.UPDATE_MYCONTACTS5).version > 0)
                        mSessionManager.setMyContact5Version(mUpdating.get(UpdateType.UPDATE_MYCONTACTS5).version);
                    mUpdating.remove(UpdateType.UPDATE_MYCONTACTS5);
                    if (isUpdateAll)
                        checkToFinishUpdateAll();
                }
            };
            break;
		case GET_MY_CONTACTS:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					mTAMyContacts.clear();
					int i = 0;
					for (MyContact contact : mWSGetContacts
							.parseContacts(result[0])) {
						mTAMyContacts.add(contact, i);
						i++;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					Log.i("UPDATE_SERVICE", "Finish Update Contacts");
					if (mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS)
							&& mUpdating.get(UpdateType.UPDATE_MYCONTACTS).version > 0)
						mSessionManager.setMyContactVersion(mUpdating
								.get(UpdateType.UPDATE_MYCONTACTS).version);
					mUpdating.remove(UpdateType.UPDATE_MYCONTACTS);
					if (isUpdateAll)
						checkToFinishUpdateAll();
				}
			};
			break;
		case GET_VIDEO:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					// Videos replace the table and take their position in the response as order.
					ArrayList<Video> list = mWSGetVideos.parseVideos(result[0]);
					mTAMyVideos.clearVideos();
					for (int i = 0; i < list.size(); i++) {
						Video video = list.get(i);
						mTAMyVideos.addVideo(video, i);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (mUpdating.containsKey(UpdateType.UPDATE_MYVIDEOS)
							&& mUpdating.get(UpdateType.UPDATE_MYVIDEOS).version > 0)
						mSessionManager.setVideoVersion(mUpdating
								.get(UpdateType.UPDATE_MYVIDEOS).version);
					mUpdating.remove(UpdateType.UPDATE_MYVIDEOS);
					if (isUpdateAll)
						checkToFinishUpdateAll();
					Log.i("UPDATE_SERVICE", "Finish Update Videos");
				}
			};
			break;
		case GET_PLACE:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					// Places are stored with their position as order; the UPDATE_MYPLACES entry
					// stays recorded until the place events step finishes.
					ArrayList<Place> places = GetPlaceWSControl
							.parsePlaces(result[0]);
					mTAMyPlaces.clearPlace();
					for (int i = 0; i < places.size(); i++) {
						Place place = places.get(i);
						mTAMyPlaces.addPlace(place, i);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Second step of the places load: the events of the article are requested, and
					// their response arrives as GET_EVENT.
					mWSGetPlaceEvent.getEvents(Long.parseLong(mArticleID), "CH");
				}
			};
			break;
		case GET_EVENT:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					// Place events are parsed with mWSGetEvents's parser and replace the place
					// events table; this is the last step of UPDATE_MYPLACES.
					ArrayList<Event> listEvents = mWSGetEvents.parseEvents(result[0]);
					mTAPlaceEvent.clearEvents();
					for (int i = 0; i < listEvents.size(); i++) {
						Event event = listEvents.get(i);
						mTAPlaceEvent.addEvent(event, i);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (mUpdating.containsKey(UpdateType.UPDATE_MYPLACES)
							&& mUpdating.get(UpdateType.UPDATE_MYPLACES).version > 0)
						mSessionManager.setPlaceVersion(mUpdating
								.get(UpdateType.UPDATE_MYPLACES).version);
					mUpdating.remove(UpdateType.UPDATE_MYPLACES);
					if (isUpdateAll)
						checkToFinishUpdateAll();
					Log.i("UPDATE_SERVICE", "Finish Update Place");
				}
			};
			break;
		case GET_COUPON:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					ArrayList<Coupon> coupons = mWSGetCoupons
							.parseCoupons(result[0]);
					// Coupons are cleared and added under the numeric article id, with their
					// position as order.
					mTACoupons.clearCoupons(Long.parseLong(mArticleID));
					for (int i = 0; i < coupons.size(); i++) {
						Coupon coupon = coupons.get(i);
						mTACoupons.addCoupon(coupon,
								Long.parseLong(mArticleID), i);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (mUpdating.containsKey(UpdateType.UPDATE_MYCOUPONS)
							&& mUpdating.get(UpdateType.UPDATE_MYCOUPONS).version > 0)
						mSessionManager.setCouponVersion(mUpdating
								.get(UpdateType.UPDATE_MYCOUPONS).version);
					mUpdating.remove(UpdateType.UPDATE_MYCOUPONS);
					if (isUpdateAll)
						checkToFinishUpdateAll();
					Log.i("UPDATE_SERVICE", "Finish Update Coupon");
				}
			};
			break;
		case GET_THEME_CATEGORY:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					// Theme categories replace the table and become the list that
					// loadNextThemeCategory walks.
					mListThemeCate = mWSGetThemeCates
							.parseThemeCategories(result[0]);
					mTAThemeCategories.clearThemeCategories();
					for (int i = 0; i < mListThemeCate.size(); i++) {
						ThemeCategory category = mListThemeCate
								.get(i);
						mTAThemeCategories.addThemeCategory(category, i);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mLoadingThemeCate = -1;
					loadNextThemeCategory();
				}
			};
			break;
		case GET_THEME:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					// The response belongs to the category at mLoadingThemeCate. Each theme gets
					// that category's id and a running order that advances only when addTheme
					// succeeds: for themes A, B and C where adding B throws, A gets order 0 and C
					// gets order 1.
					ThemeCategory category = mListThemeCate
							.get(mLoadingThemeCate);
					ArrayList<Theme> themes;
					mTAThemes.clearThemes(category.getID());
					if (category != null) {
						themes = mWSGetThemes.parseTheme(result[0]);
						int order = 0;
						for (Theme theme : themes) {
							theme.setThemeCategoryID(category.getID());
							theme.setOrder(order);
							try {
								mTAThemes.addTheme(theme);
								order++;
							} catch (Exception e) {
							}
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					loadNextThemeCategory();
				}
			};
			break;
		case GET_ALL_THEME:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					// The flat theme list uses category id 0 for every theme, with the same order
					// rule as the grouped case.
					ArrayList<Theme> themes = mWSGetThemes
							.parseTheme(result[0]);
					mTAThemes.clearThemes();
					int order = 0;
					for (Theme theme : themes) {
						theme.setThemeCategoryID(0L);
						theme.setOrder(order);
						try {
							mTAThemes.addTheme(theme);
							order++;
						} catch (Exception e) {
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// The flat list is one request, so its completion frees MYAPPS directly
					// instead of through a walk.
					mUpdateAll.remove(UpdateType.UPDATE_MYAPPS);
					Log.i("UPDATE_SERVICE", "Finish Update MyApps");
					checkToFinishUpdateAll();
				}
			};
			break;
		case GET_COUNTRY:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					// Country parsing uses mWSStore1's parser. getStoreId reads config again for
					// the clear and for each country, so all rows go under the store id found at
					// the time.
					ArrayList<Country> list = mWSStore1.parseStoreCountries(result[0]);
					mTAStoreCountries.clearStoreCountries(getStoreId());
					int order = 0;
					for (Country country : list) {
						mTAStoreCountries.addCountry(country, getStoreId(), order);
						order++;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mUpdateAll.remove(UpdateType.UPDATE_CART);
					Log.i("UPDATE_SERVICE", "Finish Update Cart");
					checkToFinishUpdateAll();
				}
			};
			break;
		case GET_NOTIFY_THEMES:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					// Notify themes replace the table in response order.
					List<NotifyTheme> themes = mWSGetNotify.parseTheme(result[0]);
					mTANotify.clear();
					for (NotifyTheme theme : themes) {
						mTANotify.addTheme(theme);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mUpdateAll.remove(UpdateType.UPDATE_NOTIFY);
					Log.i("UPDATE_SERVICE", "Finish Update Notify");
					checkToFinishUpdateAll();
				}
			};
			break;

		case GET_ADS_THEMS:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					// Ad themes replace the table and become the top list of the ads walk;
					// resetting the theme cursor starts the walk at index 0.
					mListThemeAds = AnnonceoWSControl
							.parseThemes(result[0]);
					mTAAdsTheme.clear();
					int i = 0;
					for (SubTheme theme : mListThemeAds) {
						mTAAdsTheme.addTheme(theme, i);
						i++;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mLoadingListThemeAds = -1;
					loadNextThemeAds();
				}
			};
			break;

		case GET_ADS_SUBTHEMES:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					// This response holds the subthemes of the theme at mLoadingListThemeAds.
					// mListSubThemeAds is replaced, that theme's subthemes are cleared and the new
					// ones are stored under the theme's id with their position.
					mListSubThemeAds = AnnonceoWSControl
							.parseSubThemes(result[0]);
					mTAAdsSubTheme.clear(mListThemeAds.get(
							mLoadingListThemeAds).getID());
					int i = 0;
					for (SubTheme theme : mListSubThemeAds) {
						mTAAdsSubTheme.addSubTheme(theme, mListThemeAds.get(
								mLoadingListThemeAds).getID(), i);
						i++;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mLoadingListSubThemeAds = -1;
					loadNextSubThemeAds();
				}
			};
			break;

		case GET_ADS_LIST:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					// This response holds the ads of the subtheme at mLoadingListSubThemeAds;
					// mListAds is replaced, and those ads are stored under the subtheme's id with
					// their position.
					mListAds = AnnonceoWSControl.pareAdsList(result[0]);
					mTAAds.clear(mListSubThemeAds.get(mLoadingListSubThemeAds)
							.getID());
					int i = 0;
					for (AdsItem ads : mListAds) {
						mTAAds.add(ads, mListSubThemeAds.get(mLoadingListSubThemeAds).getID(),
								i);
						i++;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mLoadingListAds = -1;
					loadNextAds();
				}
			};
			break;

		case GET_ADS_IMAGES:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					List<AdsImage> listImages = AnnonceoWSControl
							.parseImage(result[0]);
					// The images belong to the ad at mLoadingListAds. onPostExecute moves to the
					// next ad without resetting any cursor.
					AdsItem ads = mListAds.get(mLoadingListAds);
					mTAImageAds.clear(ads.getId());
					for (AdsImage image : listImages) {

						mTAImageAds.add(image, ads.getId());
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					loadNextAds();
				}
			};
			break;
		case GET_ALERT_SETTINGS:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					ArrayList<AlertSetting> alerts = GetAlertDeviceWSControl
							.parseAlertSettings(result[0]);
					// A null parse result leaves the stored alerts as they are.
					if (alerts != null) {
						mTAAlert.clearAlerts();
						for (int i = 0; i < alerts.size(); i++) {
							AlertSetting alert = alerts.get(i);
							mTAAlert.addAlert(alert, i);
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// The alert version is saved without the greater-than-zero check that the
					// other types use.
					UpdateBean bean = mUpdating.get(UpdateType.UPDATE_ALERT);
					mSessionManager.setAlertVersion(bean.version);
					mUpdating.remove(UpdateType.UPDATE_ALERT);
					Log.i("UPDATE_SERVICE", "Finish Update Alert");
				}
			};
			break;
		case GET_LANGUAGE:
			updateTask = new AsyncTask<String, Void, Void>() {

				protected Void doInBackground(String... result) {
					ArrayList<Language> languages = mWSGetLanguage
							.parseLanguages(result[0]);
					// A null language list leaves the stored languages as they are; MYAPPS-style
					// completion still frees SETTINGS.
					if (languages != null) {
						mTALanguage.clearLanguages();
						for (int i = 0; i < languages.size(); i++) {
							Language language = languages.get(i);
							mTALanguage.addLanguage(language, i);
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mUpdateAll.remove(UpdateType.UPDATE_SETTINGS);
					Log.i("UPDATE_SERVICE", "Finish Update Setting");
					checkToFinishUpdateAll();
				}
			};
			break;
		case GET_STORE_CATEGORY: {
			// The category rows of the responding store are cleared at once on this thread, before
			// the slot check. A task is built only while that store's type is still recorded, so a
			// response that arrives after cancelAll starts no walk.
			int storeId = ((StoreWSControl) control).getStoreId();
			mTACategories.clearStoreCategory(storeId);
			if (storeId == mStore1ID && mUpdating.containsKey(UpdateType.UPDATE_STORE1)) {
				updateTask = new AsyncTask<String, Void, Void>() {

					protected Void doInBackground(String... result) {
						mStoreCategories1 = mWSStore1
								.parseStoreCategories(result[0]);
						for (StoreCategory category : mStoreCategories1) {
							mTACategories.addStoreCategory(category);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Resetting the category cursor makes loadNextStore1Category start at
						// index 0 of the freshly parsed list.
						mLoadingCategory1 = -1;
						loadNextStore1Category();
					}
				};
			} else if (storeId == mStore2ID && mUpdating.containsKey(UpdateType.UPDATE_STORE2)) {
				updateTask = new AsyncTask<String, Void, Void>() {

					protected Void doInBackground(String... result) {
						mStoreCategories2 = mWSStore2
								.parseStoreCategories(result[0]);
						for (StoreCategory category : mStoreCategories2) {
							mTACategories.addStoreCategory(category);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mLoadingCategory2 = -1;
						loadNextStore2Category();
					}
				};
			} else if (storeId == mStore3ID && mUpdating.containsKey(UpdateType.UPDATE_STORE3)) {
				updateTask = new AsyncTask<String, Void, Void>() {

					protected Void doInBackground(String... result) {
						mStoreCategories3 = mWSStore3
								.parseStoreCategories(result[0]);
						for (StoreCategory category : mStoreCategories3) {
							mTACategories.addStoreCategory(category);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mLoadingCategory3 = -1;
						loadNextStore3Category();
					}
				};
			} else if (storeId == mStore4ID && mUpdating.containsKey(UpdateType.UPDATE_STORE4)) {
                updateTask = new AsyncTask<String, Void, Void>() {

                    protected Void doInBackground(String... result) {
                        mStoreCategories4 = mWSStore4
                                .parseStoreCategories(result[0]);
                        for (StoreCategory category : mStoreCategories4) {
                            mTACategories.addStoreCategory(category);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mLoadingCategory4 = -1;
                        loadNextStore4Category();
                    }
                };
            } else if (storeId == mStore5ID && mUpdating.containsKey(UpdateType.UPDATE_STORE5)) {
                updateTask = new AsyncTask<String, Void, Void>() {

                    protected Void doInBackground(String... result) {
                        mStoreCategories5 = mWSStore5
                                .parseStoreCategories(result[0]);
                        for (StoreCategory category : mStoreCategories5) {
                            mTACategories.addStoreCategory(category);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mLoadingCategory5 = -1;
                        loadNextStore5Category();
                    }
                };
            } else if (storeId == mStore6ID && mUpdating.containsKey(UpdateType.UPDATE_STORE6)) {
                updateTask = new AsyncTask<String, Void, Void>() {

                    protected Void doInBackground(String... result) {
                        mStoreCategories6 = mWSStore6
                                .parseStoreCategories(result[0]);
                        for (StoreCategory category : mStoreCategories6) {
                            mTACategories.addStoreCategory(category);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mLoadingCategory6 = -1;
                        loadNextStore6Category();
                    }
                };
            } else if (storeId == mStore7ID && mUpdating.containsKey(UpdateType.UPDATE_STORE7)) {
                updateTask = new AsyncTask<String, Void, Void>() {

                    protected Void doInBackground(String... result) {
                        mStoreCategories7 = mWSStore7
                                .parseStoreCategories(result[0]);
                        for (StoreCategory category : mStoreCategories7) {
                            mTACategories.addStoreCategory(category);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mLoadingCategory7 = -1;
                        loadNextStore7Category();
                    }
                };
            } else if (storeId == mStore8ID && mUpdating.containsKey(UpdateType.UPDATE_STORE8)) {
				updateTask = new AsyncTask<String, Void, Void>() {
					protected Void doInBackground(String... result) {
						mStoreCategories8 = mWSStore8
								.parseStoreCategories(result[0]);
						for (StoreCategory category : mStoreCategories8) {
							mTACategories.addStoreCategory(category);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mLoadingCategory8 = -1;
						loadNextStore8Category();
					}
				};
			} else if (storeId == mStore9ID && mUpdating.containsKey(UpdateType.UPDATE_STORE9)) {
				updateTask = new AsyncTask<String, Void, Void>() {
					protected Void doInBackground(String... result) {
						mStoreCategories9 = mWSStore9
								.parseStoreCategories(result[0]);
						for (StoreCategory category : mStoreCategories9) {
							mTACategories.addStoreCategory(category);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mLoadingCategory9 = -1;
						loadNextStore9Category();
					}
				};
			} else if (storeId == mStore10ID && mUpdating.containsKey(UpdateType.UPDATE_STORE10)) {
				updateTask = new AsyncTask<String, Void, Void>() {
					protected Void doInBackground(String... result) {
						mStoreCategories10 = mWSStore10
								.parseStoreCategories(result[0]);
						for (StoreCategory category : mStoreCategories10) {
							mTACategories.addStoreCategory(category);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mLoadingCategory10 = -1;
						loadNextStore10Category();
					}
				};
			}

			break;
		}
		case GET_STORE_SUB_CATEGORY: {
			// The subcategories belong to the category at mLoadingCategoryN. That category's
			// subcategory rows are replaced and the subcategory cursor is reset so items are
			// fetched from index 0.
			int storeId = ((StoreWSControl) control).getStoreId();
			if (storeId == mStore1ID && mUpdating.containsKey(UpdateType.UPDATE_STORE1)) {
				updateTask = new AsyncTask<String, Void, Void>() {

					protected Void doInBackground(String... result) {
						mStoreSubCategories1 = mWSStore1
								.parseStoreSubCategories(result[0]);
						mTASubCategories.clearStoreSubCategory(
								mStore1ID,
								mStoreCategories1.get(mLoadingCategory1)
										.getID());
						for (StoreSubCategory category : mStoreSubCategories1) {
							mTASubCategories.addStoreSubCategory(category);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mLoadingSubCategory1 = -1;
						loadNextStore1SubCategory();
					}
				};
			} else if (storeId == mStore2ID && mUpdating.containsKey(UpdateType.UPDATE_STORE2)) {
				updateTask = new AsyncTask<String, Void, Void>() {

					protected Void doInBackground(String... result) {
						mStoreSubCategories2 = mWSStore2
								.parseStoreSubCategories(result[0]);
						mTASubCategories.clearStoreSubCategory(
								mStore2ID,
								mStoreCategories2.get(mLoadingCategory2)
										.getID());
						for (StoreSubCategory category : mStoreSubCategories2) {
							mTASubCategories.addStoreSubCategory(category);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mLoadingSubCategory2 = -1;
						loadNextStore2SubCategory();
					}
				};
			} else if (storeId == mStore3ID && mUpdating.containsKey(UpdateType.UPDATE_STORE3)) {
				updateTask = new AsyncTask<String, Void, Void>() {

					protected Void doInBackground(String... result) {
						mStoreSubCategories3 = mWSStore3
								.parseStoreSubCategories(result[0]);
						mTASubCategories.clearStoreSubCategory(
								mStore3ID,
								mStoreCategories3.get(mLoadingCategory3)
										.getID());
						for (StoreSubCategory category : mStoreSubCategories3) {
							mTASubCategories.addStoreSubCategory(category);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mLoadingSubCategory3 = -1;
						loadNextStore3SubCategory();
					}
				};
			} else if (storeId == mStore4ID && mUpdating.containsKey(UpdateType.UPDATE_STORE4)) {
                updateTask = new AsyncTask<String, Void, Void>() {

                    protected Void doInBackground(String... result) {
                        mStoreSubCategories4 = mWSStore4
                                .parseStoreSubCategories(result[0]);
                        mTASubCategories.clearStoreSubCategory(
                                mStore4ID,
                                mStoreCategories4.get(mLoadingCategory4)
                                        .getID());
                        for (StoreSubCategory category : mStoreSubCategories4) {
                            mTASubCategories.addStoreSubCategory(category);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mLoadingSubCategory4 = -1;
                        loadNextStore4SubCategory();
                    }
                };
            } else if (storeId == mStore5ID && mUpdating.containsKey(UpdateType.UPDATE_STORE5)) {
                updateTask = new AsyncTask<String, Void, Void>() {

                    protected Void doInBackground(String... result) {
                        mStoreSubCategories5 = mWSStore5
                                .parseStoreSubCategories(result[0]);
                        mTASubCategories.clearStoreSubCategory(
                                mStore5ID,
                                mStoreCategories5.get(mLoadingCategory5)
                                        .getID());
                        for (StoreSubCategory category : mStoreSubCategories5) {
                            mTASubCategories.addStoreSubCategory(category);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mLoadingSubCategory5 = -1;
                        loadNextStore5SubCategory();
                    }
                };
            } else if (storeId == mStore6ID && mUpdating.containsKey(UpdateType.UPDATE_STORE6)) {
                updateTask = new AsyncTask<String, Void, Void>() {

                    protected Void doInBackground(String... result) {
                        mStoreSubCategories6 = mWSStore6
                                .parseStoreSubCategories(result[0]);
                        mTASubCategories.clearStoreSubCategory(
                                mStore6ID,
                                mStoreCategories6.get(mLoadingCategory6)
                                        .getID());
                        for (StoreSubCategory category : mStoreSubCategories6) {
                            mTASubCategories.addStoreSubCategory(category);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mLoadingSubCategory6 = -1;
                        loadNextStore6SubCategory();
                    }
                };
            } else if (storeId == mStore7ID && mUpdating.containsKey(UpdateType.UPDATE_STORE7)) {
                updateTask = new AsyncTask<String, Void, Void>() {

                    protected Void doInBackground(String... result) {
                        mStoreSubCategories7 = mWSStore7
                                .parseStoreSubCategories(result[0]);
                        mTASubCategories.clearStoreSubCategory(
                                mStore7ID,
                                mStoreCategories7.get(mLoadingCategory7)
                                        .getID());
                        for (StoreSubCategory category : mStoreSubCategories7) {
                            mTASubCategories.addStoreSubCategory(category);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mLoadingSubCategory7 = -1;
                        loadNextStore7SubCategory();
                    }
                };
            } else if (storeId == mStore8ID && mUpdating.containsKey(UpdateType.UPDATE_STORE8)) {
				updateTask = new AsyncTask<String, Void, Void>() {
					protected Void doInBackground(String... result) {
						mStoreSubCategories8 = mWSStore8
								.parseStoreSubCategories(result[0]);
						mTASubCategories.clearStoreSubCategory(
								mStore8ID,
								mStoreCategories8.get(mLoadingCategory8)
										.getID());
						for (StoreSubCategory category : mStoreSubCategories8) {
							mTASubCategories.addStoreSubCategory(category);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mLoadingSubCategory8 = -1;
						loadNextStore8SubCategory();
					}
				};
			} else if (storeId == mStore9ID && mUpdating.containsKey(UpdateType.UPDATE_STORE9)) {
				updateTask = new AsyncTask<String, Void, Void>() {
					protected Void doInBackground(String... result) {
						mStoreSubCategories9 = mWSStore9
								.parseStoreSubCategories(result[0]);
						mTASubCategories.clearStoreSubCategory(
								mStore9ID,
								mStoreCategories9.get(mLoadingCategory9)
										.getID());
						for (StoreSubCategory category : mStoreSubCategories9) {
							mTASubCategories.addStoreSubCategory(category);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mLoadingSubCategory9 = -1;
						loadNextStore9SubCategory();
					}
				};
			} else if (storeId == mStore10ID && mUpdating.containsKey(UpdateType.UPDATE_STORE10)) {
				updateTask = new AsyncTask<String, Void, Void>() {
					protected Void doInBackground(String... result) {
						mStoreSubCategories10 = mWSStore10
								.parseStoreSubCategories(result[0]);
						mTASubCategories.clearStoreSubCategory(
								mStore10ID,
								mStoreCategories10.get(mLoadingCategory10)
										.getID());
						for (StoreSubCategory category : mStoreSubCategories10) {
							mTASubCategories.addStoreSubCategory(category);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mLoadingSubCategory10 = -1;
						loadNextStore10SubCategory();
					}
				};
			}

			break;
		}
		case GET_STORE_ITEM: {
			// final so the anonymous task can read it. The items of the subcategory at
			// mLoadingSubCategoryN replace its old rows, and each parsed item is stamped with that
			// subcategory id and the slot's store id before it is stored.
			final int storeId = ((StoreWSControl) control).getStoreId();
			if (storeId == mStore1ID && mUpdating.containsKey(UpdateType.UPDATE_STORE1)) {
				updateTask = new AsyncTask<String, Void, Void>() {

					protected Void doInBackground(String... result) {

						mTAItems.clearStoreItem(
								storeId,
								mStoreSubCategories1.get(
										mLoadingSubCategory1).getID());
						ArrayList<StoreItem> items;
						long subId = mStoreSubCategories1.get(
								mLoadingSubCategory1).getID();
						items = mWSStore1.parseStoreItem(result[0]);
						for (StoreItem item : items) {
							item.setSubCategoryID(subId);
							item.setStoreID(mStore1ID);
							mTAItems.addStoreItem(item);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// No cursor reset here: the same walk goes on with the next subcategory,
						// and climbs to the next category when the subcategories run out.
						loadNextStore1SubCategory();
					}
				};
			} else if (storeId == mStore2ID && mUpdating.containsKey(UpdateType.UPDATE_STORE2)) {
				updateTask = new AsyncTask<String, Void, Void>() {

					protected Void doInBackground(String... result) {
						mTAItems.clearStoreItem(
								storeId,
								mStoreSubCategories2.get(
										mLoadingSubCategory2).getID());
						ArrayList<StoreItem> items;
						long subId = mStoreSubCategories2.get(
								mLoadingSubCategory2).getID();
						items = mWSStore2.parseStoreItem(result[0]);
						for (StoreItem item : items) {
							item.setSubCategoryID(subId);
							item.setStoreID(mStore2ID);
							mTAItems.addStoreItem(item);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						loadNextStore2SubCategory();
					}
				};
			} else if (storeId == mStore3ID && mUpdating.containsKey(UpdateType.UPDATE_STORE3)) {
				updateTask = new AsyncTask<String, Void, Void>() {

					protected Void doInBackground(String... result) {
						mTAItems.clearStoreItem(
								storeId,
								mStoreSubCategories3.get(
										mLoadingSubCategory3).getID());
						ArrayList<StoreItem> items;
						long subId = mStoreSubCategories3.get(
								mLoadingSubCategory3).getID();
						items = mWSStore3.parseStoreItem(result[0]);
						for (StoreItem item : items) {
							item.setSubCategoryID(subId);
							item.setStoreID(mStore3ID);
							mTAItems.addStoreItem(item);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						loadNextStore3SubCategory();
					}
				};
			} else if (storeId == mStore4ID && mUpdating.containsKey(UpdateType.UPDATE_STORE4)) {
                updateTask = new AsyncTask<String, Void, Void>() {

                    protected Void doInBackground(String... result) {
                        mTAItems.clearStoreItem(
                                storeId,
                                mStoreSubCategories4.get(
                                        mLoadingSubCategory4).getID());
                        ArrayList<StoreItem> items;
                        long subId = mStoreSubCategories4.get(
                                mLoadingSubCategory4).getID();
                        items = mWSStore4.parseStoreItem(result[0]);
                        for (StoreItem item : items) {
                            item.setSubCategoryID(subId);
                            item.setStoreID(mStore4ID);
                            mTAItems.addStoreItem(item);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        loadNextStore4SubCategory();
                    }
                };
            } else if (storeId == mStore5ID && mUpdating.containsKey(UpdateType.UPDATE_STORE5)) {
                updateTask = new AsyncTask<String, Void, Void>() {

                    protected Void doInBackground(String... result) {
                        mTAItems.clearStoreItem(
                                storeId,
                                mStoreSubCategories5.get(
                                        mLoadingSubCategory5).getID());
                        ArrayList<StoreItem> items;
                        long subId = mStoreSubCategories5.get(
                                mLoadingSubCategory5).getID();
                        items = mWSStore5.parseStoreItem(result[0]);
                        for (StoreItem item : items) {
                            item.setSubCategoryID(subId);
                            item.setStoreID(mStore5ID);
                            mTAItems.addStoreItem(item);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        loadNextStore5SubCategory();
                    }
                };
            } else if (storeId == mStore6ID && mUpdating.containsKey(UpdateType.UPDATE_STORE6)) {
                updateTask = new AsyncTask<String, Void, Void>() {

                    protected Void doInBackground(String... result) {
                        mTAItems.clearStoreItem(
                                storeId,
                                mStoreSubCategories6.get(
                                        mLoadingSubCategory6).getID());
                        ArrayList<StoreItem> items;
                        long subId = mStoreSubCategories6.get(
                                mLoadingSubCategory6).getID();
                        items = mWSStore6.parseStoreItem(result[0]);
                        for (StoreItem item : items) {
                            item.setSubCategoryID(subId);
                            item.setStoreID(mStore6ID);
                            mTAItems.addStoreItem(item);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        loadNextStore6SubCategory();
                    }
                };
            } else if (storeId == mStore7ID && mUpdating.containsKey(UpdateType.UPDATE_STORE7)) {
                updateTask = new AsyncTask<String, Void, Void>() {

                    protected Void doInBackground(String... result) {
                        mTAItems.clearStoreItem(
                                storeId,
                                mStoreSubCategories7.get(
                                        mLoadingSubCategory7).getID());
                        ArrayList<StoreItem> items;
                        long subId = mStoreSubCategories7.get(
                                mLoadingSubCategory7).getID();
                        items = mWSStore7.parseStoreItem(result[0]);
                        for (StoreItem item : items) {
                            item.setSubCategoryID(subId);
                            item.setStoreID(mStore7ID);
                            mTAItems.addStoreItem(item);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        loadNextStore7SubCategory();
                    }
                };
            } else if (storeId == mStore8ID && mUpdating.containsKey(UpdateType.UPDATE_STORE8)) {
				updateTask = new AsyncTask<String, Void, Void>() {
					protected Void doInBackground(String... result) {
						mTAItems.clearStoreItem(
								storeId,
								mStoreSubCategories8.get(
										mLoadingSubCategory8).getID());
						ArrayList<StoreItem> items;
						long subId = mStoreSubCategories8.get(
								mLoadingSubCategory8).getID();
						items = mWSStore8.parseStoreItem(result[0]);
						for (StoreItem item : items) {
							item.setSubCategoryID(subId);
							item.setStoreID(mStore8ID);
							mTAItems.addStoreItem(item);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						loadNextStore8SubCategory();
					}
				};
			} else if (storeId == mStore9ID && mUpdating.containsKey(UpdateType.UPDATE_STORE9)) {
				updateTask = new AsyncTask<String, Void, Void>() {
					protected Void doInBackground(String... result) {
						mTAItems.clearStoreItem(
								storeId,
								mStoreSubCategories9.get(
										mLoadingSubCategory9).getID());
						ArrayList<StoreItem> items;
						long subId = mStoreSubCategories9.get(
								mLoadingSubCategory9).getID();
						items = mWSStore9.parseStoreItem(result[0]);
						for (StoreItem item : items) {
							item.setSubCategoryID(subId);
							item.setStoreID(mStore9ID);
							mTAItems.addStoreItem(item);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						loadNextStore9SubCategory();
					}
				};
			} else if (storeId == mStore10ID && mUpdating.containsKey(UpdateType.UPDATE_STORE10)) {
				updateTask = new AsyncTask<String, Void, Void>() {
					protected Void doInBackground(String... result) {
						mTAItems.clearStoreItem(
								storeId,
								mStoreSubCategories10.get(
										mLoadingSubCategory10).getID());
						ArrayList<StoreItem> items;
						long subId = mStoreSubCategories10.get(
								mLoadingSubCategory10).getID();
						items = mWSStore10.parseStoreItem(result[0]);
						for (StoreItem item : items) {
							item.setSubCategoryID(subId);
							item.setStoreID(mStore10ID);
							mTAItems.addStoreItem(item);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						loadNextStore10SubCategory();
					}
				};
			}
			break;
		}
		case GET_ITINARY:
			updateTask = new AsyncTask<String, Void, Void>() {
				protected Void doInBackground(String... result) {
					// The itinerary list replaces the table and becomes the list that
					// loadNextItinary walks.
					mListItinary = ItinaryWSControl.parseItinaryList(result[0]);
					ItinaryTableAdapter.getInstance(getApplicationContext()).clear();
					for(Itinary itinary: mListItinary){
						ItinaryTableAdapter.getInstance(getApplicationContext()).add(itinary);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mLoadingItinary = -1;
					loadNextItinary();
				}
			};
			break;
		case GET_ITINARY_PLACES:
			updateTask = new AsyncTask<String, Void, Void>() {
				protected Void doInBackground(String... result) {
					// The places belong to the itinerary at mLoadingItinary; that itinerary's
					// places are cleared and the new ones are numbered from 1, not 0.
					List<Place> places = GetPlaceWSControl.parsePlaces(result[0]);
					Itinary itinary = mListItinary.get(mLoadingItinary);
					ItinaryPlacesTableAdapter.getInstance(getApplicationContext()).clearPlace(itinary.getId());
					int pos = 1;
					for(Place place: places){
						ItinaryPlacesTableAdapter.getInstance(getApplicationContext()).addPlace(place, pos, itinary.getId());
						pos++;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					loadNextItinary();
				}
			};
			break;
		}
		// No task is built for an unhandled flag or for a store response whose slot is no longer
		// recorded, so nothing runs then.
		if (updateTask != null) {
			// On API 11 and up the parse runs on mExecutor, alongside the other parses; below that
			// it uses execute(). The raw response is the only argument, which is why each
			// doInBackground reads result[0].
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mExecutor != null)
				updateTask.executeOnExecutor(mExecutor, result);
			else
				updateTask.execute(result);
		}

	}

	/**
	 * Advances the cursor and asks for the next itinerary's places. Past the end it saves the
	 * version when it is greater than 0 and frees the type. With 2 itineraries the cursor goes 0
	 * and 1, then 2 equals the size and the walk ends after two place requests.
	 */
	private void loadNextItinary() {
		mLoadingItinary ++;
		if(mLoadingItinary < mListItinary.size()){
			mWSGetItinaryPlaces.getItinaryPlace(mSessionManager.getAppCode(), mSessionManager.getLanguage("en"), mListItinary.get(mLoadingItinary).getId());
		}else{
			Log.i("UPDATE_SERVICE", "Finish Update Itinary");
			if(mUpdating.get(UpdateType.UPDATE_ITINARY).version > 0)
				mSessionManager.setItinaryVersion(mUpdating.get(UpdateType.UPDATE_ITINARY).version);
			mUpdating.remove(UpdateType.UPDATE_ITINARY);
			if (isUpdateAll)
				checkToFinishUpdateAll();
		}
	}

	/**
	 * Advances the event cursor and asks for the next category's events. With an empty category
	 * list the cursor goes from -1 to 0, 0 is not below 0, and the update finishes at once with no
	 * event requests.
	 */
	private void loadNextEventCategory() {
		mLoadingEventCate++;
		if (mLoadingEventCate < mListEventCate.size()) {
			mWSGetEvents.getEvents(
					Long.parseLong(mArticleID),
					mListEventCate.get(mLoadingEventCate).getId(), "CH",
					mSessionManager.getLanguage("en"));
		} else {
			Log.i("UPDATE_SERVICE", "Finish Update Event");
			if(mUpdating.get(UpdateType.UPDATE_EVENT).version > 0)
				mSessionManager.setEventVersion(mUpdating.get(UpdateType.UPDATE_EVENT).version);
			mUpdating.remove(UpdateType.UPDATE_EVENT);
			if (isUpdateAll)
				checkToFinishUpdateAll();
		}

	}

	/**
	 * Top level of the ads walk. For each theme it asks for the subthemes; when the themes run
	 * out, the whole Annonceo update is complete and its version is saved.
	 */
	private void loadNextThemeAds() {
		mLoadingListThemeAds++;
		if (mLoadingListThemeAds < mListThemeAds.size()) {
			mWSGetAds.getSubThemeList(
					"YOUR_ANNONCEO_API_CODE",
					mListThemeAds.get(mLoadingListThemeAds).getID(),
					mSessionManager.getLanguage("en"), "CH");
		} else {
			Log.i("UPDATE_SERVICE", "Finish Update Announceo");
			if(mUpdating.get(UpdateType.UPDATE_ANNONCEO).version > 0)
				mSessionManager.setAnnonceVersion(mUpdating.get(UpdateType.UPDATE_ANNONCEO).version);
			mUpdating.remove(UpdateType.UPDATE_ANNONCEO);
			if (isUpdateAll)
				checkToFinishUpdateAll();
		}
	}

	/**
	 * Middle level: asks for the ads of the next subtheme, and when the current theme's subthemes
	 * run out, control climbs back to the theme level.
	 */
	private void loadNextSubThemeAds() {
		mLoadingListSubThemeAds++;
		if (mLoadingListSubThemeAds < mListSubThemeAds.size()) {
			mWSGetAds.getAdsList("YOUR_ANNONCEO_API_CODE",
					mListSubThemeAds.get(mLoadingListSubThemeAds).getID(), "CH");
		} else {
			loadNextThemeAds();
		}
	}

	/**
	 * Bottom level: asks for the images of the next ad. For theme T with subtheme S holding ads a
	 * and b, the requests run subthemes of T, ads of S, images of a, images of b, then climb to
	 * the next subtheme and theme.
	 */
	private void loadNextAds() {
		mLoadingListAds++;
		if (mLoadingListAds < mListAds.size()) {
			mWSGetAds.getImages(mListAds.get(mLoadingListAds).getId(), "CH");
		} else {
			loadNextSubThemeAds();
		}
	}

	/**
	 * Asks for the themes of the next category. At the end MYAPPS is removed only if still
	 * tracked, which skips the finish check when onConnectionError already removed it.
	 */
	private void loadNextThemeCategory() {
		mLoadingThemeCate++;
		if (mLoadingThemeCate < mListThemeCate.size()) {
			mWSGetThemes.getThemes("YOUR_ANNONCEO_API_CODE",
					mListThemeCate.get(mLoadingThemeCate).getID(), mSessionManager.getLanguage("en"));
		} else {
			if (mUpdateAll.contains(UpdateType.UPDATE_MYAPPS)) {
				mUpdateAll.remove(UpdateType.UPDATE_MYAPPS);
				Log.i("UPDATE_SERVICE", "Finish Update MyApps");
				checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Asks for the pictures of the next gallery category; at the end it saves the gallery version
	 * and frees PICTURES if the entry is still present.
	 */
	private void loadNextGalleryItem() {
		mLoadingGalleryCate++;
		if (mLoadingGalleryCate < mListGalleryCate.size()) {
			mWSGetPictures.getPicturesGallery(mListGalleryCate.get(
					mLoadingGalleryCate).getId(), "CH");
		} else {
			if (mUpdating.containsKey(UpdateType.UPDATE_PICTURES)) {
				if(mUpdating.get(UpdateType.UPDATE_PICTURES).version > 0)
					mSessionManager.setGalleryVersion(mUpdating.get(UpdateType.UPDATE_PICTURES).version);
				mUpdating.remove(UpdateType.UPDATE_PICTURES);
				if (isUpdateAll) {
					checkToFinishUpdateAll();
				}
				Log.i("UPDATE_SERVICE", "Finish Update Picture");
			}
		}
	}

	/**
	 * Store walk, category level. For 2 categories where the first has 3 subcategories: the cursor
	 * goes to 0 and the subcategories of category 0 are requested; after 3 item loads the
	 * subcategory level calls back here, the cursor goes to 1, and when it reaches 2 the store is
	 * finished and its version saved.
	 */
	private void loadNextStore1Category() {
		mLoadingCategory1++;
		if (mLoadingCategory1 < mStoreCategories1.size()) {
			Log.i("UPDATE_SERVICE", "Updating store1 cat: "
					+ mLoadingCategory1 + " of " + mStoreCategories1.size());
			mWSStore1.getStoreSubCategory(mStore1ID, mStoreCategories1
					.get(mLoadingCategory1).getID(), mSessionManager
					.getLanguage("en"), "CH");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store1");
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE1)) {
				if(mUpdating.get(UpdateType.UPDATE_STORE1).version > 0)
					mSessionManager.setStoreVersion(1, mUpdating.get(UpdateType.UPDATE_STORE1).version);
				mUpdating.remove(UpdateType.UPDATE_STORE1);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Store walk, subcategory level: asks for the items of the next subcategory, and when this
	 * category's subcategories run out, returns to the category level.
	 */
	private void loadNextStore1SubCategory() {
		mLoadingSubCategory1++;
		if (mLoadingSubCategory1 < mStoreSubCategories1.size()) {
			Log.i("UPDATE_SERVICE", "Updating store1 subcat: "
					+ mLoadingSubCategory1 + " of "
					+ mStoreSubCategories1.size());
			mWSStore1.getStoreItems(mStore1ID, mStoreSubCategories1.get(
					mLoadingSubCategory1).getID(), mSessionManager
					.getLanguage("en"), "CH");
		} else {
			loadNextStore1Category();
		}
	}

	/**
	 * Slots 2 to 10 follow the slot 1 pair step for step, each with its own lists, cursors and
	 * controller, so several stores can walk at the same time without sharing cursors.
	 */
	private void loadNextStore2Category() {
		mLoadingCategory2++;
		if (mLoadingCategory2 < mStoreCategories2.size()) {
			Log.i("UPDATE_SERVICE", "Update store2 cat: "
					+ mLoadingCategory2 + " of " + mStoreCategories2.size());
			mWSStore2.getStoreSubCategory(mStore2ID, mStoreCategories2
					.get(mLoadingCategory2).getID(), mSessionManager
					.getLanguage("en"), "CH");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store2");
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE2)) {
				if(mUpdating.get(UpdateType.UPDATE_STORE2).version > 0)
					mSessionManager.setStoreVersion(2, mUpdating.get(UpdateType.UPDATE_STORE2).version);
				mUpdating.remove(UpdateType.UPDATE_STORE2);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	private void loadNextStore2SubCategory() {
		mLoadingSubCategory2++;
		if (mLoadingSubCategory2 < mStoreSubCategories2.size()) {
			Log.i("UPDATE_SERVICE", "Updating store2 subcat: "
					+ mLoadingSubCategory2 + " of "
					+ mStoreSubCategories2.size());
			mWSStore2.getStoreItems(mStore2ID, mStoreSubCategories2.get(
					mLoadingSubCategory2).getID(), mSessionManager
					.getLanguage("en"), "CH");
		} else {
			loadNextStore2Category();
		}
	}

	private void loadNextStore3Category() {
		mLoadingCategory3++;
		if (mLoadingCategory3 < mStoreCategories3.size()) {
			Log.i("UPDATE_SERVICE", "Updating store3 cat: "
					+ mLoadingCategory3 + " of " + mStoreCategories3.size());
			mWSStore3.getStoreSubCategory(mStore3ID, mStoreCategories3
					.get(mLoadingCategory3).getID(), mSessionManager
					.getLanguage("en"), "CH");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store3");
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE3)) {
				if(mUpdating.get(UpdateType.UPDATE_STORE3).version > 0)
					mSessionManager.setStoreVersion(3, mUpdating.get(UpdateType.UPDATE_STORE3).version);
				mUpdating.remove(UpdateType.UPDATE_STORE3);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	private void loadNextStore3SubCategory() {
		mLoadingSubCategory3++;
		if (mLoadingSubCategory3 < mStoreSubCategories3.size()) {
			Log.i("UPDATE_SERVICE", "Updating store3 subcat: "
					+ mLoadingSubCategory3 + " of "
					+ mStoreSubCategories3.size());
			mWSStore3.getStoreItems(mStore3ID, mStoreSubCategories3.get(
					mLoadingSubCategory3).getID(), mSessionManager
					.getLanguage("en"), "CH");
		} else {
			loadNextStore3Category();
		}
	}

	private void loadNextStore4Category() {
        mLoadingCategory4++;
        if (mLoadingCategory4 < mStoreCategories4.size()) {
            Log.i("UPDATE_SERVICE", "Updating store4 cat: "
                    + mLoadingCategory4 + " of " + mStoreCategories4.size());
            mWSStore4.getStoreSubCategory(mStore4ID, mStoreCategories4
                    .get(mLoadingCategory4).getID(), mSessionManager
                    .getLanguage("en"), "CH");
        } else {
            Log.i("UPDATE_SERVICE", "Finish update store4");
            if (mUpdating.containsKey(UpdateType.UPDATE_STORE4)) {
                if (mUpdating.get(UpdateType.UPDATE_STORE4).version > 0)
                    mSessionManager.setStoreVersion(4, mUpdating.get(UpdateType.UPDATE_STORE4).version);
                mUpdating.remove(UpdateType.UPDATE_STORE4);
                if (isUpdateAll)
                    checkToFinishUpdateAll();
            }
        }
    }

    private void loadNextStore4SubCategory() {
        mLoadingSubCategory4++;
        if (mLoadingSubCategory4 < mStoreSubCategories4.size()) {
            Log.i("UPDATE_SERVICE", "Updating store4 subcat: "
                    + mLoadingSubCategory4 + " of "
                    + mStoreSubCategories4.size());
            mWSStore4.getStoreItems(mStore4ID, mStoreSubCategories4.get(
                    mLoadingSubCategory4).getID(), mSessionManager
                    .getLanguage("en"), "CH");
        } else {
            loadNextStore4Category();
        }
    }

    private void loadNextStore5Category() {
        mLoadingCategory5++;
        if (mLoadingCategory5 < mStoreCategories5.size()) {
            Log.i("UPDATE_SERVICE", "Updating store5 cat: "
                    + mLoadingCategory5 + " of " + mStoreCategories5.size());
            mWSStore5.getStoreSubCategory(mStore5ID, mStoreCategories5
                    .get(mLoadingCategory5).getID(), mSessionManager
                    .getLanguage("en"), "CH");
        } else {
            Log.i("UPDATE_SERVICE", "Finish update store5");
            if (mUpdating.containsKey(UpdateType.UPDATE_STORE5)) {
                if (mUpdating.get(UpdateType.UPDATE_STORE5).version > 0)
                    mSessionManager.setStoreVersion(5, mUpdating.get(UpdateType.UPDATE_STORE5).version);
                mUpdating.remove(UpdateType.UPDATE_STORE5);
                if (isUpdateAll)
                    checkToFinishUpdateAll();
            }
        }
    }

    private void loadNextStore5SubCategory() {
        mLoadingSubCategory5++;
        if (mLoadingSubCategory5 < mStoreSubCategories5.size()) {
            Log.i("UPDATE_SERVICE", "Updating store5 subcat: "
                    + mLoadingSubCategory5 + " of "
                    + mStoreSubCategories5.size());
            mWSStore5.getStoreItems(mStore5ID, mStoreSubCategories5.get(
                    mLoadingSubCategory5).getID(), mSessionManager
                    .getLanguage("en"), "CH");
        } else {
            loadNextStore5Category();
        }
    }

    private void loadNextStore6Category() {
        mLoadingCategory6++;
        if (mLoadingCategory6 < mStoreCategories6.size()) {
            Log.i("UPDATE_SERVICE", "Updating store6 cat: "
                    + mLoadingCategory6 + " of " + mStoreCategories6.size());
            mWSStore6.getStoreSubCategory(mStore6ID, mStoreCategories6
                    .get(mLoadingCategory6).getID(), mSessionManager
                    .getLanguage("en"), "CH");
        } else {
            Log.i("UPDATE_SERVICE", "Finish update store6");
            if (mUpdating.containsKey(UpdateType.UPDATE_STORE6)) {
                if (mUpdating.get(UpdateType.UPDATE_STORE6).version > 0)
                    mSessionManager.setStoreVersion(6, mUpdating.get(UpdateType.UPDATE_STORE6).version);
                mUpdating.remove(UpdateType.UPDATE_STORE6);
                if (isUpdateAll)
                    checkToFinishUpdateAll();
            }
        }
    }

    private void loadNextStore6SubCategory() {
        mLoadingSubCategory6++;
        if (mLoadingSubCategory6 < mStoreSubCategories6.size()) {
            Log.i("UPDATE_SERVICE", "Updating store6 subcat: "
                    + mLoadingSubCategory6 + " of "
                    + mStoreSubCategories6.size());
            mWSStore6.getStoreItems(mStore6ID, mStoreSubCategories6.get(
                    mLoadingSubCategory6).getID(), mSessionManager
                    .getLanguage("en"), "CH");
        } else {
            loadNextStore6Category();
        }
    }

    private void loadNextStore7Category() {
        mLoadingCategory7++;
        if (mLoadingCategory7 < mStoreCategories7.size()) {
            Log.i("UPDATE_SERVICE", "Updating store7 cat: "
                    + mLoadingCategory7 + " of " + mStoreCategories7.size());
            mWSStore7.getStoreSubCategory(mStore7ID, mStoreCategories7
                    .get(mLoadingCategory7).getID(), mSessionManager
                    .getLanguage("en"), "CH");
        } else {
            Log.i("UPDATE_SERVICE", "Finish update store7");
            if (mUpdating.containsKey(UpdateType.UPDATE_STORE7)) {
                if (mUpdating.get(UpdateType.UPDATE_STORE7).version > 0)
                    mSessionManager.setStoreVersion(7, mUpdating.get(UpdateType.UPDATE_STORE7).version);
                mUpdating.remove(UpdateType.UPDATE_STORE7);
                if (isUpdateAll)
                    checkToFinishUpdateAll();
            }
        }
    }

    private void loadNextStore7SubCategory() {
        mLoadingSubCategory7++;
        if (mLoadingSubCategory7 < mStoreSubCategories7.size()) {
            Log.i("UPDATE_SERVICE", "Updating store7 subcat: "
                    + mLoadingSubCategory7 + " of "
                    + mStoreSubCategories7.size());
            mWSStore7.getStoreItems(mStore7ID, mStoreSubCategories7.get(
                    mLoadingSubCategory7).getID(), mSessionManager
                    .getLanguage("en"), "CH");
        } else {
            loadNextStore7Category();
        }
    }

    private void loadNextStore8Category() {
		mLoadingCategory8++;
		if (mLoadingCategory8 < mStoreCategories8.size()) {
			Log.i("UPDATE_SERVICE", "Updating store8 cat: "
					+ mLoadingCategory8 + " of " + mStoreCategories8.size());
			mWSStore8.getStoreSubCategory(mStore8ID, mStoreCategories8
					.get(mLoadingCategory8).getID(), mSessionManager
					.getLanguage("en"), "CH");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store8");
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE8)) {
                if (mUpdating.get(UpdateType.UPDATE_STORE8).version > 0)
                    mSessionManager.setStoreVersion(8, mUpdating.get(UpdateType.UPDATE_STORE8).version);
				mUpdating.remove(UpdateType.UPDATE_STORE8);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	private void loadNextStore8SubCategory() {
		mLoadingSubCategory8++;
		if (mLoadingSubCategory8 < mStoreSubCategories8.size()) {
			Log.i("UPDATE_SERVICE", "Updating store8 subcat: "
					+ mLoadingSubCategory8 + " of "
					+ mStoreSubCategories8.size());
			mWSStore8.getStoreItems(mStore8ID, mStoreSubCategories8.get(
					mLoadingSubCategory8).getID(), mSessionManager
					.getLanguage("en"), "CH");
		} else {
			loadNextStore8Category();
		}
	}

	private void loadNextStore9Category() {
		mLoadingCategory9++;
		if (mLoadingCategory9 < mStoreCategories9.size()) {
			Log.i("UPDATE_SERVICE", "Updating store9 cat: "
					+ mLoadingCategory9 + " of " + mStoreCategories9.size());
			mWSStore9.getStoreSubCategory(mStore9ID, mStoreCategories9
					.get(mLoadingCategory9).getID(), mSessionManager
					.getLanguage("en"), "CH");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store9");
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE9)) {
                if (mUpdating.get(UpdateType.UPDATE_STORE9).version > 0)
                    mSessionManager.setStoreVersion(9, mUpdating.get(UpdateType.UPDATE_STORE9).version);
				mUpdating.remove(UpdateType.UPDATE_STORE9);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	private void loadNextStore9SubCategory() {
		mLoadingSubCategory9++;
		if (mLoadingSubCategory9 < mStoreSubCategories9.size()) {
			Log.i("UPDATE_SERVICE", "Updating store9 subcat: "
					+ mLoadingSubCategory9 + " of "
					+ mStoreSubCategories9.size());
			mWSStore9.getStoreItems(mStore9ID, mStoreSubCategories9.get(
					mLoadingSubCategory9).getID(), mSessionManager
					.getLanguage("en"), "CH");
		} else {
			loadNextStore9Category();
		}
	}

	private void loadNextStore10Category() {
		mLoadingCategory10++;
		if (mLoadingCategory10 < mStoreCategories10.size()) {
			Log.i("UPDATE_SERVICE", "Updating store10 cat: "
					+ mLoadingCategory10 + " of " + mStoreCategories10.size());
			mWSStore10.getStoreSubCategory(mStore10ID, mStoreCategories10
					.get(mLoadingCategory10).getID(), mSessionManager
					.getLanguage("en"), "CH");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store10");
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE10)) {
                if (mUpdating.get(UpdateType.UPDATE_STORE10).version > 0)
                    mSessionManager.setStoreVersion(10, mUpdating.get(UpdateType.UPDATE_STORE10).version);
				mUpdating.remove(UpdateType.UPDATE_STORE10);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	private void loadNextStore10SubCategory() {
		mLoadingSubCategory10++;
		if (mLoadingSubCategory10 < mStoreSubCategories10.size()) {
			Log.i("UPDATE_SERVICE", "Updating store10 subcat: "
					+ mLoadingSubCategory10 + " of "
					+ mStoreSubCategories10.size());
			mWSStore10.getStoreItems(mStore10ID, mStoreSubCategories10.get(
					mLoadingSubCategory10).getID(), mSessionManager
					.getLanguage("en"), "CH");
		} else {
			loadNextStore10Category();
		}
	}

	/**
	 * Finds the store used by the cart: the first slot, from 1 to 10, whose MagasinTypeIdN is 10
	 * or 11, returning that slot's StoreIdN. With MagasinTypeId1 = "1" and MagasinTypeId2 = "10",
	 * StoreId2 is returned. A missing type key counts as 1 and is skipped; 0 is returned when no
	 * slot matches.
	 */
	private long getStoreId() {
		int type = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId1", "1"));
		if (type == 10 || type == 11)
			return Long.parseLong(mTAConfigs.getConfig("StoreId1", "0"));

		type = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId2", "1"));
		if (type == 10 || type == 11)
			return Long.parseLong(mTAConfigs.getConfig("StoreId2", "0"));

		type = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId3", "1"));
		if (type == 10 || type == 11)
			return Long.parseLong(mTAConfigs.getConfig("StoreId3", "0"));

		type = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId4", "1"));
		if (type == 10 || type == 11)
            return Long.parseLong(mTAConfigs.getConfig("StoreId4", "0"));

		type = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId5", "1"));
        if (type == 10 || type == 11)
            return Long.parseLong(mTAConfigs.getConfig("StoreId5", "0"));

		type = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId6", "1"));
        if (type == 10 || type == 11)
            return Long.parseLong(mTAConfigs.getConfig("StoreId6", "0"));

		type = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId7", "1"));
        if (type == 10 || type == 11)
            return Long.parseLong(mTAConfigs.getConfig("StoreId7", "0"));

		type = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId8", "1"));
		if (type == 10 || type == 11) {
			return Long.parseLong(mTAConfigs.getConfig("StoreId8", "0"));
		}

		type = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId9", "1"));
		if (type == 10 || type == 11) {
			return Long.parseLong(mTAConfigs.getConfig("StoreId9", "0"));
		}

		type = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId10", "1"));
		if (type == 10 || type == 11) {
			return Long.parseLong(mTAConfigs.getConfig("StoreId10", "0"));
		}
		return 0;
	}

	/**
	 * Dispatches the follow-up types of a refresh started without is_update_all once translations
	 * are saved. arrbi gives the flag for the type at the same position in list: myapps, cart,
	 * notify, settings and then home. Cart is always broadcast from here, but the receiver still
	 * checks isShowCart.
	 */
	private void updateMain() {
		// Cleared so that failures from before this refresh do not make checkToFinishUpdateAll
		// take its failure branch.
		isFail = false;
		reloadIsShowParam();
		reloadSomeParam();
		boolean[] arrbi = { isShowMyApps,
				true, isShowNotify, true, true };
		String homeTypeId = mTAConfigs.getConfig("PlaceHomeTypeId");
		List<Integer> list = null;
		// Only the listed home types add UPDATE_HOME; for any other value, such as "SP", the list
		// has four entries and the fifth flag in arrbi is never read.
		if ("NW".equals(homeTypeId)) {
			list = Arrays.asList(
					new Integer[] { UpdateType.UPDATE_MYAPPS,
							UpdateType.UPDATE_CART, UpdateType.UPDATE_NOTIFY,
							UpdateType.UPDATE_SETTINGS,

							UpdateType.UPDATE_HOME });
		} else if ("N2".equals(homeTypeId) || "SL".equals(homeTypeId)
				|| "S2".equals(homeTypeId) || "EV".equals(homeTypeId)
				|| "E2".equals(homeTypeId)) {
			list = Arrays.asList(
					new Integer[] { UpdateType.UPDATE_MYAPPS,
							UpdateType.UPDATE_CART, UpdateType.UPDATE_NOTIFY,
							UpdateType.UPDATE_SETTINGS,

							UpdateType.UPDATE_HOME });
		} else {
			list = Arrays.asList(new Integer[] { UpdateType.UPDATE_MYAPPS,
					UpdateType.UPDATE_CART, UpdateType.UPDATE_NOTIFY,
					UpdateType.UPDATE_SETTINGS });
		}
		// One intent is reused: each sendBroadcast delivers it with the type set at that moment.
		Intent intent = new Intent(ACTION_UPDATE);
		for (int i = 0; i < list.size(); i++) {
			if (arrbi[i]) {
				intent.putExtra("type", list.get(i));
				sendBroadcast(intent);
			}
		}

		// Sent right after dispatch, without waiting for the dispatched types to finish.
		sendBroadcast(new Intent(ACTION_UPDATE_ALL_COMPLETED));
	}

	/**
	 * Starts a full refresh. Both trackers are reset, UPDATE_ALL is recorded with version 0 so no
	 * app version is stored for this run, and each enabled type is broadcast back to this
	 * service.
	 */
	private void updateAll() {
		// Cleared so that failures from before this run do not abort it at its first finish check.
		isFail = false;
		reloadIsShowParam();
		reloadSomeParam();
		mUpdating.clear();
		mUpdateAll.clear();
		mUpdating.put(UpdateType.UPDATE_ALL, new UpdateBean(
				UpdateType.UPDATE_ALL, 0));
		// arrbi and arri are parallel, so the flag at index i enables the type at index i; alert,
		// home and settings are always sent, their flags being true at indices 0, 4 and 17. Both
		// arrays hold 30 entries, and the loop stops at the shorter one.
		boolean[] arrbi = { true, isShowAnnonceo,
				isShowCart, isShowEvent, true, isShowMyApps, isShowMyContact,
				isShowMyContact2, isShowMyContact3, isShowMyContact4, isShowMyContact5, isShowMyCoupon,
				isShowMyPlace, isShowMyVideo, isShowNews, isShowNotify,
				isShowPicture, true, isShowStore1, isShowStore2,
				isShowStore3, isShowItinary, isShowStore4, isShowStore5,
		        isShowStore6, isShowStore7, isShowStore8, isShowStore9,
				isShowStore10, isShowOnCall};
		int arri[] = {
				UpdateType.UPDATE_ALERT,

				UpdateType.UPDATE_ANNONCEO, UpdateType.UPDATE_CART,
				UpdateType.UPDATE_EVENT, UpdateType.UPDATE_HOME,
				UpdateType.UPDATE_MYAPPS, UpdateType.UPDATE_MYCONTACTS,
				UpdateType.UPDATE_MYCONTACTS2, UpdateType.UPDATE_MYCONTACTS3, UpdateType.UPDATE_MYCONTACTS4, 
				UpdateType.UPDATE_MYCONTACTS5,UpdateType.UPDATE_MYCOUPONS, UpdateType.UPDATE_MYPLACES,
				UpdateType.UPDATE_MYVIDEOS, UpdateType.UPDATE_NEWS,
				UpdateType.UPDATE_NOTIFY, UpdateType.UPDATE_PICTURES,
				UpdateType.UPDATE_SETTINGS, UpdateType.UPDATE_STORE1,
				UpdateType.UPDATE_STORE2, UpdateType.UPDATE_STORE3,
				UpdateType.UPDATE_ITINARY, UpdateType.UPDATE_STORE4, UpdateType.UPDATE_STORE5,
				UpdateType.UPDATE_STORE6, UpdateType.UPDATE_STORE7, UpdateType.UPDATE_STORE8,
				UpdateType.UPDATE_STORE9, UpdateType.UPDATE_STORE10, UpdateType.UPDATE_ONCALL };
		// These intents carry no version or is_update_all extra, so each type they start records
		// version 0.
		Intent intent = new Intent(ACTION_UPDATE);
		for (int i = 0; i < arri.length && i < arrbi.length; i++) {
			if (arrbi[i]) {
				// Types guarded by mUpdateAll add themselves when their handler starts work.
				intent.putExtra("type", arri[i]);
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Ends a full refresh. With no failure it waits until mUpdateAll is empty: with HOME and CART
	 * tracked, HOME finishing leaves one entry and does nothing, and CART finishing empties the
	 * set, saves the app version if greater than 0, and removes UPDATE_ALL.
	 */
	private void checkToFinishUpdateAll() {
		if (mUpdating.containsKey(UpdateType.UPDATE_ALL) && mUpdateAll.size() == 0 && !isFail) {
			UpdateBean bean = mUpdating.get(UpdateType.UPDATE_ALL);
			if(bean.version > 0)
				mSessionManager.setAppVersion(bean.version);
			mUpdating.remove(UpdateType.UPDATE_ALL);
			Log.i("UPDATE_SERVICE", "Finish Update All");
		} else if(isFail){
			mUpdating.remove(UpdateType.UPDATE_ALL);
			mUpdateAll.clear();
		}
	}

	/**
	 * Binding is not offered; clients drive the service through the broadcast receiver.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY: if the system kills the service it is not recreated unless new start
		// intents arrive.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Nothing happens when a web request opens.
	 */
	@Override
	public void onConnectionOpen(BaseWSControl control,
			WebServiceCommunicator.WebServiceFlag serviceFlag) {
		
	}

	/**
	 * The record kept in mUpdating for a type in flight: the type and the version from the intent
	 * that started it, saved to the session on completion when greater than 0.
	 */
	private class UpdateBean {
		int type;
		int version;
		
		public UpdateBean(int type, int version) {
			this.type = type;
			this.version = version;
		}
	}
	
	/**
	 * Called on RELOAD. Cancels the listed controllers and the on-call task, then clears mUpdating
	 * so a late response finds no entry: the store cases build no task for it, and the version
	 * checks save nothing. mUpdateAll is left as it is.
	 */
	private void cancelAll(){
		if (mWSConfigs != null)
			mWSConfigs.cancel();
		if (mWSGetAds != null)
			mWSGetAds.cancel();
		if (mWSGetContacts != null)
			mWSGetContacts.cancel();
		if (mWSGetContacts2 != null)
			mWSGetContacts2.cancel();
		if (mWSGetContacts3 != null)
			mWSGetContacts3.cancel();
		if (mWSGetCoupons != null)
			mWSGetCoupons.cancel();
		if (mWSGetEventCategories != null)
			mWSGetEventCategories.cancel();
		if (mWSGetEventCategories != null)
			mWSGetEventCategories.cancel();
		if (mWSGetEvents != null)
			mWSGetEvents.cancel();
		if (mWSGetEventsHome != null)
			mWSGetEventsHome.cancel();
		if (mWSGetEventsNewsHome != null)
			mWSGetEventsNewsHome.cancel();
		if (mWSGetLanguage != null)
			mWSGetLanguage.cancel();
		if (mWSGetNews != null)
			mWSGetNews.cancel();
		if (mWSGetNewsHome != null)
			mWSGetNewsHome.cancel();
		if (mWSGetNotify != null)
			mWSGetNotify.cancel();
		if (mWSGetPictures != null)
			mWSGetPictures.cancel();
		if (mWSGetPictures != null)
			mWSGetPictures.cancel();
		if (mWSGetPlaceEvent != null)
			mWSGetPlaceEvent.cancel();
		if (mWSGetPlaces != null)
			mWSGetPlaces.cancel();
		if (mWSGetThemeCates != null)
			mWSGetThemeCates.cancel();
		if (mWSGetThemes != null)
			mWSGetThemes.cancel();
		if (mWSGetVersion != null)
			mWSGetVersion.cancel();
		if (mWSGetVideos != null)
			mWSGetVideos.cancel();
		if (mWSStore1 != null)
			mWSStore1.cancel();
		if (mWSStore2 != null)
			mWSStore2.cancel();
		if (mWSStore3 != null)
			mWSStore3.cancel();
		
		if (mWSTranslations != null)
			mWSTranslations.cancel();
		if (mWsGetAlertDevice != null)
			mWsGetAlertDevice.cancel();
		if (mWSGetItinary != null)
			mWSGetItinary.cancel();
		if (mWSGetItinaryPlaces != null)
			mWSGetItinaryPlaces.cancel();
		if(mWsGetOnCall != null)
			mWsGetOnCall.cancel(true);
		
		mUpdating.clear();
	}

	/**
	 * Walks every config entry and, for each String value containing a slash, deletes the file
	 * that the image loader's disc cache maps to that value. It runs right after the new configs
	 * are saved, so it uses the new values.
	 */
	private void clearCacheMainData(){
		Map<String, ?> map = mTAConfigs.getAll();
		for(String s: map.keySet()){
			Object object = map.get(s);
			if(object instanceof String && object.toString().contains("/")){
				File file = ImageLoader.getInstance().getDiscCache().get(object.toString());
				if(file.exists()) file.delete();
			}
		}
	}

	/**
	 * Nothing happens when a BaseTask opens its connection.
	 */
	@Override
	public void onConnectionOpen(BaseTask task) {
		
	}

	@Override
	public void onConnectionSuccess(BaseTask task, Object json) {
		if(task instanceof LoadOnCallDataTask){
			Log.i("UPDATE_SERVICE", "Finish Update OnCall");
			if(mUpdating.get(UpdateType.UPDATE_ONCALL).version > 0)
				mSessionManager.setOnCallVersion(mUpdating.get(UpdateType.UPDATE_ONCALL).version);
			mUpdating.remove(UpdateType.UPDATE_ONCALL);
			if (isUpdateAll)
				checkToFinishUpdateAll();
		}
	}

	@Override
	public void onConnectionError(BaseTask task, Exception e) {
		// A failed on-call load only frees UPDATE_ONCALL; it does not set isFail, so a running
		// full refresh is not abandoned by it.
		if(task instanceof LoadOnCallDataTask){
			mUpdating.remove(UpdateType.UPDATE_ONCALL);
		}
	}
}
