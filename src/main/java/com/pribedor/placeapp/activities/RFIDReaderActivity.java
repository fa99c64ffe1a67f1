/*
 * Puts a centred text view into the layout's main frame. While the screen is resumed, it has the
 * NFC adapter send every discovered tag back to this activity as a new intent. The launching
 * intent and each later intent go through onTag, which ignores intents that carry no tag. The
 * opener's extra fixes the mode: a screen opened from a form answers its first tag and closes,
 * while any other keeps replacing the shown id.
 */
package com.pribedor.placeapp.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.stopebolawhoofficial.R;

/**
 * Reads the id of an NFC/RFID tag held to the device. Opened from a form (extra "is_return"), it
 * sends the id back in the broadcast "com.stopebolawhoofficial.RFID.Result" (extra "result") and
 * closes; opened from the menu, it shows the id.
 */
public class RFIDReaderActivity extends BaseActivity {

	public static final String ACTION_RESULT = "com.stopebolawhoofficial.RFID.Result";

	private NfcAdapter mNfcAdapter;
	private TextView mTvResult;

	@Override
	protected int initLayout() {
		return R.layout.activity_store;
	}

	@Override
	protected void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RFIDReaderActivity.this.onBackPressed();
			}
		});
		setNavTitle(mTAConfigs.getConfig("TabRFReader", mTATranslations.getTranslation("menu_rfidreader", "RFID reader").getValue()));

		mTvResult = new TextView(this);
		mTvResult.setGravity(Gravity.CENTER);
		mTvResult.setTextColor(0xff212121);
		mTvResult.setText(mTATranslations.getTranslation("rfid_hold_tag", "Hold a tag near the device").getValue());
		((FrameLayout) findViewById(R.id.frame_main)).addView(mTvResult,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null) {
			// Without an adapter this message replaces the prompt and the resume and pause steps
			// skip dispatch, but a tag already in the launching intent is still handled.
			mTvResult.setText("This device doesn't support NFC");
		}
		// Started by a tag itself.
		onTag(getIntent());
	}

	@Override
	protected void addListener() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mNfcAdapter != null) {
			// Tags go to this screen while it is in front.
			Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// From API 31 a PendingIntent must state its mutability, and it has to be mutable so
			// the system can add the tag extras to it.
			int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
			PendingIntent pending = PendingIntent.getActivity(this, 0, intent, flags);
			// Null filters and tech lists send tags of every type here.
			mNfcAdapter.enableForegroundDispatch(this, pending, null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mNfcAdapter != null) {
			// Dispatch is released whenever the screen leaves the front, matching the enable in
			// onResume.
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onTag(intent);
	}

	private void onTag(Intent intent) {
		Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null) {
			return;
		}
		String id = toHex(tag.getId());
		// getIntent() stays the launching intent after onNewIntent, so the mode set by the opener
		// holds for every later tag.
		if (getIntent().getBooleanExtra("is_return", false)) {
			Intent result = new Intent(ACTION_RESULT);
			result.setPackage(getPackageName());
			result.putExtra("result", id);
			sendBroadcast(result);
			finish();
		} else {
			mTvResult.setText(id);
		}
	}

	/** The tag id as upper-case hexadecimal, two digits a byte ("04A2FF"). */
	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null) {
			for (byte b : bytes) {
				// Masking with 0xff stops negative bytes from sign-extending: -1 becomes 255 and
				// prints as FF; a null or empty id gives an empty string.
				sb.append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
