/*
 * Shows each XMLGraph as a row holding only its name and reports row taps to an
 * IOnItemClicklistener. The list is replaced wholesale with setData. The listener can be given at
 * construction or swapped later with setItemListener. The click handler reads mData and
 * mOnClickListener at tap time, so either change takes effect without recreating holders.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMDigitalGroupXMLGraphAdapter extends RecyclerView.Adapter<CRMDigitalGroupXMLGraphAdapter.ViewHolder> {
    List<XMLGraph> mData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;

    public CRMDigitalGroupXMLGraphAdapter(Context context, List<XMLGraph> data, IOnItemClicklistener onItemClicklistener) {
        mData = data;
        mContext = context;
        mOnClickListener = onItemClicklistener;
    }

    /**
     * Stores the caller's list itself and rebinds every row.
     */
    public void setData(List<XMLGraph> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_digital_group_graph, parent, false);
        ViewHolder holder = new ViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        XMLGraph graph = mData.get(position);
        holder.tvTitle.setText(graph.getName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Receives the graph under the tapped row, looked up in the current list by layout position.
     */
    public interface IOnItemClicklistener {
        public void onItemClick(XMLGraph xmlGraph);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps do nothing.
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
}
