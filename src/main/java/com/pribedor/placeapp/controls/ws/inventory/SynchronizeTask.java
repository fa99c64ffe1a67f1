/*
 * Pushes locally edited inventory counts to the server store by store and reports progress through
 * a handler. callApiMethod takes the stores marked as updated and announces them with code 1. For
 * each store it then sends code 2, submits each of its updated inventory items, and sends code 3
 * with arg1 set to 1 when any item failed. Stores whose items all succeed are deleted locally
 * together with their inventories, while failed ones keep their data and an error message. The
 * returned list holds the items whose submission failed.
 */
package com.pribedor.placeapp.controls.ws.inventory;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiException;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.inventory.InventoryTableAdapter;
import com.pribedor.placeapp.controls.db.inventory.StoreTableAdapter;
import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * Synchronize the inventories estimated to server
 */
public class SynchronizeTask extends BaseInventoryTask<ArrayList<Inventory>> {

    SendStoreListener mSendStoreListener;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructed the task; each code maps to one listener method, which is skipped when no
     * listener was given.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                List<Store> stores = (List<Store>) msg.obj;
                if (mSendStoreListener != null)
                    mSendStoreListener.onBeginSynchronize(stores);
            } else if (msg.what == 2) {
                Store store = (Store) msg.obj;
                if (mSendStoreListener != null)
                    mSendStoreListener.onSendingStore(store);
            } else if (msg.what == 3) {
                Store store = (Store) msg.obj;
                if (mSendStoreListener != null)
                    mSendStoreListener.onSendingComplete(store, msg.arg1 == 1);
            }
        }
    };

    public SynchronizeTask(Context context, @Nullable ApiListener<ArrayList<Inventory>> listener,SendStoreListener sendStoreListener) {
        super(context, listener);
        mSendStoreListener=sendStoreListener;
    }

	@Override
	protected ArrayList<Inventory> callApiMethod() throws Exception {

        ArrayList<Inventory> returnedInventory=new ArrayList<Inventory>();

        ArrayList<Store> stores=StoreTableAdapter.getInstance(mContext).getUpdatedStores();
        Message beginMsg = mHandler.obtainMessage(1);
        beginMsg.obj = stores;
        mHandler.sendMessage(beginMsg);

        for (Store store:stores)
        {
            // Resets any message left from an earlier run so that only this run's failures
            // accumulate below.
            store.setErrorMessage(null);
            Message sendingStoreMsg = mHandler.obtainMessage(2);
            sendingStoreMsg.obj = store;
            mHandler.sendMessage(sendingStoreMsg);
            boolean error=false;
            for (Inventory inventory:InventoryTableAdapter.getInstance(mContext).getByLocation(store.getLocation()))
            {
                if (inventory.isUpdated()) {
                    try {
                        mApi.submitInventory(inventory);
                        // Only reached when submitInventory returns normally; an ApiException
                        // skips this call, and the item is added to the returned list instead.
                        InventoryTableAdapter.getInstance(mContext).setSubmitted(store.getLocation(), inventory.getItemCode());
                    } catch (ApiException e) {
                        returnedInventory.add(inventory);
                        error=true;
                        String errorMessage=e.getDetailMessage();
                        if (store.getErrorMessage()!=null)
                            errorMessage=store.getErrorMessage()+"\n"+errorMessage;
                        store.setErrorMessage(errorMessage);
                        StoreTableAdapter.getInstance(mContext).updateError(store.getLocation(),errorMessage);
                    }
                }
            }
            // Local data is removed only when every updated item of the store was accepted;
            // otherwise it stays, together with the stored error message.
            if (!error) {
                InventoryTableAdapter.getInstance(mContext).clear(store.getLocation());
                StoreTableAdapter.getInstance(mContext).remove(store.getLocation());
            }
            Message storeSended = mHandler.obtainMessage(3);
            storeSended.obj = store;
            storeSended.arg1 = (error ? 1 : 0);
            mHandler.sendMessage(storeSended);
        }

        // Runs only after the loop ends; any exception other than ApiException propagates out of
        // callApiMethod before reaching here.
        StoreTableAdapter.getInstance(mContext).clearNotUpdatedStore();
		return returnedInventory;
	}

    public interface SendStoreListener {

        void onBeginSynchronize(List<Store> stores);
        void onSendingComplete(Store store, boolean error);

        void onSendingStore(Store store);
    }
}
