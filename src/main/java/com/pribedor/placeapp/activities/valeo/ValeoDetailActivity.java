/*
 * Shows one Valeo product and lets the user pick its status (Sent, Stored or Arrived), its state
 * (Good or Broken) and a comment, then save them. The picks live in selectedAction and
 * selectedState, which chooseAction and chooseState keep in step with the buttons' selected look;
 * showDetail seeds them from the Valeo passed in the intent. The has_network extra decides how a
 * save goes. Online, a ValeoSaveProductWSControl request runs, and its callbacks drive the loading
 * dialog and close the screen on success. Offline, the product is written to the local table,
 * ValeoSubmitIntentService is started and the screen closes at once.
 */
package com.pribedor.placeapp.activities.valeo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.db.ValeoTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.valeo.ValeoSaveProductWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Valeo;
import com.pribedor.placeapp.services.ValeoSubmitIntentService;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ValeoDetailActivity extends BaseActivity implements View.OnClickListener, WebServiceCommunicatorListener {

    /**
     * These are the status values stored and sent. chooseAction compares the Valeo's current
     * status against them, so an unknown value is shown as Arrived.
     */
    public static final String ACTION_SENT = "Sent";
    public static final String ACTION_STORED = "Stored";
    public static final String ACTION_ARRIVED = "Arrived";

    /**
     * State values; a current state other than Good is kept as given but displayed as Broken.
     */
    public static final String STATE_GOOD = "Good";
    public static final String STATE_BROKEN = "Broken";

    private Button mBtnSent;
    private Button mBtnStore;
    private Button mBtnArrive;

    private Button mBtnGood;
    private Button mBtnBroken;

    private EditText mEdtComment;
    private Button mBtnSave;

    private TextView mTvProductName;

    private String selectedAction;
    private String selectedState;

    private Valeo mValeo;

    private LoadingDialog mLoadingDialog;

    /**
     * Read from the has_network extra with a default of false, so an intent without it saves to
     * the local database.
     */
    private boolean hasNetwork;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // showDetail dereferences mValeo and the view fields, so both must be set before it runs.
        mValeo = (Valeo) getIntent().getSerializableExtra("valeo");

        showDetail();

    }

    @Override
    protected void initComponents() {
        hasNetwork = getIntent().getBooleanExtra("has_network", false);
        // nav
        setNavTitle(getIntent().getStringExtra("title"));
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnSent = (Button) findViewById(R.id.btn_sent);
        mBtnStore = (Button) findViewById(R.id.btn_stored);
        mBtnArrive = (Button) findViewById(R.id.btn_arrived);
        mBtnGood = (Button) findViewById(R.id.btn_good);
        mBtnBroken = (Button) findViewById(R.id.btn_broken);
        mBtnSave = (Button) findViewById(R.id.btn_save);

        mTvProductName = (TextView) findViewById(R.id.tv_product_name);
        mEdtComment = (EditText) findViewById(R.id.edt_comment);

        mBtnSent.setText(mTATranslations.getTranslation("Valeo_sent", "Sent").getValue());
        mBtnStore.setText(mTATranslations.getTranslation("Valeo_stored", "Stored").getValue());
        mBtnArrive.setText(mTATranslations.getTranslation("Valeo_arrived", "Arrived").getValue());
        mEdtComment.setHint(mTATranslations.getTranslation("Valeo_Comment", "Comment State").getValue());

        // name product
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(mTATranslations.getTranslation("Valeo_product", "Product").getValue() + ":");

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_valeo_detail;
    }

    @Override
    protected void addListener() {
        mBtnSent.setOnClickListener(this);
        mBtnStore.setOnClickListener(this);
        mBtnArrive.setOnClickListener(this);
        mBtnGood.setOnClickListener(this);
        mBtnBroken.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    private void showDetail() {
        mTvProductName.setText(mValeo.getProductName());
        mEdtComment.setText(mValeo.getSavedComment());
        chooseAction(mValeo.getCurrentStatus());
        chooseState(mValeo.getCurrentState());
    }

    /**
     * Stores the choice and marks exactly one of the three status buttons selected; any value
     * other than Sent or Stored, Arrived included, selects Arrived. The argument must be non-null,
     * since equals is called on it.
     */
    private void chooseAction(String action) {
        selectedAction = action;
        if (selectedAction.equals(ACTION_SENT)) {
            mBtnSent.setSelected(true);
            mBtnStore.setSelected(false);
            mBtnArrive.setSelected(false);
        } else if (selectedAction.equals(ACTION_STORED)) {
            mBtnSent.setSelected(false);
            mBtnStore.setSelected(true);
            mBtnArrive.setSelected(false);
        } else {
            mBtnSent.setSelected(false);
            mBtnStore.setSelected(false);
            mBtnArrive.setSelected(true);
        }
    }

    /**
     * Only Good selects the Good button; every other value selects Broken.
     */
    private void chooseState(String state) {
        selectedState = state;
        if (selectedState.equals(STATE_GOOD)) {
            mBtnGood.setSelected(true);
            mBtnBroken.setSelected(false);
        } else {
            mBtnGood.setSelected(false);
            mBtnBroken.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sent:
                chooseAction(ACTION_SENT); break;
            case R.id.btn_stored:
                chooseAction(ACTION_STORED); break;
            case R.id.btn_arrived:
                chooseAction(ACTION_ARRIVED); break;
            case R.id.btn_good:
                chooseState(STATE_GOOD); break;
            case R.id.btn_broken:
                chooseState(STATE_BROKEN); break;
            case R.id.btn_save:
                if (hasNetwork) {
                    // Sends the reference number, the session's user id, the current picks and the
                    // trimmed comment; mValeo is not changed until onConnectionDone sees success.
                    new ValeoSaveProductWSControl(this, this, mValeo.getReferenceNumber(), mSessionManager.getValeoUserId(), selectedState, selectedAction, mEdtComment.getText().toString().trim()).execute();
                } else { // no network -> local db
                    // Offline, the picks are applied to mValeo at once, with the comment
                    // untrimmed, before it is saved under the current user id.
                    mValeo.setCurrentStatus(selectedAction);
                    mValeo.setCurrentState(selectedState);
                    mValeo.setSavedComment(mEdtComment.getText().toString());

                    ValeoTableAdapter valeoTableAdapter = new ValeoTableAdapter(this);
                    valeoTableAdapter.saveValeo(mValeo, mSessionManager.getValeoUserId());

                    // The service is started only after saveValeo returns, and the screen closes
                    // without waiting for it.
                    startService(new Intent(this, ValeoSubmitIntentService.class));

                    finish();
                }
                break;
            default: break;
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag) {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionError(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String errorMessage) {
        mLoadingDialog.dismiss();
        // A null errorMessage only dismisses the dialog; otherwise a long toast reports the
        // problem and the screen stays open so the user can retry.
        if (errorMessage != null) Toast.makeText(this, mTATranslations.getTranslation("web_connexion_problem", "Connection error").getValue(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionDone(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String response) {
        mLoadingDialog.dismiss();
        try {
            // A status other than "success" means the server did not save: the screen stays open.
            JSONObject object = new JSONObject(response);
            if (!object.getString("status").equals("success")) {
                // The server's msg field is shown as the reason.
                Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG).show();
                return;
            }
        } catch (JSONException e) {
            // A body that is not JSON or has no status is reported as a connection error, and the
            // screen also stays open.
            Toast.makeText(this, mTATranslations.getTranslation("web_connexion_problem", "Connection error").getValue(), Toast.LENGTH_LONG).show();
            return;
        }

        // The local object is updated only after the server confirms the save.
        mValeo.setCurrentStatus(selectedAction);
        mValeo.setCurrentState(selectedState);
        mValeo.setSavedComment(mEdtComment.getText().toString());
        finish();
    }
}
