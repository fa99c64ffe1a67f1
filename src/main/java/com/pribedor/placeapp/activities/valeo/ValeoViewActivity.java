/*
 * Shows one Valeo product's name, taken from the valeo intent extra, and offers two actions. Each
 * action opens another screen with the same product, the current nav title and has_network set to
 * true.
 */
package com.pribedor.placeapp.activities.valeo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.Valeo;
import com.stopebolawhoofficial.R;

public class ValeoViewActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnTrack;
    private Button mBtnViewPdf;

    private LoadingDialog mLoadingDialog;

    private TextView mTvProductName;

    private Valeo mValeo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the product is already set for any setup the base
        // class starts from there; initComponents reads its name.
        mValeo = (Valeo) getIntent().getSerializableExtra("valeo");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_valeo_view;
    }

    @Override
    protected void initComponents() {
        // nav
        setNavTitle(getIntent().getStringExtra("title"));
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mBtnTrack = (Button) findViewById(R.id.btn_track);
        mBtnViewPdf = (Button) findViewById(R.id.btn_view_pdf);

        mTvProductName = (TextView) findViewById(R.id.tv_product_name);

        mBtnTrack.setText(mTATranslations.getTranslation("Valeo_check_product", "Track product").getValue());
        mBtnViewPdf.setText(mTATranslations.getTranslation("valeo_pdf", "View pdfs").getValue());

        // The label and the product name are joined by a line break, so with the fallback label
        // the text is Product: on one line and the name below it.
        mTvProductName.setText(mTATranslations.getTranslation("Valeo_product", "Product").getValue() + ":\n" + mValeo.getProductName());

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);
    }

    @Override
    protected void addListener() {
        mBtnTrack.setOnClickListener(this);
        mBtnViewPdf.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_track:
                // has_network is always true from this screen, so a save in ValeoDetailActivity
                // takes the web-service path, not the local database.
                Intent intent = new Intent(this, ValeoDetailActivity.class);
                intent.putExtra("valeo", mValeo);
                intent.putExtra("has_network", true);
                // getNavTitle passes this screen's title on, so the next screen shows the same
                // heading.
                intent.putExtra("title", getNavTitle());
                startActivity(intent);
                break;
            case R.id.btn_view_pdf:
                // Same extras as the tracking screen, with ValeoPdfActivity as the target.
                Intent intent2 = new Intent(this, ValeoPdfActivity.class);
                intent2.putExtra("valeo", mValeo);
                intent2.putExtra("has_network", true);
                intent2.putExtra("title", getNavTitle());
                startActivity(intent2);
                break;
            default: break;
        }
    }
}
