/*
 * Lets a CRM user compose a message: pick a type (SV or CP), pick a recipient from the locally
 * stored list for that type, then enter a title and text. Sending checks the fields in order and
 * saves the message to the local SMS table first. With a network, it then uploads the message with
 * SendSMSMessageTask, using this fragment as the ApiListener. Success tells the activity through
 * onSMSSent, while failure deletes the saved row and shows a network error. Offline, the row is
 * kept and onSMSSent is called at once.
 */
package com.pribedor.placeapp.fragments.crm.sms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.sms.SMSCompentenceTableAdapter;
import com.pribedor.placeapp.controls.db.crm.sms.SMSTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.SendSMSMessageTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.SMS;
import com.pribedor.placeapp.objects.crm.SMSRecipientList;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Date;

public class SendMessageFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    // Views
    private Button mBtnSend;
    private TextView mTvType, mTvRecipient, mTvNumber;
    private EditText mEdtTitle, mEdtMessage;
    /**
     * Loading dialog shown from onConnectionOpen until the task reports success or error.
     */
    private LoadingDialog mDialog;

    // Fields
    SMS mSMS;
    /**
     * Display labels for the two types; index 0 is SV and index 1 is CP, the order the type dialog
     * relies on.
     */
    private ArrayList<String> mTypes;
    /**
     * Type code "SV" or "CP", or null until a type is chosen.
     */
    String mSelectedType;
    SMSRecipientList mSelectedRecipient;
    /**
     * mSelectingRecipientList points at mServices or mCompentences, depending on the chosen type,
     * and stays null until then, which disables the recipient picker.
     */
    private ArrayList<SMSRecipientList> mServices, mCompentences, mSelectingRecipientList;

    public static SendMessageFragment newInstance() {
        return new SendMessageFragment();
    }

    @Override
    protected void initComponents() {
        // Title
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("sms_message_section", "Consultation SMS").getValue());

        mDialog = new LoadingDialog(getActivity());
        // Keeps the back key from dismissing the dialog while the send task runs.
        mDialog.setCancelable(false);

        mBtnSend = (Button) getView().findViewById(R.id.btn_send);
        mTvType = (TextView) getView().findViewById(R.id.tv_type_name);
        mTvRecipient = (TextView) getView().findViewById(R.id.tv_recipient_name);
        mEdtTitle = (EditText) getView().findViewById(R.id.edt_title);
        mEdtMessage = (EditText) getView().findViewById(R.id.edt_message);
        mTvNumber = (TextView) getView().findViewById(R.id.tv_destionation_number);
        // Hidden at start and again on every type change.
        mTvNumber.setVisibility(View.INVISIBLE);

        mBtnSend.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("send", "Envoyer").getValue());
        mTvType.setHint(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("sms_message_type", "Type de message").getValue());
        mTvRecipient.setHint(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("sms_recipient", "S\u00e9lectionnez les destinataires").getValue());
        mEdtTitle.setHint(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("sms_title", "Titre").getValue());
        mEdtMessage.setHint(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("sms_message", "Message").getValue());

        mTypes = new ArrayList<>();
        // Added in SV, CP order to match the index-to-code mapping in showDialogChooseType.
        mTypes.add(TranslationsDataHelper.getInstance(IApplication.getInstance())
                .getTranslation("smstypeSV", "SV").getValue());
        mTypes.add(TranslationsDataHelper.getInstance(IApplication.getInstance())
                .getTranslation("smstypeCP", "CP").getValue());

        // Fills both recipient lists now, before any dialog can read them.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_sms_add_sms, container, false);
    }

    @Override
    public void loadData() {
        // Each call replaces both lists from the local table by type code; mSelectingRecipientList
        // is repointed only when a type is picked.
        mServices = SMSCompentenceTableAdapter.getInstance(IApplication.getInstance()).getByType("SV");
        mCompentences = SMSCompentenceTableAdapter.getInstance(IApplication.getInstance()).getByType("CP");
    }

    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_type:
                showDialogChooseType();
                break;
            case R.id.layout_recipient:
                // Taps are ignored until a type has been chosen, since there is no list to show
                // yet.
                if (mSelectingRecipientList != null) {
                    showDialogChooseCompentence();
                }
                break;
            case R.id.btn_send:
                // The template's [FIELD] is replaced by the hint of the first missing field,
                // checked in the order type, recipient, title, message. With default translations
                // and an empty title this gives "Please enter Titre". A title or text made only of
                // whitespace counts as missing.
                String msgMandatory = TranslationsDataHelper.getInstance(IApplication.getInstance())
                        .getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
                if (mSelectedType == null) {
                    ((BaseActivity) getActivity()).showAlert(msgMandatory.replace("[FIELD]",
                            mTvType.getHint()));
                } else if (mSelectedRecipient == null) {
                    ((BaseActivity) getActivity()).showAlert(msgMandatory.replace("[FIELD]",
                            mTvRecipient.getHint()));
                } else if (mEdtTitle.getText().toString().trim().length() == 0) {
                    ((BaseActivity) getActivity()).showAlert(msgMandatory.replace("[FIELD]",
                            mEdtTitle.getHint()));
                } else if (mEdtMessage.getText().toString().trim().length() == 0) {
                    ((BaseActivity) getActivity()).showAlert(msgMandatory.replace("[FIELD]",
                            mEdtMessage.getHint()));
                } else {
                    // Add database first
                    mSMS = new SMS();
                    mSMS.setType(mSelectedType);
                    // The stored CRM user id is parsed as a long; a non-numeric value throws
                    // NumberFormatException before anything is saved.
                    mSMS.setUserId(
                            Long.parseLong(SharedPreferenceHelper.getInstance(IApplication.getInstance())
                                    .getCRMUserId()));
                    // The chosen recipient's id is stored as the type id and its name as the
                    // recipient.
                    mSMS.setTypeId(mSelectedRecipient.getId());
                    mSMS.setRecipient(mSelectedRecipient.getName());
                    mSMS.setActived(true);
                    mSMS.setCreatedDate(new Date().getTime());
                    mSMS.setTitle(mEdtTitle.getText().toString().trim());
                    mSMS.setText(mEdtMessage.getText().toString().trim());

                    // The row id returned by add is kept on mSMS, so onConnectionError removes
                    // exactly this row.
                    mSMS.setId(SMSTableAdapter.getInstance(getActivity()).add(mSMS));

                    // Offline, the message stays in the local table and the activity is told it
                    // was sent without any server call.
                    if (Utils.isNetworkConnected(getActivity())) {
                        new SendSMSMessageTask(getActivity(), this, SharedPreferenceHelper.getInstance(
                                IApplication.getInstance()).getCRMUserId(), mSMS).execute();
                    } else {
                        ((CRMMainActivity) getActivity()).onSMSSent();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void addListener() {
        ((CRMMainActivity) getActivity()).showNavBtnLeft();
        mBtnSend.setOnClickListener(this);
        // The whole type and recipient rows are the click targets, not the text views inside them.
        getView().findViewById(R.id.layout_type).setOnClickListener(this);
        getView().findViewById(R.id.layout_recipient).setOnClickListener(this);

    }

    private void showDialogChooseType() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_single_choice);
        arrayAdapter.addAll(mTypes);
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 gives SV with mServices, and index 1 gives CP with mCompentences; the
                // previous recipient is cleared because it came from the other list.
                mSelectedType = which == 0 ? "SV" : "CP";
                mSelectingRecipientList = which == 0 ? mServices : mCompentences;
                mSelectedRecipient = null;
                mTvRecipient.setText("");
                mTvNumber.setVisibility(View.INVISIBLE);
                mTvType.setText(mTypes.get(which));
                dialog.dismiss();
            }
        });
        builderSingle.show();
    }

    private void showDialogChooseCompentence() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_single_choice);
        // Names are added in list order, so the tapped index in the click handler below is also
        // the index into mSelectingRecipientList.
        for (int i = 0; i < mSelectingRecipientList.size(); i++) {
            SMSRecipientList competence = mSelectingRecipientList.get(i);
            arrayAdapter.add(competence.getName());
            if (mSelectedRecipient != null) {
                long goalId = mSelectedRecipient.getId();
                long table_id = competence.getId();
                if (goalId < table_id) {
                } else if (goalId == table_id) {
                } else {
                }
            }
        }
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedRecipient = mSelectingRecipientList.get(which);
                mTvRecipient.setText(mSelectedRecipient.getName());
                dialog.dismiss();
            }
        });
        builderSingle.show();
    }

    /*
     * Connection with server
     */
    @Override
    public void onConnectionOpen(BaseTask task) {
        // Shown when the task opens its connection; both the success and the error callback
        // dismiss it.
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object object) {
        mDialog.dismiss();
        // After the toast, the activity's onSMSSent is called, the same step taken directly when
        // offline.
        Toast.makeText(
                getActivity(),
                TranslationsDataHelper.getInstance(IApplication.getInstance())
                        .getTranslation("sms_message_send", "Message envoy\u00e9 ").getValue(),
                Toast.LENGTH_LONG).show();
        ((CRMMainActivity) getActivity()).onSMSSent();
    }

    @Override
    public void onConnectionError(BaseTask task, Exception exception) {
        mDialog.dismiss();
        // Undoes the insert made before sending, so a failed upload leaves no local copy of the
        // message.
        SMSTableAdapter.getInstance(IApplication.getInstance()).remove(mSMS.getId());
        ((BaseActivity) getActivity()).showNetworkError();
    }

}
