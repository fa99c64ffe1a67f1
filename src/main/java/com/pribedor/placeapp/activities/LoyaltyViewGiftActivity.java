/*
 * Lists the gifts of the loyalty program stored locally for the current user, fetched through
 * LoyaltyWSControl. initComponents reads the program row and closes the screen if there is none,
 * otherwise it starts getData; the web-service callbacks then switch between the progress bar, the
 * list and a no-data text. After an error that text becomes a tap target that calls getData again,
 * and onDestroy cancels any pending request.
 */
package com.pribedor.placeapp.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.LoyaltyGiftAdapter;
import com.pribedor.placeapp.controls.db.LoyaltyProgramTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.LoyaltyWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.LoyaltyGift;
import com.pribedor.placeapp.objects.LoyaltyProgram;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class LoyaltyViewGiftActivity extends BaseActivity implements WebServiceCommunicatorListener, AdapterView.OnItemClickListener, View.OnClickListener{
	
	private LinearLayout mLnProgressbar;
	private TextView mTvNodata;
	private ListView mLstView;
	
	private LoyaltyProgramTableAdapter mTALoyalProgram;
	private LoyaltyProgram loyal;
	private LoyaltyGiftAdapter mAdapter;
	
	private LoyaltyWSControl mWSLoyalty;
	
	@Override
	protected void initComponents() {
				
		mTALoyalProgram = new LoyaltyProgramTableAdapter(this);
		// The row is keyed by the session user ID; null means the user has no program and the
		// screen finishes.
		loyal = mTALoyalProgram.getItem(mSessionManager.getUserID());
		
		mTvNodata = (TextView) findViewById(R.id.tv_nodata);
		mLstView = (ListView)findViewById(R.id.lst_view);
		mLnProgressbar = (LinearLayout) findViewById(R.id.ln_progressbar);
		
		if(loyal==null)
		{		
			finish();
		}else
		{
			setNavTitle(mTATranslations.getTranslation("menu_loyalty", "Loyalty program").getValue());			
			mTvNodata.setText(mTATranslations.getTranslation("no_item", "No Items").getValue());
			mTvNodata.setTextColor(getTextColor());
			
			showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {				
					onBackPressed();
				}
			});
			getData();
		}
		
	}	

	@Override
	protected void addListener() {
		mLstView.setOnItemClickListener(this);
	}
	
	public void getData()
	{
		// Removes the retry tap set by setError, so tapping the text while this request runs does
		// nothing.
		mTvNodata.setOnClickListener(null);
		if(mWSLoyalty==null)
		{
			// Created once and reused for retries; this activity serves as both context and result
			// listener.
			mWSLoyalty = new LoyaltyWSControl(this, this);
		}		
		mWSLoyalty.getLoyaltyGifts(mSessionManager.getAppCode(), loyal.getID(), "CH");
	}
	
	public void onShowMyQRCode(View v)
	{
		
	}
	
	public void onViewGift(View v)
	{
		
	}
	
	private void setError(String xError)
	{
		mLstView.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		// Android's TextView error indicator carries the server message, and onClick then retries
		// through getData.
		mTvNodata.setError(xError);
		mTvNodata.setOnClickListener(this);
	}
	
	private void setAdapter(ArrayList<LoyaltyGift> arrGift)
	{
		mLnProgressbar.setVisibility(View.GONE);
		// A null or empty list falls through to the no-data text, which holds the translated No
		// Items label set in initComponents.
		if(arrGift!=null && arrGift.size()>0)
		{
			mAdapter = new LoyaltyGiftAdapter(this, loyal.getID(), arrGift);
			mTvNodata.setVisibility(View.GONE);
			mLstView.setVisibility(View.VISIBLE);
			mLstView.setAdapter(mAdapter);
		}else
		{			
			mTvNodata.setVisibility(View.VISIBLE);
			mLstView.setVisibility(View.GONE);
			mAdapter = null;
		}
	}
	
	public void onBack(View v) {
		finish();
	}

	@Override
	public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag) {
		// Each request hides the list and the no-data text and shows the progress bar until
		// setAdapter or onConnectionError hides it.
		if(mLnProgressbar.getVisibility()==View.GONE)
		{
			mLnProgressbar.setVisibility(View.VISIBLE);
		}	
		mTvNodata.setVisibility(View.GONE);
		mLstView.setVisibility(View.GONE);		
	}

	@Override
	public void onConnectionError(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String result) {
		mLnProgressbar.setVisibility(View.GONE);
		setError(result);
	}

	@Override
	public void onConnectionDone(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String result) {
		// Only the gift request is handled; results for other flags are ignored.
		if(flag==WebServiceCommunicator.WebServiceFlag.GET_LOYALTY_GIFT)
		{
			ArrayList<LoyaltyGift> arrGift = mWSLoyalty.parseLoyaltyGifts(result);
			setAdapter(arrGift);
		}			
	}

	@Override
	public void onClick(View v) {
		if(v==mTvNodata)
		{
			getData();
		}		
	}
	
	@Override
	protected void onDestroy() {
		if(mWSLoyalty!=null)
		{
			// Cancels any request still running before the activity is torn down.
			mWSLoyalty.cancel();
			mWSLoyalty = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected int initLayout() {
		return R.layout.activity_loyalty_view_gift;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
	}
}
