/*
 * Shows one CRM bill read-only. newInstance stores the bill and its project. initComponents sets
 * the navigation title, the translated labels and the view references, then calls loadData to fill
 * the header fields and the list of bill lines. Each loadData call re-reads the lines from
 * ProjectBillLineTableAdapter using the bill's id and installs a new layout manager and adapter.
 * The host must be CRMMainActivity, and the fragment must be created through newInstance, because
 * the code relies on both without checks.
 */
package com.pribedor.placeapp.fragments.crm;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMBillDetailAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ProjectBillLineTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.ProjectBill;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Read-only view of one bill: header fields, translated labels and the bill's lines in a list.
 * It shares the quote detail layout, since a bill holds the same header fields as a quote.
 */
public class BillDetailFragment extends BaseFragment {
    /**
     * Set only by newInstance. initComponents and loadData read these fields without null checks,
     * so the fragment depends on that factory.
     */
    private ProjectBill mBill;
    private Project mProject;
    private RecyclerView mRcDetail;
    private TextView mTvTitle, mTvReference, mTvTitleBill, mTvLanguage, mTvContactClient,
            mTvType, mTvCurrency, mTvStatus, mTvCreatedBy, mTvCreationDate,
            mTvValidationDate, mTvMainCondition, mTvPaymentCondition, mTvTotalHT, mTvTotalTTC;

    /**
     * A single formatter serves both dates, as day/month/year, using the device's default locale
     * and time zone.
     */
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    public static BillDetailFragment newInstance(ProjectBill bill, Project project) {
        BillDetailFragment f = new BillDetailFragment();
        // The bill and project are assigned directly to fields on the new instance, not passed
        // through an arguments Bundle.
        f.mBill = bill;
        f.mProject = project;
        return f;
    }

    @Override
    protected void initComponents() {
        TranslationsDataHelper tr = TranslationsDataHelper.getInstance(getActivity());
        ((CRMMainActivity) getActivity()).setNavTitle(tr.getTranslation("crm_bills", "Bill").getValue());
        View v = getView();
        mRcDetail = (RecyclerView) v.findViewById(R.id.listDetail);

        mTvTitle = (TextView) v.findViewById(R.id.tv_title);
        mTvReference = (TextView) v.findViewById(R.id.tv_reference);
        // The bill title is shown in the quote layout's tv_title_quote view.
        mTvTitleBill = (TextView) v.findViewById(R.id.tv_title_quote);
        mTvLanguage = (TextView) v.findViewById(R.id.tv_language);
        mTvContactClient = (TextView) v.findViewById(R.id.tv_contact);
        mTvType = (TextView) v.findViewById(R.id.tv_type);
        mTvCurrency = (TextView) v.findViewById(R.id.tv_currency);
        mTvStatus = (TextView) v.findViewById(R.id.tv_status);
        mTvCreatedBy = (TextView) v.findViewById(R.id.tv_create_by);
        mTvCreationDate = (TextView) v.findViewById(R.id.tv_creation_date);
        mTvValidationDate = (TextView) v.findViewById(R.id.tv_validation);
        mTvMainCondition = (TextView) v.findViewById(R.id.tv_main_condition);
        mTvPaymentCondition = (TextView) v.findViewById(R.id.tv_payment_condition);
        mTvTotalHT = (TextView) v.findViewById(R.id.tv_total_ht);
        mTvTotalTTC = (TextView) v.findViewById(R.id.tv_total_ttc);

        // For example, a project named "Roof" whose company is "North" shows as "Roof - North".
        mTvTitle.setText(mProject.getName() + " - " + mProject.getCompanyName());

        ((TextView) v.findViewById(R.id.tv_reference_hint)).setText(tr.getTranslation("crm_ref", "Reference").getValue());
        ((TextView) v.findViewById(R.id.tv_title_hint)).setText(tr.getTranslation("title_form", "Title").getValue());
        ((TextView) v.findViewById(R.id.tv_language_hint)).setText(tr.getTranslation("crm_langue", "Language").getValue());
        ((TextView) v.findViewById(R.id.tv_contact_hint)).setText(tr.getTranslation("crm_contact", "Contact client").getValue());
        ((TextView) v.findViewById(R.id.tv_type_hint)).setText(tr.getTranslation("crm_type", "Type").getValue());
        ((TextView) v.findViewById(R.id.tv_currency_hint)).setText(tr.getTranslation("currency", "Currency").getValue());
        ((TextView) v.findViewById(R.id.tv_status_hint)).setText(tr.getTranslation("statut", "Status").getValue());
        ((TextView) v.findViewById(R.id.tv_create_by_hint)).setText(tr.getTranslation("created_by", "Created by").getValue());
        ((TextView) v.findViewById(R.id.tv_creation_date_hint)).setText(tr.getTranslation("creation_date", "Creation date").getValue());
        ((TextView) v.findViewById(R.id.tv_validation_hint)).setText(tr.getTranslation("validation_date", "Validation date").getValue());
        ((TextView) v.findViewById(R.id.tv_main_condition_hint)).setText(tr.getTranslation("main_condition", "Main condition").getValue());
        ((TextView) v.findViewById(R.id.tv_payment_condition_hint)).setText(tr.getTranslation("payment_condition", "Payment condition").getValue());
        ((TextView) v.findViewById(R.id.tv_total_ht_hint)).setText(tr.getTranslation("ht_price", "Total HT").getValue());
        ((TextView) v.findViewById(R.id.tv_total_ttc_hint)).setText(tr.getTranslation("ttc_total", "Total TTC").getValue());
        TextView tvDetail = (TextView) v.findViewById(R.id.tv_detail_header);
        // The text already in the layout is passed as the default for the "crm_detail" key.
        tvDetail.setText(tr.getTranslation("crm_detail", tvDetail.getText().toString()).getValue());
        // loadData needs the views found above, so it is called last.
        loadData();
    }

    @Override
    public void loadData() {
        mTvReference.setText(mBill.getReference());
        mTvTitleBill.setText(mBill.getTitle());
        mTvLanguage.setText(mBill.getLanguageName());
        mTvContactClient.setText(mBill.getContactName());
        mTvType.setText(mBill.getCategoryName());
        mTvCurrency.setText(mBill.getMoneyUnit());
        // The status is shown as its plain string value, with no translation.
        mTvStatus.setText(String.valueOf(mBill.getStatus()));
        mTvCreatedBy.setText(mBill.getCreatorName());
        // Both dates are read as epoch milliseconds. A value of 0 shows as 01/01/1970, or
        // 31/12/1969 in zones west of UTC. The send date fills the creation date field.
        mTvCreationDate.setText(mDateFormater.format(new Date(mBill.getSendDate())));
        mTvValidationDate.setText(mDateFormater.format(new Date(mBill.getValidateDate())));
        mTvMainCondition.setText(mBill.getCondition());
        mTvPaymentCondition.setText(mBill.getPayCondition());
        // Both totals are placed in their views exactly as the bill returns them, with no number
        // formatting or currency sign added.
        mTvTotalHT.setText(mBill.getTotalHT());
        mTvTotalTTC.setText(mBill.getTotalTTC());

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure lets the RecyclerView take the height of its lines when its size is
        // wrap_content.
        manager.setAutoMeasureEnabled(true);
        mRcDetail.setLayoutManager(manager);
        // The lines are fetched with getProjectBillLineByQuoteId, passing the bill's id, through
        // the application-wide instance rather than the activity.
        mRcDetail.setAdapter(new CRMBillDetailAdapter(getActivity(),
                ProjectBillLineTableAdapter.getInstance(IApplication.getInstance()).getProjectBillLineByQuoteId(mBill.getId())));
    }

    /**
     * Nothing in this view responds to input, so no listeners are set.
     */
    @Override
    protected void addListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's returned view is discarded; only the layout inflated here is used.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_quote_detail, container, false);
    }
}
