/*
 * Lists Place groups as rows, each with the group title in the configured text color and a logo
 * fetched from the picture server through the shared ImageLoader. The constructor builds the image
 * options and resolves the color once. getView resets each row's logo to a default drawable before
 * starting the asynchronous load, so a recycled row never briefly shows another group's logo. A
 * null list yields zero rows.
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
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class PlaceGroupsAdapter extends BaseAdapter {

    private ArrayList<Place> lst;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private int mTextColor;

    public PlaceGroupsAdapter(Context cxt, ArrayList<Place> lst) {
        this.lst = lst;
        this.inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Images are cached in memory and on disc and shown without animation. The default
        // drawable covers the loading, failure and empty-URI cases.
        this.options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.bg_img_default)
                .showImageOnFail(R.drawable.bg_img_default)
                .showImageForEmptyUri(R.drawable.bg_img_default)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        ConfigsDataHelper helper = ConfigsDataHelper.getInstance(cxt);
        String s = helper.getConfig("color_text");

        // "color_text" holds hex digits without "#". For example, "3366CC" becomes "#3366CC". When
        // it is absent, the color_blue resource is used.
        if (s != null) {
            mTextColor = Color.parseColor("#" + s);
        } else {
            mTextColor = cxt.getResources().getColor(R.color.color_blue);
        }

        // Clears the shared memory cache whenever this adapter is created.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public int getCount() {
        if (lst != null) return lst.size();
        return 0;
    }

    @Override
    public Place getItem(int i) {
        return lst.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports ID 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.item_store_cat, viewGroup, false);
        }

        Place p = getItem(i);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        ImageView imgLogo = (ImageView) v.findViewById(R.id.imv);

        tvTitle.setText(p.getGroupTitle());
        tvTitle.setTextColor(mTextColor);
        tvTitle.setSelected(true);

        // Resets a recycled row's logo before the new image arrives.
        imgLogo.setImageResource(R.drawable.bg_img_default);

        String urlSrv = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture");
        // Path is the "urlpicture" config value, then "/upload/placeactivity/", the place category
        // ID, "/" and the logo file name.
        String urlLogo = urlSrv + "/upload/placeactivity/" + p.getPlaceCatelogyID() + "/" + p.getGroupLogo();

        ImageLoader.getInstance().displayImage(urlLogo, imgLogo, options);

        return v;
    }
}
