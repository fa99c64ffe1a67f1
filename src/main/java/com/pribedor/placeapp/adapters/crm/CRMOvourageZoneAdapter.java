/*
 * Lists zones. Each row is labelled with its structure name and zone name, plus a counter that
 * appears only when the zone has notifications. A tap on a row passes the zone at that row to the
 * listener. That listener can be given at construction or replaced later through setItemListener.
 * replaceData swaps the list reference and redraws.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.OvourageZone;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMOvourageZoneAdapter extends RecyclerView.Adapter<CRMOvourageZoneAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; replaceData points it at a new list.
     */
    List<OvourageZone> mData;
    Context mContext;

    String stringFor;
    private IOnItemClicklistener mOnClickListener;


    /**
     * The listener may be null, in which case row taps are ignored.
     */
    public CRMOvourageZoneAdapter(Context context, List<OvourageZone> data, IOnItemClicklistener mOnClickListener) {
        this.mData = data;
        this.mContext = context;
        stringFor = TranslationsDataHelper.getInstance(mContext).getTranslation("for", "For").getValue();
        this.mOnClickListener = mOnClickListener;
    }
    public interface IOnItemClicklistener {
        void onItemClick(OvourageZone item);
    }

    public void replaceData(List<OvourageZone> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Replaces the constructor's listener; existing rows pick up the new one because they read the
     * field at tap time.
     */
    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        // The position is read at tap time, so the zone passed on matches what the
                        // row currently shows.
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_crm_ovourage_zone, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        OvourageZone item = mData.get(position);

        holder.tvName.setText(item.getStructName() + " - " + item.getName());

        // Only an exact zero hides the counter. Any other value, negative included, is shown as
        // its number, so a count of 3 displays "3".
        if(item.getNotifyCount() == 0){
            holder.tvCount.setVisibility(View.GONE);
        }else{
            // The counter is made visible again because a recycled row may have been hidden for a
            // zone with no notifications.
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(String.valueOf(item.getNotifyCount()));
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
