/*
 * Lists digital groups as tiles that show the group's name and, when it has one, a photo loaded
 * through Picasso; the count field is hidden. The constructor takes no listener, so taps are
 * ignored until setItemListener supplies one. A tap then reports the group at the tapped position
 * of the current list.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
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

import java.util.List;

public class CRMDigitalGroupAdapter extends RecyclerView.Adapter<CRMDigitalGroupAdapter.ViewHolder> {

    List<DigitalGroup> mData;
    Context mContext;

    private IOnItemClicklistener mOnClickListener;

    public CRMDigitalGroupAdapter(Context context, List<DigitalGroup> forms) {
        mData = forms;
        mContext = context;

    }

    public void replaceData(List<DigitalGroup> forms) {
        mData = forms;
        notifyDataSetChanged();
    }

    /**
     * Must be called before taps have any effect, since the constructor leaves the listener null.
     */
    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public CRMDigitalGroupAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_ovourage, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CRMDigitalGroupAdapter.ViewHolder viewHolder, int i) {
        final DigitalGroup form = mData.get(i);
        viewHolder.tvAuditProjectName.setText(form.getName());
        // The count text in this layout is hidden for every group.
        viewHolder.tvFormCount.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the image's space, so names stay aligned whether or not
        // a group has a photo.
        if (TextUtils.isEmpty(form.getPhoto())) {
            viewHolder.imageView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            // Picasso loads asynchronously and ties the request to the ImageView, so a newer load
            // for a recycled row replaces an older one.
            Picasso.with(mContext).load(form.getPhoto()).into(viewHolder.imageView);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAuditProjectName;
        TextView tvFormCount;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The tile background is set once per holder from the crm_main_color resource, since
            // it is the same for every group.
            View content = itemView.findViewById(R.id.layout_item_content);
            content.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.crm_main_color));
            tvAuditProjectName = itemView.findViewById(R.id.tv_audit_project_name);
            imageView = itemView.findViewById(R.id.imageView);
            tvFormCount = itemView.findViewById(R.id.tv_form_count);
            // Selected so that a marquee, if the layout uses one, can scroll long group names.
            tvAuditProjectName.setSelected(true);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // The group is looked up from the row's position at tap time, so after
                        // replaceData the tap reports an item from the new list.
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }

    }

    public interface IOnItemClicklistener {
        public void onItemClick(final DigitalGroup item);
    }
}
