/*
 * Shows a list of store items, taken from the launching intent, in a cover-flow carousel that
 * opens at a given position. Tapping an item returns its index to the caller as an OK result and
 * closes the screen. The shared `mItems` list feeds `StoreItemAdapter`, which sizes each item from
 * the carousel's width. For that reason the adapter is attached only after layout, and it is
 * rebuilt on rotation so items are measured again while the current position is kept.
 */
package com.pribedor.placeapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.gtomato.android.ui.transformer.CoverFlowViewTransformer;
import com.gtomato.android.ui.widget.CarouselView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class StoreItemGalleryActivity extends BaseActivity {
    /**
     * Read by the adapter for its count and for binding; `initComponents` never leaves it null,
     * since it falls back to an empty list.
     */
    private List<StoreItem> mItems;
    private CarouselView mCarsouselView;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StoreItemGalleryActivity.this.finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initComponents() {
        setNavTitle(getIntent().getStringExtra("title"));

        if (getIntent().hasExtra("items")) {
            // The "items" extra must hold a serializable `List<StoreItem>`, or this cast fails.
            mItems = (List<StoreItem>) getIntent().getSerializableExtra("items");
        } else {
            mItems = new ArrayList<>();
        }

        mCarsouselView = (CarouselView) findViewById(R.id.coverView);

        mCarsouselView.setTransformer(new CoverFlowViewTransformer());
        mCarsouselView.setGravity(Gravity.CENTER);

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StoreItemGalleryActivity.this.onBackPressed();

            }
        });
        hideNavRight2();

        // Deferred until the view has been laid out, because `onCreateViewHolder` divides
        // `getWidth()` by 3, and that width is 0 before layout.
        mCarsouselView.post(new Runnable(){

            @Override
            public void run() {
                mCarsouselView.setAdapter(new StoreItemAdapter());

                // A missing "position" extra starts at the first item (0), and the carousel
                // animates to the start item.
                mCarsouselView.smoothScrollToPosition(getIntent().getIntExtra("position", 0));
            }});

        mCarsouselView.setOnItemClickListener(new CarouselView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position, int id) {
                Intent result = new Intent();

                // The same "position" key as the input extra, holding the adapter index into
                // `mItems`, so a caller can use one key both ways.
                result.putExtra("position", position);

                StoreItemGalleryActivity.this.setResult(RESULT_OK, result);

                finish();
            }
        });
    }

    /**
     * Click listener back
     *
     * @param v
     */
    public void onBack(View v) {
        finish();
        // Called after `finish()` so that this slide pair replaces the default exit animation.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void addListener() {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Gives the system back key and the nav back button the same slide-out as `onBack`.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected int initLayout() {
        return R.layout.activity_store_gallery;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait rebuild the carousel; any other orientation value leaves the
        // current item sizes unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCarsouselView.post(new Runnable(){

                @Override
                public void run() {
                    // Read before the adapter is swapped, so the same item can be brought back
                    // into view.
                    int currentPos = mCarsouselView.getCurrentPosition();

                    // A new adapter makes `onCreateViewHolder` run again, so items are sized from
                    // the width after rotation.
                    mCarsouselView.setAdapter(new StoreItemAdapter());

                    // Jumps without animation, unlike the smooth scroll used when the screen
                    // opens.
                    mCarsouselView.scrollToPosition(currentPos);
                }});
        }

    }

    /**
     * Holds the title and image views of one `item_store_gallery` row, so binding needs no
     * repeated view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvTitle;

        public ViewHolder(View v) {
            super(v);

            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            imageView = (ImageView) v.findViewById(R.id.imv);

        }
    }

    private class StoreItemAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Images are cached in memory and on disk and downsampled by powers of two.
         * `bg_img_default` is shown while loading, on failure and for an empty URI.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.bg_img_default) // resource
                                        // or
                                        // drawable
                .showImageOnFail(R.drawable.bg_img_default) // resource or
                                        // drawable
                .showImageForEmptyUri(R.drawable.bg_img_default) // resource or
                                        // drawable
                .displayer(new SimpleBitmapDisplayer()).build();

        @Override
        public int getItemCount() {
            // An empty list gives an empty carousel.
            return mItems.size();
        }

        public StoreItem getItem(int position){
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so ids are stable only while the list does not
            // change.
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_store_gallery, parent, false);

            // square item of a third of the carousel width, plus room for the title
            int itemSize = mCarsouselView.getWidth() / 3;
            // Example: a carousel 900 px wide gives an item 300 px wide and 300 px plus 40 dp
            // tall.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemSize, itemSize + (int)Utils.convertDpToPixel(40, getApplicationContext()));
            v.setLayoutParams(lp);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            StoreItem item = getItem(position);

            // Bind the data to the ViewHolder.
            holder.tvTitle.setTextColor(getTextColor());
            holder.tvTitle.setText(item.getTitle());

            // `TextUtils.isEmpty` treats both a null logo and an empty logo as missing.
            if (!TextUtils.isEmpty(item.getLogo())){
                // The URL is built as configured "urlpicture" + "/upload/itemstore/" + store id +
                // "/" + logo. For store 12 and logo "a.png", that ends in
                // "/upload/itemstore/12/a.png".
                ImageLoader.getInstance().displayImage(ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")+"/upload/itemstore/"+item.getStoreID()+"/"+item.getLogo(),
                        holder.imageView, options);
            } else {
                // Setting the default image here means a recycled holder never keeps the image of
                // the item it showed before.
                holder.imageView.setImageResource(R.drawable.bg_img_default);
            }
        }
    }
}
