/*
 * Lists chosen event categories by name, reusing the chosen-form row layout with its count field
 * hidden. Background, typefaces and the click handler are set once per holder, and binding only
 * fills in the name. A tap hands the listener the category at the current layout position together
 * with that position.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.utils.FontUtils;
import com.stopebolawhoofficial.R;

import java.util.List;

public class DigitalEventCategoryChosenAdapter extends RecyclerView.Adapter<DigitalEventCategoryChosenAdapter.ViewHolder> {

    List<EventCategory> mData;

    Context mContext;

    public interface IOnItemClicklistener {
        void onItemClick(EventCategory data, int position);
    }

    private IOnItemClicklistener mOnClickListener;

    public DigitalEventCategoryChosenAdapter(Context context, List<EventCategory> data, IOnItemClicklistener listener) {
        mData = data;
        mContext = context;
        mOnClickListener = listener;
    }

    public void replaceData(List<EventCategory> data) {

        mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_form_chosen, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        EventCategory item = mData.get(position);

        holder.tvAuditProjectName.setText(item.getName());

        // Hidden on every bind, so no row of this adapter ever shows a count.
        holder.tvFormCount.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAuditProjectName, tvFormCount;

        public ViewHolder(View itemView) {
            super(itemView);

            // The background is applied in the holder rather than in onBindViewHolder, so it is
            // set once per created view and kept through recycling.
            itemView.findViewById(R.id.layout_item_content).setBackgroundColor(itemView.getContext().getResources().getColor(R.color.crm_ovourage_color));

            tvAuditProjectName = (TextView) itemView.findViewById(R.id.tv_audit_project_name);
            // Both text fields use the same font file, loaded by path through FontUtils.
            tvAuditProjectName.setTypeface(FontUtils.getTypeface(itemView.getContext(), "fonts/GOTHICB0.TTF"));

            tvFormCount = (TextView) itemView.findViewById(R.id.tv_form_count);
            tvFormCount.setTypeface(FontUtils.getTypeface(itemView.getContext(), "fonts/GOTHICB0.TTF"));

            // Selected so a long name can marquee-scroll when the layout enables marquee; the
            // count field is not selected.
            tvAuditProjectName.setSelected(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // The category is looked up in the current list at tap time, so after
                        // replaceData it comes from the new data.
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
        }
    }

}
