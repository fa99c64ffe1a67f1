/*
 * Lists the intervention forms of a project received in the launching intent, and routes a tapped
 * form to the right screen. QF and BF forms first need the camera permission and a scan, whose
 * string result is stored on the form before the questions screen opens. PP forms go to a separate
 * PP questions screen with the intervention flag set, and any other form opens the questions
 * screen directly. The tapped form is kept in mSelectedForm across the asynchronous permission and
 * scanner callbacks, and it is saved to and restored from instance state.
 */
package com.pribedor.placeapp.activities.crm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pribedor.placeapp.activities.ScannerActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crm.CRMInterventionNewFormAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormsTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.InterventionProject;
import com.stopebolawhoofficial.R;

@SuppressLint("NewApi")
public class InterventionNewFormActivity extends BaseActivity {

    private RecyclerView mListNewForm;
    /**
     * Read from the "project" extra in initComponents, which calls getName on it at once, so the
     * launching intent must carry this extra.
     */
    private InterventionProject mProject;
    /**
     * The form tapped last. The permission and scanner results arrive in later callbacks, and
     * those callbacks read this field instead of a parameter.
     */
    private Form mSelectedForm;

    @Override
    protected int initLayout() {
        return R.layout.activity_crm_intervention_new_forms;
    }


    @Override
    protected void initComponents() {
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mProject = (InterventionProject) getIntent().getSerializableExtra("project");
        setNavTitle(mProject.getName());

        mListNewForm = (RecyclerView) findViewById(R.id.listItem);
        mListNewForm.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    @Override
    protected void addListener() {

    }

    private void openForm(Form form) {
        Intent intent = new Intent(this, InterventionFormQuestionsActivity.class);
        intent.putExtra("form", form);
        intent.putExtra("project", mProject);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        InterventionFormsTableAdapter adapter = InterventionFormsTableAdapter.getInstance(this);
        // Built in onResume rather than initComponents, so the forms are queried again and the
        // list is rebuilt each time the activity comes back to the foreground.
        CRMInterventionNewFormAdapter mAdapter = new CRMInterventionNewFormAdapter(this, adapter.getByStatus(mProject.getId(), -1, false), new CRMInterventionNewFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form form, int position) {
                mSelectedForm = form;
                // QF and BF take the same path. Request code 10 must match the case in
                // onRequestPermissionsResult, which then resumes the scan for the same selected
                // form.
                if (mSelectedForm.getType().equals("QF")) {
                    if (ContextCompat.checkSelfPermission(InterventionNewFormActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        onScan(mSelectedForm.getType());
                    } else {
                        ActivityCompat.requestPermissions(InterventionNewFormActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                    }
                } else if (mSelectedForm.getType().equals("BF")) {
                    if (ContextCompat.checkSelfPermission(InterventionNewFormActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        onScan(mSelectedForm.getType());
                    } else {
                        ActivityCompat.requestPermissions(InterventionNewFormActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                    }
                } else if (mSelectedForm.getType().equals("PP")) {
                    Intent intent = new Intent(InterventionNewFormActivity.this, FormPPQuestionsActivity.class);
                    // Unlike openForm, this path does not pass the project; it marks the form as
                    // an intervention instead.
                    mSelectedForm.setIntervention(true);
                    intent.putExtra("form", mSelectedForm);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    openForm(mSelectedForm);
                }
            }
        });
        mListNewForm.setAdapter(mAdapter);
    }

    /**
     * Maps the form type to the scanner mode extra, and any other type starts the scanner without
     * a mode. Request code 1001 is what onActivityResult checks before it attaches the result.
     */
    private void onScan(String type) {
        Intent intent = new Intent(this, ScannerActivity.class);
        // 1 = QR code scan, 2 = barcode scan
        if (type.equals("QF")) {
            intent.putExtra("mode", 1);
        } else if (type.equals("BF")) {
            intent.putExtra("mode", 2);
        }
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // A denial, or an empty result from a cancelled request, does nothing; the form
                // stays selected but is not opened.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onScan(mSelectedForm.getType());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan is not RESULT_OK, so the form is not opened.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                // The scanned text is stored on the form before openForm, which then forwards this
                // same form, with the result, to the questions screen.
                String result = data.getStringExtra("data");
                mSelectedForm.setScanResult(result);
                openForm(mSelectedForm);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mSelectedForm != null) {
            // The Form goes into an Intent's extras, and the Intent, which is Parcelable, goes
            // into the bundle under "selectedForm".
            Intent holder = new Intent();
            holder.putExtra("form", mSelectedForm);
            outState.putParcelable("selectedForm", holder);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Intent holder = savedInstanceState.getParcelable("selectedForm");
        if (holder != null) {
            // The app's class loader must be set before the extras are read, so that the Form
            // class can be unmarshalled.
            holder.setExtrasClassLoader(getClassLoader());
            mSelectedForm = (Form) holder.getExtras().get("form");
        }
    }
}
