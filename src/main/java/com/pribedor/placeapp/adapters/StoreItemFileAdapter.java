/*
 * Shows each StoreItemFile as a button labelled with its name in a RecyclerView, and opens the
 * file in a viewer when the button is tapped. Each ViewHolder styles its button once when it is
 * created, using text, background and pressed colours from ConfigsDataHelper. The click handler
 * builds the file URL from the "urlpicture" config value, the fixed path "/upload/itemstore/",
 * this adapter's storeId and the file's name, then fires an ACTION_VIEW intent through the
 * adapter's context.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.StoreItemFile;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.util.List;

public class StoreItemFileAdapter extends RecyclerView.Adapter<StoreItemFileAdapter.ViewHolder> {

    /**
     * The list is kept exactly as passed in, so changes made to it by the caller appear only after
     * a notify call.
     */
    List<StoreItemFile> mData;
    Context mContext;
    private boolean isShowAction;
    /**
     * Store id placed in every file URL path, so all rows in one adapter point into the same store
     * folder.
     */
    long storeId ;


    public StoreItemFileAdapter(Context context, List<StoreItemFile> data, long storeId) {
        super();
        this.mData = data;
        this.mContext = context;
        this.storeId =storeId;
    }
    public List<StoreItemFile> getData(){
        return  mData;
    }

    /**
     * Rebinds every visible row through notifyDataSetChanged after the flag changes.
     */
    public void setShowAction(boolean isShowAction) {
        this.isShowAction = isShowAction;

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewID) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_file, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StoreItemFile file = mData.get(position);
        holder.button.setText(file.getName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        Button button;
        /**
         * Colours are read from config only here, so a config change reaches only holders created
         * afterwards. Each value is hex without a leading '#', so "FF0000" becomes "#FF0000"
         * (red). Color.parseColor throws IllegalArgumentException on a malformed value.
         */
        public ViewHolder(View v) {
            super(v);
            button = (Button) v.findViewById(R.id.button);
            int txtColor, bgColor, selectedColor;
            String color = ConfigsDataHelper.getInstance(v.getContext()).getConfig("color_nav_text");
            if (color != null)
                txtColor = Color.parseColor("#" + color);
            else
                txtColor = Color.BLACK;

            color = ConfigsDataHelper.getInstance(v.getContext()).getConfig("color_nav");
            if (color != null)
                bgColor = Color.parseColor("#" + color);
            else
                bgColor = Color.RED;
            // Unlike the two lookups above, this one passes an explicit null default, so a missing
            // "color_active" falls back to green.
            color = ConfigsDataHelper.getInstance(v.getContext()).getConfig("color_active",null);
            if (color != null)
                selectedColor = Color.parseColor("#" + color);
            else
                selectedColor = Color.GREEN;
            button.setTextColor(txtColor);
            // View.setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= 16)
                button.setBackground(new IStateListDrawable(bgColor, selectedColor));
            else
                button.setBackgroundDrawable(new IStateListDrawable(bgColor, selectedColor));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind, so it follows
                    // later inserts or removals. For example, storeId 7 and file "a.pdf" give
                    // <urlpicture>/upload/itemstore/7/a.pdf.
                    StoreItemFile file = mData.get(getLayoutPosition());
                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")+"/upload/itemstore/"+storeId+"/"+file.getFile()));
                    mContext.startActivity(i);
                }
            });
        }
    }
}
