/*
 * Lists group members with their read state. The full list is kept in mAllData, and a filtered
 * copy in mData is what the RecyclerView shows. filter rebuilds mData from mAllData based on each
 * member's read date, and replaceData swaps mAllData and refilters using the isRead and isUnread
 * fields. Members who have read get a highlight colour, a read icon and the read time appended to
 * their name.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CRMDigitalGroupMessageMemberAdapter extends RecyclerView.Adapter<CRMDigitalGroupMessageMemberAdapter.ViewHolder> {
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault());
    List<OvourageTeam> mData;
    /**
     * The unfiltered source list, held by reference and never modified here.
     */
    List<OvourageTeam> mAllData;
    boolean isRead;
    boolean isUnread;

    public CRMDigitalGroupMessageMemberAdapter(List<OvourageTeam> data) {
        mAllData = data;
        // mData is a separate list so filter can clear and refill it without touching the caller's
        // list.
        mData = new ArrayList<>();
        mData.addAll(mAllData);
        isRead = true;
        isUnread = true;
    }

    /**
     * A readDate above 0 counts as read and exactly 0 as unread. For example, filter(true, false)
     * keeps only members with a read date, and filter(false, false) empties the list. A negative
     * readDate matches neither case, so such members are never shown.
     */
    public void filter(boolean isRead, boolean isUnread) {
        mData.clear();
        for (OvourageTeam user : mAllData) {
            if ((user.getReadDate() > 0 && isRead) || (user.getReadDate() == 0 && isUnread)) {
                mData.add(user);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * The flags come from the fields, which the constructor sets to true and filter does not
     * change.
     */
    public void replaceData(List<OvourageTeam> data) {
        mAllData = data;
        filter(isRead, isUnread);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_digital_message_member, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OvourageTeam user = mData.get(position);

        String name = user.getName();
        // A read member's row becomes, for example, "Name - 05/03/18 14:30", using the
        // default-locale formatter on the read date in epoch milliseconds.
        if (user.getReadDate() > 0) {
            holder.icRead.setVisibility(View.VISIBLE);
            holder.tvUsername.setTextColor(holder.colorHighLight);
            name += " - " + mDateFormatter.format(new Date(user.getReadDate()));
        } else {
            // Colour and icon are reset here because a recycled holder may still carry a read
            // member's state.
            holder.tvUsername.setTextColor(holder.colorNormal);
            holder.icRead.setVisibility(View.INVISIBLE);
        }

        holder.tvUsername.setText(name);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvUsername;
        ImageView icRead;
        int colorHighLight;
        int colorNormal;

        public ViewHolder(View itemView) {
            super(itemView);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_member_name);
            icRead = (ImageView) itemView.findViewById(R.id.ic_read);

            // Both colours are resolved once per holder rather than on every bind.
            colorHighLight = itemView.getResources().getColor(R.color.crm_main_color);
            colorNormal = itemView.getResources().getColor(R.color.crm_text_color);
        }
    }
}
