/*
 * Shows one quote. Its header fields come from a ProjectQuote, its labels from translations, and
 * its lines come from the quote-line table by quote id into a RecyclerView. newInstance stores the
 * quote and its project as plain fields. initComponents sets the navigation title, binds every
 * TextView, fills the captions, and then calls loadData. loadData writes the quote's values and
 * attaches the line adapter. The project supplies the heading and the title field.
 */
package com.pribedor.placeapp.fragments.crm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMQuoteDetailAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ProjectQuoteLineTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.ProjectQuote;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;

public class QuoteDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read by loadData for every value field except the title field, which comes from mProject.
     */
    private ProjectQuote projectQuote;
    private RecyclerView mRcDetail;
    private CRMQuoteDetailAdapter mQuoteDetailAdapter;
    /**
     * Each value view has a matching *Hint view. The hints get translated captions in
     * initComponents, and the values get quote data in loadData.
     */
    private TextView mTvTitle, mTvReference, mTvTitleQuote, mTvLanguage, mTvContactClient,
            mTvType, mTvCurrency, mTvStatus, mTvCreatedBy, mTvCreationDate,
            mTvValidationDate, mTvMainCondition, mTvPaymentCondition, mTvTotalHT, mTvTotalTTC, mTvDetail,
            mTvReferenceHint, mTvTitleQuoteHint, mTvLanguageHint, mTvContactClientHint,
            mTvTypeHint, mTvCurrencyHint, mTvStatusHint, mTvCreatedByHint, mTvCreationDateHint,
            mTvValidationDateHint, mTvMainConditionHint, mTvPaymentConditionHint, mTvTotalHTHint, mTvTotalTTCHint;

    /**
     * Supplies the heading "name - company", the title field and, for status 4, the second
     * argument of the status lookup.
     */
    private Project mProject;
    /**
     * Day and month with two digits and the year with four, separated by slashes, using the
     * default locale and time zone.
     */
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    public static QuoteDetailFragment newInstance(ProjectQuote quote, Project project){
        QuoteDetailFragment f = new QuoteDetailFragment();
        f.projectQuote = quote;
        f.mProject = project;
        return f;
    }


    /**
     * NewApi is suppressed for lint across the whole method.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initComponents() {
        ((CRMMainActivity)getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_bills", "Quote").getValue());
        // Its layout manager and adapter are set later, in loadData.
        mRcDetail = ((RecyclerView) getView().findViewById(R.id.listDetail));

        mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
        mTvReference = (TextView) getView().findViewById(R.id.tv_reference);
        mTvTitleQuote = (TextView) getView().findViewById(R.id.tv_title_quote);
        mTvLanguage = (TextView) getView().findViewById(R.id.tv_language);
        mTvContactClient = (TextView) getView().findViewById(R.id.tv_contact);
        mTvType = (TextView) getView().findViewById(R.id.tv_type);
        mTvCurrency = (TextView) getView().findViewById(R.id.tv_currency);
        mTvStatus = (TextView) getView().findViewById(R.id.tv_status);
        mTvCreatedBy = (TextView) getView().findViewById(R.id.tv_create_by);
        mTvCreationDate = (TextView) getView().findViewById(R.id.tv_creation_date);
        mTvValidationDate = (TextView) getView().findViewById(R.id.tv_validation);
        mTvMainCondition = (TextView) getView().findViewById(R.id.tv_main_condition);
        mTvPaymentCondition = (TextView) getView().findViewById(R.id.tv_payment_condition);
        mTvTotalHT = (TextView) getView().findViewById(R.id.tv_total_ht);
        mTvTotalTTC = (TextView) getView().findViewById(R.id.tv_total_ttc);
        mTvDetail = (TextView) getView().findViewById(R.id.tv_detail_header);

        mTvReferenceHint = (TextView) getView().findViewById(R.id.tv_reference_hint);
        mTvTitleQuoteHint = (TextView) getView().findViewById(R.id.tv_title_hint);
        mTvLanguageHint = (TextView) getView().findViewById(R.id.tv_language_hint);
        mTvContactClientHint = (TextView) getView().findViewById(R.id.tv_contact_hint);
        mTvTypeHint = (TextView) getView().findViewById(R.id.tv_type_hint);
        mTvCurrencyHint = (TextView) getView().findViewById(R.id.tv_currency_hint);
        mTvStatusHint = (TextView) getView().findViewById(R.id.tv_status_hint);
        mTvCreatedByHint = (TextView) getView().findViewById(R.id.tv_create_by_hint);
        mTvCreationDateHint = (TextView) getView().findViewById(R.id.tv_creation_date_hint);
        mTvValidationDateHint = (TextView) getView().findViewById(R.id.tv_validation_hint);
        mTvMainConditionHint = (TextView) getView().findViewById(R.id.tv_main_condition_hint);
        mTvPaymentConditionHint = (TextView) getView().findViewById(R.id.tv_payment_condition_hint);
        mTvTotalHTHint = (TextView) getView().findViewById(R.id.tv_total_ht_hint);
        mTvTotalTTCHint = (TextView) getView().findViewById(R.id.tv_total_ttc_hint);

        // Joins the project name and company name with " - ", e.g. "Roof - Acme" for name "Roof"
        // and company "Acme".
        mTvTitle.setText(mProject.getName() + " - " + mProject.getCompanyName());

        mTvReferenceHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ref", "Reference").getValue());
        mTvTitleQuoteHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("title_form", "Title").getValue());
        mTvLanguageHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_langue", "Language").getValue());
        mTvContactClientHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_contact", "Contact client").getValue());
        mTvTypeHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_type", "Type").getValue());
        mTvCurrencyHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("currency", "Currency").getValue());
        mTvStatusHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("statut", "Status").getValue());
        mTvTotalTTCHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ttc_total", "Total TTC").getValue());
        mTvCreatedByHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("created_by", "Created by").getValue());
        mTvCreationDateHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("creation_date", "Creation date").getValue());
        mTvValidationDateHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("validation_date", "Validation date").getValue());
        mTvMainConditionHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("main_condition", "Main condition").getValue());
        mTvTotalHTHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ht_price", "Total HT").getValue());
        mTvPaymentConditionHint.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("payment_condition", "Payment condition").getValue());
        // Unlike the other captions, this passes the header's text from the layout as the second
        // argument instead of a literal.
        mTvDetail.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_detail", mTvDetail.getText().toString()).getValue());
        // loadData writes into the views bound above, so it must come last.
        loadData();
    }

    @Override
    public void onResume() {
        // Adds nothing; the quote is loaded once, from initComponents.
        super.onResume();
    }

    @Override
    public void loadData() {
        mTvReference.setText(projectQuote.getReference());
        mTvTitleQuote.setText(mProject.getName());
        mTvLanguage.setText(projectQuote.getLanguageName());
        mTvContactClient.setText(projectQuote.getContactName());
        mTvType.setText(projectQuote.getCategoryName());
        mTvCurrency.setText(projectQuote.getMoneyUnit());
        // The status row is shown only for quote status 4. Its caption key is then built as
        // "devis_statut4", with the project's status number as the second argument, and any other
        // status hides the whole view_status row.
        if(projectQuote.getStatus() == 4){
            mTvStatus.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("devis_statut" + projectQuote.getStatus(), String.valueOf(mProject.getStatus())).getValue());
        }else{
            getView().findViewById(R.id.view_status).setVisibility(View.GONE);
        }

        mTvCreatedBy.setText(projectQuote.getCreatorName());
        // DateFormat.format throws NullPointerException on a null Date, so both the send and
        // validate dates must be set on the quote.
        mTvCreationDate.setText(mDateFormater.format(projectQuote.getSendDate()));
        mTvValidationDate.setText(mDateFormater.format(projectQuote.getValidateDate()));
        mTvMainCondition.setText(projectQuote.getCondition());
        mTvPaymentCondition.setText(projectQuote.getPayCondition());
        // Totals are shown exactly as the quote returns them, with no formatting or currency added
        // here.
        mTvTotalHT.setText(projectQuote.getTotalHT());
        mTvTotalTTC.setText(projectQuote.getTotalTTC());

        LinearLayoutManager manager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manager2.setAutoMeasureEnabled(true);

        // Auto-measure lets the RecyclerView size itself to its rows.
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manager1.setAutoMeasureEnabled(true);
        mRcDetail.setLayoutManager(manager1);
        // The lines are queried synchronously, on each loadData call, by the quote's id.
        mQuoteDetailAdapter = new CRMQuoteDetailAdapter(getActivity(),
                ProjectQuoteLineTableAdapter.getInstance(IApplication.getInstance()).getProjectQuoteLineByQuoteId(projectQuote.getId()));
        mRcDetail.setAdapter(mQuoteDetailAdapter);
    }

    @Override
    protected void addListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching, as in the other pages.
        return inflater.inflate(R.layout.fragment_crm_quote_detail, container, false);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
