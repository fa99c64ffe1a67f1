/*
 * Runs a membership-card purchase in three pages shown in R.id.frame_main: scan, validate and
 * finish. A scanner result reaches onActivityResult, where its code is kept in qrCode and sent to
 * the scan web call. The listener callbacks then open the validate page with the first parsed
 * card, or go back to scan. Validating sends the buy call with the same qrCode, and its reply
 * opens the finish page or returns to validate with the stored card. Back navigation walks these
 * states in reverse, and from the finish page it re-runs the scan call.
 */
package com.pribedor.placeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.MembershipWSControl;
import com.pribedor.placeapp.fragments.profiles.MembershipBuyCardFinishFragment;
import com.pribedor.placeapp.fragments.profiles.MembershipBuyCardScanFragment;
import com.pribedor.placeapp.fragments.profiles.MembershipBuyCardValidateFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.MCard;
import com.pribedor.placeapp.objects.MCardScan;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class MembershipBuyCardActivity extends BaseActivity implements WebServiceCommunicatorListener {

	// ***********************************//
	// **************Constants************//
	// ***********************************//
	public static final int ZBAR_SCANNER_REQUEST = 0;
	/**
	 * onActivityResult handles results for this code and for ZBAR_SCANNER_REQUEST the same way.
	 */
	public static final int ZBAR_QR_SCANNER_REQUEST = 1;

	// ***********************************//
	// ************Componentes************//
	// ***********************************//
	private MembershipWSControl mWSMemberShip;
	// ***********************************//
	// ****************Data***************//
	// ***********************************//
	private String qrCode;
	/**
	 * The last card shown on the validate page, kept so that page can be restored when the buy
	 * call fails or parses to no card; it stays null until a scan succeeds.
	 */
	private MCardScan card;

	// ***********************************//
	// **********Parent Methods***********//
	// ***********************************//

	@Override
	protected int initLayout() {
		return R.layout.activity_store;
	}

	@Override
	protected void initComponents() {
		// The control reports back to this activity through the WebServiceCommunicatorListener
		// callbacks further down.
		mWSMemberShip = new MembershipWSControl(this, this);

		// navigation
		setNavTitle(mTATranslations.getTranslation(
				"menu_membership", "Membership")
				.getValue());
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"),
				R.drawable.ic_back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MembershipBuyCardActivity.this.onBackPressed();
					}
				});
	}

	@Override
	protected void addListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flow always starts on the scan page.
		showScanFragment();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ZBAR_SCANNER_REQUEST:
		case ZBAR_QR_SCANNER_REQUEST:
			if (resultCode == RESULT_OK) {
				// The control is created here if it is not set yet, so a scanner result can still
				// be sent when mWSMemberShip is null.
				if (mWSMemberShip == null) {
					mWSMemberShip = new MembershipWSControl(this, this);
				}
				// The scanned text comes from the "data" extra and is kept, because validateCard
				// and scanCard later send it again.
				qrCode = data.getStringExtra("data");
				mWSMemberShip.scanMemberCard(qrCode, mSessionManager.getUserID(), "CH");
			}
			break;
		}

	}

	public void showScanFragment() {
		// If a scan page already fills the frame it is left as it is; otherwise a new one replaces
		// the current page through setNewPage.
		Fragment oFragment = this.getSupportFragmentManager()
				.findFragmentById(R.id.frame_main);
		// already created?
		if (oFragment instanceof MembershipBuyCardScanFragment) {
			MembershipBuyCardScanFragment gFragment = (MembershipBuyCardScanFragment) oFragment;
		} else { // or create?
			MembershipBuyCardScanFragment gFragment = new MembershipBuyCardScanFragment();
			if (gFragment != null) {
				setNewPage(gFragment);
			}
		}
	}

	public void showFinishFragment() {
		Fragment oFragment = this.getSupportFragmentManager()
				.findFragmentById(R.id.frame_main);
		// already created?
		if (oFragment instanceof MembershipBuyCardFinishFragment) {
			MembershipBuyCardFinishFragment gFragment = (MembershipBuyCardFinishFragment) oFragment;
		} else { // or create?
			MembershipBuyCardFinishFragment gFragment = new MembershipBuyCardFinishFragment();
			if (gFragment != null) {
				setNewPage(gFragment);
			}
		}
	}

	public void showValidateFragment(MCardScan card) {
		// A null card also arrives from onConnectionError and from a failed buy before any scan
		// succeeded; it shows the unknown-code toast and falls back to the scan page.
		if (card != null) {
			this.card = card;
			Fragment oFragment = this.getSupportFragmentManager()
					.findFragmentById(R.id.frame_main);
			// already created?
			if (oFragment instanceof MembershipBuyCardValidateFragment) {
				MembershipBuyCardValidateFragment gFragment = (MembershipBuyCardValidateFragment) oFragment;
				// An existing validate page is reused and only its card is replaced.
				gFragment.setCard(card);
			} else { // or create?
				MembershipBuyCardValidateFragment gFragment = new MembershipBuyCardValidateFragment();
				gFragment.setCard(card);
				if (gFragment != null) {
					setNewPage(gFragment);
				}
			}
		} else {
			MessageManager
					.showToast(this, mTATranslations
							.getTranslation(
									"unknown_code",
									"Unknown Code").getValue());
			showScanFragment();
		}

	}

	/**
	 * Buys the card for the last scanned qrCode; onConnectionDone handles the reply in its
	 * BUY_MEMBER_CARD branch.
	 */
	public void validateCard() {
		mWSMemberShip.buyMemberCard(qrCode, mSessionManager.getUserID(), "CH");
	}

	/**
	 * Sends the scan for the stored qrCode again; back from the finish page uses it, so a
	 * successful reply reopens the validate page.
	 */
	public void scanCard() {
		mWSMemberShip.scanMemberCard(qrCode, mSessionManager.getUserID(), "CH");
	}

	// ***********************************//
	// **************Events***************//
	// ***********************************//
	public void onBack(View oView) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		Fragment oFragment = this.getSupportFragmentManager()
				.findFragmentById(R.id.frame_main);
		// Back from finish re-runs the scan call, back from validate returns to scan, and back
		// from any other page closes the activity.
		if (oFragment instanceof MembershipBuyCardFinishFragment) {
			scanCard();
		} else if (oFragment instanceof MembershipBuyCardValidateFragment) {
			showScanFragment();
		} else {
			finish();
		}
	}

	// ***********************************//
	// ************Interface defs*********//
	// ***********************************//

	@Override
	public void onConnectionOpen(BaseWSControl poWSControl,
			WebServiceCommunicator.WebServiceFlag pWebServiceFlag) {
		openProgressBar(null);
	}

	@Override
	public void onConnectionError(BaseWSControl poWSControl,
			WebServiceCommunicator.WebServiceFlag pWebServiceFlag, String psMessage) {
		// On failure, each call returns to the page that started it: scan for SCAN_MEMBER_CARD,
		// and validate with the stored card for BUY_MEMBER_CARD.
		if (pWebServiceFlag == WebServiceCommunicator.WebServiceFlag.SCAN_MEMBER_CARD) {
			showScanFragment();
		} else if (pWebServiceFlag == WebServiceCommunicator.WebServiceFlag.BUY_MEMBER_CARD) {
			showValidateFragment(this.card);
		}
		// The error text passed in is the fallback for the error_network translation key.
		MessageManager.showToast(this, mTATranslations.getTranslation(
				"error_network", psMessage).getValue());
	}

	@Override
	public void onConnectionDone(BaseWSControl poWSControl,
			WebServiceCommunicator.WebServiceFlag pWebServiceFlag, String psMessage) {
		if (pWebServiceFlag == WebServiceCommunicator.WebServiceFlag.SCAN_MEMBER_CARD) {
			ArrayList<MCardScan> cards = mWSMemberShip
					.parseScanMCards(psMessage);
			// Only the first parsed card is shown: a reply parsed into three cards opens validate
			// with cards.get(0). A null or empty result counts as an unknown code.
			if (cards != null && !cards.isEmpty()) {
				showValidateFragment(cards.get(0));
			} else {
				MessageManager.showToast(this, mTATranslations.getTranslation("unknown_code", "Unknown code").getValue());
				showScanFragment();
			}
		} else if (pWebServiceFlag == WebServiceCommunicator.WebServiceFlag.BUY_MEMBER_CARD) {
			ArrayList<MCard> card = mWSMemberShip.parseMCard(psMessage);
			// Any non-empty parse of the buy reply counts as success; the parsed list itself is
			// not used further.
			if (card != null && !card.isEmpty()) {
				showFinishFragment();
			} else {
				showValidateFragment(this.card);
			}
		}
	}
}
