/*
 * Shows advertisement messages in a RecyclerView. Each row has the author, date, text and photo,
 * plus a delete button shown only when the message's author id matches the CRM user id read from
 * SharedPreferenceHelper at construction. Tapping delete stores that row's message in mMessage and
 * runs an AdsRemoveMessageTask with this adapter as its ApiListener. The task callbacks then
 * finish the job: onConnectionOpen shows a non-cancellable loading dialog, success dismisses it
 * and removes mMessage from the list, and error dismisses it and asks the hosting activity to show
 * a network error.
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

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.AdsRemoveMessageTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMAdsMessageAdapter extends RecyclerView.Adapter<CRMAdsMessageAdapter.ViewHolder> implements ApiListener {

    List<AdsMessage> mData;
    Context mContext;
    SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Message whose delete was last requested; onConnectionSuccess removes this object from mData
     * when the task reports success.
     */
    AdsMessage mMessage;

    /**
     * Read once in the constructor; onBindViewHolder compares each message's author id against it
     * to decide whether the delete button shows.
     */
    String mCurrentUserId;

    LoadingDialog mLoadingDialog;

    public CRMAdsMessageAdapter(Context context, List<AdsMessage> data) {
        mData = data;
        mContext = context;
        mCurrentUserId = SharedPreferenceHelper.getInstance(mContext).getCRMUserId();

        mLoadingDialog = new LoadingDialog(mContext);
        // Not cancellable, so the dialog stays up until one of the task callbacks dismisses it.
        mLoadingDialog.setCancelable(false);
    }

    /**
     * Swaps the backing list reference and redraws every row; later deletes remove from this new
     * list.
     */
    public void replaceData(List<AdsMessage> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<AdsMessage> getData() {
        return mData;
    }

    @Override
    public CRMAdsMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_ads_message, parent, false));
    }

    @Override
    public void onBindViewHolder(CRMAdsMessageAdapter.ViewHolder holder, int position) {
        AdsMessage message = mData.get(position);
        holder.tvUsername.setText(message.getAuthor());
        // getDate() is read as milliseconds since the epoch, as the Date(long) constructor
        // expects, then printed as day/month/year.
        holder.tvTime.setText(mDateFormatter.format(new Date(message.getDate())));
        holder.tvMessage.setText(message.getMessage());

        // With no photo URL, any pending Picasso load for this recycled ImageView is cancelled
        // first, so it cannot later replace the default image set next.
        if(TextUtils.isEmpty(message.getPhoto())) {
            Picasso.with(mContext).cancelRequest(holder.imvPhoto);
            holder.imvPhoto.setImageResource(R.drawable.crm_ic_default_photo);
        }
        else {
            Picasso.with(mContext).load(message.getPhoto())
                    .placeholder(R.drawable.crm_ic_default_photo)
                    .into(holder.imvPhoto);
        }

        // INVISIBLE rather than GONE keeps the button's space in the row layout for messages by
        // other users.
        if(mCurrentUserId.equals(message.getAuthorId())) {
            holder.btnDelete.setVisibility(View.VISIBLE);
        }
        else {
            holder.btnDelete.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imvPhoto;
        TextView tvUsername;
        TextView tvTime;
        TextView tvMessage;
        View btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            tvUsername = (TextView) itemView.findViewById(R.id.tv_username);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);

            imvPhoto = (ImageView) itemView.findViewById(R.id.imageView);
            btnDelete = itemView.findViewById(R.id.btn_delete);

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getLayoutPosition gives the row's position in the current layout, used to
                    // pick the message out of mData.
                    mMessage = mData.get(getLayoutPosition());

                    // The user id is read from preferences again here rather than taken from
                    // mCurrentUserId.
                    AdsRemoveMessageTask task = new AdsRemoveMessageTask(mContext, CRMAdsMessageAdapter.this,
                            SharedPreferenceHelper.getInstance(mContext).getCRMUserId(),mMessage.getId());
                    task.execute();

                }
            });
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object object) {
        // List.remove(Object) drops the first element equal to mMessage, and notifyDataSetChanged
        // rebinds all rows so positions stay in step with mData.
        mLoadingDialog.dismiss();

        mData.remove(mMessage);
        notifyDataSetChanged();
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // The cast needs the adapter's context to be a BaseActivity; any other Context throws
        // ClassCastException here.
        mLoadingDialog.dismiss();

        ((BaseActivity)mContext).showNetworkError();
    }
}
