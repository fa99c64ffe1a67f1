/*
 * Shows a menu of CRM profile actions as rows with a bold title, a tinted icon and a notification
 * badge. Each row reads its title, icon resource and count from a MenuItem at bind time. A tap
 * passes both that item and its row position to the listener given at construction. getData
 * returns the adapter's own list object, so callers who read or change it affect the rows shown.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.MenuItem;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMProfileActionAdapter extends RecyclerView.Adapter<CRMProfileActionAdapter.ViewHolder> {

    List<MenuItem> mData;
    Context mContext;
    OnItemClickListener mListener;

    public CRMProfileActionAdapter(Context context, List<MenuItem> data, OnItemClickListener listener) {
        this.mData = data;
        this.mContext = context;
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MenuItem item, int position);
    }

    public List<MenuItem> getData(){
        return mData;
    }

    /**
     * The fixed styling (bold title, main CRM colour on the title and icon tint) is applied once
     * per inflated row, since it does not vary between items.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvCount;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);

            tvTitle.setTextColor(itemView.getContext().getResources().getColor(R.color.crm_main_color));

            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            imageView = (ImageView)itemView.findViewById(R.id.imageView);
            // The colour filter tints whatever icon resource is bound later, so every icon takes
            // the same colour.
            imageView.setColorFilter(itemView.getContext().getResources().getColor(R.color.crm_main_color));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null){
                        // The item and the position both come from getLayoutPosition at tap time.
                        mListener.onItemClick(mData.get(getLayoutPosition()), getLayoutPosition());

                    }
                }
            });


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_crm_ovourage_action, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MenuItem item = mData.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.imageView.setImageResource(item.getIconRes());
        // Only positive counts show the badge; zero or a negative count hides it. A count of 4
        // shows "4".
        if(item.getNotifyCount() > 0){
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(String.valueOf(item.getNotifyCount()));
        }else{
            holder.tvCount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
