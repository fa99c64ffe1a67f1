/*
 * Shows the signed-in profile menu: buttons for the loyalty, membership and events screens plus a
 * disconnect button. Each optional section stays hidden unless its config flag is exactly the
 * string "true". While setting up its components it asks the profile web service for the user's QR
 * code. The listener callbacks show a progress dialog during that call, dismiss it when the call
 * ends and store any returned code in the session. Disconnecting clears the session user and the
 * loyalty table, then swaps the page for the not-connected screen.
 */
package com.pribedor.placeapp.fragments.profiles;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.ProfileEventsActivity;
import com.pribedor.placeapp.activities.ProfileLoyaltyActivity;
import com.pribedor.placeapp.activities.ProfileMembershipActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.LoyaltyProgramTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.ProfileWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

@SuppressLint("NewApi")
public class DashboardFragment extends BaseFragment implements View.OnClickListener, WebServiceCommunicatorListener {

	/**
	 * onClick routes taps by comparing the view to these by identity. The first three may be
	 * hidden by config but are still bound.
	 */
	private Button mBtnLoyalty, mBtnMembership, mBtnEvents, mBtnDisconnect;

	private SessionManager mSessionManager;
	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;

	/**
	 * Created in initComponents with this fragment as listener, so its request results arrive in
	 * the onConnection callbacks below. It is also used there to parse the QR code response.
	 */
	private ProfileWSControl mWSProfile;

	/**
	 * Created on the first request that needs it and reused afterwards.
	 */
	private ProgressDialog mLoadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_profile_dashboard, container, false);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnLoyalty) {
			startActivity(new Intent(getActivity(), ProfileLoyaltyActivity.class));
		} else if (v == mBtnMembership) {
			startActivity(new Intent(getActivity(), ProfileMembershipActivity.class));
		} else if (v == mBtnEvents) {
			startActivity(new Intent(getActivity(), ProfileEventsActivity.class));
		} else if (v == mBtnDisconnect) {

			// Logging out resets the stored user id to 0 and empties the loyalty program table
			// before the page switch, so the next screen starts without this user's data.
			new SessionManager(getActivity()).setUserID(0L);
			new LoyaltyProgramTableAdapter(getActivity()).clear();

			((BaseFragmentActivity) getActivity()).setNewPage(new NotConnectFragment());
		}
	}

	/**
	 * Fills the helpers and buttons that addListener reads without null checks, so this must run
	 * before it. It also sends the QR code request at once, and the callbacks for that request use
	 * mSessionManager and mWSProfile.
	 */
	@Override
	protected void initComponents() {
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

		mSessionManager = new SessionManager(getActivity());

		mBtnLoyalty = (Button) getView().findViewById(R.id.btn_loyalty);
		mBtnMembership = (Button) getView().findViewById(R.id.btn_membership);
		mBtnEvents = (Button) getView().findViewById(R.id.btn_events);
		mBtnDisconnect = (Button) getView().findViewById(R.id.btn_logout);

		mWSProfile = new ProfileWSControl(getActivity(), this);
		// The user id comes from the session. The same "CH" argument is passed to the login call
		// in LoginFragment.
		mWSProfile.getQRCode(mSessionManager.getUserID(), "CH");
	}

	@Override
	protected void addListener() {

		// Only the exact string "true" shows a section. A missing value or any other text, such as
		// "TRUE", hides the button with GONE, so it takes no layout space. A visible button gets a
		// translated label, or the English default if there is no translation.
		if ("true".equals(mTAConfigs.getConfig("PlaceProgFidelity"))) {
			mBtnLoyalty.setText(mTATranslations.getTranslation("menu_loyalty", "Loyalty program").getValue());
		} else {
			mBtnLoyalty.setVisibility(View.GONE);
		}

		if ("true".equals(mTAConfigs.getConfig("PlaceProgMember"))) {
			mBtnMembership.setText(mTATranslations.getTranslation("menu_membership", "Membership").getValue());
		} else {
			mBtnMembership.setVisibility(View.GONE);
		}

		if ("true".equals(mTAConfigs.getConfig("PlaceProgEvent"))) {
			mBtnEvents.setText(mTATranslations.getTranslation("menu_my_events", "My events").getValue());
		} else {
			mBtnEvents.setVisibility(View.GONE);
		}

		String navColor = mTAConfigs.getConfig("color_nav", null);
		String activeColor = mTAConfigs.getConfig("color_active", null);
		// The buttons are restyled only when both colours are configured; if either is missing,
		// the layout backgrounds stay. Each button gets its own IStateListDrawable instance rather
		// than sharing one.
		if (navColor != null && activeColor != null) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

				mBtnLoyalty.setBackgroundDrawable(new IStateListDrawable(navColor, activeColor));
				mBtnMembership.setBackground(new IStateListDrawable(navColor, activeColor));
				mBtnEvents.setBackground(new IStateListDrawable(navColor, activeColor));
				mBtnDisconnect.setBackground(new IStateListDrawable(navColor, activeColor));

			} else {

				mBtnLoyalty.setBackgroundDrawable(new IStateListDrawable(navColor, activeColor));
				mBtnMembership.setBackgroundDrawable(new IStateListDrawable(navColor, activeColor));
				mBtnEvents.setBackgroundDrawable(new IStateListDrawable(navColor, activeColor));
				mBtnDisconnect.setBackgroundDrawable(new IStateListDrawable(navColor, activeColor));
			}
		}

		String navTextColor = mTAConfigs.getConfig("color_nav_text", null);
		if (navTextColor != null) {
			// Config stores the colour without the hash, so "FF0000" becomes "#FF0000" and parses
			// to opaque red. A malformed value makes Color.parseColor throw
			// IllegalArgumentException.
			int color_text_nav = Color.parseColor("#" + navTextColor);
			mBtnLoyalty.setTextColor(color_text_nav);
			mBtnMembership.setTextColor(color_text_nav);
			mBtnEvents.setTextColor(color_text_nav);
			mBtnDisconnect.setTextColor(color_text_nav);
		}

		mBtnDisconnect.setText(mTATranslations.getTranslation("disconnect", "Disconnect").getValue());

		((TextView) getView().findViewById(R.id.tv_login_msg)).setText(
				mTATranslations.getTranslation("connected_text", "Vous pouvez utiliser toutes les sections").getValue());

		// All four buttons get the listener, hidden ones included, but a GONE button cannot be
		// tapped.
		mBtnLoyalty.setOnClickListener(this);
		mBtnMembership.setOnClickListener(this);
		mBtnEvents.setOnClickListener(this);
		mBtnDisconnect.setOnClickListener(this);
	}

	@Override
	public void onConnectionOpen(BaseWSControl webService, WebServiceCommunicator.WebServiceFlag flag) {
		// The dialog appears only when no QR code is cached yet, so a refresh for a user who
		// already has one runs with no visible dialog.
		if (mSessionManager.getUserQRCode() == null || mSessionManager.getUserQRCode().length() == 0) {
			if (mLoadingDialog == null) {
				mLoadingDialog = new ProgressDialog(getActivity());
			}
			mLoadingDialog.show();
		}
	}

	@Override
	public void onConnectionError(BaseWSControl webService, WebServiceCommunicator.WebServiceFlag flag, String message) {
		// An error only closes the dialog; the stored QR code stays as it was.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl webService, WebServiceCommunicator.WebServiceFlag flag, String result) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}

		// A null result leaves the cached code untouched. Otherwise the parsed value replaces it,
		// whatever parseQRCode returns.
		if (result != null) {
			String qrCode = mWSProfile.parseQRCode(result);
			mSessionManager.setUserQRCode(qrCode);
		}
	}
}
