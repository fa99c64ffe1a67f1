/*
 * Shows TaskNextStep names as a single-choice list. A row click stores the clicked item as the
 * selection, redraws every row so that only that item's name view is in the selected state, then
 * reports the clicked position to the listener.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.TaskNextStep;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CRMTaskNextStepAdapter extends RecyclerView.Adapter<CRMTaskNextStepAdapter.ViewHolder> {
    List<TaskNextStep> mData;
    Context mContext;
    SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Stays null until the first click, so no row starts out selected. The selection is kept as an
     * object reference, not a position.
     */
    TaskNextStep mSelectedItem;


    // Define listener member variable
    OnItemClickListener mListener;

    // Define the listener interface
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CRMTaskNextStepAdapter(Context context, List<TaskNextStep> data, OnItemClickListener listener) {
        mData = data;
        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_task_next_step, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final TaskNextStep item = mData.get(i);

        viewHolder.tvName.setText(item.getName());
        // Identity comparison: an equal but separate object, for example from a rebuilt list, is
        // not shown as selected.
        if (mSelectedItem == item) {
            viewHolder.tvName.setSelected(true);
        } else {
            viewHolder.tvName.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            // Setup the click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Triggers click upwards to the adapter on click
                    if (mListener != null) {
                        mSelectedItem = mData.get(getLayoutPosition());
                        // A full rebind is needed because the previously selected row must be
                        // cleared as well as the new one marked.
                        notifyDataSetChanged();
                        mListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
