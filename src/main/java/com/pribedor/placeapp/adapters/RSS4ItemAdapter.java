/*
 * Binds a list of RSS4Item entries to list rows, each showing the title and a line built from a
 * translated publish-date template plus the creator. Text color and the template are read once in
 * the constructor through initConfigs, and getView reuses them for every row. setData swaps the
 * backing list and asks the list to redraw.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.objects.RSS4Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RSS4ItemAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<RSS4Item> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Always overwritten by initConfigs before any row can be bound.
     */
    private int mTextColor = -1;
    /**
     * Translated template holding a "[DATE]" marker that getView replaces; with no translation it
     * is just "[DATE]".
     */
    private String publlishDate;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    public RSS4ItemAdapter(Context context, List<RSS4Item> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initConfigs();
        // Empties the shared ImageLoader memory cache each time an adapter is built.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, whatever its position.
        return 0;
    }

    @Override
    public RSS4Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list offers no recycled view; the child views are looked
        // up again on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rss1, parent, false);
        }
        RSS4Item item = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView description = (TextView) convertView.findViewById(R.id.tv_decription);
        title.setText(item.getTitle());
        title.setTextColor(mTextColor);
        description.setTextColor(mTextColor);
        // With the default template, a timestamp on day 5 of month 3 and creator "Editor" gives
        // "05/03/<year>|Editor"; a null or empty creator drops the "|" part entirely.
        description.setText(publlishDate.replace("[DATE]", mDateFormater.format(new Date(item.getPublishDate()))) +  ((item.getCreator() != null && item.getCreator().length() != 0 ? ("|" + item.getCreator()) : "")));
        return convertView;
    }

    public void setData(List<RSS4Item> items){
        this.items = items;
        notifyDataSetChanged();
    }

    private void initConfigs() {
        ConfigsDataHelper configHelper = ConfigsDataHelper.getInstance(context);
        String color = configHelper.getConfig("color_text");
        if (color != null) {
            // The config stores hex digits without a leading "#", so "FF0000" becomes red; a
            // malformed value makes Color.parseColor throw.
            mTextColor = Color.parseColor("#" + color);
        } else {
            mTextColor = context.getResources().getColor(R.color.color_blue);
        }
        TranslationsDataHelper dataHelper = TranslationsDataHelper.getInstance(context);
        publlishDate = dataHelper.getTranslation("publish_date", "[DATE]").getValue();
    }
}
