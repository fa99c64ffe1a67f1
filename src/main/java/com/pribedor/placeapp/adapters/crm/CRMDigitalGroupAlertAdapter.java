/*
 * Lists CRM alerts and lets the user dismiss them. Each row shows the alert's date, sender and
 * signal titles as styled text, the sender's photo, and a background tint set by alert level.
 * Tapping a row's delete button stores that alert in mSelectingItem and runs an AlertReadTask with
 * the CRM user id and alert id, passing this adapter as its ApiListener. The task's callbacks then
 * show the blocking loading dialog; on success they remove the stored alert from the list, and on
 * error they dismiss the dialog and report a network error. mSelectingItem is the only link
 * between the click and the result.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.AlertReadTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.crm.Alert;
import com.pribedor.placeapp.objects.crm.AlertSignal;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.Date;
import java.util.List;

public class CRMDigitalGroupAlertAdapter extends RecyclerView.Adapter<CRMDigitalGroupAlertAdapter.ViewHolder> implements ApiListener{

    List<Alert> mData;
    Context mContext;

    /**
     * Created together with the adapter and made non-cancelable, so the user cannot back out of it
     * while a read request runs.
     */
    LoadingDialog mLoadingDialog;
    /**
     * The alert whose delete button was tapped last; onConnectionSuccess reads it to find the row
     * to remove.
     */
    Alert mSelectingItem;

    public CRMDigitalGroupAlertAdapter(Context context, List<Alert> data) {
        mData = data;
        mContext = context;

        mLoadingDialog = new LoadingDialog(mContext);
        mLoadingDialog.setCancelable(false);
    }

    public void replaceData(List<Alert> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, the same one onConnectionSuccess removes from.
     */
    public List<Alert> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_digital_group_alert, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CRMDigitalGroupAlertAdapter.ViewHolder viewHolder, int i) {
        final Alert item = mData.get(i);

        // Builds HTML such as "date - <b>user</b><br/><b>Column A</b><br/><b>Column B</b>", with
        // one bold line per signal, which Html.fromHtml then renders as styled text.
        StringBuilder str = new StringBuilder(Configs.DATE_FORMATTER.format(new Date(item.getDate())));
        str.append(" - <b>").append(item.getUsername()).append("</b>");
        for (AlertSignal signal : item.getSignals()) {
            str.append("<br/>");
            str.append("<b>").append(signal.getColumnTitle()).append("</b>");
        }
        viewHolder.tvTitle.setText(Html.fromHtml(str.toString()));

        // With no photo, any pending Picasso load for this recycled view is cancelled first, so it
        // cannot later overwrite the default avatar.
        if(TextUtils.isEmpty(item.getPhoto())){
            Picasso.with(mContext).cancelRequest(viewHolder.imvPhoto);
            viewHolder.imvPhoto.setImageResource(R.drawable.default_avatar);
        }else {
            Picasso.with(mContext).load(item.getPhoto()).placeholder(R.drawable.default_avatar).into(viewHolder.imvPhoto);
        }

        // Levels 3, 2 and 1 each get a tint whose 0x66 alpha (102 of 255, about 40%) lets the row
        // content show through. Any other level resets the background to transparent, so a
        // recycled row loses its old tint.
        if(item.getAlertLevel() == 3){
            viewHolder.itemView.setBackgroundColor(0x66E75E5E);
        }else if(item.getAlertLevel() == 2){
            viewHolder.itemView.setBackgroundColor(0x66DCA77D);
        }else if(item.getAlertLevel() == 1){
            viewHolder.itemView.setBackgroundColor(0x66E5E68A);
        }else
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View btnDelte;
        TextView tvTitle;
        RecyclerView listSignal;
        ImageView imvPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            listSignal = itemView.findViewById(R.id.signal_list);
            // A vertical layout manager with auto-measure lets the signal list size itself to its
            // content inside the row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setAutoMeasureEnabled(true);
            listSignal.setLayoutManager(layoutManager);
            imvPhoto = itemView.findViewById(R.id.imageView);

            btnDelte = itemView.findViewById(R.id.btn_delete);
            btnDelte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The alert is read from the row's current position at tap time and kept for
                    // the callback that follows.
                    mSelectingItem = mData.get(getLayoutPosition());

                    AlertReadTask alertReadTask = new AlertReadTask(mContext, CRMDigitalGroupAlertAdapter.this, SharedPreferenceHelper.getInstance(mContext).getCRMUserId(),
                            mSelectingItem.getId());
                    alertReadTask.execute();
                }
            });

        }

    }

    /**
     * Called when the read request starts; the dialog stays up until the success or error callback
     * dismisses it.
     */
    @Override
    public void onConnectionOpen(BaseTask task) {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mLoadingDialog.dismiss();

        // The index is taken before removal because notifyItemRemoved needs the old position to
        // remove that row.
        int position = mData.indexOf(mSelectingItem);
        mData.remove(mSelectingItem);
        notifyItemRemoved(position);
    }

    /**
     * Requires mContext to be a BaseActivity, since the network error is shown through it; the
     * alert stays in the list.
     */
    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mLoadingDialog.dismiss();

        ((BaseActivity)mContext).showNetworkError();
    }
}
