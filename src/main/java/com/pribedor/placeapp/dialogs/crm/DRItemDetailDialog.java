/*
 * Shows every field of one data row in a list laid out by the question's configs, with one button
 * to choose the row and one to close the dialog. The constructor inflates the layout before
 * binding views and wiring the buttons. The dialog does not show itself; the caller must call
 * show.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.crm.DRItemDetailAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.crm.DRData;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class DRItemDetailDialog extends Dialog {
    Activity mActivity;

    TextView mBtnChoose;

    RecyclerView mListData;

    DRData mData;

    CallBack mCallback;

    FormQuestion mQuestion;

    public DRItemDetailDialog(@NonNull Activity activity, FormQuestion question, DRData data, CallBack callBack) {
        super(activity, R.style.DRDialog);
        mActivity = activity;
        mData = data;
        mCallback = callBack;

        setContentView(R.layout.dialog_dr_item_detail);

        mQuestion = question;

        initComponents();
        addListener();
        setCancelable(true);
    }

    protected void initComponents() {
        mListData = (RecyclerView) findViewById(R.id.list_detail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setAutoMeasureEnabled(true);
        mListData.setLayoutManager(layoutManager);

        mBtnChoose = (TextView) findViewById(R.id.btn_choose);
        mBtnChoose.setText(TranslationsDataHelper.getInstance(IApplication.getInstance())
                .getTranslation("ref_choose", "Choose").getValue());

        // The adapter receives the configs and the single row, so the list shows that row's fields
        // rather than several rows.
        DRItemDetailAdapter adapter = new DRItemDetailAdapter(mQuestion.getDRConfigs(), mData);
        mListData.setAdapter(adapter);
    }

    protected void addListener() {
        mBtnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so a callback that also closes its parent, as
                // DRDialog's does, runs after this dialog is gone.
                DRItemDetailDialog.this.dismiss();
                if (mCallback != null) {
                    mCallback.onItemChosen(mData);
                }
            }
        });
        // Closing reports nothing to the callback.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DRItemDetailDialog.this.dismiss();
            }
        });
    }

    /**
     * Receives the row the user confirmed; DRDialog takes an instance of this type from its own
     * caller and passes the chosen row on to it.
     */
    public interface CallBack {
        void onItemChosen(DRData data);
    }
}
