/*
 * Shows a question's responses in a RecyclerView with one row per distinct response text, merging
 * entries that differ only in letter case. setData builds the groups, onBindViewHolder renders
 * each group's text, count and owner controls, and row, edit and delete taps hand the whole group
 * to the listener. A row counts as owned when any response in it carries the push channel id read
 * once in the constructor.
 */
package com.pribedor.placeapp.adapters.crm.intel;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.intel.IntelQuestion;
import com.pribedor.placeapp.objects.crm.intel.IntelResponse;
import com.stopebolawhoofficial.R;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResponseStep1Adapter extends RecyclerView.Adapter<ResponseStep1Adapter.ViewHolder> {
    IntelQuestion mQuestion;
    ArrayList<ArrayList<IntelResponse>> mData;
    String deviceId;
    private IOnItemClicklistener mOnClickListener;

    public ResponseStep1Adapter(IntelQuestion mQuestion, IOnItemClicklistener listener) {
        this.mOnClickListener = listener;
        // The channel id is read only here; if it is null or empty, isOwner returns false for
        // every group and no row shows edit or delete controls.
        deviceId = UAirship.shared().getPushManager().getChannelId();
        setData(mQuestion);

    }

    public void setData(IntelQuestion mQuestion) {
        this.mQuestion = mQuestion;
        // Each call rebuilds the groups from scratch, so responses removed from the question
        // disappear on the next call.
        mData = new ArrayList<>();
        // Group responses by their case-insensitive text
        Map<String ,ArrayList<IntelResponse>> mResponses = new HashMap<>();

        for (IntelResponse intelResponse :this.mQuestion.getResponses()) {

            ArrayList<IntelResponse>mIntelResponses;
            if (mResponses.containsKey(intelResponse.getResponse().toLowerCase())) {
                mIntelResponses = mResponses.get(intelResponse.getResponse().toLowerCase());
            } else {
                mIntelResponses = new ArrayList<>();
                mResponses.put(intelResponse.getResponse().toLowerCase(), mIntelResponses);
                // A list joins mData only when first created, so rows keep the order in which each
                // text first appears while the map only serves lookups; for example "Yes", "no",
                // "YES" yield two rows, [Yes, YES] then [no].
                mData.add(mIntelResponses);
            }
            mIntelResponses.add(intelResponse);

        }
        // The grouping can change the row count arbitrarily, so the whole list is refreshed.
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crmintel_response1, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ArrayList<IntelResponse> responses = mData.get(position);
        // The shown text comes from the first response in the group, so its letter case is that of
        // the earliest entry.
        String text = responses.get(0).getResponse();
        if (responses.size()>1) {
            // The count suffix appears only for merged groups; a group of three "Yes" entries
            // reads "Yes x3".
            text += " x" + responses.size();
        }
        holder.tvTitle.setText(text);
        if (isOwner(responses)) {
            holder.btnEdit.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.VISIBLE);
            // Owned rows get a translucent black tint on top of the layout's background.
            holder.itemView.setBackgroundColor(0x22000000);
        } else {
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnDelete.setVisibility(View.GONE);
            // Both branches set visibility and background because recycled holders keep the state
            // of the row they last showed.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns true as soon as any response in the group matches this device, so one owned entry
     * makes the whole merged row editable.
     */
    boolean isOwner(ArrayList<IntelResponse>responses) {
        if (!TextUtils.isEmpty(deviceId)) {
            for (IntelResponse response : responses) {
                if ( deviceId.equals(response .getDeviceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView btnDelete, btnEdit ;
        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            btnDelete = (ImageView) itemView.findViewById(R.id.btn_delete);
            btnEdit = (ImageView) itemView.findViewById(R.id.btn_edit);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // The layout position indexes mData, so the listener receives the full
                        // group, not the single tapped response.
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onDelete(mData.get(getLayoutPosition()));
                    }

                }
            });
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onEdit(mData.get(getLayoutPosition()));
                    }

                }
            });
        }

    }


    public interface IOnItemClicklistener {
        void onItemClick(ArrayList<IntelResponse> video);
        void onDelete(ArrayList<IntelResponse> video);
        void onEdit(ArrayList<IntelResponse> video);
    }

}
