/*
 * Shows message groups as expandable rows. Each header shows the group's name and photo; when
 * expanded, the row reveals a nested list of that group's messages, drawn by
 * CRMDigitalGroupMessageAdapter with the shared callback. Expansion state lives in mSelectedGroup
 * as group ids, not positions, so it stays with each group across rebinding and replaceData. The
 * first group is expanded automatically when data arrives and nothing is expanded yet. Tapping a
 * header toggles its id in the set and updates that row's views directly, without a redraw.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CRMProfileGroupMessageAdapter extends RecyclerView.Adapter<CRMProfileGroupMessageAdapter.ViewHolder> {

    List<DigitalGroup> mData;
    Context mContext;
    /**
     * Handed to every nested message adapter; this adapter never calls it itself.
     */
    CRMDigitalGroupMessageAdapter.Callback mCallback;

    /**
     * Ids of expanded groups. An id stays in the set even when its group is missing from the
     * current data.
     */
    Set<Long> mSelectedGroup = new HashSet<>();

    public CRMProfileGroupMessageAdapter(Context context, List<DigitalGroup> data, CRMDigitalGroupMessageAdapter.Callback callback) {
        this.mData = data;
        this.mContext = context;
        this.mCallback = callback;
    }


    /**
     * The adapter keeps data itself, not a copy of it.
     */
    public void replaceData(List<DigitalGroup> data) {
        this.mData = data;
        notifyDataSetChanged();
        // The auto-expand runs after notifyDataSetChanged, but rows bind on a later layout pass,
        // so the first group still appears expanded. Loading three groups with nothing expanded
        // opens only the first.
        if(mSelectedGroup.size() == 0 && data.size() > 0){
            mSelectedGroup.add(data.get(0).getId());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAuditProjectName;
        ImageView imageView;
        View imgDropdown;
        TextView tvFormCount;
        RecyclerView listMessage;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.layout_item_content).setBackgroundColor(itemView.getContext().getResources().getColor(R.color.crm_main_color));

            tvAuditProjectName = (TextView) itemView.findViewById(R.id.tv_audit_project_name);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imgDropdown = itemView.findViewById(R.id.image_dropdown);

            tvFormCount = (TextView) itemView.findViewById(R.id.tv_form_count);

            listMessage = (RecyclerView) itemView.findViewById(R.id.list_message);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            // Auto-measure lets the nested list size itself to its content inside the outer row.
            linearLayoutManager.setAutoMeasureEnabled(true);
            listMessage.setLayoutManager(linearLayoutManager);

            tvAuditProjectName.setSelected(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The toggle is keyed on the group id, so a later bind restores the same state
                    // for that group wherever it lands.
                    DigitalGroup member = mData.get(getLayoutPosition());

                    if(mSelectedGroup.contains(member.getId())){
                        imgDropdown.setSelected(false);
                        mSelectedGroup.remove(member.getId());
                        listMessage.setVisibility(View.GONE);
                    } else {
                        imgDropdown.setSelected(true);
                        mSelectedGroup.add(member.getId());
                        listMessage.setVisibility(View.VISIBLE);
                    }

                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_crm_profile_group, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        DigitalGroup group = mData.get(position);

        holder.tvAuditProjectName.setText(group.getName());
        holder.tvFormCount.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the image's space in the layout when a group has no
        // photo.
        if(TextUtils.isEmpty(group.getPhoto())) {
            holder.imageView.setVisibility(View.INVISIBLE);
        }else{
            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(group.getPhoto()).into(holder.imageView);
        }

        // Both states are set because a recycled row may still show another group's expansion.
        if(mSelectedGroup.contains(group.getId())){
            holder.imgDropdown.setSelected(true);
            holder.listMessage.setVisibility(View.VISIBLE);
        }else{
            holder.imgDropdown.setSelected(false);
            holder.listMessage.setVisibility(View.GONE);
        }

        // A new nested adapter is created on every bind, so a group's message list is rebuilt each
        // time its row is shown.
        holder.listMessage.setAdapter(new CRMDigitalGroupMessageAdapter(holder.itemView.getContext(), group.getMessages(), false, mCallback));

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
