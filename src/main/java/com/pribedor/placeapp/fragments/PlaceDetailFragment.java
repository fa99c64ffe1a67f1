/*
 * Shows one Place on a detail screen: a header image at full screen width, the title,
 * introduction, address and city, and buttons for map or navigation, dialling, mail, and an agenda
 * or coupon dialog. The Place must be handed in through setPlace before onActivityCreated, which
 * applies the text colour and then fills the views in loadData. initComponents and addListener
 * fill the view and helper fields. setDynamicColor reads mTAConfigs, which is set in addListener,
 * so both must have run before it. Every button tap goes to the single onClick, which compares the
 * clicked view with each button field.
 */
package com.pribedor.placeapp.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.MapDirectionFragmentActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.dialogs.PlaceDetailACDialog;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

public class PlaceDetailFragment extends BaseFragment implements View.OnClickListener {

	private ImageView mImvLogo;
	private Place place;
	private TextView mTvTitle, mTvIntroduce, mTvAddress, mTvCity;
	private ImageButton mBtnMap, mBtnCall, mBtnContact, mBtnAgenda, mBtnCoupon;
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;
	/**
	 * Holds at most one agenda or coupon dialog at a time; it is replaced on each tap and
	 * dismissed in onDestroyView.
	 */
	private Dialog mACDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_place_detail, container, false);
	}

	/**
	 * Only stores the Place; loadData fills the views later, so a Place set after
	 * onActivityCreated is not shown unless loadData is called again.
	 */
	public void setPlace(Place place) {
		this.place = place;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setDynamicColor();
		loadData();
	}
	
	@SuppressLint("NewApi")
	private void setDynamicColor() {
		// set dynamic color
		String color = mTAConfigs.getConfig("color_text");
		if (color != null) {
			int intcolor = Color.parseColor("#" + color);
			mTvIntroduce.setTextColor(intcolor);
			mTvAddress.setTextColor(intcolor);
			mTvCity.setTextColor(intcolor);
			mTvTitle.setTextColor(intcolor);
		}

	}
	
	public void loadData() {
		// add data to view
		if (place != null) {
			mTvTitle.setText(place.getTitle());
			if (place.getImage() != null && place.getImage().length() > 0) {
				// The image URL is the configured picture base, then "/upload/location/", the
				// article id, and the file name.
				String pathImg = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
					+ "/upload/location/" + place.getArticleID() + "/" + place.getImage();
				// The placeholder height is two thirds of the width until the real bitmap arrives,
				// e.g. 1080 wide gives 720 high.
				mImvLogo.setLayoutParams(new LinearLayout.LayoutParams(
						IApplication.SCREEN_WIDTH, (2 * IApplication.SCREEN_WIDTH) / 3));
				// Caches in memory and on disk, subsamples by powers of two, and shows the default
				// background while loading, on failure and for an empty URI.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_img_default) // resource or
																// drawable
				.showImageOnFail(R.drawable.bg_img_default) // resource or
															// drawable
				.showImageForEmptyUri(R.drawable.bg_img_default) // resource or
																	// drawable
				.displayer(new SimpleBitmapDisplayer())
				.build();

				ImageLoader.getInstance().displayImage(pathImg, mImvLogo, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Resizes the view to the bitmap's aspect ratio at full screen width;
						// multiplying before dividing keeps integer precision, e.g. width 1080
						// with an 800x600 bitmap gives 1080*600/800 = 810.
						int height = IApplication.SCREEN_WIDTH  * loadedImage.getHeight() / loadedImage.getWidth();
						mImvLogo.setLayoutParams(new LinearLayout.LayoutParams(IApplication.SCREEN_WIDTH
								, height));
						mImvLogo.requestLayout();
						mImvLogo.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				mImvLogo.setVisibility(View.VISIBLE);
			} else {
				mImvLogo.setVisibility(View.GONE);
			}
			mTvIntroduce.setText(place.getIntroduce());
			// A null or empty address hides the line instead of leaving a blank row.
			if (place.getAddress() == null || place.getAddress().length() < 1) {
				mTvAddress.setVisibility(View.GONE);
			} else {
				mTvAddress.setText(place.getAddress());
				mTvAddress.setVisibility(View.VISIBLE);
			}
			mTvCity.setText(place.getCityName() + " " + place.getCityCP());
			// The call and mail buttons are hidden when the Place has no phone or email, so their
			// click branches only run with a non-empty value.
			if (place.getPhone() == null || place.getPhone().length() < 1)
				mBtnCall.setVisibility(View.GONE);
			if (place.getEmail() == null || place.getEmail().length() < 1)
				mBtnContact.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		// Dismissing here keeps an open dialog from outliving the view's window; clearing the
		// field lets the next tap build a fresh one.
		if (mACDialog != null) {
			mACDialog.dismiss();
			mACDialog = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View v) {
		if (v == mBtnMap) {
			Utils.getCurrentLocation(getActivity());
			// Offers two routes: the positive button opens the in-app map with the place's
			// coordinates and title, and the negative one hands the coordinates to an external
			// navigation app. Button labels come from translations, with the given fallback text.
			new AlertDialog.Builder(getActivity()).setMessage("Choisissez")
			.setPositiveButton(mTATranslations.getTranslation("road_1", "Afficher la carte").getValue(),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(), MapDirectionFragmentActivity.class);
							intent.putExtra("lat", place.getLatitude());
							intent.putExtra("lon", place.getLongitude());
							intent.putExtra("title", place.getTitle());
							startActivity(intent);
						}
					})
					.setNegativeButton(mTATranslations.getTranslation("road_2", "Navigateur GPS").getValue(), 
							new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// startActivity throws ActivityNotFoundException when no installed app
							// handles the google.navigation URI; that case shows a toast instead.
							try {
								Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
							            Uri.parse("google.navigation:q=" + place.getLatitude()
							                + "," + place.getLongitude()));
								startActivity(intent);
							} catch (Exception e) {
								MessageManager.showToast(getActivity(), "Can't open navigation app!");
							}
						}
					}).show();
		} else if (v == mBtnCall) {
			Intent caller = new Intent(Intent.ACTION_DIAL);
			// Spaces are stripped before dialling, so "012 345 67" becomes "tel:01234567";
			// ACTION_DIAL only fills in the dialer and does not place the call.
			caller.setData(Uri.parse("tel:" + place.getPhone().replace(" ", "")));
			startActivity(caller);
		} else if (v == mBtnContact) {
			// SENDTO with a mailto URI limits the chooser to mail apps, with the Place's email as
			// recipient.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", place.getEmail(), null));
			startActivity(Intent.createChooser(intent, "Send mail..."));
		} else if (v == mBtnAgenda) {
			// Any previous dialog is dismissed first, so only one is on screen and referenced; the
			// agenda and coupon dialogs differ only in the last constructor argument, 0 here and 1
			// below.
			if (mACDialog != null) {
				mACDialog.dismiss();
				mACDialog = null;
			}
			mACDialog = new PlaceDetailACDialog(getActivity(),
					place, 0);
			mACDialog.show();
		} else if (v == mBtnCoupon) {
			if (mACDialog != null) {
				mACDialog.dismiss();
				mACDialog = null;
			}
			mACDialog = new PlaceDetailACDialog(getActivity(),
					place, 1);
			mACDialog.show();
		}
	}

	

	@Override
	protected void initComponents() {
		mImvLogo = (ImageView) getView().findViewById(R.id.imv);
		mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
		mTvIntroduce = (TextView) getView().findViewById(R.id.tv_introduce);
		mTvAddress = (TextView) getView().findViewById(R.id.tv_address);
		mTvCity = (TextView) getView().findViewById(R.id.tv_city);
		
		mBtnMap = (ImageButton) getView().findViewById(R.id.btn_map);
		mBtnCall = (ImageButton) getView().findViewById(R.id.btn_call);
		mBtnContact = (ImageButton) getView().findViewById(R.id.btn_contact);
		mBtnAgenda = (ImageButton) getView().findViewById(R.id.btn_agenda);
		mBtnCoupon = (ImageButton) getView().findViewById(R.id.btn_coupon);
		// Selecting the title is what lets a TextView set to marquee ellipsizing scroll.
		mTvTitle.setSelected(true);
	}

	@Override
	protected void addListener() {
		// The helpers are fetched here rather than in initComponents, so setDynamicColor depends
		// on this method having run.
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		
		mBtnMap.setOnClickListener(this);
		mBtnCall.setOnClickListener(this);
		mBtnContact.setOnClickListener(this);
		mBtnAgenda.setOnClickListener(this);
		mBtnCoupon.setOnClickListener(this);
		
		// The agenda and coupon buttons show only when their config value is exactly "true"; a
		// missing value hides them.
		if("true".equals(mTAConfigs.getConfig("PlacePlaceIsEvent"))){
			mBtnAgenda.setVisibility(View.VISIBLE);
		}else{
			mBtnAgenda.setVisibility(View.GONE);
		}
		
		if("true".equals(mTAConfigs.getConfig("PlacePlaceIsDeal"))){
			mBtnCoupon.setVisibility(View.VISIBLE);
		}else{
			mBtnCoupon.setVisibility(View.GONE);
		}
	}

}
