/*
 * Shows two translated, theme-coloured buttons that start MembershipBuyCardActivity and
 * MembershipViewCardsActivity, plus a back button in the nav bar.
 */
package com.pribedor.placeapp.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.stopebolawhoofficial.R;

public class ProfileMembershipActivity extends BaseActivity {

	private Button mBtnViewCard;
	private Button mBtnBuyCard;

	@Override
	protected void initComponents() {
		setNavTitle(mTATranslations.getTranslation("menu_membership", "Membership").getValue());
		mBtnViewCard = (Button) findViewById(R.id.btn_view_card);
		mBtnBuyCard = (Button) findViewById(R.id.btn_buy_card);
		// Each translation falls back to the label already set in the layout.
		mBtnBuyCard.setText(mTATranslations.getTranslation("buy_card", mBtnBuyCard.getText().toString()).getValue());
		mBtnViewCard.setText(mTATranslations.getTranslation("view_cards", mBtnViewCard.getText().toString()).getValue());

		mBtnBuyCard.setTextColor(getColorNavText());
		mBtnViewCard.setTextColor(getColorNavText());

		setBtnBackground(mBtnBuyCard);
		setBtnBackground(mBtnViewCard);
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				onBackPressed();
			}
		});
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_profile_membership;
	}

	/**
	 * Public, with a single View parameter: the signature a layout onClick attribute requires. It
	 * starts MembershipBuyCardActivity.
	 */
	public void onBuyCard(View v) {
		startActivity(new Intent(this, MembershipBuyCardActivity.class));
	}

	/**
	 * Has the same handler shape and starts MembershipViewCardsActivity.
	 */
	public void onViewCards(View v) {
		startActivity(new Intent(this, MembershipViewCardsActivity.class));
	}
}
