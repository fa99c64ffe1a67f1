/*
 * Shows a swipeable gallery of images. The caller passes a serializable image list under "data"
 * and a start index under "position". These feed an ImageViewPagerAdapter on the pager, which then
 * jumps to that page, and the left navigation button closes the screen.
 */
package com.pribedor.placeapp.activities;

import android.os.Bundle;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.ImageViewPagerAdapter;
import com.pribedor.placeapp.objects.ImageObject;
import com.pribedor.placeapp.views.AViewPager;
import com.stopebolawhoofficial.R;

import java.util.List;

public class ViewImageActivity extends BaseActivity {

    /**
     * Layout Views
     */
    private AViewPager mPager;

    /**
     * Objects & Variables
     */
    private List<ImageObject> mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents();
    }

    @Override
    public void initComponents() {
        mData = (List<ImageObject>) getIntent().getSerializableExtra("data");
        // Defaults to the first page when the caller sends no position, while a value of 3 opens
        // the fourth image.
        int pos = getIntent().getIntExtra("position", 0);

        mPager = (AViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.nav_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPager.setAdapter(new ImageViewPagerAdapter(this, mData, mPager));
        // The adapter must be set before choosing the page, otherwise there are no pages yet to
        // move to.
        mPager.setCurrentItem(pos);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_view_image;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void addListener() {

    }
}
