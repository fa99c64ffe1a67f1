/*
 * Shows rows of two text cells taken from a list of string pairs, one pair per row. Rows are
 * striped in two alternating background colours chosen by position.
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

public class CRMDigitalGraphicColumnAdapter extends RecyclerView.Adapter<CRMDigitalGraphicColumnAdapter.ViewHolder> {

    Context mContext;
    List<Pair<String, String>> mData;

    public CRMDigitalGraphicColumnAdapter(Context context, List<Pair<String, String>> data) {
        mData = data;
        mContext = context;
    }

    /**
     * Keeps the caller's list by reference and rebinds every row.
     */
    public void replaceData(List<Pair<String, String>> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_graphic_column_data, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CRMDigitalGraphicColumnAdapter.ViewHolder viewHolder, int i) {
        final Pair<String, String> item = mData.get(i);

        viewHolder.tv1.setText(item.first);
        viewHolder.tv2.setText(item.second);

        // Even positions get the first colour and odd positions the second: rows 0, 2 and 4 use
        // 0xFFD0D8E8, and rows 1 and 3 use 0xFFE9EDF4. Both branches set a colour, so a recycled
        // row always takes the stripe of its new position.
        if( (i % 2) == 0) {
            // These literals carry a full alpha byte in the top position, so the colour draws
            // opaque.
            viewHolder.tv1.setBackgroundColor(0xFFD0D8E8);
            viewHolder.tv2.setBackgroundColor(0xFFD0D8E8);
        }
        else {
            viewHolder.tv1.setBackgroundColor(0xFFE9EDF4);
            viewHolder.tv2.setBackgroundColor(0xFFE9EDF4);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv1;
        TextView tv2;

        public ViewHolder(View itemView) {
            super(itemView);
            tv1 = (TextView)itemView.findViewById(R.id.tv_column_data1);
            tv2 = (TextView)itemView.findViewById(R.id.tv_column_data2);
            // A TextView runs a marquee only while it is selected, so this lets long values scroll
            // if the layout uses marquee ellipsizing.
            tv1.setSelected(true);
            tv2.setSelected(true);
        }

    }
}
