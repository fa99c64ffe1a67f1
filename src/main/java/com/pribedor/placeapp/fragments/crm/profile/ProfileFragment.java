/*
 * Builds the CRM profile screen: a horizontal menu over a ViewPager of sections, plus up to three
 * module tabs and a QR-code button that show content in a separate child frame. initComponents
 * reads module codes and configuration flags to decide which tabs, buttons and pages appear, and
 * creates the menu and pager adapters once so later passes reuse them. The menu list and
 * PagerAdapter add items under the same flags in the same order, so a menu position equals a pager
 * position. The menu click, the page-change listener and showAction keep the menu selection, page
 * indicator, host activity action and title in step with the current page. Tab clicks hide the
 * pager and replace the child frame's content instead.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.ViewImageActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvourageSmallMenuAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModuleHSTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModulePLTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModuleSMTableAdapter;
import com.pribedor.placeapp.dialogs.crm.MyProfileDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.TimeSheetDayFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.TimeSheetsFragment;
import com.pribedor.placeapp.objects.ImageObject;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Hosts the profile section pages; set INVISIBLE while a module tab's child fragment is shown.
	 */
	ViewPager mPager;
	RecyclerView mListMenu;
	View mTabPS;
	View mTabSM;
	View mTabHS;
	View mBtnQRCode;
	TextView mTvTitle;
	/**
	 * Created once in initComponents and kept on later passes; its page order must match the menu
	 * list built there.
	 */
	PagerAdapter mAdapter;
	/**
	 * Also created only once; its selected position picks the pager's starting page in
	 * initComponents, and a module tab click sets it to -1.
	 */
	CRMOvourageSmallMenuAdapter mMenuAdapter;
	/**
	 * Frame for the PL, SM or HS child fragments, made visible only while one of those tabs is
	 * active, in place of the pager.
	 */
	View mChildFragmentView;
	/**
	 * Root view cached so that a later onCreateView returns the same view instead of inflating a
	 * new one.
	 */
	View mView;
	
	/**
	 * Inflates the layout only on the first call; every later call returns the cached mView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (mView == null){
			mView = inflater.inflate(R.layout.fragment_crm_profile, container, false);
		}
		return mView;
	}
	
	/**
	 * Looks up the views and decides what is shown. A module tab (PL, SM or HS) appears only when
	 * the stored module set holds its code and the matching table has at least one row for the
	 * current CRM user. For example, a set holding PL with zero PL rows still hides the PL tab.
	 * The QR button needs module "QP" and a non-empty annuaire code.
	 */
	@Override
	protected void initComponents() {
		((CRMMainActivity)getActivity()).setNavTitle(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserName());
		((CRMMainActivity)getActivity()).hideCRMAction();
		
		// Views come from getView(), so this must run after onCreateView has returned mView.
		mPager = (ViewPager) getView().findViewById(R.id.pager);

		mListMenu = (RecyclerView) getView().findViewById(R.id.list_menu);
		mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
		mTabPS = getView().findViewById(R.id.tab_ps);
		mTabSM = getView().findViewById(R.id.tab_sm);
		mTabHS = getView().findViewById(R.id.tab_hs);
		mChildFragmentView = getView().findViewById(R.id.frame_child_fragment);
		mBtnQRCode = getView().findViewById(R.id.btn_generate_qrcode);
		
		// The module codes and user id are read once and shared by the three tab checks below.
		Set<String> moduleSet = SharedPreferenceHelper.getInstance(IApplication.getInstance()).getSpecificModuleList();
		String userId = SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId();
		
		if (moduleSet.contains("PL") && SpecificModulePLTableAdapter.getInstance(IApplication.getInstance())
				.getCount(userId) > 0){
			mTabPS.setVisibility(View.VISIBLE);
		}else {
			mTabPS.setVisibility(View.GONE);
		}
		
		if (moduleSet.contains("SM") && SpecificModuleSMTableAdapter.getInstance(IApplication.getInstance())
				.getCount(userId) > 0){
			mTabSM.setVisibility(View.VISIBLE);
		}else {
			mTabSM.setVisibility(View.GONE);
		}
		
		if (moduleSet.contains("HS") && SpecificModuleHSTableAdapter.getInstance(IApplication.getInstance())
				.getCount(userId) > 0){
			mTabHS.setVisibility(View.VISIBLE);
		}else {
			mTabHS.setVisibility(View.GONE);
		}

		// Every failing branch sets GONE explicitly, so a view left VISIBLE by an earlier pass
		// over the cached view is hidden again.
		if (moduleSet.contains("QP")) {
			String qrCode = CRMConfigsHelper.getInstance(IApplication.getInstance()).getAnnuaireQrcode();
			if(!TextUtils.isEmpty(qrCode)) {
				mBtnQRCode.setVisibility(View.VISIBLE);
			}
			else {
				mBtnQRCode.setVisibility(View.GONE);
			}
		}
		else {
			mBtnQRCode.setVisibility(View.GONE);
		}
		
		// Items are added in the same flag order as PagerAdapter's constructor. With only Form and
		// Message enabled, the menu holds Forms at 0 and Message at 1, and pager pages 0 and 1 are
		// FormsFragment and MessageFragment. Reordering one list without the other sends a menu
		// tap to the wrong page.
		if (mMenuAdapter == null) {
			List<MenuItem> listMenu = new ArrayList<>();
			
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileForm()) {
				listMenu.add(new MenuItem(R.id.menu_profile_form, R.drawable.ic_pfo, 
						TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pfo", "Forms").getValue()));
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileStat()) {
				listMenu.add(new MenuItem(R.id.menu_profile_stat, R.drawable.ic_pst, 
						TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pst", "Stats").getValue()));
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileContact()) {
				listMenu.add(new MenuItem(R.id.menu_profile_contact, R.drawable.ic_pco, 
						TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pco", "Contacts").getValue()));
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileMessage()) {
				listMenu.add(new MenuItem(R.id.menu_profile_message, R.drawable.ic_pms, 
						TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pms", "Message").getValue()));
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileBlessure()) {
				listMenu.add(new MenuItem(R.id.menu_profile_blessure, R.drawable.ic_pbl, ""));
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileSignal()) {
				listMenu.add(new MenuItem(R.id.menu_profile_signal, R.drawable.ic_psg, ""));
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMEvent()) {
				listMenu.add(new MenuItem(R.id.menu_profile_event, R.drawable.ic_pev, ""));
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMTimeSheet()) {
				listMenu.add(new MenuItem(R.id.menu_profile_timesheet, R.drawable.timesheet_white, ""));
			}
			
			// A tap switches the pager to the tapped position, brings the pager back in place of
			// the child frame and clears the selected state of all three module tabs.
			mMenuAdapter = new CRMOvourageSmallMenuAdapter(getActivity(), listMenu, new CRMOvourageSmallMenuAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(MenuItem item, int position) {
					mPager.setCurrentItem(position);
					mChildFragmentView.setVisibility(View.GONE);
					mPager.setVisibility(View.VISIBLE);
					mTabHS.setSelected(false);
					mTabPS.setSelected(false);
					mTabSM.setSelected(false);
				}
			});
		}
		
		// The layout manager and adapter are set on every call because mListMenu is looked up
		// again each time.
		mListMenu.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		mListMenu.setAdapter(mMenuAdapter);
		
		String profilePhoto = SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserPhoto();
		// With no photo, only the default avatar is set and layout_picture keeps its layout
		// visibility. With a photo, that container is made visible and Picasso loads the image
		// into the same ImageView.
		if (TextUtils.isEmpty(profilePhoto)) {
			((ImageView) getView().findViewById(R.id.imageView)).setImageResource(R.drawable.default_avatar);
		}
		else {
			getView().findViewById(R.id.layout_picture).setVisibility(View.VISIBLE);

			ImageView imgvAvatar = (ImageView) getView().findViewById(R.id.imageView);
			Picasso.with(getActivity()).load(profilePhoto).into(imgvAvatar);
		}
		
		if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileInfo()) {
			getView().findViewById(R.id.btn_more_info).setVisibility(View.VISIBLE);
		}
		else {
			getView().findViewById(R.id.btn_more_info).setVisibility(View.GONE);
		}

		// Reused when present so the same page instances are kept; it uses the child fragment
		// manager because the pages are nested in this fragment.
		if(mAdapter==null){
			mAdapter = new PagerAdapter(getChildFragmentManager());
		}

		mPager.setAdapter(mAdapter);
		// Restores the page matching the menu's selection. ViewPager clamps a negative index, so a
		// -1 left by a tab click opens page 0.
		mPager.setCurrentItem(mMenuAdapter.getSelectedItemPosition());
		
		((CRMMainActivity)getActivity()).showIndicatorView(mPager.getAdapter().getCount(), mPager.getCurrentItem());
		// Posted so loadData runs after the pager has processed the adapter. The count check skips
		// the call when every page flag is off, where getItem on the empty list would throw.
		mPager.post(new Runnable() {
			@Override
			public void run() {
				if (mAdapter.getCount()>0){
					mAdapter.getItem(mPager.getCurrentItem()).loadData();
				}
			}
		});
	}
	
	/**
	 * Refreshes the host action and the title for the visible page on each resume; this is skipped
	 * when the pager has no pages.
	 */
	@Override
	public void onResume() {
		if (mAdapter.getCount()>0){
			showAction(mAdapter.getItem(mPager.getCurrentItem()));
		}
		super.onResume();
	}
	
	/**
	 * Hides the page indicator that initComponents asked the activity to show.
	 */
	@Override
	public void onPause() {
		((CRMMainActivity)getActivity()).hideIndicatorView();
		super.onPause();
	}
	
	/**
	 * Opens the profile details dialog. Choosing update in it pushes EditProfileFragment into the
	 * activity's main frame, with slide animations for entry and for back navigation.
	 */
	private void showDetailDialog() {
		new MyProfileDialog(getActivity(), null, new MyProfileDialog.Callback() {
			
			@Override
			public void onUpdate() {
				((CRMMainActivity)getActivity()).addFragment(EditProfileFragment.newInstance(null), R.id.frame_main, 
						R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
						R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
			}
			
		}).show();
	}
	
	/**
	 * Registers page tracking and click handling on views found by initComponents, so those fields
	 * must already be set.
	 */
	@Override
	protected void addListener() {

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Stays false until the first page selection. After that, each time the scroll state
			// returns to idle, the current page reloads, so a swiped-to page loads only once it
			// settles.
			boolean isSelectedPage = false;
			@Override
			public void onPageSelected(int position) {
				isSelectedPage = true;
				((CRMMainActivity)getActivity()).showIndicatorAtPosition(position);
				
				((BaseActivity)getActivity()).hideKeyboard();
				mMenuAdapter.setSelectedPosition(position);
				
				// The Notify page needs the digital-group form action and every other page clears
				// it; showAction below then sets the final action for the page.
				if (mMenuAdapter.getSelectedItem().getId()==R.id.menu_profile_signal){
					((CRMMainActivity)getActivity()).showCRMActionDigitalGroupForm(null);
				}else {
					((CRMMainActivity)getActivity()).hideCRMAction();
				}
				
				// Keeps the highlighted menu item on screen when the page changes by swipe.
				mListMenu.scrollToPosition(position);
				
				showAction(mAdapter.getItem(position));
			}
			
			@Override
			public void onPageScrolled(int pos, float posOffset, int posOffsetPx) {}

			@Override
			public void onPageScrollStateChanged(int status) {
				if (status == ViewPager.SCROLL_STATE_IDLE && isSelectedPage) {
					mAdapter.getItem(mPager.getCurrentItem()).loadData();
				}
			}
		});
		
		mTabPS.setOnClickListener(this);
		mTabSM.setOnClickListener(this);
		mTabHS.setOnClickListener(this);
		mBtnQRCode.setOnClickListener(this);
		getView().findViewById(R.id.btn_more_info).setOnClickListener(this);
	}
	
	/**
	 * Picks the host activity action and the title for a page by its runtime type. Notify and
	 * TimeSheets pages show an action, with the time sheet action seeded with the current time in
	 * milliseconds; every other page hides it. Any type not matched, CalendarFragment included,
	 * falls to the last branch and gets the Calendar title.
	 */
	private void showAction(Fragment fragment){
		if (fragment instanceof NotifyFragment){
			((CRMMainActivity)getActivity()).showCRMActionDigitalGroupForm(null);
			String titleNotif = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_psg", "Notify").getValue();
			mTvTitle.setText(titleNotif);
			((CRMMainActivity)getActivity()).setNavTitle(titleNotif);
		}else if (fragment instanceof TimeSheetsFragment){
			((CRMMainActivity)getActivity()).showCRMActionTimeSheet(null, new Date().getTime());
			String titleTimesheet = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_tis", "Time Sheet").getValue();
			mTvTitle.setText(titleTimesheet);
			((CRMMainActivity)getActivity()).setNavTitle(titleTimesheet);
		}else{
			((CRMMainActivity)getActivity()).hideCRMAction();
			String title;
			// Each branch puts the same text in the local title view and the activity's navigation
			// title, taken from a translation key with an English fallback.
			if (fragment instanceof FormsFragment){
				title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pfo", "Forms").getValue();
				mTvTitle.setText(title);
				((CRMMainActivity)getActivity()).setNavTitle(title);
			}else if (fragment instanceof ContactsFragment){
				title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pco", "Contacts").getValue();
				mTvTitle.setText(title);
				((CRMMainActivity)getActivity()).setNavTitle(title);
			}else if (fragment instanceof MessageFragment){
				title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pms", "Message").getValue();
				mTvTitle.setText(title);
				((CRMMainActivity)getActivity()).setNavTitle(title);
			}else if (fragment instanceof BlessureFragment){
				title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pbl", "Security").getValue();
				mTvTitle.setText(title);
				((CRMMainActivity)getActivity()).setNavTitle(title);
			}else if (fragment instanceof GraphsFragment){
				title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pst", "Stat").getValue();
				mTvTitle.setText(title);
				((CRMMainActivity)getActivity()).setNavTitle(title);
			}else if (fragment instanceof MyProfileFragment){
				title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pro", "My Profile").getValue();
				mTvTitle.setText(title);
				((CRMMainActivity)getActivity()).setNavTitle(title);
			}else if (fragment instanceof TimeSheetDayFragment){
				title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_tis", "Time Sheet").getValue();
				mTvTitle.setText(title);
				((CRMMainActivity)getActivity()).setNavTitle(title);
			}else{
				title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_eve", "Calendar").getValue();
				mTvTitle.setText(title);
				((CRMMainActivity)getActivity()).setNavTitle(title);
			}
		}
	}

	/**
	 * Handles taps on the module tabs, the QR button and the more-info button, plus the phone,
	 * mobile and email rows.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_more_info :
				showDetailDialog();
				break;
			// ACTION_DIAL opens the dialer with the configured number filled in, without placing
			// the call.
			case R.id.layout_tel:
				Intent telIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:"+CRMConfigsHelper.getInstance(IApplication.getInstance()).getCRMProfileTel()));
				startActivity(telIntent);
				break;
			case R.id.layout_mobile:
				Intent mobileIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:"+CRMConfigsHelper.getInstance(IApplication.getInstance()).getCRMProfileMobile()));
				startActivity(mobileIntent);
				break;
			case R.id.layout_email:
				// Uri.fromParts encodes the address, and ACTION_SENDTO with a mailto URI targets
				// email apps.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
						"mailto",SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserEmail(), null));
				startActivity(emailIntent);
				break;
			// Each module tab clears the menu selection with -1 and marks only itself selected. It
			// then swaps the pager for the child frame and replaces whatever module fragment the
			// frame held with a new instance.
			case R.id.tab_ps:
				mMenuAdapter.setSelectedPosition(-1);
				mTabHS.setSelected(false);
				mTabPS.setSelected(true);
				mTabSM.setSelected(false);
				mChildFragmentView.setVisibility(View.VISIBLE);
				mPager.setVisibility(View.INVISIBLE);
				mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pl", "PL").getValue());
				getChildFragmentManager().beginTransaction().replace(R.id.frame_child_fragment, new SpecificModulePLFragment()).commit();
				break;
			case R.id.tab_sm:
				mMenuAdapter.setSelectedPosition(-1);
				mTabHS.setSelected(false);
				mTabPS.setSelected(false);
				mTabSM.setSelected(true);
				mChildFragmentView.setVisibility(View.VISIBLE);
				mPager.setVisibility(View.INVISIBLE);
				mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_sm", "SM").getValue());
				getChildFragmentManager().beginTransaction().replace(R.id.frame_child_fragment, new SpecificModuleSMFragment()).commit();
				break;
			case R.id.tab_hs:
				mMenuAdapter.setSelectedPosition(-1);
				mTabHS.setSelected(true);
				mTabPS.setSelected(false);
				mTabSM.setSelected(false);
				mChildFragmentView.setVisibility(View.VISIBLE);
				mPager.setVisibility(View.INVISIBLE);
				mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_hs", "HS").getValue());
				getChildFragmentManager().beginTransaction().replace(R.id.frame_child_fragment, new SpecificModuleHSFragment()).commit();
				break;
			case R.id.btn_generate_qrcode:
				// The image goes into the app's external "picture" directory under a fixed name,
				// so every tap reuses the same path. It is then shown in ViewImageActivity as a
				// one-item list opened at index 0. Any exception from generation or launch is
				// reported through the activity's alert.
				File pictureLoc = new File(getActivity().getExternalFilesDir("picture"), "qrcode.jpg");
				try {
					Utils.generateQRCode(pictureLoc, CRMConfigsHelper.getInstance(IApplication.getInstance()).getAnnuaireQrcode(), 300);

					//View picture
					ArrayList<ImageObject> images = new ArrayList<>();
					images.add(new ImageObject(pictureLoc.getPath(), true));
					Intent intent = new Intent(getActivity(), ViewImageActivity.class);
					intent.putExtra("data", images);
					intent.putExtra("position", 0);
					startActivity(intent);
				} catch (Exception e) {
					((BaseActivity)getActivity()).showAlert(e);
				}
				break;
		}
	}

	/**
	 * Holds every page instance in a list built once. getItem therefore returns the same object
	 * that the outer class calls loadData on and checks with instanceof.
	 */
	private class PagerAdapter extends FragmentPagerAdapter {
		
		List<BaseFragment> fragments = new ArrayList<>();

		/**
		 * Adds pages under the same flags and in the same order as the menu items in
		 * initComponents; the two lists must stay aligned.
		 */
		public PagerAdapter(FragmentManager fm) {
			super(fm);
			
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileForm()) {
				fragments.add(new FormsFragment());
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileStat()) {
				fragments.add(new GraphsFragment());
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileContact()) {
				fragments.add(new ContactsFragment());
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileMessage()) {
				fragments.add(new MessageFragment());
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileBlessure()) {
				fragments.add(new BlessureFragment());
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileSignal()) {
				fragments.add(new NotifyFragment());
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMEvent()) {
				fragments.add(new CalendarFragment());
			}
			if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMTimeSheet()) {
				fragments.add(new TimeSheetsFragment());
			}
		}

		/**
		 * Equals the number of enabled page flags; initComponents passes it to the activity's page
		 * indicator.
		 */
		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Returns the stored instance rather than a new fragment; a position outside the list
		 * throws IndexOutOfBoundsException.
		 */
		@Override
		public BaseFragment getItem(int position) {
			return fragments.get(position);
		}
	}
}
