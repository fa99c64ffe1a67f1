/*
 * Shows one SMS consultation in detail and lets its owner close it through a web-service task. The
 * SMS arrives serialized in the fragment arguments and is read into mData in onCreate.
 * initComponents binds the views and translated labels, then calls loadData, which fills the
 * header fields from mData, reads the recipient count and recipient rows from local tables, and
 * splits the rows into answered and pending lists. Tapping a section header collapses or expands
 * its list. The close button starts CloseSMSTask, whose outcome comes back through the ApiListener
 * callbacks that drive the loading dialog and update mData.
 */
package com.pribedor.placeapp.fragments.crm.sms;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMSMSRecipientAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.sms.SMSCompentenceTableAdapter;
import com.pribedor.placeapp.controls.db.crm.sms.SMSRecipientTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.CloseSMSTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.SMS;
import com.pribedor.placeapp.objects.crm.SMSRecipient;
import com.pribedor.placeapp.objects.crm.SMSRecipientList;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for the two section headers and the close button, and as the
 * ApiListener for the close request.
 */
public class SmsDetailFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    private RecyclerView mListWithoutReponse;
    private RecyclerView mListResponse;

    private TextView mBtnClose;

    private View mLayoutWithoutResponseList;
    private View mLayoutResponseList;

    /**
     * The quoted 'h' is a literal letter, so the time part prints as hours, h, minutes, such as
     * 09h30, after the date and a spaced dash.
     */
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy - HH'h'mm");

    /**
     * Package-private; holds the SMS on screen, first from the arguments and later replaced by the
     * copy returned when a close succeeds.
     */
    SMS mData;

    private LoadingDialog mLoadingDialog;

    /**
     * The SMS rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static SmsDetailFragment newInstance(SMS pData) {
        SmsDetailFragment lFragment = new SmsDetailFragment();
        Bundle lArgs = new Bundle();
        lArgs.putSerializable("data", pData);
        lFragment.setArguments(lArgs);
        return lFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is set only by newInstance, so a fragment built any other way has no
        // arguments to read here; the cast expects the stored value to be an SMS.
        mData = (SMS) getArguments().getSerializable("data");
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("sms_message_section", "Consultation SMS").getValue());
        ((CRMMainActivity) getActivity()).showNavBtnLeft();

        // Non-cancelable so back cannot dismiss it while a close request is pending; only the
        // connection callbacks dismiss it.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);

        mBtnClose = (TextView) getView().findViewById(R.id.btn_close);

        mLayoutResponseList = (View) getView().findViewById(R.id.layout_response_list);
        mLayoutWithoutResponseList = (View) getView().findViewById(R.id.layout_without_response);

        mListResponse = (RecyclerView) getView().findViewById(R.id.list_response);
        mListWithoutReponse = (RecyclerView) getView().findViewById(R.id.list_without_response);

        // Selected means expanded: onClick flips this flag and hides the list when it is cleared,
        // so both sections start expanded.
        mLayoutResponseList.setSelected(true);
        mLayoutWithoutResponseList.setSelected(true);

        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView; auto-measure lets each list size itself to its rows
        // inside its collapsible section.
        RecyclerView.LayoutManager lMgr = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) lMgr).setAutoMeasureEnabled(true);
        mListResponse.setLayoutManager(lMgr);

        RecyclerView.LayoutManager lMgr2 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) lMgr2).setAutoMeasureEnabled(true);
        mListWithoutReponse.setLayoutManager(lMgr2);

        mBtnClose.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("close", "Close").getValue());
        ((TextView) getView().findViewById(R.id.tv_response_list)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("sms_with_response", "Destinataires ayant répondus").getValue());
        ((TextView) getView().findViewById(R.id.tv_without_response)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("sms_without_response", "Réponse en attente").getValue());

        // loadData reads the views and lists bound above, so it has to run after them.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_sms_detail, container, false);
    }

    /**
     * Builds the whole screen from mData and two local tables; within this class it is called only
     * from initComponents, and getView() must already return the inflated layout.
     */
    @Override
    public void loadData() {
        ((TextView) getView().findViewById(R.id.tv_title)).setText(mData.getTitle());

        ((TextView) getView().findViewById(R.id.tv_date_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("sms_date", "CABDate").getValue());
        ((TextView) getView().findViewById(R.id.tv_date)).setText(mDateFormater.format(new Date(mData.getCreatedDate())));

        ((TextView) getView().findViewById(R.id.tv_type_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("sms_type_short", "Type").getValue());

        // Any type other than "SV" is labelled with the CP translation.
        if (mData.getType().equals("SV")) {
            ((TextView) getView().findViewById(R.id.tv_type)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("smstypeSV", "SV").getValue());
        } else {
            ((TextView) getView().findViewById(R.id.tv_type)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("smstypeCP", "CP").getValue());
        }

        ((TextView) getView().findViewById(R.id.tv_compentence_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("sms_recipient_short", "Destinataires").getValue());
        ((TextView) getView().findViewById(R.id.tv_compentence)).setText(mData.getRecipient());

        // The recipient list is looked up by the SMS type id; when no row matches, the count line
        // is hidden instead of showing a number.
        SMSRecipientList lRL = SMSCompentenceTableAdapter.getInstance(IApplication.getInstance()).getById(mData.getTypeId());
        if (lRL != null) {
            ((TextView) getView().findViewById(R.id.tv_destination_number)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("sms_nb_desti", "Nb destinataires").getValue() + ": " + lRL.getNumber());
        } else {
            getView().findViewById(R.id.tv_destination_number).setVisibility(View.GONE);
        }

        ((TextView) getView().findViewById(R.id.tv_content_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("sms_message", "Message").getValue());
        ((TextView) getView().findViewById(R.id.tv_content)).setText(mData.getText());

        // Recipient rows are keyed by the SMS id, unlike the count above, which uses the type id.
        List<SMSRecipient> lRecipientList = SMSRecipientTableAdapter.getInstance(IApplication.getInstance()).getByTypeMessageId(mData.getId());
        List<SMSRecipient> lResultList = new ArrayList<SMSRecipient>();
        List<SMSRecipient> lResultWithoutResponseList = new ArrayList<SMSRecipient>();

        // Split recipients into those who answered and those still pending
        for (SMSRecipient lRecipient : lRecipientList) {
            // TextUtils.isEmpty counts both null and "" as no response, so such a recipient goes
            // to the pending list.
            if (TextUtils.isEmpty(lRecipient.getResponse())) {
                lResultWithoutResponseList.add(lRecipient);
            } else {
                lResultList.add(lRecipient);
            }
        }
        mListResponse.setAdapter(new CRMSMSRecipientAdapter(getActivity(), lResultList, new CRMSMSRecipientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SMSRecipient pData) {

            }
        }));
        mListWithoutReponse.setAdapter(new CRMSMSRecipientAdapter(getActivity(), lResultWithoutResponseList, new CRMSMSRecipientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SMSRecipient pData) {

            }
        }));

        // The close button appears only for an active SMS owned by the signed-in CRM user, and the
        // stored user id must parse as a long or Long.parseLong throws NumberFormatException; an
        // active SMS with userId 42 and stored id "42" shows the button, while stored id "7" hides
        // it.
        if (mData.isActived() && mData.getUserId() == Long.parseLong(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId())) {
            mBtnClose.setVisibility(View.VISIBLE);
        } else {
            mBtnClose.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the soft keyboard through the activity before the view goes away.
     */
    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onClick(View pView) {
        switch (pView.getId()) {
            case R.id.layout_response_list:
                // A selected header becomes unselected and its list GONE; a second tap restores
                // both.
                mLayoutResponseList.setSelected(!mLayoutResponseList.isSelected());
                mListResponse.setVisibility(!mLayoutResponseList.isSelected() ? View.GONE : View.VISIBLE);
                break;

            case R.id.layout_without_response:
                mLayoutWithoutResponseList.setSelected(!mLayoutWithoutResponseList.isSelected());
                mListWithoutReponse.setVisibility(!mLayoutWithoutResponseList.isSelected() ? View.GONE : View.VISIBLE);
                break;

            case R.id.btn_close:
                // Sends the stored CRM user id and the current mData; this fragment is passed as
                // the listener, so the outcome returns through onConnectionOpen,
                // onConnectionSuccess and onConnectionError.
                CloseSMSTask lCloseSMSTask = new CloseSMSTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData);
                lCloseSMSTask.execute();
                break;
        }
    }

    /**
     * Wires both headers and the close button to onClick; it uses fields set in initComponents, so
     * those must already be bound.
     */
    @Override
    protected void addListener() {
        mLayoutWithoutResponseList.setOnClickListener(this);
        mLayoutResponseList.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    @Override
    public void onConnectionOpen(BaseTask pTask) {
        // Shown when the close request starts; the success and error callbacks both dismiss it.
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask pTask, Object pData) {
        // On success the button is hidden so the same SMS cannot be closed twice from this screen,
        // and mData is replaced by the object the task returns, in the arguments too, so a
        // recreated screen shows the closed copy; the rest of the displayed fields are not redrawn.
        mLoadingDialog.dismiss();
        mBtnClose.setVisibility(View.GONE);
        mData = (SMS) pData;
        getArguments().putSerializable("data", mData);
    }

    @Override
    public void onConnectionError(BaseTask pTask, Exception pException) {
        // The close button is left as it was, so the user can try closing again.
        mLoadingDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }
}
