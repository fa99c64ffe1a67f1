/*
 * initComponents reads the Valeo from the intent and shows a button only for each PDF path that is
 * set; a click passes that path to openPdf. openPdf checks that the file exists, then asks the
 * system for an activity that views application/pdf. Each failure becomes a translated alert.
 */
package com.pribedor.placeapp.activities.valeo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.Valeo;
import com.stopebolawhoofficial.R;

import java.io.File;

/**
 * The PDFs of one Valeo item (setup and key), saved on the device by the product detail call:
 * each button opens its file in the device's PDF viewer; a button whose PDF is missing is hidden.
 */
public class ValeoPdfActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnSetUpPdf;
    private Button mBtnKeyPdf;

    private Valeo mValeo;

    @Override
    protected int initLayout() {
        return R.layout.activity_valeo_pdf;
    }

    @Override
    protected void initComponents() {
        mValeo = (Valeo) getIntent().getSerializableExtra("valeo");

        setNavTitle(getIntent().getStringExtra("title"));
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with finish() directly rather than through onBackPressed.
                finish();
            }
        });

        mBtnSetUpPdf = (Button) findViewById(R.id.btn_setup_pdf);
        mBtnKeyPdf = (Button) findViewById(R.id.btn_key_pdf);

        mBtnSetUpPdf.setText(mTATranslations.getTranslation("valeo_setup_pdf", "Setup PDF").getValue());
        mBtnKeyPdf.setText(mTATranslations.getTranslation("valeo_key_pdf", "Key PDF").getValue());

        // A null or empty path hides its button, so clicks only arrive for a path that is set.
        mBtnSetUpPdf.setVisibility(TextUtils.isEmpty(mValeo.getSetUpPdf()) ? View.GONE : View.VISIBLE);
        mBtnKeyPdf.setVisibility(TextUtils.isEmpty(mValeo.getKeyPdf()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void addListener() {
        mBtnSetUpPdf.setOnClickListener(this);
        mBtnKeyPdf.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_setup_pdf:
                openPdf(mValeo.getSetUpPdf());
                break;
            case R.id.btn_key_pdf:
                openPdf(mValeo.getKeyPdf());
                break;
            default: break;
        }
    }

    private void openPdf(String path) {
        File file = new File(path);
        // A path can be set while its file is gone from storage; this case becomes an alert.
        if (!file.exists()) {
            showAlert(mTATranslations.getTranslation("valeo_pdf_missing", "PDF not found").getValue());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type lets the system pick a PDF viewer; when none is installed, startActivity
        // throws ActivityNotFoundException, which is caught below.
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showAlert(mTATranslations.getTranslation("valeo_no_pdf_viewer", "No application can open this PDF").getValue());
        }
    }
}
