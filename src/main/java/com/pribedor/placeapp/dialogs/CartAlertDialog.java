/*
 * Pops up a title-less confirmation after an item is added to the cart, offering to keep shopping,
 * edit the cart or go to checkout. onCreate loads the layout, then initUI binds the three buttons
 * and the title, initAction fills their text from the translation helper (falling back to built-in
 * English) and wires clicks, and setDynamicColor recolours them from configuration values. All
 * three buttons share the one onClick handler, which tells them apart by reference.
 */
package com.pribedor.placeapp.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.CartActivity;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

public class CartAlertDialog extends Dialog implements View.OnClickListener {

	/**
	 * Host activity, kept so Continue can finish it and Edit can send a broadcast through it.
	 */
	private Activity mActivity;
	private Button mBtnContinue, mBtnEdit, mBtnCheckout;
	private TextView mTvTitle;
	private TranslationsDataHelper mTATranslation;
	private ConfigsDataHelper mTAConfigs;

	public CartAlertDialog(Activity activity) {
		super(activity);
		this.mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_cart_alert);

		// Order matters: initAction and setDynamicColor dereference the views that initUI looks
		// up.
		initUI();
		initAction();
		setDynamicColor();
	}

	private void initUI() {
		mBtnContinue = (Button) findViewById(R.id.btn_continue);
		mBtnEdit = (Button) findViewById(R.id.btn_edit);
		mBtnCheckout = (Button) findViewById(R.id.btn_checkout);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
	}

	private void initAction() {
		mTATranslation = TranslationsDataHelper.getInstance(getContext());
		mTAConfigs = ConfigsDataHelper.getInstance(getContext());

		mBtnContinue.setText(mTATranslation.getTranslation(
				"continue_shopping", "Continue shopping").getValue());
		mBtnEdit.setText(mTATranslation.getTranslation(
				"edit_cart", "Edit your cart").getValue());
		mBtnCheckout.setText(mTATranslation.getTranslation(
				"proceed_checkout", "Proceed to checkout").getValue());
		mTvTitle.setText(mTATranslation.getTranslation(
				"item_add", "1 item added to Cart").getValue());

		mBtnContinue.setOnClickListener(this);
		mBtnEdit.setOnClickListener(this);
		mBtnCheckout.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void setDynamicColor() {
		// Config colours are stored as hex without the leading '#', e.g. "3F51B5" becomes
		// "#3F51B5"; a value Color.parseColor cannot read throws IllegalArgumentException.
		String color = mTAConfigs.getConfig("color_nav", null);
		if (color != null) {
			int color_nav = Color.parseColor("#" + color);
			findViewById(R.id.ln_cart_alert_bg).setBackgroundColor(color_nav);
		}

		color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) {
			int color_nav_text = Color.parseColor("#" + color);
			mTvTitle.setTextColor(color_nav_text);
			mBtnContinue.setTextColor(color_nav_text);
			mBtnCheckout.setTextColor(color_nav_text);
			mBtnEdit.setTextColor(color_nav_text);
		}

		color = mTAConfigs.getConfig("color_active", null);
		if (color != null) {
			int color_active = Color.parseColor("#" + color);
			// setBackground only exists from API 16, so older devices take the deprecated
			// setBackgroundDrawable; that runtime check is why NewApi lint is suppressed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mBtnContinue.setBackground(Utils.generateStalistButton(color_active));
				mBtnCheckout.setBackground(Utils.generateStalistButton(color_active));
				mBtnEdit.setBackground(Utils.generateStalistButton(color_active));
			} else {
				mBtnContinue.setBackgroundDrawable(Utils.generateStalistButton(color_active));
				mBtnCheckout.setBackgroundDrawable(Utils.generateStalistButton(color_active));
				mBtnEdit.setBackgroundDrawable(Utils.generateStalistButton(color_active));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Continue closes the dialog and also finishes the host activity, not just the dialog.
		if (v == mBtnContinue) {
			dismiss();
			mActivity.finish();
		} else if (v == mBtnCheckout) {
			Intent intent = new Intent(getContext(), CartActivity.class);
			// Opens CartActivity with extra "_key_base_fragment" set to 1, then closes the dialog.
			intent.putExtra("_key_base_fragment", 1);
			getContext().startActivity(intent);
			dismiss();
		} else if (v == mBtnEdit) {
			// Edit opens no screen itself; it broadcasts an action string for any receiver
			// registered for it, then closes.
			mActivity.sendBroadcast(new Intent("com.pribedor.placeapp.viewCards"));
			dismiss();
		}
	}
}
