/*
 * Sends a given list of stores through ReloadStoresTask and shows a line per store whose status
 * changes as the task reports. The constructor sorts the list and sizes mResult to it. show()
 * starts the task, and its per-store callbacks update mResult and redraw the HTML list. On success
 * it alerts when the returned list has entries, dismisses, and reports onComplete(false). On a
 * connection error it shows the activity's network error, dismisses, and reports onComplete(true).
 * The listener is nulled after the first report.
 */
package com.pribedor.placeapp.dialogs.inventory;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.inventory.ManagerErrorActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.inventory.ReloadStoresTask;
import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReloadStoresDialog extends Dialog implements ApiListener {

    public interface OnSynchronizeComplete {
        void onComplete(boolean hasError);
    }

    Context mContext;
    OnSynchronizeComplete mSynchronizeCompleteListener;

    List<Store> mItems;
    // per-store state: 0 waiting, 1 sending, 2 error, 3 sent
    int[] mResult;

    TextView mTvMessage;

    String mCurrentMessage;

    String mStringSending;
    String mStringSentOk;
    String mStringSendError;
    /**
     * Kept only to pass unchanged to ReloadStoresTask when show() starts it.
     */
    long time;

    public ReloadStoresDialog(Context context, List<Store> items, OnSynchronizeComplete onSynchronizeCompleteListener, long time) {
        super(context);
        // Sorts the caller's list in place, ignoring case, so "b","A" becomes "A","b". The same
        // list object is then both drawn and given to the task.
        Collections.sort(items, new Comparator<Store>() {
            @Override
            public int compare(Store a1, Store a2) {
                return a1.getLocation().compareToIgnoreCase(a2.getLocation());
            }
        });
        mContext = context;
        mSynchronizeCompleteListener = onSynchronizeCompleteListener;
        mItems = items;
        // Starts zero-filled, so every store begins in the waiting state and is drawn as its plain
        // location.
        mResult = new int[items.size()];
        this.time = time;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_inventory_synchronize);

        mTvMessage = (TextView) findViewById(R.id.tv_message);

        mStringSending = TranslationsDataHelper.getInstance(mContext).getTranslation("max_statut_encours", "en cours").getValue();
        mStringSentOk = TranslationsDataHelper.getInstance(mContext).getTranslation("max_statut_ok", "OK").getValue();
        mStringSendError = TranslationsDataHelper.getInstance(mContext).getTranslation("max_statut_echec", "error").getValue();

        ((TextView) findViewById(R.id.tv_msg1)).setText(TranslationsDataHelper.getInstance(mContext).getTranslation("max_synchro_tournee", "Envoi des magasins à Maximo").getValue());
        ((TextView) findViewById(R.id.tv_title)).setText(TranslationsDataHelper.getInstance(mContext).getTranslation("max_synchro_during", "Synchornisation en cours").getValue());

        // Draws the full list before any task callback arrives. onCreate runs inside super.show(),
        // so this happens before the task starts.
        showMessage();
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mCurrentMessage = "";
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // The task's result is treated as a list of errors, and any entry triggers the alert
        // below.
        List<?> errors = (List<?>) result;
        if (errors.size() > 0) {
            // Built on mContext rather than on this dialog, so it stays on screen after the
            // dismiss() that follows. The positive button opens ManagerErrorActivity, and the
            // negative button just closes the alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(TranslationsDataHelper.getInstance(mContext).getTranslation("max_error_text", "max_error_text").getValue())
                    .setPositiveButton(TranslationsDataHelper.getInstance(mContext).getTranslation("max_manage_error", "max_manage_error").getValue(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(ReloadStoresDialog.this.mContext, ManagerErrorActivity.class);
                            mContext.startActivity(intent);
                        }
                    })
                    .setNegativeButton(TranslationsDataHelper.getInstance(mContext).getTranslation("max_cancel", "Cancel").getValue(), null)
                    .create()
                    .show();
        }

        dismiss();

        if (mSynchronizeCompleteListener != null) {
            // Reports false even when the error list had entries; only the connection-error path
            // reports true.
            mSynchronizeCompleteListener.onComplete(false);
            // Nulling the listener makes any later success or error callback skip the report, so
            // it fires at most once.
            mSynchronizeCompleteListener = null;
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        ((BaseFragmentActivity) mContext).showNetworkError();
        // The cast above requires mContext to be a BaseFragmentActivity. The dialog is then closed
        // before the listener hears of the failure.
        dismiss();

        if (mSynchronizeCompleteListener != null) {
            mSynchronizeCompleteListener.onComplete(true);
            mSynchronizeCompleteListener = null;
        }
    }

    /**
     * Joins one entry per store with "<br/>". States 1, 2 and 3 add a coloured label, and 0 shows
     * the location alone. For example, a waiting "A" and a sent "B" give "A<br/>B <font
     * color='#00ff00'>OK</font>", which Html.fromHtml then renders.
     */
    private void showMessage() {
        String s = "";
        for (int i = 0; i < mItems.size(); i++) {
            Store store = mItems.get(i);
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
        // Called first so that onCreate has set mTvMessage and the status strings before any task
        // callback calls showMessage.
        super.show();
        new ReloadStoresTask(mContext, this, mItems, new ReloadStoresTask.SendStoreListener() {
            @Override
            public void onSendingStore(Store store) {
                // The store's position in mItems picks its slot in mResult. The two match because
                // both were sized from the same sorted list that the task also receives.
                mResult[mItems.indexOf(store)] = 1;
                showMessage();
            }

            @Override
            public void onSendingComplete(Store store, boolean error) {
                // A failed store becomes 2 and is shown in red; a sent store becomes 3 and is
                // shown in green.
                mResult[mItems.indexOf(store)] = error ? 2 : 3;
                showMessage();
            }

        },time).execute();
    }
}
