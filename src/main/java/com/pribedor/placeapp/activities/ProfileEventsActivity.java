/*
 * Loads the gifts for a fixed loyalty id from the web service and shows them in a list. The
 * control reports back through the listener callbacks. Opening a connection shows the progress
 * bar, an error shows its message on the no-data text, and a result is parsed into the adapter.
 * After an error the no-data text becomes tappable and repeats the request.
 */
package com.pribedor.placeapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.LoyaltyGiftAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.LoyaltyWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.LoyaltyGift;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class ProfileEventsActivity extends BaseActivity implements WebServiceCommunicatorListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mLstView;
	private TextView mTvNodata;

	private LinearLayout mLnProgressbar;
	private LoyaltyWSControl mWSLoyalty;

	private LoyaltyGiftAdapter mAdapter;
	/**
	 * Id sent with every gift request and handed to the adapter.
	 */
	private long loyaltyID = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getData runs after super.onCreate, presumably once the base activity has set up the
		// views it touches. It creates the web-service control once and requests the gifts.
		getData();
	}

	@Override
	protected void initComponents() {
		setNavTitle(mTATranslations.getTranslation("menu_my_event", "My events").getValue());

		mTvNodata = (TextView) findViewById(R.id.tv_nodata);
		mTvNodata.setTextColor(getTextColor());
		mLstView = (ListView) findViewById(R.id.lst_offers);
		mLnProgressbar = (LinearLayout) findViewById(R.id.ln_progressbar);

		mTvNodata.setText(mTATranslations.getTranslation("no_event", "No Events").getValue());

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				onBackPressed();
			}
		});

	}

	@Override
	protected void addListener() {
		mLstView.setOnItemClickListener(this);
	}

	public void getData() {

		// Retry taps are switched off while a request runs; setError switches them back on.
		mTvNodata.setOnClickListener(null);
		if (mWSLoyalty == null) {
			mWSLoyalty = new LoyaltyWSControl(this, this);
		}
		// "CH" is passed unchanged with every request.
		mWSLoyalty.getLoyaltyGifts(mSessionManager.getAppCode(), loyaltyID, "CH");
	}

	private void setError(String message) {

		mLstView.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		// Shows the error icon on the no-data view, with the message as its popup text.
		mTvNodata.setError(message);
		mTvNodata.setOnClickListener(this);

	}

	private void setAdapter(ArrayList<LoyaltyGift> list) {
		mLnProgressbar.setVisibility(View.GONE);
		// A null or empty list leaves the no-data text visible instead of an empty list.
		if (list != null && list.size() > 0) {
			mAdapter = new LoyaltyGiftAdapter(this, loyaltyID, list);
			mTvNodata.setVisibility(View.GONE);
			mLstView.setVisibility(View.VISIBLE);
			mLstView.setAdapter(mAdapter);

		} else {

			mTvNodata.setVisibility(View.VISIBLE);
			mLstView.setVisibility(View.GONE);
			mAdapter = null;
		}
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void onConnectionOpen(BaseWSControl baseControl, WebServiceCommunicator.WebServiceFlag flag) {

		// While the request runs, the progress bar shows and both the list and the no-data text
		// are hidden.
		if (mLnProgressbar.getVisibility() == View.GONE)
			mLnProgressbar.setVisibility(View.VISIBLE);

		mTvNodata.setVisibility(View.GONE);
		mLstView.setVisibility(View.GONE);

	}

	@Override
	public void onConnectionError(BaseWSControl baseControl, WebServiceCommunicator.WebServiceFlag flag, String message) {
		mLnProgressbar.setVisibility(View.GONE);
		setError(message);
	}

	@Override
	public void onConnectionDone(BaseWSControl baseControl, WebServiceCommunicator.WebServiceFlag flag, String result) {

		// Results for other flags are ignored and leave the progress bar showing.
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_LOYALTY_GIFT) {

			// Parse result
			setAdapter(mWSLoyalty.parseLoyaltyGifts(result));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
	}

	@Override
	public void onClick(View v) {

		if (v == mTvNodata) {
			// Tapping the no-data text only has an effect after setError has attached this
			// listener.
			getData();
		}
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_loyalty_view_gift;
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending request and drops the control before the activity is torn down.
		if (mWSLoyalty != null) {
			mWSLoyalty.cancel();
			mWSLoyalty = null;
		}
		super.onDestroy();
	}

	public void onViewGift(View v) {

	}

	public void onShowMyQRCode(View v) {

	}

}
