/*
 * Shows the signed-in user's membership cards in a ViewPager, first from the local card table and
 * then refreshed from the web service. getData fills the pager from cached rows and then starts
 * the member-card call. The callbacks show a blocking loading dialog only when nothing is on
 * screen yet, then replace the user's cached rows with the fresh list and rebuild the adapter. On
 * an error the pager is hidden, and the no-data text shows the message and becomes a tap-to-retry
 * target.
 */
package com.pribedor.placeapp.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.MCardDetailAdapter;
import com.pribedor.placeapp.controls.db.MCardTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.MembershipWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.MCard;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class MembershipViewCardsActivity extends BaseActivity implements
		View.OnClickListener, WebServiceCommunicatorListener {

	// ***********************************//
	// ***************Variables***********//
	// ***********************************//
	private ViewPager mViewPager;
	private TextView mTvNodata;
	/**
	 * Null whenever no cards are shown; onConnectionOpen checks it to decide whether to show the
	 * loading dialog.
	 */
	private MCardDetailAdapter mAdapter;

	// ***********************************//
	// ************Componentes************//
	// ***********************************//
	private MembershipWSControl mWSMember;
	/**
	 * Created only while a load has nothing to display; every callback and onDestroy dismiss it.
	 */
	private LoadingDialog mDialog;
	// ***********************************//
	// ****************Data***************//
	// ***********************************//
	private MCardTableAdapter mTAMCards;

	// ***********************************//
	// **********Parent Methods***********//
	// ***********************************//

	@Override
	protected int initLayout() {
		return R.layout.activity_viewpager;
	}

	@Override
	protected void initComponents() {
		mTAMCards = new MCardTableAdapter(this);

		setNavTitle(mTATranslations.getTranslation(
				"menu_membership", "Membership")
				.getValue());
		mTvNodata = (TextView) findViewById(R.id.tv_nodata);
		mViewPager = (ViewPager) findViewById(R.id.vpg);

		// The same view serves as the empty message and, after an error, as the retry target.
		mTvNodata.setText(mTATranslations.getTranslation("no_item", "No Items").getValue());
		mTvNodata.setTextColor(getTextColor());

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"),
				R.drawable.ic_back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MembershipViewCardsActivity.this.onBackPressed();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
	}

	@Override
	protected void addListener() {

	}

	// ***********************************//
	// *****************APIs**************//
	// ***********************************//
	private void getData() {
		// Cached cards are shown at once while the network call runs; with an empty cache the
		// views stay as laid out.
		ArrayList<MCard> cards = mTAMCards.getItems(mSessionManager.getUserID());
		if(cards != null && cards.size() > 0){
			setAdapter(cards);
		}
		
		if (mWSMember == null) {
			mWSMember = new MembershipWSControl(this, this);
		}
		// The call runs even when cached cards exist, so they get refreshed.
		mWSMember.getMemberCard(mSessionManager.getUserID(), "CH");
	}

	// ***********************************//
	// *****************UIs***************//
	// ***********************************//
	private void setError(String psMessage) {
		mViewPager.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		// The message appears as the TextView's error indicator, and the view becomes clickable so
		// onClick can retry.
		mTvNodata.setError(psMessage);
		mTvNodata.setOnClickListener(this);
	}

	private void setAdapter(ArrayList<MCard> loCards) {
		if (loCards != null && loCards.size() > 0) {
			mAdapter = new MCardDetailAdapter(this, loCards);
			mTvNodata.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
			mViewPager.setAdapter(mAdapter);
		} else {
			mTvNodata.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
			// A null or empty list clears the adapter, so the next onConnectionOpen shows the
			// loading dialog again.
			mAdapter = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes any open dialog and cancels the pending web call before the activity goes away.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		if (mWSMember != null) {
			mWSMember.cancel();
			mWSMember = null;
		}

		super.onDestroy();
	}

	// ***********************************//
	// **************Events***************//
	// ***********************************//
	public void onBack(View oView) {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == mTvNodata) {
			// The listener is removed before retrying, so repeated taps start one request until
			// setError attaches it again.
			mTvNodata.setOnClickListener(null);
			mWSMember.getMemberCard(mSessionManager.getUserID(), "CH");
		}
	}

	// ***********************************//
	// ************Inheritance************//
	// ***********************************//
	@Override
	public void finish() {
		super.finish();
		// Adds a slide-out-to-the-right transition on every close, including onBack and the nav
		// back button through the default onBackPressed.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	// ***********************************//
	// ************Interface defs*********//
	// ***********************************//
	@Override
	public void onConnectionOpen(BaseWSControl poWSControl,
			WebServiceCommunicator.WebServiceFlag pWebServiceFlag) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// The dialog only appears when the pager is empty; with cached cards showing, the refresh
		// runs behind them without blocking.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			mDialog = new LoadingDialog(MembershipViewCardsActivity.this);
			mDialog.setCancelable(false);
			mDialog.show();
			mTvNodata.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConnectionError(BaseWSControl poWSControl,
			WebServiceCommunicator.WebServiceFlag pWebServiceFlag, String psMessage) {
		// The dialog is dismissed before the error view replaces the pager.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		setError(psMessage);
	}

	@Override
	public void onConnectionDone(BaseWSControl poWSControl,
			WebServiceCommunicator.WebServiceFlag pWebServiceFlag, String psMessage) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (pWebServiceFlag == WebServiceCommunicator.WebServiceFlag.GET_MEMBER_CARD) {
			ArrayList<MCard> cards = mWSMember.parseMCard(psMessage);
			int loc = 0;
			long userID = mSessionManager.getUserID();
			// The user's cached rows are cleared and rewritten in reply order, with loc giving
			// positions 0, 1, 2 and so on.
			mTAMCards.clear(userID);
			for (MCard tab : cards) {
				mTAMCards.add(tab, userID, loc++);
			}

			// An empty reply also reaches setAdapter, which then shows the no-data text.
			setAdapter(cards);
		}
	}
}
