/*
 * Shows a dialog the user cannot cancel, which runs a ReloadTourTask for the given tours when
 * shown and lists each tour code with a coloured status as the task reports progress. On success
 * the result replaces the local data. All five tables are cleared, then refilled with every
 * returned tour, its counters, reports, elements and life cards, each child stamped with its
 * parent's keys. On a network error the host activity shows its error screen. Either way the
 * dialog closes and the listener is called once with the error flag, then dropped.
 */
package com.pribedor.placeapp.dialogs.tournees;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.tournee.CardLifeTableAdapter;
import com.pribedor.placeapp.controls.db.tournee.CounterTableAdapter;
import com.pribedor.placeapp.controls.db.tournee.ElementTableAdapter;
import com.pribedor.placeapp.controls.db.tournee.ReportTableAdapter;
import com.pribedor.placeapp.controls.db.tournee.TourTableAdapter;
import com.pribedor.placeapp.controls.ws.tournee.ReloadTourTask;
import com.pribedor.placeapp.objects.tournee.CardLife;
import com.pribedor.placeapp.objects.tournee.Counter;
import com.pribedor.placeapp.objects.tournee.Element;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class ReloadTourDialog extends Dialog implements ApiListener {

    /**
     * Receives true after a network error and false once local storage has been rewritten.
     */
    public interface OnSynchronizeComplete {
        void onComplete(boolean error);
    }

    TextView mTvMessage;
    OnSynchronizeComplete mSynchronizeCompleteListener;
    Context mContext;
    String mCurrentMessage;
    List<Tour> mItems;
    /**
     * Holds one status per entry of mItems, at the same index: 0 shows the code alone, 1 the
     * sending label, 2 the error label in red and 3 the OK label in green.
     */
    int[] mResult;

    String mStringSending;
    String mStringSentOk;
    String mStringSendError;

    public ReloadTourDialog(Context context, List<Tour> items, OnSynchronizeComplete listener) {
        super(context);
        mContext = context;
        mSynchronizeCompleteListener = listener;
        mItems = items;
        // The array is sized from items so its indices match; items must not be null.
        mResult = new int[items.size()];
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_inventory_synchronize);

        mTvMessage = (TextView) findViewById(R.id.tv_message);
        // These translated labels, with built-in defaults, are read once here and reused by every
        // showMessage call.
        mStringSending= TranslationsDataHelper.getInstance(mContext).getTranslation("max_statut_encours","en cours").getValue();
        mStringSentOk=TranslationsDataHelper.getInstance(mContext).getTranslation("max_statut_ok","OK").getValue();
        mStringSendError=TranslationsDataHelper.getInstance(mContext).getTranslation("max_statut_echec","error").getValue();
        ((TextView) findViewById(R.id.tv_msg1)).setText(TranslationsDataHelper.getInstance(mContext).getTranslation("max_synchro_tournee","Envoi des magasins à Maximo").getValue());
        ((TextView) findViewById(R.id.tv_title)).setText(TranslationsDataHelper.getInstance(mContext).getTranslation("max_synchro_during","Synchornisation en cours").getValue());

        // The first render has every status at 0, so only tour codes are listed.
        showMessage();
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mCurrentMessage = "";
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // The dialog closes before the database work, so all the writes below happen after it is
        // gone, on whatever thread delivers this callback.
        dismiss();

        ArrayList<Tour> tours = (ArrayList<Tour>)result;
        // Clearing all five tables first means the stored data afterwards is only what result
        // holds; tours missing from it are dropped.
        TourTableAdapter.getInstance(mContext).clear();
        CounterTableAdapter.getInstance(mContext).clear();
        ReportTableAdapter.getInstance(mContext).clear();
        ElementTableAdapter.getInstance(mContext).clear();
        CardLifeTableAdapter.getInstance(mContext).clear();
        for(Tour tour : tours) {
            TourTableAdapter.getInstance(mContext).addOrUpdate(tour);
            // Counters stored under this tour code are removed before the tour's own counters are
            // added with that code stamped on.
            CounterTableAdapter.getInstance(mContext).remove(tour.getCode());
            for(Counter counter : tour.getCounters()){
                counter.setTourCode(tour.getCode());
                CounterTableAdapter.getInstance(mContext).addOrUpdate(counter);
            }
            for (Report report : tour.getReports()) {
                report.setTourCode(tour.getCode());
                ReportTableAdapter.getInstance(getContext()).addOrUpdate(report);
                for (Element element : report.getElements()) {
                    element.setTourCode(tour.getCode());
                    element.setReportCode(report.getReportCode());
                    ElementTableAdapter.getInstance(mContext).addOrUpdate(element);
                }

                for (CardLife cardLife : report.getCardLifes()) {
                    // Life cards link to their report through report.getLocalId(), read after the
                    // report has been stored, not through the report code.
                    cardLife.setLocalReportId(report.getLocalId());
                    CardLifeTableAdapter.getInstance(mContext).addOrUpdate(cardLife);
                }
            }
        }

        // Setting the listener to null after the call means it is notified at most once.
        if(mSynchronizeCompleteListener != null) {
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
     * Builds one HTML line per tour, joined by <br/>. For example, tours A and B with statuses
     * [3,0] give "A <font color='#00ff00'>OK</font><br/>B".
     */
    private void showMessage() {
        String html = "";
        for(int i = 0 ; i < mItems.size() ; ++i) {
            Tour tour = mItems.get(i);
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
        // The task starts only after super.show(), so onCreate has already set mTvMessage before
        // any progress callback redraws it.
        super.show();

        new ReloadTourTask(mContext, this, mItems, new ReloadTourTask.SendStoreListener() {
            @Override
            public void onSendingStore(Tour tour) {
                // indexOf depends on the reported tour being equal to an entry of mItems; a tour
                // that is not found gives -1, and the array access throws.
                mResult[mItems.indexOf(tour)] = 1;
                showMessage();
            }

            @Override
            public void onSendingComplete(Tour tour, boolean result) {
                // true is stored as 2 (error label) and false as 3 (OK label).
                mResult[mItems.indexOf(tour)] = result ? 2 : 3;
                showMessage();
            }
        }).execute();
    }
}
