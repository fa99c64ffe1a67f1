/*
 * Lets the user scan a contact's QR code and look it up. The scan button checks camera permission,
 * asking for it if needed, then opens ScannerActivity for a result. The scanned value is sent with
 * the session app code to ScanContactWS, and this fragment, as its listener, shows a loading
 * dialog on connection open and dismisses it on error or completion. A matched contact opens
 * ScanContactDetailActivity; otherwise the result text shows a translated message. Translations
 * and configs supply the texts and the button colors.
 */
package com.pribedor.placeapp.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.ScanContactDetailActivity;
import com.pribedor.placeapp.activities.ScannerActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.ScanContactWS;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetContact;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

@SuppressLint("NewApi")
public class ScanContactFragment extends BaseFragment implements
		View.OnClickListener, WebServiceCommunicatorListener {
	private Button mBtnScan;
	private TextView mTvResult;
	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;
	private LoadingDialog mLoadingDialog;

	public static enum ScanType {
		BAR_CODE, QRCODE
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_membership_bc_scan,
				container, false);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Only the scan button is handled; clicks from other views do nothing.
		if (v == mBtnScan) {
			if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				onScan();
			} else {
				// Request code 10 is matched in onRequestPermissionsResult; if the user denies,
				// nothing further happens.
				ActivityCompat.requestPermissions(getActivity(),
						new String[] { Manifest.permission.CAMERA },
						10);
			}
		}
	}

	private void onScan() {
		Intent intent = new Intent(getActivity(), ScannerActivity.class);
		intent.putExtra("mode", 1);
		// 1001 is the code that onActivityResult matches to read the scan.
		startActivityForResult(intent,
				1001);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 10: {
				// An empty grantResults, as from an interrupted request, is treated as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onScan();
				}
			}
		}
	}

	@Override
	protected void initComponents() {
		mTATranslations = TranslationsDataHelper
				.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mBtnScan = (Button) getView().findViewById(R.id.btn_scan);
		mTvResult = (TextView) getView().findViewById(R.id.tv_result);
		mTvResult.setTextColor(((BaseActivity)getActivity()).getTextColor());
		// The second argument is the fallback text used when no translation exists for the key.
		mTvResult.setText(mTATranslations.getTranslation(
				"legend_scan_contact",
				"Scan the QRCODE of your contact").getValue());
		
		mLoadingDialog = new LoadingDialog(getActivity());
		
		// The button's current layout label serves as the fallback.
		mBtnScan.setText(mTATranslations.getTranslation("scann", mBtnScan.getText().toString()).getValue());
		
		String navColor = mTAConfigs.getConfig("color_nav", null);
		String activeColor = mTAConfigs.getConfig("color_active", null);
		
		// Both colors are needed for the pressed-state drawable; if either is missing, the default
		// background stays.
		if (navColor != null && activeColor != null) {
			// setBackground exists from API 16; older versions use the deprecated
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= 16)
				mBtnScan.setBackground(new IStateListDrawable(navColor, activeColor));
			else
				mBtnScan.setBackgroundDrawable(new IStateListDrawable(navColor, activeColor));
		}
		
		String textColor = mTAConfigs.getConfig("color_nav_text", null);
		if (textColor != null) {
			// The config holds the hex digits without "#"; a malformed value makes parseColor
			// throw IllegalArgumentException, which is not caught here.
			int color = Color.parseColor("#" + textColor);
			mBtnScan.setTextColor(color);
		}
	}

	@Override
	protected void addListener() {
		mBtnScan.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
			// A cancelled scan does nothing; the scanned string comes back in the "data" extra.
			if (resultCode == Activity.RESULT_OK) {
				String email = data.getStringExtra("data");
				ScanContactWS ws = new ScanContactWS(getActivity(), this);
				SessionManager sessionManager = new SessionManager(getActivity());
				// The reply arrives through this fragment's onConnectionOpen/Error/Done callbacks.
				ws.getScanContact(sessionManager.getAppCode(), email);
			}
			break;

		// Any other code, including 1000 when returning from the detail screen, resets the prompt
		// text.
		default:
			mTvResult.setText(mTATranslations.getTranslation("legend_scan_contact", "Scan the QRCODE of your contact").getValue());
			break;
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl control,
			WebServiceCommunicator.WebServiceFlag webServiceFlag) {
		mLoadingDialog.show();
	}

	@Override
	public void onConnectionError(BaseWSControl control,
			WebServiceCommunicator.WebServiceFlag webServiceFlag, String error) {
		mLoadingDialog.dismiss();
		mTvResult.setText(mTATranslations.getTranslation("network_error", "Network error").getValue());
	}

	@Override
	public void onConnectionDone(BaseWSControl control,
			WebServiceCommunicator.WebServiceFlag webServiceFlag, String response) {
		mLoadingDialog.dismiss();
		IntranetContact contact = ScanContactWS.getContacts(response);
		// A null contact means the code matched nobody, so the code_unknow message is shown
		// instead of opening the detail screen.
		if (contact != null) {
			Intent intent = new Intent(getActivity(),
					ScanContactDetailActivity.class);
			intent.putExtra("contact", contact);
			startActivityForResult(intent,
					1000);
		} else {
			mTvResult.setText(mTATranslations.getTranslation("code_unknow", "Network error").getValue());
		}
	}

}
