/*
 * Collects email, first name, last name and zip for a sign-up and sends them through a
 * ProfileWSControl that is created on the first register click and reports back to this fragment
 * as its listener. The email check and the optional zip lookup happen in onClick; the lookup's
 * answer arrives in onConnectionDone, which picks the city id and calls register, and the register
 * answer arrives there too. A blocking loading dialog is shown when each request opens and
 * dismissed when it ends, whether it succeeds or fails. A successful registration closes the
 * hosting activity with RESULT_OK.
 */
package com.pribedor.placeapp.fragments.profiles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.ProfileWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.City;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

/**
 * Registration flow: a blank email stops with a toast, then a given zip is looked up for cities,
 * and the register call is sent once that lookup returns, or at once with the default city id
 * when the zip is empty.
 */
@SuppressLint("NewApi")
public class RegisterFragment extends BaseFragment implements View.OnClickListener,
		WebServiceCommunicatorListener {

	private Button mBtnRegister;

	private EditText mEdtEmail;

	private EditText mEdtFirstName;

	private EditText mEdtLastName;

	private EditText mEdtZip;

	private LoadingDialog mDialog;

	private TranslationsDataHelper mTATranslations;

	private ConfigsDataHelper mTAConfigs;

	private ProfileWSControl mWSProfile;

	private ArrayList<City> lstCity;

	private SessionManager mSessionManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater
				.inflate(R.layout.fragment_profile_register, container, false);
	}

	@Override
	public void onClick(View v) {
		// With an empty zip no city lookup is sent and the default city id is used.
		if (v == mBtnRegister) {
			if (mWSProfile == null) {
				mWSProfile = new ProfileWSControl(getActivity(), this);
			}
			String email = mEdtEmail.getText().toString().trim();
			// The value is trimmed first, so an email of only spaces counts as empty and stops
			// here with the translated toast.
			if (email == null || TextUtils.isEmpty(email)) {
				String alert = mTATranslations.getTranslation("alert_email",
						"Please input the email").getValue();
				MessageManager.showToast(getActivity(), alert);
				return;
			}
			String zip = mEdtZip.getText().toString().trim();
			// The same fixed "CH" value is sent with the city lookup and again with register.
			if (zip != null && zip.length() > 0) {
				// look up the cities for the zip code first
				mWSProfile.getProfileCities("CH", zip);
			} else {
				// register with the default city id
				register("0");
			}
		}
	}

	/**
	 * Expects mWSProfile to exist already; it is only called after a register click, which creates
	 * it first.
	 */
	public void register(String city) {

		// The fields are read again rather than passed from onClick, so after a city lookup the
		// values typed at the time the answer arrives are the ones sent.
		String firstName = mEdtFirstName.getText().toString().trim();
		String lastName = mEdtLastName.getText().toString().trim();
		String email = mEdtEmail.getText().toString().trim();

		// If the email was cleared while the lookup ran, nothing is sent and no message is shown.
		if (email != null && email.length() > 0) {
			mWSProfile.register(mSessionManager.getAppCode(), firstName,
					lastName, email, city, "CH");
		}
	}

	@Override
	protected void initComponents() {
		mBtnRegister = (Button) getView().findViewById(R.id.btn_register);
		mEdtEmail = (EditText) getView().findViewById(R.id.edt_email);
		mEdtFirstName = (EditText) getView().findViewById(R.id.edt_first_name);
		mEdtLastName = (EditText) getView().findViewById(R.id.edt_last_name);
		mEdtZip = (EditText) getView().findViewById(R.id.edt_zip);
	}

	@Override
	protected void addListener() {
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mSessionManager = new SessionManager(getActivity());
		// Each translation falls back to the text or hint from the layout, so a missing key leaves
		// the layout's wording in place.
		mBtnRegister.setText(mTATranslations.getTranslation("register",
				mBtnRegister.getText().toString()).getValue());
		mEdtEmail.setHint(mTATranslations.getTranslation("your_email",
				mEdtEmail.getHint().toString()).getValue());
		mEdtFirstName.setHint(mTATranslations.getTranslation("your_firstname",
				mEdtFirstName.getHint().toString()).getValue());
		mEdtLastName.setHint(mTATranslations.getTranslation("your_lastname",
				mEdtLastName.getHint().toString()).getValue());
		mEdtZip.setHint(mTATranslations.getTranslation("your_zip",
				mEdtZip.getHint().toString()).getValue());
		// process color
		String netbarColor = mTAConfigs.getConfig("color_nav", null);
		String tabActiveColor = mTAConfigs.getConfig("color_active", null);
		// The state-list background is built only when both colours are configured; with either
		// one missing, the layout's own background stays.
		if (netbarColor != null && tabActiveColor != null) {

			// setBackground exists only from API 16, so older devices take the
			// setBackgroundDrawable branch.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mBtnRegister.setBackground(new IStateListDrawable(netbarColor,
						tabActiveColor));
			} else {
				mBtnRegister
						.setBackgroundDrawable(new IStateListDrawable(
								netbarColor, tabActiveColor));
			}
		}
		String netbarTextColor = mTAConfigs.getConfig("color_nav_text", null);
		if (netbarTextColor != null) {
			// The config value holds the hex digits without "#", so "FF0000" becomes "#FF0000";
			// Color.parseColor throws IllegalArgumentException on a value it cannot parse.
			int textColor = Color.parseColor("#" + netbarTextColor);
			mBtnRegister.setTextColor(textColor);
		}
		mBtnRegister.setOnClickListener(this);
	}

	@Override
	public void onConnectionOpen(BaseWSControl baseSubWSControl,
			WebServiceFlag webFlag) {
		// Any dialog left from an earlier request is dismissed first, so only one loading dialog
		// is ever on screen; it cannot be cancelled, which keeps the user from acting while a
		// request runs.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new LoadingDialog(getActivity());
		mDialog.setCancelable(false);
		mDialog.show();

	}

	@Override
	public void onConnectionError(BaseWSControl baseSubWSControl,
			WebServiceFlag webFlag, String response) {
		// A failed request only removes the dialog; the user stays on the form and can press
		// register again.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl baseSubWSControl,
			WebServiceFlag webFlag, String response) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// The number of cities chooses the path: one city registers at once, several open a
		// chooser, and none, or a response that parses to null, registers with "0".
		if (webFlag == WebServiceFlag.GET_PROFILE_CITY) {
			// continue register
			lstCity = mWSProfile.parseCity(response);
			if (lstCity != null && !lstCity.isEmpty()) {
				if (lstCity.size() == 1) {
					register(lstCity.get(0).getID());
				} else {
					// The titles are filled in list order, so the chooser's index maps straight
					// back to lstCity; with three cities, tapping the second gives which = 1 and
					// registers lstCity.get(1).getID().
					String[] cities = new String[lstCity.size()];
					for (int i = 0; i < lstCity.size(); i++) {
						cities[i] = lstCity.get(i).getTitle();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setItems(cities, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// get id city 
									register(lstCity.get(which).getID());
								}
							});
					// Dismissing the chooser without picking a city sends nothing.
					builder.show();
				}
			} else {
				// register with the default city id
				register("0");
			}

		} else if (webFlag == WebServiceFlag.REGISTER) {
			// When parseRegister returns false the form stays open with no message.
			boolean isOk = mWSProfile.parseRegister(response);
			if (isOk) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}

		}
	}
}
