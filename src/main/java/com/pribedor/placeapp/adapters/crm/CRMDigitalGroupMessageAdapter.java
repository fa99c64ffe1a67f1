/*
 * Binds a list of AdsMessage entries into RecyclerView rows, each showing the author, a formatted
 * date, the message text and a photo loaded through Picasso. The caller supplies the list, a flag
 * for whether each row's view button is visible, and an optional Callback. replaceData swaps the
 * whole list and redraws. Each ViewHolder attaches two click listeners once. On a tap, it looks up
 * the message by the row's current layout position in mData, so clicks resolve against whatever
 * list is held at that moment.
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

import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CRMDigitalGroupMessageAdapter extends RecyclerView.Adapter<CRMDigitalGroupMessageAdapter.ViewHolder> {
    /**
     * Shared by every bind. It formats the message date, read as epoch milliseconds, as
     * abbreviated weekday, two-digit day and abbreviated month, with French day and month names.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("EEE dd MMM", Locale.FRENCH);
    List<AdsMessage> mData;
    Context mContext;
    private Callback mCallback;
    /**
     * Set once at construction. It controls only whether btnView is visible in each row; the
     * button's click listener is attached either way.
     */
    private boolean isShowAction;

    public CRMDigitalGroupMessageAdapter(Context context, List<AdsMessage> data, boolean isShowAction, Callback callback) {
        mData = data;
        mContext = context;
        this.isShowAction = isShowAction;
        mCallback = callback;
    }

    /**
     * Keeps the caller's list reference instead of copying it, then rebinds every row. Later edits
     * to that list show only after another notify.
     */
    public void replaceData(List<AdsMessage> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list instance the adapter reads from, so changes made through it affect
     * what the rows show.
     */
    public List<AdsMessage> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_digital_group_message, parent, false);
        ViewHolder holder = new ViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every view in the row is set on each bind because holders are recycled; skipping one
        // would leave the previous message's data visible.
        AdsMessage message = mData.get(position);
        holder.tvUsername.setText(message.getAuthor());
        holder.tvTime.setText(mDateFormatter.format(new Date(message.getDate())));
        holder.tvMessage.setText(message.getMessage());
        // With no photo, any pending Picasso load for this recycled ImageView is cancelled first,
        // so a late result from an earlier row cannot replace the default image.
        if (TextUtils.isEmpty(message.getPhoto())) {
            Picasso.with(mContext).cancelRequest(holder.imvPhoto);
            holder.imvPhoto.setImageResource(R.drawable.crm_ic_default_photo);
        } else {
            // The placeholder shows until the URL loads. Picasso ties the request to this
            // ImageView, replacing an earlier request for the same view.
            Picasso.with(mContext).load(message.getPhoto()).placeholder(R.drawable.crm_ic_default_photo).into(holder.imvPhoto);
        }

        if (isShowAction) {
           holder.btnView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so rows keep the same shape
            // whether or not the action is shown.
            holder.btnView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvUsername;
        TextView tvTime;
        TextView tvMessage;
        ImageView imvPhoto;
        ImageView btnView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_username);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
            imvPhoto = (ImageView) itemView.findViewById(com.digits.sdk.android.R.id.imageView);
            btnView = (ImageView) itemView.findViewById(R.id.btn_view);

            // The listeners read mData and mCallback when the tap happens, so replaceData does not
            // require new holders.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onMessageClick(mData.get(getLayoutPosition()));
                    }
                }
            });

            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onView(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    /**
     * onMessageClick fires for a tap anywhere on the row, and onView for a tap on btnView. Both
     * receive the message at the row's layout position.
     */
    public interface Callback {
        public void onMessageClick(AdsMessage message);

        public void onView(AdsMessage message);
    }
}
