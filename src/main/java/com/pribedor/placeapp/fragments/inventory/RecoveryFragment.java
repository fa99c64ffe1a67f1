/*
 * Lists stores on the fetch tab and lets the user pick some to reload. When the parent's cached
 * list is empty it runs GetStoreTask and saves the result into MainFragment.stores; otherwise it
 * reuses the cache. Stores whose location already exists in the local store table go to the
 * adapter alongside the full list and enable the sync button. The button opens ReloadStoresDialog
 * with the selected stores and the parent's date, and on completion the parent switches to the
 * to-do tab. Task callbacks drive a progress bar for the store fetch and a loading dialog for
 * inventory fetches.
 */
package com.pribedor.placeapp.fragments.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.inventory.StoreDetailActivity;
import com.pribedor.placeapp.adapters.inventory.StoreAdapter;
import com.pribedor.placeapp.controls.ApiException;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.inventory.InventoryTableAdapter;
import com.pribedor.placeapp.controls.db.inventory.StoreTableAdapter;
import com.pribedor.placeapp.controls.ws.inventory.GetInventoriesByStoreListTask;
import com.pribedor.placeapp.controls.ws.inventory.GetStoreTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.dialogs.inventory.ReloadStoresDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RecoveryFragment extends BaseFragment implements ApiListener {

    RecyclerView mListItems;
    Store mSelectedStore;
    StoreAdapter mAdapter;
    private ProgressBar mProgressBar;
    Button mBtnSynchronize;
    LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_inventory_recovery, container, false);
    }

    @Override
    protected void initComponents() {
        mProgressBar = (ProgressBar)getView().findViewById(R.id.progressbar);
        mBtnSynchronize = (Button)getView().findViewById(R.id.btn_sychronize);
        mListItems = (RecyclerView)getView().findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListItems.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.bg_inventory_divider)));

        mBtnSynchronize.setText(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("max_synchronize", mBtnSynchronize.getText().toString()).getValue());

        TextView tvSyncMessage = (TextView)getView().findViewById(R.id.tv_sync);
        tvSyncMessage.setText(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("max_synch", tvSyncMessage.getText().toString()).getValue());

        // Not cancelable, so it stays on screen until a task callback dismisses it.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);

        // Stays disabled until setAdapter finds a store already known locally or the user selects
        // one.
        mBtnSynchronize.setEnabled(false);

        // When the parent's cache holds stores it is used directly. Otherwise the stores are
        // fetched and arrive through onConnectionSuccess, which fills the cache and calls
        // setAdapter.
        if (MainFragment.stores != null) {
            setAdapter(MainFragment.stores);
        } else {
            GetStoreTask task = new GetStoreTask(getActivity(), this);
            task.execute();
        }
    }

    @Override
    protected void addListener() {
        mBtnSynchronize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent's date goes to the dialog as milliseconds. getParentFragment must be
                // a MainFragment here and when the dialog completes, or the cast throws.
                new ReloadStoresDialog(getActivity(), mAdapter.getSelectedStore(), new ReloadStoresDialog.OnSynchronizeComplete() {
                    @Override
                    public void onComplete(boolean success) {
                        ((MainFragment)getParentFragment()).showTodo();
                    }
                }, ((MainFragment)getParentFragment()).getSelectedDate().getTimeInMillis()).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void loadData() {

    }

    /**
     * Keeps the server stores whose location is already in the local table. For example, with
     * server stores at locations A, B and C and a table holding only B, existStores is [B] and the
     * button is enabled.
     */
    public void setAdapter(List<Store> stores) {
        List<Store> existStores = new ArrayList<>();
        Set<String> locations = StoreTableAdapter.getInstance(getActivity()).getLocations();
        for (Store item : stores) {
            if (locations.contains(item.getLocation())) {
                existStores.add(item);
            }
        }

        if (existStores.size() > 0) {
            mBtnSynchronize.setEnabled(true);
        }

        // After each item click the button follows the adapter's current selection: enabled with
        // at least one store selected, disabled with none.
        mListItems.setAdapter(mAdapter = new StoreAdapter(stores, existStores, new StoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(mAdapter.getSelectedStore().size() > 0)
                    mBtnSynchronize.setEnabled(true);
                else
                    mBtnSynchronize.setEnabled(false);
            }
        }));
    }

    private void goToDetail() {
        mSelectedStore.setInventories(InventoryTableAdapter.getInstance(getActivity())
                .getByLocation(mSelectedStore.getLocation()));

        Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
        intent.putExtra("store", mSelectedStore);
        mAdapter.notifyDataSetChanged();

        startActivity(intent);
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        if(task instanceof GetStoreTask)
            mProgressBar.setVisibility(View.VISIBLE);
        else if(task instanceof GetInventoriesByStoreListTask)
            mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mLoadingDialog.dismiss();

        if(task instanceof GetStoreTask) {
            mProgressBar.setVisibility(View.GONE);
            // Unchecked cast; the task is expected to deliver an ArrayList of Store. The cache is
            // written even when the fragment has lost its activity, so a later view can still use
            // it without fetching again.
            List<Store> stores = (ArrayList<Store>) result;
            MainFragment.stores = stores;
            if(getActivity() != null) {
                setAdapter(stores);
            }
        } else if(task instanceof GetInventoriesByStoreListTask) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // Errors that arrive after the fragment is detached are dropped entirely, including the
        // progress bar and dialog reset below.
        if(getActivity() != null) {
            Log.e("Error", String.valueOf(e.getMessage()));
            // The message depends on the failure type, checked in order: API errors, then XML
            // parser or SAX errors, and anything else is treated as a network error.
            if(e instanceof ApiException) {
                ((BaseFragmentActivity)getActivity()).showAlert(TranslationsDataHelper.getInstance(getActivity())
                        .getTranslation("max_error_return", "max_error_return").getValue());
            } else if(e instanceof ParserConfigurationException || e instanceof SAXException) {
                ((BaseFragmentActivity)getActivity()).showAlert(TranslationsDataHelper.getInstance(getActivity())
                        .getTranslation("max_error_datas", "max_error_datas").getValue());
            } else {
                ((BaseFragmentActivity)getActivity()).showAlert(TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_network_error", "Connection error").getValue());
            }

            if(task instanceof GetStoreTask)
                mProgressBar.setVisibility(View.GONE);
            else if(task instanceof GetInventoriesByStoreListTask)
                mLoadingDialog.dismiss();
        }
    }
}
