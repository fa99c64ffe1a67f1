/*
 * Shows a cancellable list of Forms without a title, in the choose-form layout, and reports the
 * form the user taps. onCreate binds mData to CRMOvourageFormChosenAdapter, and the position
 * passed back by the adapter is used as an index into that same list, so it must stay unchanged
 * while the dialog is shown. Tapping an item dismisses the dialog, then calls onFormChosen;
 * tapping layout_content just dismisses it.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.pribedor.placeapp.adapters.crm.CRMOvourageFormChosenAdapter;
import com.pribedor.placeapp.objects.Form;
import com.stopebolawhoofficial.R;

import java.util.List;

public class OvourageFormChosenDialog extends Dialog {
    Context mContext;
    List<Form> mData;

    public interface OnFormChosenListener {
        void onFormChosen(Form form);
    }

    OnFormChosenListener mListener;

    public OvourageFormChosenDialog(Context context, List<Form> data, OnFormChosenListener listener) {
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
        list.setAdapter(new CRMOvourageFormChosenAdapter(mContext, mData, new CRMOvourageFormChosenAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                // The dialog is closed before the listener runs, so the listener can open another
                // dialog without this one still on screen.
                dismiss();
                // The listener may be null; then a selection only closes the dialog.
                if (mListener != null) {
                    mListener.onFormChosen(mData.get(position));
                }
            }
        }));

        findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
