/*
 * Lists the forms the user can start filling in. Stored forms are shown at once. When the device
 * is online and the articleid config is set, the server list is also fetched; it replaces the
 * stored forms and drops cached questions for forms whose version changed. Choosing a form may
 * first need a barcode scan or an RFID read. The result of either is attached to mForm before the
 * question screen opens, arriving through onActivityResult or through a broadcast receiver
 * respectively. When exactly one form exists, it is opened automatically.
 */
package com.pribedor.placeapp.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.FormPPQuestionsActivity;
import com.pribedor.placeapp.activities.FormQuestionsActivity;
import com.pribedor.placeapp.activities.RFIDReaderActivity;
import com.pribedor.placeapp.activities.ScannerActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.NewFormAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.FormQuestionItemsTableAdapter;
import com.pribedor.placeapp.controls.db.FormQuestionsTableAdapter;
import com.pribedor.placeapp.controls.db.FormsTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetFormWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class FormNewFormFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        WebServiceCommunicatorListener {

    // Value of Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int RECEIVER_NOT_EXPORTED = 0x4;

    /**
     * Set when a lone form is opened automatically and cleared by each loadData. One loadData
     * therefore opens it at most once, even though setAdapter runs again after the server reply.
     */
    private boolean isStartedActivity;
    private ListView mListView;
    private TextView mTvNodata;
    private View mLayoutProgressBar;
    /**
     * The form chosen for a scan or RFID read. It must survive the permission, scanner and reader
     * round trips, because their results are applied to it.
     */
    private Form mForm;
    private List<Form> mForms;
    private FormsTableAdapter mTableAdapter;
    private SessionManager mSessionManager;
    private GetFormWSControl mWSGetForms;
    private TranslationsDataHelper mTATranslations;
    private ConfigsDataHelper mTAConfigs;

    /**
     * Receives the RFID read result started from openForm. mForm is still the form chosen before
     * the reader opened, and the scan result is attached to it before its questions are opened.
     */
    private BroadcastReceiver intentResultBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without a result extra are ignored and leave mForm unchanged.
            if (intent.hasExtra("result")) {

                mForm.setScanResult(intent.getStringExtra("result"));
                Intent questionIntent = new Intent(getActivity(), FormQuestionsActivity.class);
                questionIntent.putExtra("form", mForm);
                getActivity().startActivity(questionIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and released in onDestroy, so RFID results are received for the
        // fragment's whole life, not only while its view exists. Only broadcasts with this action
        // reach the receiver.
        IntentFilter resultFilter = new IntentFilter("com.stopebolawhoofficial.RFID.Result");
        // From API 33 the flag argument is passed so the receiver is not exported. Older releases
        // use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(intentResultBroadcastReceiver, resultFilter, RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(intentResultBroadcastReceiver, resultFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the my-form list, this list loads when the activity is created, not on every
        // resume.
        loadData();
    }

    @Override
    protected void initComponents() {

        mListView = (ListView) getView().findViewById(R.id.list_view);

        ((View)mListView.getParent()).setBackgroundColor(Color.WHITE);
        mListView.setDividerHeight(0);
        // 6 dp is converted to pixels for the current screen density before being used as the
        // list's top and bottom padding.
        int dp6InPx = (int) Utils.convertDpToPixel(6.0F, getActivity());
        mListView.setPadding(0, dp6InPx, 0, dp6InPx);

        mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);

        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mTableAdapter = new FormsTableAdapter(getActivity());
        mSessionManager = new SessionManager(getActivity());
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTvNodata.setText(mTATranslations.getTranslation("no_form", "No data available").getValue());
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void loadData() {

        isStartedActivity = false;
        // Stored forms are shown immediately. If a request is started, setAdapter runs a second
        // time with the server list in onConnectionDone.
        mForms = mTableAdapter.getAll();

        boolean isOnline = Utils.isNetworkConnected(getActivity());
        if (isOnline) {

            // mWSGetForms stays non-null while a request may be pending; setAdapter reads that to
            // show the progress bar instead of the no-data text.
            // The server list is requested only when the articleid config is present; otherwise
            // the control is not created and no request is sent.
            if (mTAConfigs.getConfig("articleid") != null) {

                mWSGetForms = new GetFormWSControl(getActivity(), this);
                mWSGetForms.getFormList(mSessionManager.getAppCode(), mSessionManager.getLanguage("en"));
            }
        }

        setAdapter(mForms);
    }

    private void setAdapter(List<Form> items) {

        // An empty list never replaces mForms or the adapter, so rows already on screen stay as
        // they are.
        if (items.size() == 0) {

            // While a request is pending the progress bar shows. Otherwise the no-data text
            // appears only when nothing is listed yet. onConnectionDone clears mWSGetForms first,
            // so an empty server reply on an empty screen shows the no-data text.
            if (mWSGetForms != null) {

                mLayoutProgressBar.setVisibility(View.VISIBLE);
            } else if (mListView.getAdapter() == null || mListView.getAdapter().getCount() == 0) {

                mTvNodata.setVisibility(View.VISIBLE);
            }
        } else {

            mTvNodata.setVisibility(View.GONE);
            mForms = items;
            mListView.setAdapter(new NewFormAdapter(getActivity(), mForms));

            // Auto-open needs exactly one form here and exactly one row in the table. Example: one
            // stored form plus a one-form server reply calls setAdapter twice, but
            // isStartedActivity, set on the first pass, stops the second open.
            if (mForms.size() == 1
                    && new FormsTableAdapter(getActivity()).getAll().size() == 1
                    && !isStartedActivity) {

                isStartedActivity = true;
                // A null view and ids of 0 are enough here, because onItemClick only reads mForms
                // at the given position.
                this.onItemClick(mListView, null, 0, 0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Form selectItem = mForms.get(position);
        openForm(selectItem);
    }

    private void openForm(Form selectItem) {
        // The form type picks the flow. QF and BF need the camera for the scanner, RF needs NFC,
        // PP has its own question screen, and any other type opens the question screen directly.
        if (selectItem.getType().equals("QF")) {

            mForm = selectItem;

            // If the camera is already granted, the scanner opens now. Otherwise request code 10
            // leads to onRequestPermissionsResult, which opens the scanner for the stored mForm
            // once permission is granted.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                //The Permission has been granted from previous time
                onScan(mForm.getType());
            } else {

                //Ask user
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 10);
            }
        } else if (selectItem.getType().equals("BF")) {

            mForm = selectItem;

            // Same flow as QF. The type passed to onScan selects the scanner mode.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                //The Permission has been granted from previous time
                onScan(mForm.getType());
            } else {

                //Ask user
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 10);
            }
        } else if (selectItem.getType().equals("RF")) {

            mForm = selectItem;
            NfcAdapter nfcService = NfcAdapter.getDefaultAdapter(getActivity());
            // NFC requires API 19 or later and an adapter on the device; otherwise an alert shows
            // and nothing opens. The reader is started with startActivity, not for a result, and
            // its answer arrives through intentResultBroadcastReceiver.
            if (Build.VERSION.SDK_INT >= 19 && nfcService != null) {

                //Has NFC
                Intent rfidIntent = new Intent(getActivity(), RFIDReaderActivity.class);
                rfidIntent.putExtra("is_return", true);
                startActivity(rfidIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {

                //No NFC
                ((BaseActivity) getActivity()).showAlert("This device doesn't support NFC");
            }
        } else if (selectItem.getType().equals("PP")) {

            //Open ppo question activity
            Intent ppoQuestionIntent = new Intent(getActivity(), FormPPQuestionsActivity.class);
            ppoQuestionIntent.putExtra("form", selectItem);
            getActivity().startActivity(ppoQuestionIntent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {


            //Open question activity
            Intent formQuestionIntent = new Intent(getActivity(), FormQuestionsActivity.class);
            formQuestionIntent.putExtra("form", selectItem);
            getActivity().startActivity(formQuestionIntent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void onScan(String type) {

        //Has the permission already
        Intent scannerIntent = new Intent(getActivity(), ScannerActivity.class);
        if (type.equals("QF")) {

            // QF maps to scanner mode 1 and BF to mode 2. Any other type starts the scanner
            // without a mode extra.
            scannerIntent.putExtra("mode", 1);
        } else if (type.equals("BF")) {

            scannerIntent.putExtra("mode", 2);
        }
        // Request code 1001 is the code onActivityResult checks before it attaches the scan.
        startActivityForResult(scannerIntent, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 10:
                // A denied or cancelled request, which gives empty grantResults, opens nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    onScan(mForm.getType());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful scans are handled. The scanned text comes from the data extra and is
        // attached to mForm before the question screen opens.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1001) {

                String result = data.getStringExtra("data");

                mForm.setScanResult(result);
                Intent questionIntent = new Intent(getActivity(), FormQuestionsActivity.class);
                questionIntent.putExtra("form", mForm);
                getActivity().startActivity(questionIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    /**
     * Left empty because setAdapter already shows the progress bar while mWSGetForms is set.
     */
    @Override
    public void onConnectionOpen(BaseWSControl endpoint, WebServiceFlag flag) {
    }

    @Override
    public void onConnectionError(BaseWSControl endpoint, WebServiceFlag flag, String response) {

        // mWSGetForms is not cleared on this path, so onDestroyView still calls cancel on it.
        mLayoutProgressBar.setVisibility(View.GONE);
        mTvNodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionDone(BaseWSControl endpoint, WebServiceFlag flag, String response) {

        mLayoutProgressBar.setVisibility(View.GONE);
        if (flag == WebServiceFlag.GET_FORM_LIST) {

            // Server forms are matched to stored forms by id before the table is replaced, so
            // cached questions can be dropped for any form whose version changed.
            List<Form> items = mWSGetForms.parseForms(response);

            //Compare to database to clear the expired amount of questoins and question's items
            List<Form> oldForms = mTableAdapter.getAll();
            if (oldForms != null) {

                for (int i = 0; i < oldForms.size(); i++) {

                    Form oldForm = oldForms.get(i);
                    for (int j = 0; j < items.size(); j++) {

                        Form newForm = items.get(j);
                        if (oldForm.getId() == newForm.getId()) {

                            if (oldForm.getFormVersion() != newForm.getFormVersion()) {

                                //Need to update the questions and question items
                                FormQuestionsTableAdapter questionAdapter = new FormQuestionsTableAdapter(getActivity());
                                // Questions are read before they are cleared, because their ids
                                // are needed afterwards to clear each question's items.
                                ArrayList<FormQuestion> questions = questionAdapter.getQuestions(newForm.getId());
                                questionAdapter.clearQuestionByFormId(newForm.getId());
                                if (questions != null && questions.size() > 0) {

                                    for (int k = 0; k < questions.size(); k++) {

                                        FormQuestion question = questions.get(k);
                                        FormQuestionItemsTableAdapter itemAdapter = new FormQuestionItemsTableAdapter(getActivity());
                                        itemAdapter.clearQuestionItemByQuestionId(question.getId());
                                    }
                                }
                            }

                            // The inner search stops at the first server form with the same id.
                            break;
                        }
                    }
                }
            }

            //Update to database
            if (items != null) {

                // The forms table is emptied and refilled so it holds exactly the server list, in
                // server order.
                mTableAdapter.clear();
                for (int i = 0; i < items.size(); i++) {

                    mTableAdapter.add(items.get(i));
                }
            }
            // Cleared before setAdapter so that the empty-list branch treats the request as
            // finished.
            mWSGetForms = null;
            setAdapter(items);
        }
    }

    @Override
    public void onDestroyView() {

        // A pending request is cancelled before the view goes away. The broadcast receiver stays
        // registered until onDestroy.
        if (mWSGetForms != null) {
            mWSGetForms.cancel();
        }
        mWSGetForms = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. Both sides go through getActivity, so the same
        // activity registers and releases the receiver.
        getActivity().unregisterReceiver(intentResultBroadcastReceiver);
        super.onDestroy();
    }
}
