/*
 * Draws a step bar: a single RecyclerView row holding one numbered tab per question, with the
 * selected step highlighted and taps reported to the listener. Because getItemCount is fixed at 1,
 * each bind rebuilds every tab inside the LinearLayout. setSelectedItemPosition stores the index
 * and rebinds, and the question list is kept as the same reference, so changes to it appear on the
 * next bind.
 */
package com.pribedor.placeapp.adapters.crm.intel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.intel.IntelQuestion;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.List;

public class StepAdapter extends RecyclerView.Adapter<StepAdapter.ViewHolder> {
    List<IntelQuestion> mData;
    int selectedItemPosition;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;

    public StepAdapter(Context mContext, List<IntelQuestion> data, IOnItemClicklistener listener) {
        this.mData = data;
        this.mOnClickListener = listener;
        // The first step is highlighted until setSelectedItemPosition is called.
        this.selectedItemPosition= 0;
        this.mContext = mContext;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crmintel_step, parent, false);
        return new ViewHolder(view);
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
        // The highlight depends on comparing every tab with the selected index, so the single row
        // is rebound rather than one tab updated.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Tabs are created afresh on each bind, so old ones are cleared first or they would pile
        // up.
        holder.mViewGroup.removeAllViews();
        for(int i=0; i< mData.size(); i++){
            TextView textView= new TextView(mContext );
            // Labels are one-based while indexes stay zero-based; the tab at index 0 reads "1".
            textView.setText(String.valueOf(i+1));
            // The padding is 5dp converted to pixels for the current display density.
            int pPixel = (int) Utils.convertDpToPixel(5, holder.mViewGroup.getContext());
            textView.setPadding(pPixel, pPixel, pPixel, pPixel);
            // The view id holds the step index used by the click listener
            textView.setId(i);
            textView.setTextSize(20);
            textView.setGravity(Gravity.CENTER);

            if (selectedItemPosition == i) {
                textView.setTextColor(0xff000000);
                textView.setBackgroundColor(0xffffffff);

            } else {
                textView.setTextColor(0xffffffff);
                textView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.crm_ovourage_color));

            }
            // Zero width with weight 1 splits the row evenly, so four questions give four tabs of
            // a quarter width each.
            textView.setLayoutParams(new  LinearLayout.LayoutParams(0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // The listener receives both the question and its zero-based index, both
                        // recovered from the view id.
                        mOnClickListener.onItemClick(mData.get(v.getId()), v.getId());
                    }
                }
            });
            holder.mViewGroup.addView(textView);
        }

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mViewGroup ;
        public ViewHolder(View itemView) {
            super(itemView);
            mViewGroup= (LinearLayout) itemView.findViewById(R.id.view_parent);

        }

    }

    public interface IOnItemClicklistener {
        void onItemClick(IntelQuestion video, int position);
    }

}
