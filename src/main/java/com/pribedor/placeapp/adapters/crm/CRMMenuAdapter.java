/*
 * Drives a ListView of MenuItem entries with the item_crm_menu row, keeping a ViewHolder in the
 * row's tag so recycled rows skip the view lookups. Each getView sets the title, icon and count
 * badge. It then compares the entry by reference with the one given to setSelectedItem and sets
 * the row's selected state and background from the result. Since every row's look depends on that
 * selection, setSelectedItem refreshes the whole list.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.MenuItem;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * Left drawer menu of the CRM main screen: icon, title and a count badge per entry. The entry set
 * with setSelectedItem is shown selected.
 */
public class CRMMenuAdapter extends BaseAdapter {

    List<MenuItem> mData;
    Context mContext;
    /**
     * Compared by identity, so it must be the very object held in the list to match; an equal copy
     * does not.
     */
    MenuItem mSelectedItem;

    public CRMMenuAdapter(Context context, List<MenuItem> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Marks the given entry as the current screen. Null clears the highlight.
     */
    public void setSelectedItem(MenuItem item) {
        mSelectedItem = item;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty one shows no entries.
        return mData.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_crm_menu, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            // The tag is the holder stored when this row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        MenuItem item = getItem(position);
        holder.tvTitle.setText(item.getTitle());
        holder.imageView.setImageResource(item.getIconRes());
        // Only a count above zero shows the badge.
        if (item.getNotifyCount() > 0) {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(String.valueOf(item.getNotifyCount()));
        } else {
            // Hidden again because a recycled row may still show the previous entry's badge.
            holder.tvCount.setVisibility(View.GONE);
        }
        // The entry of the screen shown is tinted with the CRM colour.
        boolean selected = item == mSelectedItem;
        convertView.setSelected(selected);
        // When not selected the background is reset to 0, which is fully transparent, since the
        // recycled row may still hold the highlight.
        convertView.setBackgroundColor(selected ? 0x331e88e5 : 0);
        return convertView;
    }

    /**
     * Static because it needs nothing from the adapter.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView tvTitle;
        TextView tvCount;
    }
}
