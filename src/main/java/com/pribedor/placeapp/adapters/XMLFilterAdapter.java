/*
 * Spinner adapter for a list of filter strings. The closed spinner shows the selection in the
 * configured navigation text colour on a transparent background, and the open list shows black
 * text on white rows.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

public class XMLFilterAdapter extends ArrayAdapter<String> {

    int mColor;

    public XMLFilterAdapter(@NonNull Context context, @NonNull List<String> objects) {
        super(context, R.layout.item_xml_spinner, objects);

        setDropDownViewResource(R.layout.item_xml_dropdown);
        // color_nav_text is hex without the '#'; if it is absent, the selected text is white.
        String color = ConfigsDataHelper.getInstance(context).getConfig("color_nav_text");
        if(color!=null)
            mColor = Color.parseColor("#"+color);
        else
            mColor = Color.WHITE;
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView tvItem = (TextView) super.getView(position, convertView, parent);
        tvItem.setTextColor(mColor);
        tvItem.setBackgroundColor(Color.TRANSPARENT);
        // The first entry acts as a hint and is shown dimmed
        if(position==0)
            tvItem.setAlpha(0.5f);
        else
            tvItem.setAlpha(1.0f);
        return tvItem;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Dropdown rows always use black text on white, whatever color_nav_text holds.
        TextView tvItem = (TextView) super.getView(position, convertView, parent);
        tvItem.setTextColor(Color.BLACK);
        tvItem.setBackgroundColor(Color.WHITE);
        return tvItem;
    }
}
