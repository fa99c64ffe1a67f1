/*
 * Fetches fresh detail for each given tour in list order and returns the collected results, while
 * reporting per-tour progress to a SendStoreListener through a Handler.
 */
package com.pribedor.placeapp.controls.ws.tournee;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.tournee.Tour;

import java.util.ArrayList;
import java.util.List;

public class ReloadTourTask extends BaseTourneeTask<ArrayList<Tour>> {

    List<Tour> mTours;
    SendStoreListener mSendStoreListener;

    public ReloadTourTask(Context context, @Nullable ApiListener<ArrayList<Tour>> listener, List<Tour> tours, SendStoreListener sendStoreListener) {
        super(context, listener);
        mSendStoreListener = sendStoreListener;
        mTours = tours;
    }

    @Override
    protected ArrayList<Tour> callApiMethod() throws Exception {

        // Despite its name, this holds the getTourDetail result for every tour, in input order.
        ArrayList<Tour> errTours = new ArrayList<>();

        for (Tour tour : mTours) {
            Message message = mHandler.obtainMessage(1);
            message.obj = tour;
            // Sent before the request. If getTourDetail throws, the loop ends and no completion
            // message is sent for that tour.
            mHandler.sendMessage(message);

            errTours.add(mApi.getTourDetail(tour));
            message = mHandler.obtainMessage(2);
            message.obj = tour;
            // arg1 stays 0, so onSendingComplete receives false here.
            message.arg1 = 0;
            mHandler.sendMessage(message);
        }

        return errTours;
    }

    /**
     * Created during construction with no Looper argument, so messages are handled on the thread
     * that built the task; message 1 marks a tour as started and message 2 marks it as finished.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                Tour tour = (Tour) msg.obj;
                if (mSendStoreListener != null)
                    mSendStoreListener.onSendingStore(tour);
            } else if (msg.what == 2) {
                Tour tour = (Tour) msg.obj;
                if (mSendStoreListener != null)
                    mSendStoreListener.onSendingComplete(tour, msg.arg1 == 1);
            }
        }
    };

    public interface SendStoreListener {

        void onSendingStore(Tour tour);

        void onSendingComplete(Tour tour, boolean error);
    }
}
