/*
 * Uploads locally changed tours to the tournee service and cleans up local storage. It reads the
 * updated tours, sends each with its reports, deletes the sent tours and their reports, and
 * records error text on failed ones. It then clears tours that were never updated. Progress goes
 * to a SendStoreListener in the order begin, then sending and complete for each tour, and the
 * returned list holds only the failed tours.
 */
package com.pribedor.placeapp.controls.ws.tournee;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiException;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.tournee.ReportTableAdapter;
import com.pribedor.placeapp.controls.db.tournee.TourTableAdapter;
import com.pribedor.placeapp.objects.tournee.Tour;

import java.util.ArrayList;
import java.util.List;

public class SynchronizeTask extends BaseTourneeTask<ArrayList<Tour>> {

    SendStoreListener mSendStoreListener;

    public SynchronizeTask(Context context, @Nullable ApiListener<ArrayList<Tour>> listener, SendStoreListener sendStoreListener) {
        super(context, listener);
        mSendStoreListener = sendStoreListener;
    }

    @Override
    protected ArrayList<Tour> callApiMethod() throws Exception {

        // Collects only tours whose upload threw, each carrying its error text.
        ArrayList<Tour> errTours = new ArrayList<>();

        List<Tour> tours = TourTableAdapter.getInstance(mContext).getUpdatedTour();

        Message message = mHandler.obtainMessage(1);
        message.obj = tours;
        mHandler.sendMessage(message);

        for (Tour tour : tours) {

            message = mHandler.obtainMessage(2);
            message.obj = tour;
            mHandler.sendMessage(message);

            // Reports are read outside the try, so a failure here ends the whole run rather than
            // marking this one tour.
            tour.setReports(ReportTableAdapter.getInstance(mContext).getByTourCode(tour.getCode()));
            boolean error;
            try {
                mApi.updateTour(tour);
                tour.setError(null);
                error = false;
            } catch (ApiException apiEx) {
                error = true;
                errTours.add(tour);
                String errMessage = apiEx.getDetailMessage();
                tour.setError(errMessage);
                TourTableAdapter.getInstance(mContext).updateError(tour.getCode(), errMessage);
            } catch (Exception e) {
                error = true;
                errTours.add(tour);
                String errMessage = e.getMessage();
                tour.setError(errMessage);
                TourTableAdapter.getInstance(mContext).updateError(tour.getCode(), errMessage);
            }
            // Local rows are removed only after a successful upload, so a failed tour stays stored
            // with its error.
            if (!error) {
                TourTableAdapter.getInstance(mContext).remove(tour.getCode());
                ReportTableAdapter.getInstance(mContext).clear(tour.getCode());
            }

            message = mHandler.obtainMessage(3);
            message.obj = tour;
            message.arg1 = error ? 1 : 0;
            mHandler.sendMessage(message);
        }

        // Reached only if the loop finishes without an exception escaping.
        TourTableAdapter.getInstance(mContext).clearNotUpdatedTour();

        return errTours;
    }

    /**
     * Initialised at construction with no Looper argument, so callbacks run on the thread that
     * built the task; message 1 carries the whole list.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                List<Tour> tours = (List<Tour>) msg.obj;
                if (mSendStoreListener != null)
                    mSendStoreListener.onBeginSynchronize(tours);
            } else if (msg.what == 2) {
                Tour tour = (Tour) msg.obj;
                if (mSendStoreListener != null)
                    mSendStoreListener.onSendingTour(tour);
            } else if (msg.what == 3) {
                Tour tour = (Tour) msg.obj;
                if (mSendStoreListener != null)
                    mSendStoreListener.onSendingComplete(tour, msg.arg1 == 1);
            }
        }
    };

    public interface SendStoreListener {

        void onBeginSynchronize(List<Tour> tours);

        void onSendingTour(Tour tour);

        void onSendingComplete(Tour tour, boolean error);
    }
}
