/*
 * Rebuilds the local store and inventory tables for a chosen set of stores and reports progress
 * for each store through a handler. callApiMethod empties both tables, then for each store sends a
 * sending message, clears that location, requests its items as of the given time, saves the store
 * and sends a complete message. It ends by requesting the store list. The handler turns message
 * code 1 into onSendingStore and code 2 into onSendingComplete, and calls the listener only when
 * one was given.
 */
package com.pribedor.placeapp.controls.ws.inventory;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.inventory.InventoryTableAdapter;
import com.pribedor.placeapp.controls.db.inventory.StoreTableAdapter;
import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronous web service to retrieves the list of stores
 */
public class ReloadStoresTask extends BaseInventoryTask<ArrayList<Inventory>> {

    List<Store> mStores;
    SendStoreListener mSendStoreListener;
    long time;

    /**
     * Created with the no-argument constructor, so messages are delivered on the looper of the
     * thread that constructed the task.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Store store = (Store) msg.obj;
                if (mSendStoreListener != null)
                    mSendStoreListener.onSendingStore(store);
            } else if (msg.what == 2) {
                Store store = (Store) msg.obj;
                if (mSendStoreListener != null)
                    mSendStoreListener.onSendingComplete(store, msg.arg1 == 1);
            }
        }
    };

    public ReloadStoresTask(Context context, @Nullable ApiListener<ArrayList<Inventory>> listener,List<Store> stores, SendStoreListener sendStoreListener, long time) {
        super(context, listener);
        mSendStoreListener=sendStoreListener;
        this.mStores=stores;
        this.time=time;
    }

    @Override
    protected ArrayList<Inventory> callApiMethod() throws Exception {
        ArrayList<Inventory> returnedInventory = new ArrayList<Inventory>();
        InventoryTableAdapter.getInstance(mContext).clear();
        StoreTableAdapter.getInstance(mContext).clear();
        for (Store store : mStores) {
            Message sendingStoreMsg = mHandler.obtainMessage(1);
            sendingStoreMsg.obj = store;
            mHandler.sendMessage(sendingStoreMsg);
            InventoryTableAdapter.getInstance(mContext).clear(store.getLocation());
            StoreTableAdapter.getInstance(mContext).remove(store.getLocation());
            mApi.getItems(store.getLocation(), time);
            StoreTableAdapter.getInstance(mContext).addOrUpdate(store);
            Message storeSended = mHandler.obtainMessage(2);
            storeSended.obj = store;
            // arg1 is 0 here, so onSendingComplete receives error=false for each store that
            // reaches this point; an exception earlier in the loop aborts the whole method
            // instead.
            storeSended.arg1 = 0;
            mHandler.sendMessage(storeSended);
        }
        mApi.getStores();
        return returnedInventory;
    }

    public interface SendStoreListener {
        void onSendingComplete(Store store, boolean error);

        void onSendingStore(Store store);
    }
}
