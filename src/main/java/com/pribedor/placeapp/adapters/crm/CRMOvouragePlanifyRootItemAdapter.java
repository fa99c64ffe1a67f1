/*
 * Renders the top level of the selectable OvourageStructure tree. Each row has a checkbox, an
 * open/close arrow, and a nested CRMOvouragePlanifyChildItemAdapter for its children. Selection
 * changes below a row come back through the listener given to that child adapter. That listener
 * sets the row to the shared state of all its children, or clears the row when the children
 * differ. Changes at this level are reported through mListener as the node and its new state, with
 * no parent argument. getData returns the backing list by reference, so callers can read the
 * selection from it.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMOvouragePlanifyRootItemAdapter extends RecyclerView.Adapter<CRMOvouragePlanifyRootItemAdapter.ViewHolder> {

    List<OvourageStructure> mData;
    /**
     * Every call site checks this for null before using it.
     */
    OnItemSelectedChangeListener mListener;

    public CRMOvouragePlanifyRootItemAdapter(List<OvourageStructure> data) {
        mData = data;
    }

    public List<OvourageStructure> getData() {
        return mData;
    }

    public void setData(List<OvourageStructure> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_ovourge_planify_root, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        OvourageStructure item = mData.get(position);

        holder.tvTitle.setText(item.getName());
        // This is the same check as at the child levels. With children A and B and A already
        // selected, selecting B selects this row; deselecting either child then clears the row if
        // it was selected.
        CRMOvouragePlanifyChildItemAdapter adapter = new CRMOvouragePlanifyChildItemAdapter(item, item.getChilds(), new CRMOvouragePlanifyChildItemAdapter.OnItemSelectedChangeListener() {
            @Override
            public void onItemSelectedChanged(OvourageStructure parent, OvourageStructure item, boolean selected) {
                // Check to see if all child selected
                boolean allSelected = true;
                for (OvourageStructure structure : parent.getChilds()) {
                    if ((selected && !structure.isSelected()) || (!selected && structure.isSelected())) {
                        allSelected = false;
                        break;
                    }
                }
                if (allSelected) {
                    // Mark as all child selected
                    parent.setSelected(selected, false);
                    // Rebinding the row redraws its checkbox and rebuilds its child adapter.
                    notifyItemChanged(mData.indexOf(parent));
                    if (mListener != null)
                        mListener.onItemSelectedChanged(parent, parent.isSelected());
                } else {
                    // Mark as only one selected, need to make sure that the parent is not selected, if selected, mark parent as not selected
                    if (parent.isSelected()) {
                        parent.setSelected(false, false);
                        notifyItemChanged(mData.indexOf(parent));
                        if (mListener != null)
                            mListener.onItemSelectedChanged(parent, parent.isSelected());
                    }
                }
            }
        });
        holder.listChild.setAdapter(adapter);

        // The open state lives on the item, so a recycled holder shows the state of whichever node
        // it now binds.
        if (item.isOpening()) {
            holder.icDropdown.setSelected(true);
            holder.listChild.setVisibility(View.VISIBLE);
        } else {
            holder.icDropdown.setSelected(false);
            holder.listChild.setVisibility(View.GONE);
        }

        holder.icCheckbox.setSelected(item.isSelected());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemSelectedChangeListener {
        void onItemSelectedChanged(OvourageStructure parent, boolean selected);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView icCheckbox;
        ImageView icDropdown;
        RecyclerView listChild;
        View layoutItemDetail;

        public ViewHolder(final View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            icCheckbox = (ImageView) itemView.findViewById(R.id.ic_checkbox);
            icDropdown = (ImageView) itemView.findViewById(R.id.ic_dropdown);
            listChild = (RecyclerView) itemView.findViewById(R.id.list_child);
            layoutItemDetail = itemView.findViewById(R.id.layout_list);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setAutoMeasureEnabled(true);
            listChild.setLayoutManager(layoutManager);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling updates only this holder's views. No rebind is needed because
                    // nothing else in the row depends on the open state.
                    OvourageStructure item = mData.get(getLayoutPosition());
                    item.setOpening(!item.isOpening());
                    if (item.isOpening()) {
                        icDropdown.setSelected(true);
                        listChild.setVisibility(View.VISIBLE);
                    } else {
                        icDropdown.setSelected(false);
                        listChild.setVisibility(View.GONE);
                    }
                }
            });

            icCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OvourageStructure item = mData.get(getLayoutPosition());
                    // The checkbox view is updated at once. After reporting, the row is rebound so
                    // its child adapter is rebuilt from the model's current state.
                    item.setSelected(!item.isSelected(), true);
                    icCheckbox.setSelected(item.isSelected());
                    if (mListener != null)
                        mListener.onItemSelectedChanged(item, item.isSelected());
                    notifyItemChanged(getLayoutPosition());
                }
            });
        }
    }
}
