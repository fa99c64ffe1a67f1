/*
 * Shows StoreItem entries with a title, an optional reference line, an optional price, a hidden
 * shipping line and a logo loaded by URL. The constructor builds the image options, then reads the
 * text color and currency sign from config and the "Ref:" and "Prix:" labels from translations.
 * getView picks its layout from the view type the same way StoreCategoryAdapter does, so
 * setViewType applies only to rows inflated after the call. The description, price and shipping
 * views are null-checked, so a layout can leave them out.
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
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.List;

public class StoreItemAdapter extends BaseAdapter {
    private Context context;
    private int layoutResId;
    private List<StoreItem> items;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * Placeholder value; initConfigs always replaces it during construction.
     */
    private int mTextColor = -1;
    private String mSRef;
    private String mSPrice;
    private String mSCurrency;
    private StoreSubCategoryAdapter.ViewType mViewType;

    /**
     * Uses R.layout.item_store_item as the layout id.
     */
    public StoreItemAdapter(Context context, List<StoreItem> items){
        this(context, items, R.layout.item_store_item);
    }

    public StoreItemAdapter(Context c, List<StoreItem> s, int layoutResId){
        this.context = c;
        items = s;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.bg_img_default)
                .showImageOnFail(R.drawable.bg_img_default)
                .showImageForEmptyUri(R.drawable.bg_img_default)
                .displayer(new SimpleBitmapDisplayer()).build();

        // Both init methods read the context field, so they must run after it is assigned.
        initConfigs();
        initTranslation();

        ImageLoader.getInstance().clearMemoryCache();
        this.layoutResId = layoutResId;
    }

    public void setViewType(StoreSubCategoryAdapter.ViewType type) {
        this.mViewType = type;
    }

    @Override
    public int getCount() {
        if(items != null){
            return items.size();
        }
        return 0;
    }

    @Override
    public StoreItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            // An unset (null) view type falls to item_store_cat_grid_2l.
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

        StoreItem item = getItem(position);

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView description = (TextView) view.findViewById(R.id.tv_introduce);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        TextView tvShipping = (TextView) view.findViewById(R.id.tv_shipping);

        ImageView img = (ImageView) view.findViewById(R.id.imv);

        title.setText(item.getTitle());
        title.setTextColor(mTextColor);

        if (description != null) {
            // A non-empty inventory becomes the reference line, e.g. "Ref: " + "A12" gives "Ref:
            // A12"; an empty or null one hides the view.
            if(item.getInventory() != null && item.getInventory().length() > 0){
                description.setText(mSRef + item.getInventory());
                description.setTextColor(mTextColor);
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }

            description.setSelected(true);
        }

        if (tvPrice != null) {
            // Only a price above zero is shown, joined as label, value and currency, e.g. "Prix: "
            // + 12 + "$" gives "Prix: 12$"; zero or negative hides the view.
            if(item.getPrice() > 0){
                tvPrice.setText(mSPrice + item.getPrice() + mSCurrency);
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setTextColor(mTextColor);
            } else {
                tvPrice.setVisibility(View.GONE);
            }

            tvPrice.setSelected(true);
        }

        // The shipping view is always hidden here.
        if (tvShipping != null) {
            tvShipping.setVisibility(View.GONE);
            tvShipping.setSelected(true);
        }

        title.setSelected(true);

        // The default drawable replaces a recycled row's earlier image before the new request
        // starts. Unlike StoreCategoryAdapter, the URL is built from whatever the logo value is.
        img.setImageResource(R.drawable.bg_img_default);
        String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                + "/upload/itemstore/" + item.getStoreID() + "/" + item.getLogo();

        ImageLoader.getInstance().displayImage(url, img, options);
        return view;
    }


    /**
     * Removes the first element equal to the given item from the backing list, which is shared
     * with the caller, and redraws.
     */
    public void remove(StoreItem item){
        items.remove(item);
        notifyDataSetChanged();
    }

    public void setData(List<StoreItem> data){
        items = data;
        notifyDataSetChanged();
    }

    private void initConfigs() {
        ConfigsDataHelper configsDataHelper = ConfigsDataHelper.getInstance(context);
        String colorText = configsDataHelper.getConfig("color_text");
        if (colorText != null) {
            // Expects hex digits without "#"; a value that does not form a valid color makes
            // Color.parseColor throw.
            mTextColor = Color.parseColor("#" + colorText);
        } else {
            mTextColor = context.getResources().getColor(R.color.color_blue);
        }

        // Falls back to "$" when "DeviseSigle" is not configured.
        mSCurrency = configsDataHelper.getConfig("DeviseSigle", "$");
    }

    private void initTranslation() {
        TranslationsDataHelper translationsDataHelper = TranslationsDataHelper.getInstance(context);
        // Both labels get a trailing space so they read apart from the value added in getView.
        mSRef = translationsDataHelper.getTranslation("item_ref", "Ref:").getValue() + " ";
        mSPrice = translationsDataHelper.getTranslation("item_price", "Prix:").getValue() + " ";
    }
}
