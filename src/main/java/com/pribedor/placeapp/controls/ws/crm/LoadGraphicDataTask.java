/*
 * Downloads three sets of chart column data for one user and group while a horizontal progress
 * dialog tracks the work. Each set replaces the group's rows in its own table, and a Handler
 * message then moves the dialog to 33, 66 and 100 percent. Finally the current time is stored as
 * the group's sync time and returned as the result. The constructor swaps the caller's listener
 * for a wrapper that forwards every callback and then posts show or dismiss messages to the same
 * Handler.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicSynchronizeTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicXData2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicXDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicYDataTableAdapter;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;
import com.pribedor.placeapp.utils.TranslationsDataHelper;

import java.util.ArrayList;
import java.util.Date;

public class LoadGraphicDataTask extends BaseCRMTask<Long>{

    ProgressDialog mProgressDialog;

    public LoadGraphicDataTask(Context context,
                               @Nullable ApiListener<Long> listener,
                               String userId,
                               long groupId){
        super(context, listener);
        // Wraps the caller's listener to drive the progress dialog: 1 = show, 2 = progress, 3 = dismiss
        mListener = new ApiListener<Long>() {
            @Override
            public void onConnectionOpen(BaseTask task) {
                // The caller's listener may be null; when present it is called before the dialog
                // message is posted.
                if (listener != null) {
                    listener.onConnectionOpen(task);
                }
                // mHandler is read when this callback runs, not when the wrapper is created, so it
                // uses the Handler assigned further down in the constructor.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onConnectionSuccess(BaseTask task, Long data) {
                if (listener != null) {
                    listener.onConnectionSuccess(task, data);
                }
                // Success and error both dismiss the dialog, and the user cannot close it because
                // it is not cancelable.
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onConnectionError(BaseTask task, Exception error) {
                if (listener != null) {
                    listener.onConnectionError(task, error);
                }
                mHandler.sendEmptyMessage(3);
            }
        };
        this.userId = userId;
        this.groupId = groupId;
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_get_chart", "crm_get_chart").getValue());
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);

        // Handler() with no Looper argument binds to the constructing thread's Looper, so the task
        // must be built on a thread that has one. The dialog is then shown and updated on that
        // thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if(msg.what == 1){
                    mProgressDialog.setProgress(0);
                    mProgressDialog.show();
                }
                else if(msg.what == 3){
                    mProgressDialog.dismiss();
                }
                else if(msg.what == 2){
                    int prog = msg.arg1;
                    // arg1 is a target percent, not a step, so the difference from the current
                    // value is added: from 33, a message carrying 66 adds 33 and leaves the bar at
                    // 66.
                    mProgressDialog.incrementProgressBy(prog - mProgressDialog.getProgress());
                }
            }
        };
    }

    String userId;
    long groupId;

    @Override
    protected Long callApiMethod() throws Exception {
        ArrayList<GraphicColumnData> graphicColumnDataArrayList = mApi.getDigitalGraphicColumnXGetDataByGroup(userId, groupId);
        // Each table's rows for this group are removed before the fresh list is added, so a
        // repeated sync replaces the group's data instead of piling it up.
        GraphicXDataTableAdapter.getInstance(mContext).remove(groupId);
        GraphicXDataTableAdapter.getInstance(mContext).add(graphicColumnDataArrayList);
        Message message = mHandler.obtainMessage();
        message.what = 2;
        message.arg1 = 33;
        mHandler.sendMessage(message);

        ArrayList<GraphicColumnData> graphicColumnDataArrayList2 = mApi.getDigitalGraphicColumnYGetDataByGroup(userId, groupId);
        GraphicYDataTableAdapter.getInstance(mContext).remove(groupId);
        GraphicYDataTableAdapter.getInstance(mContext).add(graphicColumnDataArrayList2);
        Message message2 = mHandler.obtainMessage();
        message2.what = 2;
        message2.arg1 = 66;
        mHandler.sendMessage(message2);

        ArrayList<GraphicColumnData> graphicColumnDataArrayList3 = mApi.getDigitalGraphicColumnXGetDataV2ByGroup(userId, groupId);
        GraphicXData2TableAdapter.getInstance(mContext).remove(groupId);
        GraphicXData2TableAdapter.getInstance(mContext).add(graphicColumnDataArrayList3);
        Message message3 = mHandler.obtainMessage();
        message3.what = 2;
        message3.arg1 = 100;
        mHandler.sendMessage(message3);
        // One Date is read, so the stored sync time and the returned value are the same
        // milliseconds since the epoch.
        Date date = new Date();
        GraphicSynchronizeTableAdapter.getInstance(IApplication.getInstance()).addOrUpdate(groupId, date.getTime());
        return date.getTime();
    }

    private Handler mHandler;
}
