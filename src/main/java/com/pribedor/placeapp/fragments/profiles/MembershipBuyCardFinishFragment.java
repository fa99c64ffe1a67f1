/*
 * Final step of the membership card purchase: shows a translated confirmation title and a button
 * that opens the card list. addListener fetches the translation and config helpers, themes the
 * button with the shared nav colours and the title with the plain text colour, then attaches the
 * click listener.
 */
package com.pribedor.placeapp.fragments.profiles;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.MembershipViewCardsActivity;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

@SuppressLint("NewApi")
public class MembershipBuyCardFinishFragment extends BaseFragment implements View.OnClickListener {

	private Button mBtnViewCards;
	private TextView mTvTitle;

	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_membership_bc_finish, container, false);
	}

	@Override
	public void onClick(View v) {
		// The card list is started and the current activity finished, so pressing back from the
		// list does not return to this purchase flow.
		if (v == mBtnViewCards) {

			getActivity().startActivity(new Intent(getActivity(), MembershipViewCardsActivity.class));
			getActivity().finish();
		}
	}

	@Override
	protected void initComponents() {
		mBtnViewCards = (Button) getView().findViewById(R.id.btn_view_card);
		mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
	}

	@Override
	protected void addListener() {
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

		// The layout text is the fallback when the key has no translation.
		mBtnViewCards.setText(
				mTATranslations.getTranslation("view_cards", mBtnViewCards.getText().toString()).getValue());
		mTvTitle.setText(
				mTATranslations.getTranslation("demande_validation", mTvTitle.getText().toString()).getValue());

		String navColor = mTAConfigs.getConfig("color_nav", null);
		String activeColor = mTAConfigs.getConfig("color_active", null);
		if (navColor != null && activeColor != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mBtnViewCards.setBackground(new IStateListDrawable(navColor, activeColor));
			} else {
				mBtnViewCards.setBackgroundDrawable(new IStateListDrawable(navColor, activeColor));
			}
		}

		String navTextColor = mTAConfigs.getConfig("color_nav_text", null);
		if (navTextColor != null) {
			int color_text_nav = Color.parseColor("#" + navTextColor);
			mBtnViewCards.setTextColor(color_text_nav);
		}

		// The title uses color_text, while the button uses color_nav_text. The value is stored
		// without the hash, so "333333" becomes "#333333".
		String textColor = mTAConfigs.getConfig("color_text", null);
		if (textColor != null) {
			int color_text_nav = Color.parseColor("#" + textColor);
			mTvTitle.setTextColor(color_text_nav);
		}

		mBtnViewCards.setOnClickListener(this);
	}
}
