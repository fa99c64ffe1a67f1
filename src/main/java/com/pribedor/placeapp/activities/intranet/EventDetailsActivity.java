/*
 * Shows intranet events in a swipeable pager. The events come either from an "items" list in the
 * intent or from fetching one event by its "event_id". Without an id the pager is filled and
 * positioned at once. With an id, the adapter is built in onConnectionDone from the parsed
 * response, and the loading dialog stays up while that request runs.
 */
package com.pribedor.placeapp.activities.intranet;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.IntranetEventDetailPagerAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetEventWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.util.List;

public class EventDetailsActivity extends BaseActivity implements WebServiceCommunicatorListener {
	private ViewPager mPager;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponents() {
		// When "isHome" is true the title is the configured intranet tab name; otherwise the
		// caller's "title" extra is shown.
		if (getIntent().getBooleanExtra("isHome", false)) {
			setNavTitle(mTAConfigs.getConfig(
			        "TabIntranet",
			        mTATranslations.getTranslation("menu_intranet", "menu_intranet")
			                .getValue()));
		} else {
			setNavTitle(getIntent().getStringExtra("title"));
		}
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mLoadingDialog = new LoadingDialog(this);

		String id = getIntent().getStringExtra("event_id");
		// With no "event_id" the caller must pass the events as a serializable "items" list, which
		// is cast unchecked to List.
		if (id == null) {
			mPager.setAdapter(new IntranetEventDetailPagerAdapter(this, (List) getIntent()
			        .getSerializableExtra("items")));
			int position = getIntent().getIntExtra("position", 0);
			// Page 0 is already the pager's default, so only a larger position is applied.
			if (position > 0) {
				mPager.setCurrentItem(position);
			}
		} else {
			new IntranetEventWSControl(this, this).getEventDetail(mSessionManager.getAppCode(), id);
		}

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void addListener() {
	}

	@Override
	public void finish() {
		super.finish();
		// The closing screen slides in from the left and out to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_event_detail;
	}

	@Override
	public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceFlag webFlag) {
		mLoadingDialog.show();
	}

	@Override
	public void onConnectionError(BaseWSControl baseWSControl, WebServiceFlag webFlag, String error) {
		mLoadingDialog.dismiss();
	}

	@Override
	public void onConnectionDone(BaseWSControl baseWSControl, WebServiceFlag webFlag, String data) {
		// No flag is checked, because getEventDetail is the only request this activity sends.
		mPager.setAdapter(new IntranetEventDetailPagerAdapter(this, IntranetEventWSControl.getEvent(data)));
		mLoadingDialog.dismiss();
	}
}
