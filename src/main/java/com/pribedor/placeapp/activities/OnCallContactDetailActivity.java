/*
 * Shows one on-call contact received as the serializable "contact" extra. initComponents fills the
 * name, phone, email and description views and relabels the hint views with translations. It hides
 * each call or email button whose value is empty. The three action methods open the dialer or a
 * mail composer for the matching field; nothing here registers them, but their View parameter
 * matches the signature Android uses for layout onClick handlers.
 */
package com.pribedor.placeapp.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.crm.Contact;
import com.stopebolawhoofficial.R;

@SuppressLint("SetJavaScriptEnabled")
public class OnCallContactDetailActivity extends BaseActivity {
	TextView mTvContactName;
	TextView mTvTel1;
	TextView mTvTel2;
	TextView mTvEmail;
	TextView mTvDescription;
	
	View mBtnTel1;
	View mBtnTel2;
	View mBtnEmail;
	Contact mContact;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_oncall_contact_detail;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initComponents() {
		setNavTitle(getIntent().getStringExtra("title"));
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The contact must be present: every later line of this method dereferences mContact
		// without a null check.
		mContact = (Contact) getIntent().getSerializableExtra("contact");

		mTvContactName = (TextView) findViewById(R.id.tv_contact_name);
		mTvTel1 = (TextView) findViewById(R.id.tv_tel1);
		mTvTel2 = (TextView) findViewById(R.id.tv_tel2);
		mTvEmail = (TextView) findViewById(R.id.tv_email);
		mTvDescription = (TextView) findViewById(R.id.tv_description);
		
		mBtnTel1 = findViewById(R.id.btn_call1);
		mBtnTel2 = findViewById(R.id.btn_call2);
		mBtnEmail = findViewById(R.id.btn_email);

		TextView hint_tel1 = (TextView) findViewById(R.id.tv_tel1_hint);
		// Each hint uses its current layout text as the fallback, so a missing translation leaves
		// the label unchanged.
		hint_tel1.setText(mTATranslations.getTranslation("oc_tel", hint_tel1.getText().toString()).getValue());
		TextView hint_tel2 = (TextView) findViewById(R.id.tv_tel2_hint);
		hint_tel2.setText(mTATranslations.getTranslation("oc_tel2", hint_tel2.getText().toString()).getValue());
		TextView hint_email = (TextView) findViewById(R.id.tv_email_hint);
		hint_email.setText(mTATranslations.getTranslation("oc_mail", hint_email.getText().toString()).getValue());
		TextView hint_description = (TextView) findViewById(R.id.tv_description_hint);
		hint_description.setText(mTATranslations.getTranslation("oc_info", hint_description.getText().toString()).getValue());
		
		mTvContactName.setText(mContact.getFirstName());
		mTvDescription.setText(mContact.getDescription());
		mTvTel1.setText(mContact.getTel());
		mTvTel2.setText(mContact.getTel2());
		mTvEmail.setText(mContact.getEmail());
		
		// Hiding a button for an empty value keeps the dial or mail handler from running with a
		// blank "tel:" or "mailto" target through that button.
		if (TextUtils.isEmpty(mContact.getTel())) {
			mBtnTel1.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(mContact.getTel2())) {
			mBtnTel2.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(mContact.getEmail())) {
			mBtnEmail.setVisibility(View.GONE);
		}
	}

	@Override
	protected void addListener() {
	}

	@Override
	public void finish() {
		super.finish();
		// Uses the framework's built-in slide animations for the exit; the call comes after
		// super.finish so it applies to this transition.
		OnCallContactDetailActivity.this.overridePendingTransition(
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public void onCallTel1(View v) {
		try {
			// ACTION_DIAL only opens the dialer with the number filled in; no call is placed
			// without the user. Failures are swallowed silently.
			Intent call = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + mContact.getTel()));
			startActivity(call);
		} catch (Exception e) {
		}
	}

	public void onCallTel2(View v) {
		try {
			Intent call = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + mContact.getTel2()));
			startActivity(call);
		} catch (Exception e) {
		}
	}

	public void onSendEmail(View v) {
		try {
			// Uri.fromParts puts the address in as the scheme-specific part, and a mail app then
			// opens addressed to it. Errors are ignored, as in the dial handlers.
			Intent email = new Intent(
					android.content.Intent.ACTION_SENDTO, Uri.fromParts(
							"mailto", mContact.getEmail(), null));
			startActivity(email);
		} catch (Exception e) {
		}
	}
}
