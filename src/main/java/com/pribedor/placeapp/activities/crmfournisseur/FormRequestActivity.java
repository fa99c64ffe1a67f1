/*
 * Lets a supplier request a document for a project by choosing a structure and a form and writing
 * a comment. The project's items are pairs of structure and form objects: the structure spinner
 * lists the distinct structures, and the form spinner lists the distinct forms paired with the
 * selected structure, rebuilt on every selection. Sending passes the user id, project id, both
 * selected keys and the trimmed comment to SendFormRequestTask, and the activity finishes when the
 * task succeeds.
 */
package com.pribedor.placeapp.activities.crmfournisseur;

import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.fournisseur.SendFormRequestTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.SerializablePair;
import com.pribedor.placeapp.objects.crm.FournisseurOvourage;
import com.pribedor.placeapp.objects.tournee.CommonObject;
import com.pribedor.placeapp.utils.CRMFournisseurSharedPrefs;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormRequestActivity extends BaseActivity implements View.OnClickListener, ApiListener {
    /**
     * Read from the launching intent under "project"; its items back both spinners.
     */
    private FournisseurOvourage mProject;

    private Spinner mSpnStruct, mSpnForm;

    private Button mBtnSend;
    private EditText mEdtComment;

    /**
     * Backing lists of the two spinners; selected spinner positions index straight into them when
     * sending.
     */
    private List<CommonObject> mStructs, mForms;

    private LoadingDialog mDialog;

    @Override
    protected void initComponents() {
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mProject = (FournisseurOvourage)getIntent().getSerializableExtra("project");

        setNavTitle(mProject.getName());

        mSpnStruct = (Spinner) findViewById(R.id.spn_struct);
        mSpnForm = (Spinner) findViewById(R.id.spn_form);
        mBtnSend = (Button) findViewById(R.id.btn_send);

        mEdtComment = (EditText) findViewById(R.id.edt_comment);

        mBtnSend.setText(mTATranslations.getTranslation("send", "Send").getValue());
        ((TextView) findViewById(R.id.tv_ask_document)).setHint(mTATranslations.getTranslation("crm_ask_doc", "Ask Document").getValue());
        ((TextView) findViewById(R.id.tv_location)).setHint(mTATranslations.getTranslation("crm_fourn_location", "Location").getValue());
        ((TextView) findViewById(R.id.tv_location)).setHint(mTATranslations.getTranslation("Comment", "Comment").getValue());

        // Not cancelable, so the loading indicator stays until a task callback dismisses it.
        mDialog = new LoadingDialog(this);
        mDialog.setCancelable(false);

        loadData();
    }

    private void loadData() {
        // Structures are deduplicated by key in first-seen order; e.g. items
        // (A,f1),(A,f2),(B,f1),(A,f1) give [A, B].
        Set<String> set = new HashSet<>();
        mStructs = new ArrayList<>();
        for (SerializablePair serlzPair : mProject.getItems()) {
            if (!set.contains(((CommonObject)serlzPair.first).getKey())) {
                mStructs.add((CommonObject)serlzPair.first);
                set.add(((CommonObject)serlzPair.first).getKey());
            }
        }
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_crmfournisseur_spinner, mStructs);
        adapter.setDropDownViewResource(R.layout.item_crmfournisseur_spinner);
        mSpnStruct.setAdapter(adapter);

        // Fills the form spinner for the first structure. With no items, mStructs is empty and
        // the form list stays empty.
        mForms = mStructs.isEmpty() ? new ArrayList<CommonObject>() : loadForms(mStructs.get(0));
        adapter = new ArrayAdapter(this, R.layout.item_crmfournisseur_spinner, mForms);
        adapter.setDropDownViewResource(R.layout.item_crmfournisseur_spinner);
        mSpnForm.setAdapter(adapter);
    }

    /**
     * Collects the forms paired with the given structure key, deduplicated by form key; for A in
     * the example above this gives [f1, f2]. It also assigns the new list to mForms, so the form
     * spinner must be given the returned list to keep both in step.
     */
    private List<CommonObject> loadForms(CommonObject struct) {
        Set<String> set = new HashSet<>();
        mForms = new ArrayList<>();
        for (SerializablePair serlzPair : mProject.getItems()) {
            if (struct.getKey().equals(((CommonObject)serlzPair.first).getKey()) &&
                    !set.contains(((CommonObject)serlzPair.second).getKey())) {
                mForms.add((CommonObject)serlzPair.second);
                set.add(((CommonObject)serlzPair.second).getKey());
            }
        }
        return mForms;
    }

    @Override
    protected void addListener() {
        mBtnSend.setOnClickListener(this);

        // Each selection builds a fresh form adapter, so the form choice resets to the first form
        // of the new structure.
        mSpnStruct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                mForms = loadForms(mStructs.get(position));
                ArrayAdapter adapter = new ArrayAdapter(FormRequestActivity.this, R.layout.item_crmfournisseur_spinner, mForms);
                adapter.setDropDownViewResource(R.layout.item_crmfournisseur_spinner);
                mSpnForm.setAdapter(adapter);
            }

            // With nothing selected the form list is emptied, which makes onClick skip sending.
            public void onNothingSelected(AdapterView<?> parent) {
                mForms = new ArrayList<>();
                ArrayAdapter adapter = new ArrayAdapter(FormRequestActivity.this, R.layout.item_crmfournisseur_spinner, mForms);
                adapter.setDropDownViewResource(R.layout.item_crmfournisseur_spinner);
                mSpnForm.setAdapter(adapter);
            }
        });
    }

    public boolean validateEmail(EditText edt) {
        CharSequence email = edt.getText().toString();
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Sending needs at least one structure, one form and a non-empty comment;
                // otherwise the click does nothing and shows no message.
                if (mStructs.size() > 0 && mForms.size() > 0 && mEdtComment.getText().length() > 0) {
                    new SendFormRequestTask(this, this, CRMFournisseurSharedPrefs.getInstance().getUserId(), mProject.getId(),
                            mStructs.get(mSpnStruct.getSelectedItemPosition()).getKey(),
                            mForms.get(mSpnForm.getSelectedItemPosition()).getKey(),
                            mEdtComment.getText().toString().trim()).execute();
                }
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object calback) {
        mDialog.dismiss();
        if (task instanceof SendFormRequestTask) {
            // Only a SendFormRequestTask success closes the screen; the result object is not
            // inspected.
            finish();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        mDialog.dismiss();
        showNetworkError();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_crmfournisseur_form_request;
    }
}
