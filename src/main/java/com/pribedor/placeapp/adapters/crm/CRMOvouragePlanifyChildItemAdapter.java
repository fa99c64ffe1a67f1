/*
 * Renders one level of a selectable tree of OvourageStructure nodes, and creates a new instance of
 * itself for each row's children, so the tree can nest to any depth. A row can be opened to show
 * its children and ticked through its checkbox. A tick is reported upward as the adapter's parent,
 * the ticked node and its new state. The listener each row passes to its child adapter keeps that
 * row in step with its children: when all children share the new state the row takes that state,
 * otherwise a selected row is cleared, and either change is passed upward.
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

public class CRMOvouragePlanifyChildItemAdapter extends RecyclerView.Adapter<CRMOvouragePlanifyChildItemAdapter.ViewHolder> {

    List<OvourageStructure> mData;
    /**
     * This is the node whose children this adapter lists. It is passed as the first argument of
     * every callback so the level above can find the row it needs to update.
     */
    OvourageStructure mParent;
    OnItemSelectedChangeListener mListener;

    public CRMOvouragePlanifyChildItemAdapter(OvourageStructure parent, List<OvourageStructure> data, OnItemSelectedChangeListener listener) {
        mData = data;
        mParent = parent;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_ovourge_planify_child, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        OvourageStructure item = mData.get(position);

        holder.tvTitle.setText(item.getName());
        // A new child adapter is built on each bind so that it reflects the bound item and its
        // current children, including after rebinds triggered by notifyItemChanged.
        CRMOvouragePlanifyChildItemAdapter adapter = new CRMOvouragePlanifyChildItemAdapter(item, item.getChilds(), new OnItemSelectedChangeListener() {
            @Override
            public void onItemSelectedChanged(OvourageStructure parent, OvourageStructure item, boolean selected) {
                // Check to see if all child selected
                boolean allSelected = true;
                // Example: a row has children A and B, and A is already selected. Selecting B
                // arrives with selected true; both are selected, so the row becomes selected. If B
                // is then deselected, the loop finds A still selected, so the row is cleared if it
                // was selected.
                for (OvourageStructure structure : parent.getChilds()) {
                    if ((selected && !structure.isSelected()) || (!selected && structure.isSelected())) {
                        allSelected = false;
                        break;
                    }
                }
                if (allSelected) {
                    // Mark as all child selected
                    parent.setSelected(selected, false);
                    // parent is the item this row bound when it built the child adapter, so
                    // indexOf locates its row within this level.
                    notifyItemChanged(mData.indexOf(parent));
                    if (mListener != null)
                        mListener.onItemSelectedChanged(mParent, parent, parent.isSelected());
                } else {
                    // Mark as only one selected, need to make sure that the parent is not selected, if selected, mark parent as not selected
                    if (parent.isSelected()) {
                        parent.setSelected(false, false);
                        notifyItemChanged(mData.indexOf(parent));
                        if (mListener != null)
                            mListener.onItemSelectedChanged(mParent, parent, parent.isSelected());
                    }
                }
            }
        });
        holder.listChild.setAdapter(adapter);

        holder.icCheckbox.setSelected(item.isSelected());
        holder.layoutItemDetail.setSelected(item.isSelected());

        if (item.isOpening()) {
            holder.icDropdown.setSelected(true);
            holder.listChild.setVisibility(View.VISIBLE);
        } else {
            holder.icDropdown.setSelected(false);
            holder.listChild.setVisibility(View.GONE);
        }

        // INVISIBLE hides the arrow but keeps its space in the layout, unlike GONE.
        if (item.getChilds().isEmpty())
            holder.icDropdown.setVisibility(View.INVISIBLE);
        else
            holder.icDropdown.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemSelectedChangeListener {
        void onItemSelectedChanged(OvourageStructure parent, OvourageStructure item, boolean selected);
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
            layoutItemDetail = itemView.findViewById(R.id.layout_child_detail);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setAutoMeasureEnabled(true);
            listChild.setLayoutManager(layoutManager);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The open state is toggled on the model, and only this holder's views are
                    // updated, with no rebind. Because the state lives on the item, a later bind
                    // restores it.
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
                    // The views are updated directly so the change shows at once. After the
                    // listener runs, the row is rebound, which builds a fresh child adapter so the
                    // nested rows are drawn from the model's current state.
                    item.setSelected(!item.isSelected(), true);
                    icCheckbox.setSelected(item.isSelected());
                    layoutItemDetail.setSelected(item.isSelected());
                    icDropdown.setSelected(item.isOpening());
                    if (mListener != null)
                        mListener.onItemSelectedChanged(mParent, item, item.isSelected());
                    notifyItemChanged(getLayoutPosition());
                }
            });
        }
    }
}
