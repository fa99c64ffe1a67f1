/*
 * Offers a scan button that opens the scanner screen in QR or bar code mode for request code 1001,
 * once camera permission is granted. The scanned text is shown in a text view, and text that
 * parses as a URL is also opened in the in-app browser. Button text and colours come from the
 * translation and config helpers, while the result's text colour comes from the host activity. A
 * permission result with code 10 and a grant starts the scan the click could not.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.ScannerActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.net.URL;

@SuppressLint("NewApi")
public class QRCodeFragment extends BaseFragment implements OnClickListener {
    private Button mBtnScan;
    private TextView mTvResult;

    private TranslationsDataHelper mTATranslations;
    private ConfigsDataHelper mTAConfigs;
    /**
     * Defaults to QR code. onScan reads this field at tap time, so setScanType takes effect only
     * if called before the button is tapped.
     */
    private ScanType mType = ScanType.QRCODE;
    
    public void setScanType(ScanType type){
        mType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_membership_bc_scan, container, false);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnScan) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                onScan();
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        10);
            }
        }
    }

    private void onScan() {
        Intent openCameraIntent = new Intent(getActivity(), ScannerActivity.class);
        // scanner mode: 2 = bar code, 1 = QR code
        if(mType == ScanType.BAR_CODE){
            openCameraIntent.putExtra("mode", 2);
        }else{
            openCameraIntent.putExtra("mode", 1);
        }
        startActivityForResult(openCameraIntent, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                // Only code 10 is handled, and grantResults[0] is read because only CAMERA is
                // requested. The length check covers the empty arrays returned when a request is
                // interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onScan();
                }
                break;
        }
    }

    @Override
    protected void initComponents() {
        mBtnScan = (Button) getView().findViewById(R.id.btn_scan);
        mTvResult = (TextView) getView().findViewById(R.id.tv_result);
        mTvResult.setTextColor(((BaseActivity)getActivity()).getTextColor());
    }

    @Override
    protected void addListener() {
        // onActivityResult uses these helpers, so the scan-result path relies on addListener
        // having run.
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        // The "scann" translation key is used as it stands, falling back to the layout's text.
        mBtnScan.setText(mTATranslations.getTranslation("scann", mBtnScan.getText().toString()).getValue());
        String colorNav = mTAConfigs.getConfig("color_nav", null);
        String colorActive = mTAConfigs.getConfig("color_active", null);
        // The background changes only when both colours are configured. setBackground needs API
        // 16, so older releases use setBackgroundDrawable.
        if (colorNav != null && colorActive != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                mBtnScan.setBackground(new IStateListDrawable(colorNav, colorActive));
            } else {

                mBtnScan.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
            }
        }
        String color_text = mTAConfigs.getConfig("color_nav_text", null);
        if (color_text != null) {
            // '#' is prefixed, so "00FF00" parses as "#00FF00".
            int color = Color.parseColor("#" + color_text);
            mBtnScan.setTextColor(color);
        }
        mBtnScan.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            // A cancelled scan leaves the previous result text unchanged.
            if (resultCode == Activity.RESULT_OK) {
                String text = data.getStringExtra("data");
                mTvResult.setText(text);
                try{
                    // new URL only serves as a check. It throws MalformedURLException for null
                    // text or text without a known protocol, such as a plain number, and the catch
                    // then skips the browser.
                    URL url = new URL(text);
                    Intent browseIntent = new Intent(getActivity(), BrowserActivity.class);
                    browseIntent.putExtra("_url", text);
                    // The browser title is the "TabQRReader" config value. It falls back to the
                    // "menu_qrreader" translation, whose own fallback is the key itself.
                    browseIntent.putExtra("_title", mTAConfigs.getConfig(
                            "TabQRReader", mTATranslations.getTranslation("menu_qrreader", "menu_qrreader").getValue()));

                    startActivity(browseIntent);
                }catch (Exception e){
                    // not a URL: only the scanned text is shown
                }
            }
        }
    }
    /**
     * Set through setScanType; onScan turns it into the scanner's "mode" extra.
     */
    public enum ScanType{
        BAR_CODE, QRCODE
    }

}
