/*
 * Starts the membership card purchase by opening the scanner screen once camera permission is
 * held. A tap checks the permission and either launches the scanner at once or requests the
 * permission with request code 10. A grant reported for that code also launches the scanner. The
 * button is themed from config the same way as on the other profile screens.
 */
package com.pribedor.placeapp.fragments.profiles;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pribedor.placeapp.activities.ScannerActivity;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

@SuppressLint("NewApi")
public class MembershipBuyCardScanFragment extends BaseFragment implements View.OnClickListener {

	private Button mBtnScan;

	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_membership_bc_scan, container, false);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnScan) {
			if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				onScan();
			} else {
				// The code 10 links this request to the matching case in
				// onRequestPermissionsResult, so changing one means changing the other.
				ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.CAMERA }, 10);
			}
		}
	}

	private void onScan() {
		Intent intent = new Intent(getActivity(), ScannerActivity.class);
		// The extra is an int array holding 1, not a single int, so whoever reads "mode" must
		// fetch it as an array.
		intent.putExtra("mode", new int[] { 1 });
		// This is started from the activity, not the fragment, so the result for request code 0
		// goes to the hosting activity's onActivityResult.
		getActivity().startActivityForResult(intent, 0);
	}

	@Override
	public void onRequestPermissionsResult(int code, String permissions[], int[] grantResults) {
		switch (code) {
		case 10:
			// A denial, or an empty grantResults array when the request is interrupted, leaves the
			// screen as it was with no message.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onScan();
			}
			break;
		}
	}

	@Override
	protected void initComponents() {
		mBtnScan = (Button) getView().findViewById(R.id.btn_scan);
	}

	@Override
	protected void addListener() {
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

		mBtnScan.setText(mTATranslations.getTranslation("scann", mBtnScan.getText().toString()).getValue());

		String navColor = mTAConfigs.getConfig("color_nav", null);
		String activeColor = mTAConfigs.getConfig("color_active", null);
		if (navColor != null && activeColor != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mBtnScan.setBackground(new IStateListDrawable(navColor, activeColor));
			} else {
				mBtnScan.setBackgroundDrawable(new IStateListDrawable(navColor, activeColor));
			}
		}

		String navTextColor = mTAConfigs.getConfig("color_nav_text", null);
		if (navTextColor != null) {
			int color_text_nav = Color.parseColor("#" + navTextColor);
			mBtnScan.setTextColor(color_text_nav);
		}

		mBtnScan.setOnClickListener(this);
	}
}
