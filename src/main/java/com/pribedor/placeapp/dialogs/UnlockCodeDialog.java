/*
 * Shows a passcode dialog that gates the app, styled from colors, texts and a logo held in the
 * stored configs and translations. A code typed in is sent to the unlock web service, and this
 * dialog receives the service callbacks itself. On a successful reply it records the unlock in the
 * default preferences, opens either an advertisement screen or the dashboard, and dismisses
 * itself. When the session's app code is not "YOUR_MAIN_APP_CODE", a link lets the user confirm a
 * wipe of stored versions, CRM data and database content, then restart at the splash screen on
 * that main code. The dialog must be created (onCreate) before any code is verified, because
 * initAction builds the session manager and loading dialog used later.
 */
package com.pribedor.placeapp.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.AdvertisementActivity;
import com.pribedor.placeapp.activities.AskCodeActivity;
import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.SplashActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.ContentProviderDB;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.controls.ws.UnlockAppWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.CRMFournisseurSharedPrefs;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.codesgood.views.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.Date;

/**
 * Keeps the hosting Activity to start screens, build other dialogs and cast it to BaseActivity.
 * The interface onClick is empty; every click is handled by the anonymous listeners set in
 * initAction.
 */
public class UnlockCodeDialog extends Dialog implements View.OnClickListener, WebServiceCommunicatorListener {

	private EditText edtCode;
	private Button btnOk;
	private SharedPreferences mPrefs;
	/**
	 * Shown when the UNLOCK_APP call opens and hidden when it finishes or fails.
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * Object TranslationsDataHelper, used as manager to manage all translations in DB
	 */
	private TranslationsDataHelper mTATranslation;

	/**
	 * Object ConfigsDataHelper, used as manager to manage all configs in DB
	 */
	private ConfigsDataHelper mTAConfigs;

	private SessionManager mSessionManager;
	private TextView mTvAskcode;
	private LinearLayout rootDialog;
	private ImageView mImgLogo;
	private TextView tvTitle;
	private Activity mActivity;

	/**
	 * The launcher icon is shown while loading, on failure and for an empty URI, and loaded logos
	 * are cached both on disc and in memory.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher).displayer(new SimpleBitmapDisplayer()).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.stopebolawhoofficial.R.layout.dialog_unlock_app);
		initAction();
	}

	/**
	 * Only stores the activity; views and helpers stay null until onCreate calls initAction.
	 */
	public UnlockCodeDialog(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	/**
	 * Sends the session's app code and the entered code, even an empty one, to the unlock service.
	 * Because this dialog is passed as the listener, the reply comes back through
	 * onConnectionOpen, onConnectionDone or onConnectionError.
	 */
	private void verify(String pCode) {
		new UnlockAppWSControl(mActivity, this).unlock(mSessionManager.getAppCode(), pCode, "CH");
	}

	private void initAction() {
		mLoadingDialog = new LoadingDialog(mActivity);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mTATranslation = TranslationsDataHelper.getInstance(mActivity);

		mTAConfigs = ConfigsDataHelper.getInstance(mActivity);
		mSessionManager = new SessionManager(mActivity);

		rootDialog = (LinearLayout) findViewById(com.stopebolawhoofficial.R.id.root_dialog);
		mImgLogo = (ImageView) findViewById(com.stopebolawhoofficial.R.id.image_logo);
		mTvAskcode = (TextView) findViewById(com.stopebolawhoofficial.R.id.tv_ask_code);
		tvTitle = (TextView) findViewById(com.stopebolawhoofficial.R.id.tv_title);

		// Config colors are stored without the '#', so "FF0000" becomes "#FF0000". A malformed
		// value makes Color.parseColor throw, and nothing here catches it.
		String colorBg = mTAConfigs.getConfig("color_bg");
		if (colorBg != null) {
			rootDialog.setBackgroundColor(Color.parseColor("#" + colorBg));
		} else {
			rootDialog.setBackgroundColor(Color.BLACK);
		}

		mTvAskcode.setText(mTATranslation.getTranslation("ask_code", "Ask access").getValue());
		String colorAskText = mTAConfigs.getConfig("color_text");
		if (colorAskText != null) {
			mTvAskcode.setTextColor(Color.parseColor("#" + colorAskText));
		} else {
			mTvAskcode.setTextColor(Color.BLACK);
		}

		tvTitle.setText(mTATranslation.getTranslation("enter_code",
				mActivity.getString(com.stopebolawhoofficial.R.string.passcode_enter_password)).getValue());
		String colorTitleText = mTAConfigs.getConfig("color_text");
		if (colorTitleText != null) {
			tvTitle.setTextColor(Color.parseColor("#" + colorTitleText));
		} else {
			tvTitle.setTextColor(Color.BLACK);
		}

		// With no logo config, the image view is hidden rather than left showing the placeholder.
		String logoUrl = mTAConfigs.getConfig("ArticleLogo");
		if (logoUrl != null) {
			ImageLoader.getInstance().displayImage(logoUrl, mImgLogo, options);
		} else {
			mImgLogo.setVisibility(View.GONE);
		}

		edtCode = (EditText) findViewById(com.stopebolawhoofficial.R.id.edt_passcode);

		edtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter key can arrive as UNSPECIFIED, once with ACTION_DOWN and once
				// with ACTION_UP. Checking ACTION_DOWN sends the code only once. The event is null
				// when the soft keyboard's Done fires. Returning true consumes both key events.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
						verify(v.getText().toString());
					return true;
				}
				return false;
			}

		});

		btnOk = (Button) findViewById(com.stopebolawhoofficial.R.id.btn_ok);

		btnOk.setText(TranslationsDataHelper.getInstance(mActivity).getTranslation("connect", "Connect").getValue());

		String csNav = mTAConfigs.getConfig("color_nav_text");
		String cNav = mTAConfigs.getConfig("color_nav");

		if (csNav != null) {
			btnOk.setTextColor(Color.parseColor("#" + csNav));
		} else {
			btnOk.setTextColor(Color.BLACK);
		}
		// Without color_nav, the button keeps its layout background.
		if (cNav != null) {
			btnOk.setBackgroundColor(Color.parseColor("#" + cNav));
		}

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				verify(edtCode.getText().toString());
			}
		});

		TextView tvResetToMain = (TextView) findViewById(com.stopebolawhoofficial.R.id.tv_resettomain);
		// The reset link appears only when the current code differs from the main code, compared
		// case-insensitively.
		if (!"YOUR_MAIN_APP_CODE".equalsIgnoreCase(mSessionManager.getAppCode())) {
			String colorResetText = mTAConfigs.getConfig("color_text");
			if (colorResetText != null) {
				tvResetToMain.setTextColor(Color.parseColor("#" + colorResetText));
			} else {
				tvResetToMain.setTextColor(Color.BLACK);
			}
			tvResetToMain.setText(Html.fromHtml("<u>"
					+ mTATranslation.getTranslation("main_app", "Main App").getValue() + "</u>"));

			// The cast below requires the host activity to be a BaseActivity; any other host
			// throws ClassCastException while the dialog is built.
			mTAConfigs.getConfig("color_nav");
			((BaseActivity) mActivity).setBtnBackground(btnOk);

			tvResetToMain.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
					alertDialog.setMessage(mTATranslation
							.getTranslation("confirm_choose", "Confirm your choice?").getValue());
					// Not cancelable, so back or an outside tap cannot close it; the user must
					// pick Continue or Cancel.
					alertDialog.setCancelable(false);

					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							mTATranslation.getTranslation("continue", "Continue").getValue(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// destroy all data

									// reset version database
									mSessionManager.setStoreVersion(1, 0);
									mSessionManager.setStoreVersion(2, 0);
									mSessionManager.setStoreVersion(3, 0);
									mSessionManager.setStoreVersion(4, 0);
									mSessionManager.setStoreVersion(5, 0);
									mSessionManager.setStoreVersion(6, 0);
									mSessionManager.setStoreVersion(7, 0);
									mSessionManager.setStoreVersion(8, 0);
									mSessionManager.setStoreVersion(9, 0);
									mSessionManager.setStoreVersion(10, 0);
									// Together with store slots 1 to 10 above, each listed content
									// version is set to 0 before the app code changes.
									mSessionManager.setAlertVersion(0);
									mSessionManager.setAnnonceVersion(0);
									mSessionManager.setAppVersion(0);
									mSessionManager.setCouponVersion(0);
									mSessionManager.setEventVersion(0);
									mSessionManager.setGalleryVersion(0);
									mSessionManager.setMyContactVersion(0);
									mSessionManager.setNewVersion(0);
									mSessionManager.setPlaceVersion(0);
									mSessionManager.setVideoVersion(0);
									SharedPreferenceHelper.getInstance(getContext()).clearCRMUserInfo();

									CRMFournisseurSharedPrefs.getInstance().clear();

									// initAction compares against this value, so after the restart
									// the reset link is hidden.
									mSessionManager.setAppCode("YOUR_MAIN_APP_CODE");

									mSessionManager.setLoaded(false);

									ContentProviderDB.clearAllData(mActivity);

									Intent intent = new Intent(mActivity, SplashActivity.class);
									// CLEAR_TASK with NEW_TASK restarts from the splash screen
									// instead of returning to screens built on the old app code.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
									mActivity.startActivity(intent);
									// Closes this passcode dialog as well; the confirmation dialog
									// was already dismissed at the start of the handler.
									dismiss();
								}
							});

					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
							mTATranslation.getTranslation("cancel", "Cancel").getValue(),
							new DialogInterface.OnClickListener() {
								// Cancel only lets the AlertDialog close itself, which Android
								// does for any button, and leaves the passcode dialog open.
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					alertDialog.show();
				}
			});
		} else {
			tvResetToMain.setVisibility(View.GONE);
		}

		mTvAskcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The access request screen gets the same translated text as its title, and the
				// passcode dialog stays open behind it.
				Intent intent = new Intent(mActivity, AskCodeActivity.class);
				intent.putExtra("title", mTATranslation.getTranslation("ask_code", "Ask access").getValue());
				mActivity.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onConnectionOpen(BaseWSControl pConnection, WebServiceCommunicator.WebServiceFlag pAction) {
		// Only the unlock call shows the loading dialog; other flags are ignored.
		if (pAction == WebServiceCommunicator.WebServiceFlag.UNLOCK_APP) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onConnectionError(BaseWSControl pConnection, WebServiceCommunicator.WebServiceFlag pAction,
			String pResult) {
		// An error only hides the loader; no message is shown, and the dialog stays open for
		// another try.
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}

	@Override
	public void onConnectionDone(BaseWSControl pConnection, WebServiceCommunicator.WebServiceFlag pAction,
			String pResult) {
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
		if (pAction == WebServiceCommunicator.WebServiceFlag.UNLOCK_APP) {
			if (UnlockAppWSControl.isOk(pResult)) {
				// commit writes the flag synchronously before the next screen starts. The main-app
				// flag uses an exact, case-sensitive match, unlike the check in initAction.
				mPrefs.edit().putBoolean("PlaceIsUnlocked", true).commit();
				if ("YOUR_MAIN_APP_CODE".equals(mSessionManager.getAppCode()))
					mSessionManager.setUnlockedMainApp(true);
				startApp();
			} else {
				// If no "wrong_code" translation exists, a rejected code gives no visible
				// feedback.
				Translation trans = mTATranslation.getTranslation("wrong_code");
				if (trans != null)
					Toast.makeText(mActivity, trans.getValue(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Picks the advertisement screen or the dashboard from the ad configs, then starts it and
	 * dismisses the dialog. Any exception while reading or parsing those configs falls back to the
	 * dashboard.
	 */
	private void startApp() {
		Intent intent = new Intent();
		try {
			// show publicity
			long currentDate = new Date().getTime();
			long beginDate = BaseWSControlImpl.getSOAPDateLong(mTAConfigs.getConfig("PlacePubDateBegin"));
			long endDate = BaseWSControlImpl.getSOAPDateLong(mTAConfigs.getConfig("PlacePubDateEnd"));

			// from setting
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
			// Defaults to -1, so on the first run the stored version differs from any configured
			// one.
			int oldVersion = prefs.getInt("PlacePubVersion", -1);
			// A missing or non-numeric PlacePubVersion throws here, and the outer catch chooses
			// the dashboard. Example: PlaceIsPub "true", the current time between begin and end,
			// stored version 3 and config version 4 show the ad and store 4. The next unlock with
			// version 4 goes to the dashboard.
			int version = Integer.parseInt((mTAConfigs.getConfig("PlacePubVersion")));

			// pub mode, begin date <= current date <= end date and a new pub version --> show publicity
			if (mTAConfigs.getConfig("PlaceIsPub").equals("true") && currentDate >= beginDate
					&& currentDate <= endDate && oldVersion != version) {
				intent.setClass(mActivity, AdvertisementActivity.class);
				prefs.edit().putInt("PlacePubVersion", version).commit();
			} else {
				try {
					// When no ad is shown, its cached screen image is removed. Any failure is
					// swallowed so the dashboard still starts.
					File toDelete = ImageLoader.getInstance().getDiscCache()
							.get(ConfigsDataHelper.getInstance(mActivity).getConfig("PlacePubScreen"));
					toDelete.delete();
				} catch (Exception ex) {
				}
				// start dashboard
				intent.setClass(mActivity, DashboardFragmentActivity.class);
			}
		} catch (Exception ex) {
			// Also reached when PlaceIsPub is missing, since calling equals on a null result
			// throws.
			intent.setClass(mActivity, DashboardFragmentActivity.class);
		}

		// The chosen activity is started before this dialog closes, so the screen behind is not
		// briefly exposed.
		mActivity.startActivity(intent);
		dismiss();
	}
}
