/*
 * Shows StoreCategory entries as a title and a logo in a list or grid row whose layout depends on
 * the view type. The text color comes from the "color_text" config, falling back to
 * R.color.color_blue. Each logo URL is built from the "urlpicture" config, the store id and the
 * logo file name. Only newly inflated rows pick a layout from the view type, so setViewType takes
 * effect for rows created after it is called.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.StoreCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class StoreCategoryAdapter extends BaseAdapter {
    private List<StoreCategory> store ;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private StoreSubCategoryAdapter.ViewType mViewType;
    private int mTextColor;

    public StoreCategoryAdapter(Context c, ArrayList<StoreCategory> s){
        store = s;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.bg_img_default)
                .showImageOnFail(R.drawable.bg_img_default)
                .showImageForEmptyUri(R.drawable.bg_img_default)
                .displayer(new SimpleBitmapDisplayer()).build();

        ConfigsDataHelper configsDataHelper = ConfigsDataHelper.getInstance(c);
        String colorText = configsDataHelper.getConfig("color_text");
        if (colorText != null) {
            // The config holds hex digits without "#", e.g. "FF0000"; Color.parseColor throws
            // IllegalArgumentException when the result is not a valid color.
            mTextColor = Color.parseColor("#" + colorText);
        } else {
            mTextColor = c.getResources().getColor(R.color.color_blue);
        }

        ImageLoader.getInstance().clearMemoryCache();
    }

    public void setViewType(StoreSubCategoryAdapter.ViewType type){
        this.mViewType = type;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        if(store != null){
            return store.size();
        }
        return 0;
    }

    /**
     * Swaps the list reference and redraws; a later null gives a count of zero.
     */
    public void setData(List<StoreCategory> store){
        this.store = store;
        notifyDataSetChanged();
    }

    @Override
    public StoreCategory getItem(int position) {
        return store.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            // Any other value, including null when setViewType was never called, inflates
            // item_store_cat_grid_2l.
            if (mViewType == StoreSubCategoryAdapter.ViewType.LIST) {
                view = inflater.inflate(R.layout.item_store_cat, parent, false);
            } else if (mViewType == StoreSubCategoryAdapter.ViewType.GRID) {
                view = inflater.inflate(R.layout.item_store_cat_grid_3l, parent, false);
            } else {
                view = inflater.inflate(R.layout.item_store_cat_grid_2l, parent, false);
            }
        } else {
            view = convertView;
        }

        StoreCategory sc = getItem(position);

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        ImageView img = (ImageView) view.findViewById(R.id.imv);
        title.setText(sc.getTitle());
        title.setTextColor(mTextColor);
        // A TextView marquee scrolls only while the view is selected.
        title.setSelected(true);

        // An empty or null logo shows the default drawable directly, and no load request is made.
        if(sc.getLogo() != null && sc.getLogo().length() > 0){
            String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                    + "/upload/itemstore/" + sc.getStoreID() + "/" + sc.getLogo();

            ImageLoader.getInstance().displayImage(url, img, options);
        }else{
            img.setImageResource(R.drawable.bg_img_default);
        }

        return view;
    }
}
