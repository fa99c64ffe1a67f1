/*
 * Shows a cancellable list of Ads without a title, in the shared choose-form layout, and reports
 * the one the user taps. onCreate hands mData to CRMOvourageAdsChosenAdapter, and the click
 * position the adapter returns is used to index the same mData list, so that list must not change
 * while the dialog is open. Tapping an item dismisses the dialog before calling onAdsChosen;
 * tapping layout_content dismisses it with no callback.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.pribedor.placeapp.adapters.crm.CRMOvourageAdsChosenAdapter;
import com.pribedor.placeapp.objects.crm.Ads;
import com.stopebolawhoofficial.R;

import java.util.List;

public class OvourageAdsChosenDialog extends Dialog {
    Context mContext;
    List<Ads> mData;

    public interface OnFormChosenListener {
        void onAdsChosen(Ads ads);
    }

    OnFormChosenListener mListener;

    public OvourageAdsChosenDialog(Context context, List<Ads> data, OnFormChosenListener listener) {
        super(context, R.style.ChooseFormDialog);
        this.mContext = context;
        this.mData = data;
        mListener = listener;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_form);

        RecyclerView list = (RecyclerView) findViewById(R.id.list_form);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(new CRMOvourageAdsChosenAdapter(mContext, mData, new CRMOvourageAdsChosenAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                dismiss();
                // The listener is optional; with null, a tap on an item only closes the dialog.
                if (mListener != null) {
                    mListener.onAdsChosen(mData.get(position));
                }
            }
        }));

        // Closes without a choice, so the listener never hears about this path.
        findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
