package com.pribedor.placeapp.activities;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.dialogs.MenuDialog;
import com.pribedor.placeapp.fragments.AddNotifyFragment;
import com.pribedor.placeapp.fragments.AdsThemesFragment;
import com.pribedor.placeapp.fragments.BeaconScanFragment;
import com.pribedor.placeapp.fragments.FavoriteFragment2;
import com.pribedor.placeapp.fragments.FormFragment;
import com.pribedor.placeapp.fragments.HorusContractFragment;
import com.pribedor.placeapp.fragments.HorusSendFragment;
import com.pribedor.placeapp.fragments.MyContacts2Fragment;
import com.pribedor.placeapp.fragments.MyContacts3Fragment;
import com.pribedor.placeapp.fragments.MyContacts4Fragment;
import com.pribedor.placeapp.fragments.MyContacts5Fragment;
import com.pribedor.placeapp.fragments.MyContactsFragment;
import com.pribedor.placeapp.fragments.NearMeFragment;
import com.pribedor.placeapp.fragments.OnCallFragment;
import com.pribedor.placeapp.fragments.PostCardFragment;
import com.pribedor.placeapp.fragments.QRCodeFragment;
import com.pribedor.placeapp.fragments.RSS1Fragment;
import com.pribedor.placeapp.fragments.RSS1VerticalFragment;
import com.pribedor.placeapp.fragments.RSS2Fragment;
import com.pribedor.placeapp.fragments.RSS2VerticalFragment;
import com.pribedor.placeapp.fragments.RSS3Fragment;
import com.pribedor.placeapp.fragments.RSS3VerticalFragment;
import com.pribedor.placeapp.fragments.RSS4Fragment;
import com.pribedor.placeapp.fragments.RSS4VerticalFragment;
import com.pribedor.placeapp.fragments.RSS5Fragment;
import com.pribedor.placeapp.fragments.RSS6Fragment;
import com.pribedor.placeapp.fragments.RSS7Fragment;
import com.pribedor.placeapp.fragments.RSS8Fragment;
import com.pribedor.placeapp.fragments.RSS9Fragment;
import com.pribedor.placeapp.fragments.SurveyFragment;
import com.pribedor.placeapp.fragments.XMLFragment;
import com.pribedor.placeapp.fragments.carts.PaymentFragment;
import com.pribedor.placeapp.fragments.profiles.NotConnectFragment;
import com.pribedor.placeapp.fragments.profiles.ProfileLoyaltyFragment;
import com.pribedor.placeapp.fragments.profiles.ProfileMembershipFragment;
import com.pribedor.placeapp.fragments.valeo.ValeoFragment;
import com.pribedor.placeapp.fragments.valeo.ValeoLoginFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.MenuItem;
import com.pribedor.placeapp.utils.Commons;
import com.facebook.CallbackManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.stopebolawhoofficial.R;

public class DashboardFragmentActivity extends BaseFragmentActivity
										implements AdapterView.OnItemClickListener,
												   WebServiceCommunicatorListener,
												   DrawerLayout.DrawerListener,
												   GoogleApiClient.ConnectionCallbacks,
												   GoogleApiClient.OnConnectionFailedListener,
												   LocationListener,
												   View.OnClickListener,
												   DialogInterface.OnClickListener,
												   MenuDialog.Delegate {

	private LocationRequest mLocationRequest;

	public static boolean isHome = false;

	private View mLayoutSlideMenu;
	
	protected DrawerLayout mDrawerLayout;
	private View mLayoutSocial;

	private GoogleApiClient mGoogleApiClient;

	private int currentMenuID = 0;
	private boolean isMenuSelected = false;

	public CallbackManager callbackManager;

	// Maps a section code to its menu ID and opens the matching menu entry
	public void openSection(String sectionCode) {
		// "CG" is handled before the lookup table and never reaches the adapter search.
		// sectionCode must be non-null; equals is called on it directly.
		if (sectionCode.equals("CG")) {
			showSettings();
			
			return;
		}
		
		// 0 means "no match". Any code not listed below leaves it at 0 and the method does
		// nothing. Codes are matched case-sensitively and exactly, so "SI" and "SI2" are distinct
		// entries.
		int menuID = 0;
		if (sectionCode.equals("FA")) menuID = 27;
		else if (sectionCode.equals("H1")) menuID = 72;
		else if (sectionCode.equals("H2")) menuID = 73;
		else if (sectionCode.equals("H3")) menuID = 74;
		else if (sectionCode.equals("H4")) menuID = 75;
		else if (sectionCode.equals("H5")) menuID = 76;
		else if (sectionCode.equals("SI")) menuID = 1;
		else if (sectionCode.equals("SI2")) menuID = 2;
		else if (sectionCode.equals("SI3")) menuID = 3;
		else if (sectionCode.equals("SI4")) menuID = 48;
		else if (sectionCode.equals("SI5")) menuID = 49;
		else if (sectionCode.equals("SI6")) menuID = 50;
		else if (sectionCode.equals("SI7")) menuID = 51;
		else if (sectionCode.equals("SI8")) menuID = 52;
		else if (sectionCode.equals("SI9")) menuID = 53;
		else if (sectionCode.equals("S10")) menuID = 54;
		else if (sectionCode.equals("LO")) menuID = 4;
		else if (sectionCode.equals("GA")) menuID = 5;
		else if (sectionCode.equals("CU")) menuID = 8;
		else if (sectionCode.equals("MC")) menuID = 28;
		else if (sectionCode.equals("MC2")) menuID = 42;
		else if (sectionCode.equals("MC3")) menuID = 43;
		else if (sectionCode.equals("MC4")) menuID = 77;
		else if (sectionCode.equals("MC5")) menuID = 78;
		else if (sectionCode.equals("EV")) menuID = 6;
		else if (sectionCode.equals("NW")) menuID = 7;
		else if (sectionCode.equals("DC")) menuID = 9;
		else if (sectionCode.equals("PL")) menuID = 10;
		else if (sectionCode.equals("VI")) menuID = 11;
		else if (sectionCode.equals("WE")) menuID = 12;
		else if (sectionCode.equals("WE2")) menuID = 13;
		else if (sectionCode.equals("WE3")) menuID = 14;
		else if (sectionCode.equals("WE4")) menuID = 55;
		else if (sectionCode.equals("WE5")) menuID = 56;
		else if (sectionCode.equals("WE6")) menuID = 57;
		else if (sectionCode.equals("WE7")) menuID = 58;
		else if (sectionCode.equals("WE8")) menuID = 59;
		else if (sectionCode.equals("WE9")) menuID = 60;
		else if (sectionCode.equals("W10")) menuID = 61;
		else if (sectionCode.equals("W11")) menuID = 62;
		else if (sectionCode.equals("W12")) menuID = 63;
		else if (sectionCode.equals("W13")) menuID = 64;
		else if (sectionCode.equals("W14")) menuID = 65;
		else if (sectionCode.equals("W15")) menuID = 66;
		else if (sectionCode.equals("W16")) menuID = 67;
		else if (sectionCode.equals("W17")) menuID = 68;
		else if (sectionCode.equals("W18")) menuID = 69;
		else if (sectionCode.equals("W19")) menuID = 70;
		else if (sectionCode.equals("W20")) menuID = 71;
		else if (sectionCode.equals("RS1")) menuID = 19;
		else if (sectionCode.equals("RS2")) menuID = 20;
		else if (sectionCode.equals("RS3")) menuID = 21;
		else if (sectionCode.equals("AN")) menuID = 22;
		else if (sectionCode.equals("EQ")) menuID = 23;
		else if (sectionCode.equals("PC")) menuID = 31;
		else if (sectionCode.equals("FR")) menuID = 37;
		else if (sectionCode.equals("SP")) menuID = 32;
		else if (sectionCode.equals("CH")) menuID = 15;
		else if (sectionCode.equals("DM")) menuID = 38;
		else if (sectionCode.equals("CA")) menuID = 16;
		else if (sectionCode.equals("PR")) menuID = 17;
		else if (sectionCode.equals("IT")) menuID = 39;
		else if (sectionCode.equals("IC")) menuID = 83;
		else if (sectionCode.equals("CM")) menuID = 85;
		else if (sectionCode.equals("CME")) menuID = 88;
		else if (sectionCode.equals("CMI")) menuID = 90;
		else if (sectionCode.equals("CMF")) menuID = 99;
		else if (sectionCode.equals("XM")) menuID = 87;
		else if (sectionCode.equals("XI")) menuID = 86;
		else if (sectionCode.equals("MA")) menuID = 40;
		else if (sectionCode.equals("RC")) menuID = 41;
		else if (sectionCode.equals("FI")) menuID = 24;
		else if (sectionCode.equals("MB")) menuID = 25;
		else if (sectionCode.equals("QR")) menuID = 26;
		else if (sectionCode.equals("BR")) menuID = 34;
		else if (sectionCode.equals("RF")) menuID = 35;
		else if (sectionCode.equals("IB")) menuID = 36;
		else if (sectionCode.equals("NC")) menuID = 29;
		else if (sectionCode.equals("N2")) menuID = 33;
		else if (sectionCode.equals("N3")) menuID = 84;
		else if (sectionCode.equals("IN")) menuID = 47;
		else if (sectionCode.equals("FB")) menuID = 44;
		else if (sectionCode.equals("TW")) menuID = 45;
		else if (sectionCode.equals("YT")) menuID = 46;
		else if (sectionCode.equals("GPC")) menuID = 79;
		else if (sectionCode.equals("NM1")) menuID = 80;
		else if (sectionCode.equals("NM2")) menuID = 81;
		else if (sectionCode.equals("NM3")) menuID = 82;
		else if (sectionCode.equals("XML1")) menuID = 91;
		else if (sectionCode.equals("XML2")) menuID = 92;
		else if (sectionCode.equals("XML3")) menuID = 93;
		else if (sectionCode.equals("XML4")) menuID = 94;
		else if (sectionCode.equals("XML5")) menuID = 95;
		else if (sectionCode.equals("HS")) menuID = 96;
		else if (sectionCode.equals("HI")) menuID = 97;
		else if (sectionCode.equals("HC")) menuID = 98;
		
		if (menuID != 0) {
			MenuItem selectedMenu = null;
			int pos = 0;
			
			// Linear search over the adapter for the first item whose ID matches; pos stays 0 if
			// nothing matches, but selectedMenu then stays null and nothing opens. A code whose
			// menu item is absent from the adapter is silently ignored.
			for (int n = 0; n < mNMAdapter.getCount(); n++) {
				MenuItem menuItem = mNMAdapter.getItem(n);
				
				if (menuItem.getID() == menuID) {
					selectedMenu = menuItem;
					pos = n;
					break;
				}
			}
			
			if (selectedMenu != null) {
				// Menu ID 35 ("RF") opens a separate activity instead of a fragment page, so the
				// navigation title, current menu ID and adapter position are left unchanged.
				if (selectedMenu.getID() == 35) {
					Intent i = new Intent(this, RFIDReaderActivity.class);
					startActivity(i);
					
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					mDrawerLayout.closeDrawer(mLayoutSlideMenu);
				} else {
					setNavTitle(selectedMenu.getTitle());
					
					isMenuSelected = true;
					currentMenuID = selectedMenu.getID();
					
					mNMAdapter.setCurrentPos(pos);
					// The page switch is driven through the drawer-closed callback rather than
					// directly, so isMenuSelected and currentMenuID must be set before this call,
					// and the adapter position updated, for the callback to open the chosen entry.
					onDrawerClosed(mLayoutSlideMenu);
				}
			}
		}
	}
	
	/**
	 * Reuses the PaymentFragment already shown in the main frame when there is one, refreshing it
	 * with loadData; otherwise a new one is configured and pushed as a new page, which loads on
	 * its own lifecycle.
	 */
	public void openPayment(String CartOrderNumber, long orderID, String paypalURL, boolean deliveryType) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		
		if (fragment instanceof PaymentFragment) {
			PaymentFragment paymentFragment = (PaymentFragment) fragment;
			
			paymentFragment.setCartOrderNumber(CartOrderNumber);
			paymentFragment.setStatus(deliveryType);
			paymentFragment.setPaypalReturn(paypalURL);
			paymentFragment.setOrderID(orderID);
			paymentFragment.loadData();
		} else  {
			PaymentFragment paymentFragment = new PaymentFragment();

			paymentFragment.setCartOrderNumber(CartOrderNumber);
			paymentFragment.setStatus(deliveryType);
			paymentFragment.setPaypalReturn(paypalURL);
			paymentFragment.setOrderID(orderID);
			
			if (paymentFragment != null) {
				setNewPage(paymentFragment);
			}
		}
	}
	
	public void showFidelity() {
		// A user counts as connected only with a positive user ID and a non-empty user name;
		// either missing sends them to the not-connected page.
		if (mSessionManager.getUserID() > 0 && mSessionManager.getUserName() != null && mSessionManager.getUserName().length() > 0) {
			setNewPage(new ProfileLoyaltyFragment());
		} else {
			setNewPage(new NotConnectFragment());
		}
	}
	
	public void showMembership() {
		if (mSessionManager.getUserID() > 0 && mSessionManager.getUserName() != null && mSessionManager.getUserName().length() > 0) {
			setNewPage(new ProfileMembershipFragment());
		} else {
			setNewPage(new NotConnectFragment());
		}
	}
	
	public void showSurvey() {
		setNewPage(new SurveyFragment());
	}
	
	public void showValeo() {
		// An empty or null Valeo user ID routes to the login page instead of the Valeo page.
		if (!TextUtils.isEmpty(mSessionManager.getValeoUserId())) {
			setNewPage(new ValeoFragment());
		} else {
			setNewPage(new ValeoLoginFragment());
		}
	}
	
	public void showPostcard() {
		setNewPage(new PostCardFragment());
	}
	
	public void showAnnonceo() {
		setNewPage(new AdsThemesFragment());
	}
	
	/**
	 * Only the nine listed type strings open a page. Any other type opens nothing but still hides
	 * the social bar when not on the home screen.
	 */
	public void showRSS(String type, String rss) {
		if (type.equals("ITEMS")) {
			RSS1Fragment f = new RSS1Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("ACTUS")) {
			RSS2Fragment f = new RSS2Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("EVENT")) {
			RSS3Fragment f = new RSS3Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("NEWSL")) {
			RSS4Fragment f = new RSS4Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("TYP05")) {
			RSS5Fragment f = new RSS5Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("TYP15")) {
			RSS6Fragment f = new RSS6Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("TYP08")) {
			RSS7Fragment f = new RSS7Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("TYP07")) {
			RSS8Fragment f = new RSS8Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("TYP09")) {
			RSS9Fragment f = new RSS9Fragment();
			f.setRss(rss);
			setNewPage(f);
		}
		
		if (!isHome) {
			mLayoutSocial.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The vertical layout exists only for ITEMS, ACTUS, EVENT and TYP05. Every other type falls
	 * back to the horizontal showRSS, which handles the social bar itself, hence the early return.
	 */
	public void showRSSVertical(String type, String rss) {
		if (type.equals("ITEMS")) {
			RSS1VerticalFragment f = new RSS1VerticalFragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("ACTUS")) {
			RSS2VerticalFragment f = new RSS2VerticalFragment();
			f.setRss(rss);
			setNewPage(f);
		}  else if (type.equals("EVENT")) {
			RSS3VerticalFragment f = new RSS3VerticalFragment();
			f.setRss(rss);
			setNewPage(f);
		} else {
			// In the vertical variants TYP05 maps to RSS4VerticalFragment, while the horizontal
			// TYP05 maps to RSS5Fragment.
			if (type.equals("TYP05")) {
				RSS4VerticalFragment f = new RSS4VerticalFragment();
				f.setRss(rss);
				setNewPage(f);
			} else {
				showRSS(type, rss);
				
				return;
			}
		}
		
		if (!isHome) {
			mLayoutSocial.setVisibility(View.GONE);
		}
	}

	public void showScanQRCode() {
		QRCodeFragment f = new QRCodeFragment();
		f.setScanType(QRCodeFragment.ScanType.QRCODE);
		setNewPage(f);
	}
	
	public void showScanBarCode() {
		QRCodeFragment f = new QRCodeFragment();
		f.setScanType(QRCodeFragment.ScanType.BAR_CODE);
		setNewPage(f);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The Facebook callback manager gets first refusal on every result; only results it does
		// not consume are forwarded to the fragment in the main frame. Both callbackManager and
		// that fragment must be non-null here.
		if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
			return;
		}

		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLocationChanged(Location location) {
		Commons.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		if (mGoogleApiClient.isConnected()) {
			// Both fine and coarse permission are required to read the last known location here.
			// startLocationUpdate below checks fine location only, so with fine granted it may
			// request updates a second time on the same listener.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

				// getLastLocation can return null when no fix is cached; the previous global
				// location is then kept until onLocationChanged fires.
				if (currentLocation != null) {
					Commons.currentLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
				}

				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			}

			startLocationUpdate();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Request code 101 is the permission request this activity reacts to. Location updates are
		// started when checkPermission reports that not every permission in its list is granted.
		if (requestCode == 101) {
			if (!checkPermission()) {
				startLocationUpdate();
			}
		}
	}

	/**
	 * Does nothing without fine location permission. When the client is not yet connected it only
	 * connects; onConnected then requests the updates.
	 */
	public void startLocationUpdate() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			if (mGoogleApiClient.isConnected()) {

				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			} else {
				mGoogleApiClient.connect();
			}
		}
	}

	/**
	 * True only when every listed permission, location included, is granted; a single denial makes
	 * the whole check false.
	 */
	public boolean checkPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
	
	public void setSlidingEnable(boolean able) {
		// Locking closed keeps the drawer shut and blocks swipe-open; unlocking restores normal
		// gestures.
		mDrawerLayout.setDrawerLockMode(!able ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	public void showMyContact() {
		setNewPage(new MyContactsFragment());
	}
	
	public void showMyContact2() {
		setNewPage(new MyContacts2Fragment());
	}
	
	public void showMyContact3() {
		setNewPage(new MyContacts3Fragment());
	}
	
	public void showMyContact4() {
		setNewPage(new MyContacts4Fragment());
	}
	
	public void showMyContact5() {
		setNewPage(new MyContacts5Fragment());
	}
	
	public void showNearMe(String contactListId) {
		NearMeFragment f = new NearMeFragment();
		f.setContactListId(contactListId);
		
		setNewPage(f);
	}
	
	public void showOnCall() {
		// The configured tab title takes precedence; the translated "menu_oncall" text, which
		// itself falls back to its key, is used as the default.
		String title = mTAConfigs.getConfig("TabOnCall", mTATranslations.getTranslation("menu_oncall", "menu_oncall").getValue());
		
		setNavTitle(title);
		
		setNewPage(new OnCallFragment());
	}
	
	private void showFavourite() {
		setNewPage(new FavoriteFragment2());
	}
	
	private void showXML(int id) {
		setNewPage(XMLFragment.newInstance(id));
	}

	public void showNotify(int id) {
		setNewPage(AddNotifyFragment.newInstance(id));
	}
	
	private void showHorusSend() {
		setNewPage(new HorusSendFragment());
	}
	
	private void showHorusContract() {
		setNewPage(new HorusContractFragment());
	}
	
	/**
	 * Sends a broadcast with the given action string and version/type extras; nothing happens
	 * unless a receiver is registered for exactly this action.
	 */
	private void callUpdateService(int version, int type) {
		Intent updateIntent = new Intent("com.stopebolawhoofficial.sevices.UpdateService");

		updateIntent.putExtra("version", version);
		updateIntent.putExtra("type", type);

		sendBroadcast(updateIntent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the navigation drawer and is consumed; every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mDrawerLayout.isDrawerOpen(mLayoutSlideMenu)) {
				mDrawerLayout.closeDrawer(mLayoutSlideMenu);
			} else {
				mDrawerLayout.openDrawer(mLayoutSlideMenu);
			}
			
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	public void onNavigation(View v) {
		if (mDrawerLayout.isDrawerOpen(mLayoutSlideMenu)) {
			mDrawerLayout.closeDrawer(mLayoutSlideMenu);
		} else {
			mDrawerLayout.openDrawer(mLayoutSlideMenu);
		}
	}
	
	public void showIBeacon() {
		setNewPage(new BeaconScanFragment());
	}

	public void showForm() {
		setNewPage(new FormFragment());
	}
}
