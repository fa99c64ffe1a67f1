/*
 * Shows a cancellable detail view of one OvouragePointage without a title: its date, two
 * translated column headers for hours and absence, and a vertical list of rows built by
 * CRMOvouragePointageTeamAdapter2 from the record's team list. Every value is read from mData in
 * onCreate, so data must be set when the dialog is created.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.crm.CRMOvouragePointageTeamAdapter2;
import com.pribedor.placeapp.objects.crm.OvouragePointage;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OvouragePointageDetailDialog extends Dialog {

    OvouragePointage mData;

    /**
     * Uses its own day/month/year pattern instead of Configs.DATE_FORMATTER, with the device's
     * default locale and time zone, so a timestamp near midnight may appear as a different day on
     * devices in different zones.
     */
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    public OvouragePointageDetailDialog(Context context, OvouragePointage data) {
        super(context);
        this.mData = data;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ovourage_pointage_detail);

        ((TextView) findViewById(R.id.tv_date)).setText(mDateFormater.format(new Date(mData.getDate())));
        ((TextView) findViewById(R.id.tv_header_hour)).setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("ouv_pointage_time", "heures").getValue());
        ((TextView) findViewById(R.id.tv_header_absent)).setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("ouv_pointage_absent", "absent").getValue());

        RecyclerView list = (RecyclerView) findViewById(R.id.list_user);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows come only from mData.getTeamList(); an empty list leaves just the date and the
        // headers.
        list.setAdapter(new CRMOvouragePointageTeamAdapter2(getContext(), mData.getTeamList()));
    }
}
