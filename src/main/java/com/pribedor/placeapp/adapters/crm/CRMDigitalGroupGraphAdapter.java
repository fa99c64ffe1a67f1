/*
 * Lists digital graphics by name, one tappable row each. The listener comes in through the
 * constructor and can be swapped with setItemListener. A tap reports the graphic at the row's
 * current layout position, read from whatever list replaceData last installed.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMDigitalGroupGraphAdapter extends RecyclerView.Adapter<CRMDigitalGroupGraphAdapter.ViewHolder> {

    List<DigitalGraphic> mData;
    Context mContext;

    private IOnItemClicklistener mOnClickListener;

    public CRMDigitalGroupGraphAdapter(Context context, List<DigitalGraphic> graphs, IOnItemClicklistener listener) {
        mData = graphs;
        mContext = context;
        mOnClickListener = listener;

    }

    /**
     * Replaces the list by reference and rebinds every row; taps made after this read from the new
     * list.
     */
    public void replaceData(List<DigitalGraphic> forms) {
        mData = forms;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public CRMDigitalGroupGraphAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_digital_group_graph, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CRMDigitalGroupGraphAdapter.ViewHolder viewHolder, int i) {
        final DigitalGraphic item = mData.get(i);
        viewHolder.tvTitle.setText(item.getName());

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);

            // The click handler is set once per holder, not per bind, so it looks up the item from
            // the position at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }

    }

    /**
     * A single callback that receives the tapped graphic; while the listener is null, taps are
     * ignored.
     */
    public interface IOnItemClicklistener {
        public void onItemClick(final DigitalGraphic item);
    }
}
