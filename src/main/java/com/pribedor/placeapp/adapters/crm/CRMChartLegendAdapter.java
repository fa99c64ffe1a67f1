/*
 * Shows chart legend entries as tappable rows, each with a colour swatch and a checkbox, and
 * tracks which entries are selected. The constructor starts with nothing selected, replaceData
 * swaps the entries and selects all of them, and each tap toggles one entry and reports the whole
 * selection to the listener.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.components.LegendEntry;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class CRMChartLegendAdapter extends RecyclerView.Adapter<CRMChartLegendAdapter.ViewHolder> {

    /**
     * Entries shown, in display order; positions index into this list.
     */
    List<LegendEntry> mData;
    private IOnItemClicklistener mOnClickListener;
    /**
     * Selection is tested with contains and remove, so membership follows LegendEntry equality,
     * and remove drops only the first equal element.
     */
    List<LegendEntry> mSelectedItems;

    public CRMChartLegendAdapter(List<LegendEntry> data, IOnItemClicklistener onClickListener) {
        mData = data;
        mSelectedItems = new ArrayList<>();
        mOnClickListener = onClickListener;
    }

    /**
     * A fresh selection list is filled with every new entry, so after a replace all checkboxes are
     * on, and a list obtained earlier from getSelectedItems no longer changes.
     */
    public void replaceData(List<LegendEntry> data) {
        mData = data;
        mSelectedItems = new ArrayList<>();
        mSelectedItems.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Returns the live selection list, not a copy, so changes made through it show up on the next
     * bind.
     */
    public List<LegendEntry> getSelectedItems() {
        return mSelectedItems;
    }


    public List<LegendEntry> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chart_legend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LegendEntry object = mData.get(position);
        holder.mTvTitle.setText(object.label);

        holder.bgView.setBackgroundColor(object.formColor);


        // The checkbox is an ImageView, so its look follows the selected state rather than a
        // checked state.
        if (mSelectedItems.contains(object)) {
            holder.checkbox.setSelected(true);
        } else {
            holder.checkbox.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        View bgView;
        ImageView checkbox;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            checkbox = (ImageView) itemView.findViewById(R.id.ic_checkbox);
            bgView = itemView.findViewById(R.id.bg_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = ViewHolder.this.getAdapterPosition();
                    LegendEntry object = mData.get(position);

                    // isSelected is the state before the toggle; the listener receives the new
                    // state as !isSelected.
                    boolean isSelected = mSelectedItems.contains(object);

                    if (isSelected) {
                        mSelectedItems.remove(object);
                    } else {
                        mSelectedItems.add(object);
                    }

                    if (mOnClickListener != null)
                        mOnClickListener.onItemClick(mSelectedItems, object, !isSelected, position);

                    // Only the tapped row is rebound to refresh its checkbox.
                    notifyItemChanged(position);
                }
            });
        }
    }

    /**
     * Called after the selection has already been updated, with the full selection, the tapped
     * entry, its new state and its position.
     */
    public interface IOnItemClicklistener {
        void onItemClick(List<LegendEntry> selectedItems, LegendEntry entry, boolean isSelected, int adapterPosition);
    }
}
