/*
 * Shows a cancellable summary of one Ovourage without a title: company, category, responsible
 * user, begin date and estimated end date. Each row pairs a label, looked up by translation key
 * with a default text passed along, with a value read from mData in onCreate.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.Date;

public class OvourageDetailDialog extends Dialog {

    Ovourage mData;

    /**
     * data must be non-null by the time onCreate runs, because every value is read from it there;
     * unlike the list dialogs, the default dialog theme is used.
     */
    public OvourageDetailDialog(Context context, Ovourage data) {
        super(context);
        this.mData = data;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Begin and end dates are turned into Date objects with new Date(...) and formatted with
        // the shared Configs.DATE_FORMATTER, so they use the same pattern as the other CRM
        // screens.
        setContentView(R.layout.dialog_ovourage_detail);


        ((TextView) findViewById(R.id.tv_company_title)).setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_company", "Company").getValue());
        ((TextView) findViewById(R.id.tv_company)).setText(mData.getCompanyName());
        ((TextView) findViewById(R.id.tv_category_title)).setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_ouv_category", "Catégorie").getValue());
        ((TextView) findViewById(R.id.tv_category)).setText(mData.getCategoryName());
        ((TextView) findViewById(R.id.tv_username_title)).setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_ouv_responsable", "Responsable").getValue());
        ((TextView) findViewById(R.id.tv_username)).setText(mData.getUsername());
        ((TextView) findViewById(R.id.tv_begin_date_title)).setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_ouv_datebegin", "Begin date").getValue());
        ((TextView) findViewById(R.id.tv_begin_date)).setText(Configs.DATE_FORMATTER.format(new Date(mData.getBeginDate())));
        ((TextView) findViewById(R.id.tv_end_date_title)).setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_ouv_estenddate", "Estimated end date").getValue());
        ((TextView) findViewById(R.id.tv_end_date)).setText(Configs.DATE_FORMATTER.format(new Date(mData.getEndDate())));
    }
}
