/*
 * Shows per-store progress while SynchronizeTask sends stores that the task itself chooses.
 * onBeginSynchronize supplies that list and sizes mResult, and later callbacks mark each store as
 * sending, failed or sent, then redraw. On success a non-empty error list opens
 * ManagerErrorActivity directly. On a connection error the dialog shows the network error and may
 * clear local tables. Either way it dismisses and reports once to the listener.
 */
package com.pribedor.placeapp.dialogs.inventory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.inventory.ManagerErrorActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.inventory.InventoryTableAdapter;
import com.pribedor.placeapp.controls.db.inventory.StoreTableAdapter;
import com.pribedor.placeapp.controls.ws.inventory.SynchronizeTask;
import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

public class SynchronizeDialog extends Dialog implements ApiListener {

    public interface OnSynchronizeComplete {
        void onComplete(boolean hasError);
    }

    Context mContext;
    OnSynchronizeComplete mSynchronizeCompleteListener;

    /**
     * Stays null, like mResult, until onBeginSynchronize runs, so showMessage can only be called
     * from the task callbacks.
     */
    List<Store> mSendingItems;
    // per-store state: 0 waiting, 1 sending, 2 error, 3 sent
    int[] mResult;

    TextView mTvMessage;

    String mCurrentMessage;

    String mStringSending;
    String mStringSentOk;
    String mStringSendError;

    public SynchronizeDialog(Context context, OnSynchronizeComplete onSynchronizeCompleteListener) {
        super(context);
        mContext = context;
        mSynchronizeCompleteListener = onSynchronizeCompleteListener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike ReloadStoresDialog, onCreate does not draw the list, because the stores are not
        // known until the task begins.
        setContentView(R.layout.dialog_inventory_synchronize);

        mTvMessage = (TextView) findViewById(R.id.tv_message);

        mStringSending = TranslationsDataHelper.getInstance(mContext).getTranslation("max_statut_encours", "en cours").getValue();
        mStringSentOk = TranslationsDataHelper.getInstance(mContext).getTranslation("max_statut_ok", "OK").getValue();
        mStringSendError = TranslationsDataHelper.getInstance(mContext).getTranslation("max_statut_echec", "error").getValue();

        ((TextView) findViewById(R.id.tv_msg1)).setText(TranslationsDataHelper.getInstance(mContext).getTranslation("max_sending_store", "Envoi des magasins à Maximo").getValue());
        ((TextView) findViewById(R.id.tv_title)).setText(TranslationsDataHelper.getInstance(mContext).getTranslation("max_synchro_during", "Synchornisation en cours").getValue());
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mCurrentMessage = "";
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        List<?> errors = (List<?>) result;
        if (errors.size() > 0) {
            // Opens the error screen at once without asking. It is started from mContext, so it
            // still opens after this dialog is dismissed.
            Intent intent = new Intent(mContext, ManagerErrorActivity.class);
            mContext.startActivity(intent);
        }

        dismiss();

        if (mSynchronizeCompleteListener != null) {
            // Reports false whether or not the error list had entries.
            mSynchronizeCompleteListener.onComplete(false);
            mSynchronizeCompleteListener = null;
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        ((BaseFragmentActivity) mContext).showNetworkError();
        // The cast above requires mContext to be a BaseFragmentActivity.
        dismiss();

        if (mSynchronizeCompleteListener != null) {
            // On a connection error the local store and inventory tables are cleared, but only
            // while a listener is still attached and no store has changes left to send.
            if (StoreTableAdapter.getInstance(getContext()).getUpdatedStores().isEmpty()) {
                StoreTableAdapter.getInstance(getContext()).clear();
                InventoryTableAdapter.getInstance(getContext()).clear();
            }
            // Runs after the optional clear, so the tables are already empty when the callback
            // sees hasError true.
            mSynchronizeCompleteListener.onComplete(true);
            mSynchronizeCompleteListener = null;
        }
    }

    /**
     * Builds the same HTML as ReloadStoresDialog, but over mSendingItems, so it needs
     * onBeginSynchronize to have run first.
     */
    private void showMessage() {
        String s = "";
        for (int i = 0; i < mSendingItems.size(); i++) {
            Store store = mSendingItems.get(i);
            if (s.length() > 0) {
                s += "<br/>";
            }
            if (mResult[i] == 1) {
                s += store.getLocation() + " <font color='#ffc000'>" + mStringSending + "</font>";
            } else if (mResult[i] == 2) {
                s += store.getLocation() + " <font color='#e31716'>" + mStringSendError + "</font>";
            } else if (mResult[i] == 3) {
                s += store.getLocation() + " <font color='#00ff00'>" + mStringSentOk + "</font>";
            } else {
                s += store.getLocation();
            }
        }
        mTvMessage.setText(Html.fromHtml(s));
    }

    @Override
    public void show() {
        // Called first so that onCreate has set mTvMessage and the strings before the task's
        // callbacks arrive.
        super.show();
        new SynchronizeTask(mContext, this, new SynchronizeTask.SendStoreListener() {
            @Override
            public void onBeginSynchronize(List<Store> items) {
                // Replaces the list and resets every state to waiting; for three stores, mResult
                // becomes {0,0,0}. The list is then drawn with plain locations.
                SynchronizeDialog.this.mSendingItems = items;
                SynchronizeDialog.this.mResult = new int[items.size()];
                showMessage();
            }

            @Override
            public void onSendingStore(Store store) {
                // The slot is found by indexOf in the list the task passed to onBeginSynchronize.
                mResult[mSendingItems.indexOf(store)] = 1;
                showMessage();
            }

            @Override
            public void onSendingComplete(Store store, boolean error) {
                // A failed store becomes 2 and is shown in red; a sent store becomes 3 and is
                // shown in green.
                mResult[mSendingItems.indexOf(store)] = error ? 2 : 3;
                showMessage();
            }


        }).execute();
    }
}
