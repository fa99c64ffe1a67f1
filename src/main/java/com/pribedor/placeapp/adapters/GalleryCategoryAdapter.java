/*
 * The constructor reads the articleid config once and builds the image options. getView reuses
 * convertView when one is offered, sets the title and loads the logo from a URL made of the base,
 * that id and the logo's file name. Every category's logo comes from the same article id folder.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribedor.placeapp.objects.GalleryCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * The gallery's categories, one row each with its logo and title.
 */
public class GalleryCategoryAdapter extends ArrayAdapter<GalleryCategory> {

    /** Where the app's location images live, as for the gallery's pictures. */
    private static final String PICTURE_URL = "http://media-host.example/upload/location/";

    private final DisplayImageOptions mOptions;
    /**
     * Read once at construction; every row's logo URL uses it.
     */
    private final String mArticleId;

    public GalleryCategoryAdapter(Context context, List<GalleryCategory> items) {
        super(context, R.layout.item_store_cat, items);
        mArticleId = ConfigsDataHelper.getInstance(context).getConfig("articleid");
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.bg_img_default)
                .showImageOnFail(R.drawable.bg_img_default)
                .showImageForEmptyUri(R.drawable.bg_img_default).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered; a recycled row keeps its views and is
            // rebound.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_store_cat, parent, false);
        }
        GalleryCategory item = getItem(position);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        ImageView imv = (ImageView) convertView.findViewById(R.id.imv);
        tvTitle.setText(item.getTitle());
        if (item.getLogo() != null && item.getLogo().length() > 0) {
            // For example, article id 42 with logo cat.png gives the base followed by
            // "42/cat.png".
            ImageLoader.getInstance().displayImage(PICTURE_URL + mArticleId + "/" + item.getLogo(), imv, mOptions);
        } else {
            // Set explicitly so a recycled row does not keep the previous category's logo.
            imv.setImageResource(R.drawable.bg_img_default);
        }
        return convertView;
    }
}
