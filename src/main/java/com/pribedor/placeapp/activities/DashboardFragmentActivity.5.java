package com.pribedor.placeapp.activities;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.EventCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.EventsTableAdapter;
import com.pribedor.placeapp.controls.db.HomeItemTableAdapter;
import com.pribedor.placeapp.controls.db.NewsTableAdapter;
import com.pribedor.placeapp.controls.db.PicturesTableAdapter;
import com.pribedor.placeapp.controls.db.StoreCategoriesTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.controls.db.StoreSubCategoriesTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.controls.ws.GetHomeMessageWSControl;
import com.pribedor.placeapp.controls.ws.GetVersionWSControl;
import com.pribedor.placeapp.controls.ws.PicturesWSControl;
import com.pribedor.placeapp.controls.ws.RegisterDeviceWSControl;
import com.pribedor.placeapp.controls.ws.StoreWSControl;
import com.pribedor.placeapp.controls.ws.xml.GetDataTask;
import com.pribedor.placeapp.dialogs.MenuDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.MenuItem;
import com.pribedor.placeapp.objects.Picture;
import com.pribedor.placeapp.objects.StoreCategory;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class DashboardFragmentActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		WebServiceCommunicatorListener, DrawerLayout.DrawerListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener,
		DialogInterface.OnClickListener, MenuDialog.Delegate {
	private GetVersionWSControl mWSGetVersions;
	private GetHomeMessageWSControl mWSHomeMessage;
	private StoreWSControl mWSStores;
	private PicturesWSControl mWSPictures;

	/**
	 * These fields are static, so their values are shared across instances and outlive this
	 * activity.
	 */
	public static boolean isHome;
	public static int CURRENT_STORE_ID;

	protected DrawerLayout mDrawerLayout;
	private View mLayoutSlideMenu;

	private ImageView mImageBackground;
	private GoogleApiClient mGoogleApiClient;

	private TextView mTvSettings;


	@Override
	protected void onDestroy() {
		if (mWSGetVersions != null) {
			mWSGetVersions.cancel();
		}
		
		if (mWSStores != null) {
			mWSStores.cancel();
		}

		// The client and the receivers are released here. These calls assume onCreate connected
		// the client and registered all four receivers, and they throw if either step was skipped.
		mGoogleApiClient.disconnect();
		unregisterReceiver(this.openPaymentBroastCast);
		unregisterReceiver(openCardBroadcastReceiver);
		unregisterReceiver(updateCompleted);
		unregisterReceiver(updateConfigsTranslationsCompleted);

		super.onDestroy();
	}

	private BroadcastReceiver openCardBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			showCarts();
		}
	};


	private void exit() {
		// Back must be pressed twice to exit. The first press arms this flag and starts the timer,
		// and the second press within that window finishes the activity.
		if (ready) {
			// If the double tap operation is successful
			finish();
		} else {
			ready = true;

			Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_LONG).show();
			mCDTDoubleBack.start();
		}
	}

	/**
	 * The timer is expected to reset the flag when it runs out, so a late second press starts the
	 * cycle again.
	 */
	private CountDownTimer mCDTDoubleBack;
	private boolean ready = false;

	@Override
	public void onBackPressed() {
		// Back first closes the drawer. Next it pops fragments, then returns to home, refreshing
		// versions on the way, and only on home does it lead to the exit prompt.
		if (mDrawerLayout.isDrawerOpen(mLayoutSlideMenu)) {
			mDrawerLayout.closeDrawer(mLayoutSlideMenu);
		} else {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				super.onBackPressed();
			} else if (!isHome) {
				// Going home re-checks every content version, so the home screen reflects server
				// updates.
				mWSGetVersions.getVersions(mSessionManager.getAppCode(), "CH");
				onHome();
			} else {
				exit();
			}
		}
	}

	public void onSettings(View view) {
		setNavTitle(mTvSettings.getText().toString());
		isMenuSelected = true;
		currentMenuID = 18;

		// The screen is switched in the drawer-closed callback. When the drawer is already shut,
		// that callback is called directly so the switch still happens.
		if (mDrawerLayout.isDrawerOpen(mLayoutSlideMenu)) {

			mDrawerLayout.closeDrawer(mLayoutSlideMenu);
		} else {
			onDrawerClosed(mLayoutSlideMenu);
		}
	}

	private String homeType = null;
	private int currentMenuID = 0;
	private boolean isMenuSelected = false;

	@Override
	public void onConnectionOpen(final BaseWSControl task, final WebServiceCommunicator.WebServiceFlag pFlag) {
		// Responses that arrive while the activity is finishing are ignored, so no dialogs or
		// progress bars are opened on a closing window.
		if (isFinishing()) {
			return;
		}
		if (pFlag == WebServiceCommunicator.WebServiceFlag.GET_STORE_CATEGORY) {
			openProgressBar(mTATranslations.getTranslation("waiting_update", "Loading Store...").getValue());
		} else if (pFlag == WebServiceCommunicator.WebServiceFlag.GET_PICTURE) {
			openProgressBar(mTATranslations.getTranslation("waiting_update", "Loading Store...").getValue());
		}
	}

	@Override
	public void onConnectionError(BaseWSControl task, WebServiceCommunicator.WebServiceFlag flag, String errorMessage) {
		if (isFinishing()) {
			return;
		}
		if (flag == WebServiceCommunicator.WebServiceFlag.HOME_MESSAGE) {
			if (IApplication.PUSH_MESSAGE != null) {
				String msg = IApplication.PUSH_MESSAGE;
				if (!TextUtils.isEmpty(mSessionManager.getPlaceAppMessage())) {
					msg += "\n" + mSessionManager.getPlaceAppMessage();
				}
				showMessage(msg, this);
				IApplication.PUSH_MESSAGE = null;
			}
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl task, WebServiceCommunicator.WebServiceFlag flag, String response) {
		if (isFinishing()) {
			return;
		}

		if (flag == WebServiceCommunicator.WebServiceFlag.GET_VERSION) {
			HashMap<String, Integer> versions = mWSGetVersions.parseStoreVersion(response);

			Integer v = versions.get("PlaceMainVersion");
			// Each version key is compared with the value kept in the session. An entry missing
			// from the response (null) means no refresh. Only a differing number triggers work, so
			// sending the same numbers again does nothing.
			if (v != null && v != mSessionManager.getAppVersion()) {
				Intent intent = new Intent("com.stopebolawhoofficial.sevices.UpdateService");
				intent.putExtra("version", v);
				intent.putExtra("type", 0);
				this.sendBroadcast(intent);
			}

			v = versions.get("PlaceStoreVersion");
			if (v != null && v != mSessionManager.getStoreVersion(1)) {
				callUpdateService(v, 1);
				// A new store version locks that store again, so a store that was unlocked must be
				// unlocked again after its content changes.
				mSessionManager.setUnlockedStore(1, Boolean.FALSE);
			}
			
			v = versions.get("PlaceStore2Version");
			if (v != null && v != mSessionManager.getStoreVersion(2)) {
				callUpdateService(v, 2);
				mSessionManager.setUnlockedStore(2, Boolean.FALSE);
			}

			v = versions.get("PlaceStore3Version");
			if (v != null && v != mSessionManager.getStoreVersion(3)) {
				callUpdateService(v, 3);
				mSessionManager.setUnlockedStore(3, Boolean.FALSE);
			}

			v = versions.get("PlaceStore4Version");
			if (v != null && v != mSessionManager.getStoreVersion(4)) {
				// Stores 4 to 10 pass update types 21 to 27 rather than their store number, while
				// the unlock flag still uses the store number. Keep both numbers in step when
				// adding a store.
				callUpdateService(v, 21);
				mSessionManager.setUnlockedStore(4, Boolean.FALSE);
			}

			v = versions.get("PlaceStore5Version");
			if (v != null && v != mSessionManager.getStoreVersion(5)) {
				callUpdateService(v, 22);
				mSessionManager.setUnlockedStore(5, Boolean.FALSE);
			}

			v = versions.get("PlaceStore6Version");
			if (v != null && v != mSessionManager.getStoreVersion(6)) {
				callUpdateService(v, 23);
				mSessionManager.setUnlockedStore(6, Boolean.FALSE);
			}

			v = versions.get("PlaceStore7Version");
			if (v != null && v != mSessionManager.getStoreVersion(7)) {
				callUpdateService(v, 24);
				mSessionManager.setUnlockedStore(7, Boolean.FALSE);
			}
			
			v = versions.get("PlaceStore8Version");
			if (v != null && v != mSessionManager.getStoreVersion(8)) {
				callUpdateService(v, 25);
				mSessionManager.setUnlockedStore(8, Boolean.FALSE);
			}
			
			v = versions.get("PlaceStore9Version");
			if (v != null && v != mSessionManager.getStoreVersion(9)) {
				callUpdateService(v, 26);
				mSessionManager.setUnlockedStore(9, Boolean.FALSE);
			}
			
			v = versions.get("PlaceStore10Version");
			if (v != null && v != mSessionManager.getStoreVersion(10)) {
				callUpdateService(v, 27);
				mSessionManager.setUnlockedStore(10, Boolean.FALSE);
			}
			
			v = versions.get("PlaceNewsVersion");
			// Cached news rows are deleted before the update is requested, so the old list is not
			// shown while the service fetches the new one.
			if (v != null && v != mSessionManager.getNewVersion()) {
				NewsTableAdapter mTANews = new NewsTableAdapter(this);
				mTANews.clearNews(true);
				callUpdateService(v, 6);
			}

			v = versions.get("PlaceAnnonceVersion");
			if (v != null && v != mSessionManager.getAnnonceVersion()) {
				callUpdateService(v, 12);
			}

			v = versions.get("PlaceEventVersion");
			// Event categories and events are cleared together, so no event is left pointing at a
			// category from the previous version.
			if (v != null && v != mSessionManager.getEventVersion()) {
				EventCategoryTableAdapter mTAEventCategories = new EventCategoryTableAdapter(this);
				mTAEventCategories.clearEventCategories();
				EventsTableAdapter mTAEvents = new EventsTableAdapter(this);
				mTAEvents.clearEvents();
				callUpdateService(v, 5);
			}

			v = versions.get("PlaceGalleryVersion");
			if (v != null && v != mSessionManager.getGalleryVersion()) {
				callUpdateService(v, 7);
			}

			v = versions.get("PlaceCouponVersion");
			if (v != null && v != mSessionManager.getCouponVersion()) {
				callUpdateService(v, 11);
			}

			v = versions.get("PlacePlaceVersion");
			if (v != null && v != mSessionManager.getPlaceVersion()) {
				callUpdateService(v, 10);
			}

			v = versions.get("PlaceVideoVersion");
			if (v != null && v != mSessionManager.getVideoVersion()) {
				callUpdateService(v, 9);
			}

			v = versions.get("PlaceAlertVersion");
			if (v != null && v != mSessionManager.getAlertVersion()) {
				callUpdateService(v, 17);
			}

			v = versions.get("PlaceMyContactVersion");
			if (v != null && v != mSessionManager.getMyContactVersion()) {
				callUpdateService(v, 8);
			}

			v = versions.get("PlaceMyContact2Version");
			if (v != null && v != mSessionManager.getMyContact2Version()) {
				callUpdateService(v, 18);
			}

			v = versions.get("PlaceMyContact3Version");
			if (v != null && v != mSessionManager.getMyContact3Version()) {
				callUpdateService(v, 19);
			}
			v = versions.get("PlaceXMLVersion1");
			// The XML caches are not refreshed through the update service. The cache slot is
			// dropped and the new version is saved at once, so the next read fetches fresh data.
			if (v != null && v != mSessionManager.getXML1Version()) {
				GetDataTask.clearCacheData(1);
				mSessionManager.setXML1Version(v);
			}

			v = versions.get("PlaceXMLVersion2");
			if (v != null && v != mSessionManager.getXML2Version()) {
				GetDataTask.clearCacheData(2);
				mSessionManager.setXML2Version(v);
			}

			v = versions.get("PlaceXMLVersion3");
			if (v != null && v != mSessionManager.getXML3Version()) {
				GetDataTask.clearCacheData(3);
				mSessionManager.setXML3Version(v);
			}

			v = versions.get("PlaceXMLVersion4");
			if (v != null && v != mSessionManager.getXML4Version()) {
				GetDataTask.clearCacheData(4);
				mSessionManager.setXML4Version(v);
			}

			v = versions.get("PlaceXMLVersion5");
			if (v != null && v != mSessionManager.getXML5Version()) {
				GetDataTask.clearCacheData(5);
				mSessionManager.setXML5Version(v);
			}

			v = versions.get("PlaceAppHomeScreenVersion");
			// The new home screen version is saved before the cached home items are cleared. If
			// clearing or reloading the image fails, the refresh is not tried again for this
			// version.
			if (v != null && v != mSessionManager.getHomeScreenVersion()) {
				mSessionManager.setHomeScreenVersion(v);
				HomeItemTableAdapter mTAHomeItem = new HomeItemTableAdapter(this);
				mTAHomeItem.clear();

				// Only the "IM" home layout shows the background image. Its disk-cache file is
				// deleted first, because otherwise the loader would show the cached copy stored
				// under the same config URL.
				if (homeType != null && homeType.equals("IM")) {
					try {
						ImageLoader.getInstance().getDiscCache()
								.get(mTAConfigs.getConfig("VerticalMainPhoto")).delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true)
							.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
							.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.bg_splash)
							.showImageOnFail(R.drawable.bg_splash).showImageForEmptyUri(R.drawable.bg_splash)
							.displayer(new SimpleBitmapDisplayer()).build();
					ImageLoader.getInstance().displayImage(mTAConfigs.getConfig("VerticalMainPhoto"),
							mImageBackground, options);
				}
			}
			
			v = versions.get("PlaceItinaryVersion");
			if (v != null && v != mSessionManager.getItinaryVersion()) {
				callUpdateService(v, 20);
			}
			
			v = versions.get("PlaceOnCallVersion");
			if (v != null && v != mSessionManager.getOnCallVersion()) {
				callUpdateService(v, 30);
			}
		} else if (flag == WebServiceCommunicator.WebServiceFlag.GET_STORE_CATEGORY) {
			ArrayList<StoreCategory> tempStores = mWSStores.parseStoreCategories(response);

			// Categories, sub-categories and items for the current store are all cleared before
			// the new categories are written, so rows from the old version do not survive. Only
			// categories come from this response.
			mTAStoreCategories.clearStoreCategory(CURRENT_STORE_ID);
			mTAStoreSubCategories.clearStoreSubCategory(CURRENT_STORE_ID);
			mTAStoreItems.clearStoreItem(CURRENT_STORE_ID);
			for (StoreCategory cat : tempStores) {
				mTAStoreCategories.addStoreCategory(cat);
			}
			showStore(tempStores);
		} else if (flag == WebServiceCommunicator.WebServiceFlag.GET_PICTURE) {
			ArrayList<Picture> tempPictures = mWSPictures.parsePictures(response);

			// The whole picture table is replaced, not merged. An empty response leaves the
			// gallery empty.
			mTAPictures.clearPictures();
			for (Picture pic : tempPictures) {
				mTAPictures.addPicture(pic);
			}
			showGallery(tempPictures);
		} else if (flag == WebServiceCommunicator.WebServiceFlag.HOME_MESSAGE) {
			Map<String, String> map = mWSHomeMessage.parseHomeMessage(response);
			if (map != null) {
				String message = map.get("PlaceAppMessage");
				String time = map.get("PlaceAppMessageEnd");
				// The message is stored even when it is null, which clears any earlier message. A
				// push message shown below then has nothing appended to it.
				mSessionManager.setPlaceAppMessage(message);
				if (message != null && time != null) {
					showHomeMessage(message, time);
				}
				// A pending push message is shown once, with any stored app message appended after
				// a newline, and is then cleared so it is not shown twice. The error branch above
				// does the same, so the push is not lost when the request fails.
				if (IApplication.PUSH_MESSAGE != null) {
					String msg = IApplication.PUSH_MESSAGE;
					if (!TextUtils.isEmpty(mSessionManager.getPlaceAppMessage())) {
						msg += "\n" + mSessionManager.getPlaceAppMessage();
					}
					showMessage(msg, this);
					IApplication.PUSH_MESSAGE = null;
				}
			}
		}

		// This check is separate from the chain above, so a registration result is always stored
		// regardless of the branches before it.
		if (flag == WebServiceCommunicator.WebServiceFlag.REGISTER_DEVICE) {
			boolean result = RegisterDeviceWSControl.parseTranslations(response);
			mSessionManager.setRegister(result);
		}
	}

	private void showHomeMessage(String message, String endTime) {
		if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(message)) {
			// The end time is parsed from the SOAP date format into epoch milliseconds.
			final long value = BaseWSControlImpl.getSOAPDateLong(endTime);
			final Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(value);

			SessionManager sessionManager = new SessionManager(this);
			long lastTime = sessionManager.getShowedAlertTime();

			// The message is shown only while the end time is still in the future and later than
			// the last end time already shown. Saving that end time means each message appears
			// once, even across restarts.
			if (lastTime < cal.getTimeInMillis() && Calendar.getInstance().getTimeInMillis() <= cal.getTimeInMillis()
					&& !TextUtils.isEmpty(message)) {
				showMessage(message, this);
				sessionManager.setShowedAlertTime(cal.getTimeInMillis());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		MenuItem item = mNMAdapter.getItem(position);
		// Menu item 35 opens a separate activity instead of swapping content, and it does not
		// change the selected menu state.
		if (item.getID() == 35) {
			Intent intent = new Intent(this, RFIDReaderActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			mDrawerLayout.closeDrawer(mLayoutSlideMenu);
			return;
		}
		setNavTitle(item.getTitle());
		isMenuSelected = true;
		currentMenuID = item.getID();
		mNMAdapter.setCurrentPos(position);

		mDrawerLayout.closeDrawer(mLayoutSlideMenu);
	}

	private PicturesTableAdapter mTAPictures;
	private StoreCategoriesTableAdapter mTAStoreCategories;
	private StoreSubCategoriesTableAdapter mTAStoreSubCategories;
	private StoreItemsTableAdapter mTAStoreItems;
}
