/*
 * Screen that hands typed text back to the screen that started it for a result. initComponents
 * finds the views and addListener wires the OK button, so addListener needs mBtnUse set first;
 * only a non-blank text finishes the screen with a result.
 */
package com.pribedor.placeapp.orc;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.stopebolawhoofficial.R;

/**
 * Text capture screen for the scan buttons of forms and scanned documents. The text read is shown
 * in an editable field; confirming returns it in the "String" extra with
 * CommonStatusCodes.SUCCESS, which is what the callers wait for. Going back returns no data.
 * No text recognizer runs on this host, so the field starts empty and the user enters the text
 * the camera would have read; the "AutoFocus" and "UseFlash" extras set the camera, which this
 * host does not have.
 */
public class OcrCaptureActivity extends BaseActivity {

    private EditText mEdtText;
    private Button mBtnUse;

    @Override
    protected int initLayout() {
        return R.layout.activity_ocr_capture;
    }

    @Override
    protected void initComponents() {
        // The back arrow runs onBackPressed, so it ends the screen the same way the system back
        // key does.
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mEdtText = (EditText) findViewById(R.id.edt_text);
        mBtnUse = (Button) findViewById(R.id.btn_use);
        // The label comes from the translations table with "OK" as its default text.
        mBtnUse.setText(mTATranslations.getTranslation("ok", "OK").getValue());
    }

    @Override
    protected void addListener() {
        mBtnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are cut first: "  A12 " returns "A12", and a field of only
                // spaces counts as empty.
                String text = mEdtText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    // Nothing happens on empty text: the screen stays open and no result is set.
                    return;
                }
                Intent data = new Intent();
                data.putExtra("String", text);
                setResult(CommonStatusCodes.SUCCESS, data);
                finish();
            }
        });
    }
}
