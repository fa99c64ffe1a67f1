/*
 * Shows a dialog the user cannot cancel, which runs a SynchronizeTask when shown and mirrors its
 * progress. The task first announces the tours it will send, then reports each tour's start and
 * outcome, and each step redraws the coloured status list. On success the result is a list of
 * tours in error, and a non-empty list opens ManagerErrorActivity. On success or error the dialog
 * then closes and the listener gets one call with the error flag.
 */
package com.pribedor.placeapp.dialogs.tournees;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.tournees.ManagerErrorActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.tournee.SynchronizeTask;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

public class SynchronizeDialog extends Dialog implements ApiListener {

    public interface OnSynchronizeComplete {
        void onComplete(boolean error);
    }

    TextView mTvMessage;
    OnSynchronizeComplete mSynchronizeCompleteListener;
    Context mContext;
    String mCurrentMessage;
    /**
     * Stays null until onBeginSynchronize, and showMessage reads its size, so no redraw may happen
     * before the task begins.
     */
    List<Tour> mSendingItems;
    /**
     * Uses the same status codes as the tour reload dialog: 1 sending, 2 error label, 3 OK label.
     */
    int[] mResult;

    String mStringSending;
    String mStringSentOk;
    String mStringSendError;

    public SynchronizeDialog(Context context, OnSynchronizeComplete listener) {
        super(context);
        mContext = context;
        mSynchronizeCompleteListener = listener;
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the reload dialog, onCreate does not render the list, because the tours are known
        // only once the task begins.
        setContentView(R.layout.dialog_inventory_synchronize);

        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mStringSending=TranslationsDataHelper.getInstance(mContext).getTranslation("statutencours","en cours").getValue();
        mStringSentOk=TranslationsDataHelper.getInstance(mContext).getTranslation("statutok","OK").getValue();
        mStringSendError=TranslationsDataHelper.getInstance(mContext).getTranslation("statutechec","error").getValue();
        ((TextView) findViewById(R.id.tv_msg1)).setText(TranslationsDataHelper.getInstance(mContext).getTranslation("max_send_tournee","Récupération des tournées de la recherche").getValue());
        ((TextView) findViewById(R.id.tv_title)).setText(TranslationsDataHelper.getInstance(mContext).getTranslation("max_synchro_during","Synchornisation en cours").getValue());

    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mCurrentMessage = "";
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {

        // The cast assumes the result is a List of the tours that failed.
        List<Tour> errors = (List<Tour>) result;

        // The error screen is opened without extras, yet the listener below still gets false,
        // since false here only means the connection succeeded.
        if(errors.size() > 0) {
            Intent intent=new Intent(mContext, ManagerErrorActivity.class);
            mContext.startActivity(intent);
        }

        dismiss();

        if(mSynchronizeCompleteListener!=null) {
            mSynchronizeCompleteListener.onComplete(false);
            mSynchronizeCompleteListener = null;
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        ((BaseFragmentActivity)mContext).showNetworkError();
        dismiss();
        if(mSynchronizeCompleteListener != null) {
            mSynchronizeCompleteListener.onComplete(true);
            mSynchronizeCompleteListener = null;
        }
    }

    /**
     * Builds the same "code + coloured label" lines joined by <br/>, indexing mResult in step with
     * mSendingItems.
     */
    private void showMessage() {
        String html = "";
        for(int i = 0 ; i < mSendingItems.size() ; ++i) {
            Tour tour = mSendingItems.get(i);
            if(html.length() > 0)
                html += "<br/>";
            if(mResult[i] == 1)
                html += tour.getCode() + " <font color='#ffc000'>" +mStringSending+"</font>";
            else if(mResult[i] == 2)
                html += tour.getCode() + " <font color='#e31716'>" +mStringSendError +"</font>";
            else if(mResult[i] == 3)
                html += tour.getCode() + " <font color='#00ff00'>" +mStringSentOk+"</font>";
            else
                html += tour.getCode();
        }
        mTvMessage.setText(Html.fromHtml(html));
    }

    @Override
    public void show() {
        super.show();
        // The task's callbacks must come in the order begin, then sending, then complete, or
        // mSendingItems and mResult will not exist yet.
        new SynchronizeTask(mContext, this, new SynchronizeTask.SendStoreListener() {

            @Override
            public void onBeginSynchronize(List<Tour> items) {
                mSendingItems = items;
                mResult = new int[items.size()];
                showMessage();
            }

            @Override
            public void onSendingTour(Tour inventory) {
                mResult[mSendingItems.indexOf(inventory)] = 1;
                showMessage();
            }

            @Override
            public void onSendingComplete(Tour inventory, boolean result) {
                // true is stored as 2 (error label) and false as 3 (OK label).
                mResult[mSendingItems.indexOf(inventory)] = result ? 2 : 3;
                showMessage();
            }
        }).execute();
    }
}
