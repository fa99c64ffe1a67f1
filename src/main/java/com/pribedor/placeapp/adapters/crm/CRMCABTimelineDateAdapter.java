/*
 * Renders the CAB entries for one side of a timeline day, with the left or right layout chosen by
 * the Style fixed at construction. Each row shows "[domain] - externalId" above the contact, on a
 * background in the domain color, with an arrow in the same tint. Only the first row shows the
 * arrow. Row taps forward the CAB and its position to the listener, which can be replaced later.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.CAB;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMCABTimelineDateAdapter extends RecyclerView.Adapter<CRMCABTimelineDateAdapter.ViewHolder> {
    List<CAB> mData;
    /**
     * Fixed for the adapter's lifetime, so every row it creates uses the same layout and viewType
     * is ignored.
     */
    Style mStype;
    private IOnItemClickListener mOnClickListener;

    public CRMCABTimelineDateAdapter(List<CAB> data, Style style, IOnItemClickListener listener) {
        this.mData = data;
        this.mStype = style;
        this.mOnClickListener = listener;
    }

    public void setItemListener(IOnItemClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any value other than LEFT, null included, falls through to the right-hand layout.
        if (mStype == Style.LEFT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_crm_cab_timeline_date_item_left, parent, false);

            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_crm_cab_timeline_date_item_right, parent, false);

            return new ViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CAB item = mData.get(position);
        // Example: domain "X", external id "42" and contact "C" give "[X] - 42" on one line and
        // "C" on the next.
        StringBuilder content = new StringBuilder();
        content.append("[")
                .append(item.getDomaineName())
                .append("]")
                .append(" - ")
                .append(item.getCABExternalId())
                .append("\n")
                .append(item.getCABContact());

        holder.tvContent.setText(content);
        holder.tvContent.setBackgroundColor(item.getDomaineColor());
        holder.arrow.setColorFilter(item.getDomaineColor());
        // INVISIBLE keeps the arrow's space so later rows line up with the first. Both branches
        // are set because holders are recycled.
        if (position > 0) {
            holder.arrow.setVisibility(View.INVISIBLE);
        } else {
            holder.arrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface IOnItemClickListener {
        void onItemClick(CAB item, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        ImageView arrow;

        public ViewHolder(final View itemView) {
            super(itemView);

            tvContent = itemView.findViewById(R.id.tv_content);
            arrow = itemView.findViewById(R.id.arrow);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // The listener is read at tap time, so setItemListener takes effect for
                        // existing rows.
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
        }
    }

    public enum Style {
        LEFT,
        RIGHT
    }
}
