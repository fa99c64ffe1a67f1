/*
 * Binds a list of string pairs to two-column rows, one pair per row, with alternating background
 * shades. replaceData swaps in a whole new list and rebinds every row.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMXMLGraphColumnAdapter extends RecyclerView.Adapter<CRMXMLGraphColumnAdapter.ViewHolder> {

    /**
     * first fills the left column and second the right one.
     */
    List<Pair<String, String>> mData;

    Context mContext;

    public CRMXMLGraphColumnAdapter(Context context, List<Pair<String, String>> data) {
        mData = data;
        mContext = context;
    }

    public void replaceData(List<Pair<String, String>> data) {

        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_graphic_column_data, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Pair<String, String> data = mData.get(position);

        holder.tv1.setText(data.first);
        holder.tv2.setText(data.second);

        // Both branches set a color because holders are recycled and would otherwise keep the
        // previous row's shade. Even positions (0, 2, ...) get the darker shade and odd positions
        // the lighter one.
        if (position%2 == 0) {
            holder.tv1.setBackgroundColor(0xffd0d8e8);
            holder.tv2.setBackgroundColor(0xffd0d8e8);
        }
        else {
            holder.tv1.setBackgroundColor(0xffe9edf4);
            holder.tv2.setBackgroundColor(0xffe9edf4);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv1, tv2;

        public ViewHolder(View itemView) {
            super(itemView);
            tv1 = (TextView) itemView.findViewById(R.id.tv_column_data1);
            tv2 = (TextView) itemView.findViewById(R.id.tv_column_data2);

            // A TextView only runs marquee scrolling while selected, so this lets long values
            // scroll instead of being cut off when the layout asks for marquee.
            tv1.setSelected(true);
            tv2.setSelected(true);
        }
    }
}
