/*
 * Shows a contact card dialog with a title, name and address taken from a MyContact, plus action
 * buttons set up in initAction. The call button appears only when the contact has a non-empty
 * phone number, the map button always appears, and the email, website, Facebook and Twitter
 * buttons are always hidden. Tapping the map button runs showMap, which asks the user whether to
 * view the address on the in-app map screen or hand it to an external navigation app.
 */
package com.pribedor.placeapp.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.MapDirectionFragmentActivity;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.objects.MyContact;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class ContactDialog extends Dialog {
	/**
	 * Used as context for the translation and config helpers; the contact is held so the click
	 * handlers can read it after construction.
	 */
	private Activity mActivity;
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslation;
	private MyContact mContact;

	/**
	 * Bound in initAction after setContentView, so they are null until onCreate has run.
	 */
	TextView tvTitle, tvName, tvAddress;
	View btnCall, btnEmail, btnMaps, btnWebsite, btnFacebook, btnTwitter;

	public ContactDialog(Activity activity, MyContact contact) {
		super(activity);
		this.mActivity = activity;
		this.mContact = contact;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_nearme);
		this.initAction();
	}

	private void initAction() {

		mTATranslation = TranslationsDataHelper.getInstance(mActivity);
		mTAConfigs = ConfigsDataHelper.getInstance(mActivity);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		btnCall = (View) findViewById(R.id.btn_call);
		btnEmail = (View) findViewById(R.id.btn_email);
		btnMaps = (View) findViewById(R.id.btn_map);
		btnWebsite = (View) findViewById(R.id.btn_website);
		btnFacebook = (View) findViewById(R.id.btn_facebook);
		btnTwitter = (View) findViewById(R.id.btn_twitter);

		tvTitle.setText(mContact.getTitle());
		tvName.setText(mContact.getName());
		tvAddress.setText(mContact.getAddress());

		// A null or empty phone number hides the button entirely instead of leaving a dead
		// control.
		if (mContact.getTel() != null && mContact.getTel().length() > 0) {
			btnCall.setVisibility(View.VISIBLE);
			btnCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call; if no app handles it, the exception is swallowed and the tap does
					// nothing.
					Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mContact.getTel()));
					try {
						getContext().startActivity(phoneIntent);
					} catch (Exception ex) {
					}
				}
			});
		} else {
			btnCall.setVisibility(View.GONE);
		}
		btnEmail.setVisibility(View.GONE);
		btnMaps.setVisibility(View.VISIBLE);
		btnMaps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMap();
				
			}
		});
		
		btnWebsite.setVisibility(View.GONE);
		btnFacebook.setVisibility(View.GONE);
		btnTwitter.setVisibility(View.GONE);

	}

	private void showMap() {
		TranslationsDataHelper trd = TranslationsDataHelper.getInstance(getContext());
		AlertDialog.Builder chooseDialog = new AlertDialog.Builder(getContext());
		// Two-choice prompt with translated labels and French defaults: the positive button opens
		// MapDirectionFragmentActivity with the address and title as extras, the negative one
		// tries the google.navigation scheme.
		chooseDialog.setMessage("Choisissez").setPositiveButton(trd.getTranslation("road_1", "Afficher la carte").getValue(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getContext(), MapDirectionFragmentActivity.class);
				intent.putExtra("address", mContact.getAddress());
				intent.putExtra("title", mContact.getTitle());
				getContext().startActivity(intent);
			}
		}).setNegativeButton(trd.getTranslation("road_2", "Navigateur GPS").getValue(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The raw address is appended as the query; when no installed app handles this
					// scheme, startActivity throws and the user gets a toast instead.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + mContact.getAddress()));
					getContext().startActivity(intent);
				} catch (Exception e) {
					MessageManager.showToast(getContext(), "Can't open navigation app!");
				}
			}
		}).show();
	}

	/**
	 * Launches BrowserActivity, passing the page address and screen title as the "_url" and
	 * "_title" extras.
	 */
	private void openBrowser(String title, String url) {
		Intent intent = new Intent(getContext(), BrowserActivity.class);
		intent.putExtra("_url", url);
		intent.putExtra("_title", title);
		getContext().startActivity(intent);
	}

}
