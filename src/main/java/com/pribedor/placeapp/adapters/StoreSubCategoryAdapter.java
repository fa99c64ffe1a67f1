/*
 * Lists StoreSubCategory entries with a title and a logo in one of three row layouts chosen by
 * ViewType. LIST uses item_store_cat, GRID uses item_store_cat_grid_3l and GRID2L uses
 * item_store_cat_grid_2l. The text colour comes from the "color_text" config, falling back to
 * color_blue. The logo URL is built from "urlpicture", "/upload/itemstore/", the store id and the
 * logo name. Each row is inflated fresh, so the chosen layout always matches the current view
 * type.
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
import com.pribedor.placeapp.objects.StoreSubCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class StoreSubCategoryAdapter extends BaseAdapter {

    /**
     * Selects the row layout used by getView; any value other than LIST and GRID falls to the
     * two-column-style GRID2L layout.
     */
    public enum ViewType {
        LIST, GRID, GRID2L
    }

    private Context cxt;
    private ArrayList<StoreSubCategory> store;
    private LayoutInflater inflater;
    private int mTextColor;
    private ViewType mViewType;
    private DisplayImageOptions options;

    /**
     * Does not notify the list, so the caller must call notifyDataSetChanged to redraw rows
     * already on screen.
     */
    public void setViewType(StoreSubCategoryAdapter.ViewType viewType) {
        this.mViewType = viewType;
    }

    public StoreSubCategoryAdapter(Context cxt, ArrayList<StoreSubCategory> store) {
        super();
        this.cxt = cxt;
        this.store = store;
        inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.bg_img_default)
                .showImageOnFail(R.drawable.bg_img_default)
                .showImageForEmptyUri(R.drawable.bg_img_default)
                .displayer(new SimpleBitmapDisplayer()).build();
        // Hex colour without '#'; Color.parseColor throws on a malformed value.
        String color = ConfigsDataHelper.getInstance(cxt).getConfig("color_text");
        if(color != null)
            mTextColor = Color.parseColor("#"+color);
        else
            mTextColor = cxt.getResources().getColor(R.color.color_blue);
        // Empties the shared image loader's memory cache on every construction.
        ImageLoader.getInstance().clearMemoryCache();
        // Starts in LIST mode until setViewType is called.
        mViewType = ViewType.LIST;
    }

    @Override
    public int getCount() {
        if (store != null)
            return store.size();
        else
            return 0;
    }

    @Override
    public StoreSubCategory getItem(int position) {
        return store.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // convertView is ignored so that a recycled view inflated for a different view type is
        // never reused. The cost is an inflation per row.
        if(mViewType == ViewType.LIST)
            v = inflater.inflate(R.layout.item_store_cat,parent,false);
        else if(mViewType == ViewType.GRID)
            v = inflater.inflate(R.layout.item_store_cat_grid_3l,parent,false);
        else
            v = inflater.inflate(R.layout.item_store_cat_grid_2l,parent,false);
        StoreSubCategory item = getItem(position);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        ImageView imv = (ImageView) v.findViewById(R.id.imv);
        tvTitle.setText(item.getTitle());
        tvTitle.setTextColor(mTextColor);
        tvTitle.setSelected(true);
        // The image is loaded only when a logo name exists; otherwise the placeholder is set
        // directly without a network request.
        if(item.getLogo() != null && item.getLogo().length() > 0) {
            String url = ConfigsDataHelper.getInstance(IApplication.getInstance())
                    .getConfig("urlpicture")+"/upload/itemstore/"+item.getStoreID()+"/"+item.getLogo();
            ImageLoader.getInstance().displayImage(url, imv, options);
        }
        else
            imv.setImageResource(R.drawable.bg_img_default);


        return v;
    }

}
