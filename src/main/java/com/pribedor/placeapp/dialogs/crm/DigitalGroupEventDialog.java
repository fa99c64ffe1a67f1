/*
 * Shows one event full screen: its title, category, a date and time range, its description and,
 * when set, its location with a button to go there. All views are filled in onCreate from the
 * Event passed to the constructor. The Update button appears only when the event's creator id
 * matches the stored CRM user id. showMap lets the user open the location either in the app's map
 * screen or in an external navigation app.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.MapDirectionFragmentActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.Date;

public class DigitalGroupEventDialog extends Dialog {

	Event mData;
	Context mContext;

	public DigitalGroupEventDialog(Context context, Event data) {
		super(context, R.style.FullScreenDialog);
		this.mData = data;
		this.mContext = context;
		setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceStates) {
		super.onCreate(savedInstanceStates);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_event_detail);
		((TextView) findViewById(R.id.tv_title)).setText(mData.getTitle());
		((TextView) findViewById(R.id.tv_cat_name)).setText(mData.getCatName());
		String h = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hour", "hour").getValue();
		// Builds "<begin date> - <begin hour> <hour word> <begin minute>", then the end date if it
		// differs, then " - <end hour> <hour word> <end minute>". The hour word is the translated
		// "hour" label, and each minute goes through Configs.TIME_FORMATTER.
		StringBuilder sbT = new StringBuilder("");
		sbT.append(Configs.DATE_FORMATTER.format(new Date(mData.getBeginDate())));
		sbT.append(" - ");
		sbT.append(mData.getBeginHour());
		sbT.append(" ");
		sbT.append(h);
		sbT.append(" ");
		sbT.append(Configs.TIME_FORMATTER.format(mData.getBeginMinute()));

		// The end date is only shown when the event spans several days
		if (mData.getBeginDate() != mData.getEndDate()) {
			sbT.append(" - ");
			sbT.append(Configs.DATE_FORMATTER.format(new Date(mData.getEndDate())));
		}
		sbT.append(" - ").append(mData.getEndHour()).append(" ").append(h).append(" ").append(Configs.TIME_FORMATTER.format(mData.getEndMinute()));
		((TextView) findViewById(R.id.tv_time)).setText(sbT);
		((TextView) findViewById(R.id.tv_description)).setText(mData.getDes());

		Button btnGo = (Button) findViewById(R.id.btn_location);
		// With no location, the label and the Go button are hidden, so showMap can only be reached
		// when a location exists.
		if (!TextUtils.isEmpty(mData.getLocation())) {
			((TextView) findViewById(R.id.tv_location)).setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_eventlocation", "Location:").getValue() + "\n" + mData.getLocation());
			btnGo.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("go", "Go").getValue());
			btnGo.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_location).setVisibility(View.GONE);
			btnGo.setVisibility(View.GONE);
		}

		btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMap();
			}
		});

		Button btnUpdate = (Button) findViewById(R.id.btn_update);
		btnUpdate.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("update", "Update").getValue());
		// The stored user id is a string parsed as a long for this comparison; a value that is not
		// a number makes parseLong throw NumberFormatException.
		if (mData.getCreatorId() == Long.parseLong(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId())) {
			btnUpdate.setVisibility(View.VISIBLE);
		} else {
			btnUpdate.setVisibility(View.GONE);
		}

		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * Asks the user how to reach the location. The positive button opens
	 * MapDirectionFragmentActivity with the address and title as extras, and the negative one
	 * sends a google.navigation URI to whatever app handles it.
	 */
	private void showMap() {
		TranslationsDataHelper translationsDataHelper = TranslationsDataHelper.getInstance(getContext());
		new AlertDialog.Builder(getContext()).setMessage("Choisissez")
				.setPositiveButton(translationsDataHelper.getTranslation("road_1", "Afficher la carte").getValue(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(getContext(), MapDirectionFragmentActivity.class);
						it.putExtra("address", mData.getLocation());
						it.putExtra("title", mData.getTitle());
						getContext().startActivity(it);
					}
				}).setNegativeButton(translationsDataHelper.getTranslation("road_2", "Navigateur GPS").getValue(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If no installed app can handle the navigation intent, startActivity throws, and
				// the user gets a toast instead of a crash.
				try {
					Intent navigation = new Intent(
							android.content.Intent.ACTION_VIEW,
							Uri.parse("google.navigation:q=" + mData.getLocation()));
					getContext().startActivity(navigation);
				} catch (Exception e) {
					MessageManager.showToast(getContext(), "Can't open navigation app!");
				}
			}
		}).show();
	}
}
