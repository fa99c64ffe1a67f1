/*
 * Shows one store's inventory lines and opens a line's detail screen when the user taps it or
 * scans its box code. The Store comes from saved state or the launching intent, and its inventory
 * list is sorted by item code before it reaches the adapter. The header opens a filter dialog that
 * re-sorts that list by item code or by box and then notifies the adapter. Opening a detail
 * records mSelectedItemPos, and onResume then reloads that single line from InventoryTableAdapter
 * so that changes made on the detail screen appear here. Scanning first checks camera permission,
 * then starts ScannerActivity for a result.
 */
package com.pribedor.placeapp.activities.inventory;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.ScannerActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.adapters.inventory.InventoryAdapter;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.inventory.InventoryTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;

import java.util.Collections;
import java.util.Comparator;

public class StoreDetailActivity extends BaseFragmentActivity implements ApiListener {
    RecyclerView mListItems;
    Button mBtnScan;
    LoadingDialog mLoadingDialog;
    InventoryAdapter mAdapter;
    Store mStore;
    TextView mTvHeader;
    /**
     * Labels for the two sort choices: index 0 sorts by item code and index 1 by box, and the
     * header shows whichever one is active.
     */
    String[] mFilters;
    /**
     * Row whose detail screen was opened, or -1 when no refresh is pending; onResume uses it once
     * and then resets it.
     */
    int mSelectedItemPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mStore is set before super.onCreate runs, and saved state wins over the intent so that a
        // recreated activity keeps the copy written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mStore = (Store) savedInstanceState.getSerializable("store");
        } else
            mStore = (Store) getIntent().getSerializableExtra("store");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("store", mStore);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looks the row up again by item code and store location and replaces it in place; if the
        // lookup returns null, the old row stays as it is. Resetting to -1 stops later resumes,
        // such as coming back from the scanner, from repeating the reload.
        if (mSelectedItemPos >= 0) {
            Inventory inventory = InventoryTableAdapter.getInstance(this).getByItemCode(mAdapter.getItem(mSelectedItemPos).getItemCode(), mStore.getLocation());
            if (inventory != null) {
                mAdapter.getData().set(mSelectedItemPos, inventory);
                mAdapter.notifyDataSetChanged();
            }
            mSelectedItemPos = -1;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_inventory_detail;
    }

    @Override
    protected void initComponents() {
        setNavTitle(mStore.getLocation());
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mLoadingDialog = new LoadingDialog(this);
        // Not cancelable, so only the connection callbacks below can close it.
        mLoadingDialog.setCancelable(false);

        mTvHeader = (TextView) findViewById(R.id.tv_header_title);
        mBtnScan = (Button) findViewById(R.id.btn_scan);

        mListItems = (RecyclerView) findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mListItems.addItemDecoration(new DividerDecoration(this, 1, getResources().getDrawable(R.drawable.bg_inventory_divider)));
        // Each header uses its layout text as the translation fallback, while the filter labels
        // below fall back to their own keys.
        mBtnScan.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_scanner", mBtnScan.getText().toString()).getValue());
        TextView mTvHeaderDate = (TextView) findViewById(R.id.tv_header_date);
        mTvHeaderDate.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_date_inventory_short", mTvHeaderDate.getText().toString()).getValue());
        TextView mTvHeaderQty = (TextView) findViewById(R.id.tv_header_quantity);
        mTvHeaderQty.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_quantity_short", mTvHeaderQty.getText().toString()).getValue());
        TextView mTvHeaderSync = (TextView) findViewById(R.id.tv_header_sync);
        mTvHeaderSync.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_conform_short", mTvHeaderSync.getText().toString()).getValue());

        mFilters = new String[2];
        mFilters[0] = TranslationsDataHelper.getInstance(this).getTranslation("max_article_filter", "max_article_filter").getValue();
        mFilters[1] = TranslationsDataHelper.getInstance(this).getTranslation("max_casier_filter", "max_casier_filter").getValue();

        // The item-code label is shown first to match the sort applied below.
        mTvHeader.setText(mFilters[0]);

        if (mStore != null) {
            // Nulls sort first, so item codes [B, null, A] become [null, A, B]; the store's own
            // list is sorted in place.
            Collections.sort(mStore.getInventories(), new Comparator<Inventory>() {
                @Override
                public int compare(Inventory lhs, Inventory rhs) {
                    if (lhs.getItemCode() == null && rhs.getItemCode() == null) return 0;
                    if (lhs.getItemCode() == null) return -1;
                    if (rhs.getItemCode() == null) return 1;
                    return lhs.getItemCode().compareTo(rhs.getItemCode());
                }
            });
            mListItems.setAdapter(mAdapter = new InventoryAdapter(mStore.getInventories(), new InventoryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // Saved so that onResume can refresh this row when the detail screen closes.
                    mSelectedItemPos = pos;
                    Intent intent = new Intent(StoreDetailActivity.this, InventoryItemDetailActivity.class);
                    intent.putExtra("inventory", mAdapter.getItem(pos));
                    intent.putExtra("store", mStore);
                    startActivity(intent);
                }
            }));
        }
    }

    @Override
    protected void addListener() {
        mBtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning needs the camera; without permission it is requested with code 10, and
                // the scan goes on in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(StoreDetailActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    onScan();
                } else {
                    ActivityCompat.requestPermissions(StoreDetailActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                }
            }
        });
        mTvHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing entry 0 sorts by item code and any other entry sorts by box, both with
                // nulls first, then relabels the header and redraws the list.
                AlertDialog dialog = new AlertDialog.Builder(StoreDetailActivity.this)
                        .setItems(mFilters, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTvHeader.setText(mFilters[which]);
                                if (which == 0) {
                                    Collections.sort(mStore.getInventories(), new Comparator<Inventory>() {
                                        @Override
                                        public int compare(Inventory lhs, Inventory rhs) {
                                            if (lhs.getItemCode() == null && rhs.getItemCode() == null) return 0;
                                            if (lhs.getItemCode() == null) return -1;
                                            if (rhs.getItemCode() == null) return 1;
                                            return lhs.getItemCode().compareTo(rhs.getItemCode());
                                        }
                                    });
                                } else {
                                    Collections.sort(mStore.getInventories(), new Comparator<Inventory>() {
                                        @Override
                                        public int compare(Inventory lhs, Inventory rhs) {
                                            if (lhs.getBox() == null && rhs.getBox() == null) return 0;
                                            if (lhs.getBox() == null) return -1;
                                            if (rhs.getBox() == null) return 1;
                                            return lhs.getBox().compareTo(rhs.getBox());
                                        }
                                    });
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }).create();
                dialog.show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onScan();
                }
                break;
        }
    }

    private void onScan() {
        Intent intent = new Intent(StoreDetailActivity.this, ScannerActivity.class);
        intent.putExtra("mode", 2);
        // Request code 1001 is the one that onActivityResult matches to read the scanned code.
        startActivityForResult(intent, 1001);
    }

    /**
     * Shows the blocking dialog while a task runs; both the success and error callbacks dismiss
     * it.
     */
    @Override
    public void onConnectionOpen(BaseTask task) {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object output) {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mLoadingDialog.dismiss();
        showNetworkError();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    final String code = data.getStringExtra("data");
                    // The matching is posted to the scan button, so it runs later on the UI
                    // thread, after this result callback has returned.
                    mBtnScan.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean isFound = false;
                            // The scanned code is compared with each line's box, not its item
                            // code, and the first match in the current sort order is opened. For
                            // example, with two lines in the same box, only the first one is
                            // shown.
                            for (Inventory inventory : mAdapter.getData()) {
                                if (code.equals(inventory.getBox())) {
                                    isFound = true;
                                    mSelectedItemPos = mAdapter.getData().indexOf(inventory);
                                    Intent intent = new Intent(StoreDetailActivity.this, InventoryItemDetailActivity.class);
                                    intent.putExtra("inventory", inventory);
                                    intent.putExtra("store", mStore);
                                    startActivity(intent);
                                    break;
                                }
                            }
                            // A code that matches no box shows a translated error alert, and the
                            // selection stays unset.
                            if (!isFound) {
                                showAlert(mTATranslations.getTranslation("max_error_scan", "max_error_scan").getValue());
                            }
                        }
                    });
                    break;
            }
        }
    }
}
