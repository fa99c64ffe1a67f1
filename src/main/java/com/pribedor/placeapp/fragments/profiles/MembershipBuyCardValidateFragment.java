/*
 * Confirmation step of the card purchase: shows the scanned card's title, the session user's name
 * and the card's expiry date, with buttons to confirm or return to scanning. The host must be
 * MembershipBuyCardActivity, because both buttons and the missing-card case call its validateCard
 * or showScanFragment. setCard has to supply the card before addListener runs. Without a card the
 * screen is left unfilled and the activity goes back to the scan step.
 */
package com.pribedor.placeapp.fragments.profiles;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.MembershipBuyCardActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.MCardScan;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class MembershipBuyCardValidateFragment extends BaseFragment implements View.OnClickListener {

	private Button mBtnValidate, mBtnCancel;
	private TextView mTvTitle, mTvName, mTvExpired;

	/**
	 * Set from outside through setCard. addListener reads it and falls back to the scan step when
	 * it is null.
	 */
	private MCardScan card;

	private SessionManager mSessionManager;
	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;

	/**
	 * Translated label with a trailing space, so the formatted date that follows is separated from
	 * it.
	 */
	private String sExpired;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_membership_bc_validate, container, false);
	}

	public void setCard(MCardScan card) {
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		// Both buttons hand control to the host activity. The cast throws ClassCastException under
		// any other host.
		if (v == mBtnValidate) {
			((MembershipBuyCardActivity) getActivity()).validateCard();
		} else if (v == mBtnCancel) {
			((MembershipBuyCardActivity) getActivity()).showScanFragment();
		}
	}

	@Override
	protected void initComponents() {
		mBtnValidate = (Button) getView().findViewById(R.id.btn_validate);
		mBtnCancel = (Button) getView().findViewById(R.id.btn_cancel);

		mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
		mTvName = (TextView) getView().findViewById(R.id.tv_name);
		mTvExpired = (TextView) getView().findViewById(R.id.tv_expire);
	}

	@Override
	protected void addListener() {
		// Everything below depends on the card, so a null card skips translations, styling and
		// listeners entirely.
		if (card != null) {
			mTATranslations = TranslationsDataHelper.getInstance(getActivity());
			mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

			mSessionManager = new SessionManager(getActivity());

			sExpired = mTATranslations.getTranslation("expired", "Expired").getValue() + " ";

			mBtnValidate.setText(
					mTATranslations.getTranslation("validate", mBtnValidate.getText().toString()).getValue());
			mBtnCancel.setText(mTATranslations.getTranslation("cancel", mBtnCancel.getText().toString()).getValue());

			String navColor = mTAConfigs.getConfig("color_nav", null);
			String activeColor = mTAConfigs.getConfig("color_active", null);
			if (navColor != null && activeColor != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mBtnValidate.setBackground(new IStateListDrawable(navColor, activeColor));
					mBtnCancel.setBackground(new IStateListDrawable(navColor, activeColor));
				} else {
					mBtnValidate.setBackgroundDrawable(new IStateListDrawable(navColor, activeColor));
					mBtnCancel.setBackgroundDrawable(new IStateListDrawable(navColor, activeColor));
				}
			}

			String navTextColor = mTAConfigs.getConfig("color_nav_text", null);
			if (navTextColor != null) {
				int color_text_nav = Color.parseColor("#" + navTextColor);
				mBtnCancel.setTextColor(color_text_nav);
				mBtnValidate.setTextColor(color_text_nav);
			}

			mTvTitle.setText(card.getTitle());
			mTvName.setText(mSessionManager.getUserName());

			// English puts the full month name first; any other language puts the day first. The
			// month name is spelled using a Locale built from the language code.
			String language = mSessionManager.getLanguage("en");

			SimpleDateFormat DATE_FORMAT;
			if ("en".equals(language)) {
				DATE_FORMAT = new SimpleDateFormat("MMMM/dd/yyyy", new Locale(language));
			} else {
				DATE_FORMAT = new SimpleDateFormat("dd/MMMM/yyyy", new Locale(language));
			}
			// The expiry value is passed to new Date and formatted. In English the result follows
			// the "Expired " label as month name, slash, two-digit day, slash, four-digit year.
			mTvExpired.setText(sExpired + DATE_FORMAT.format(new Date(card.getDateExpired())));

			mBtnCancel.setOnClickListener(this);
			mBtnValidate.setOnClickListener(this);

		} else {
			((MembershipBuyCardActivity) getActivity()).showScanFragment();
		}
	}
}
