/*
 * Lists a project's intervention forms in three collapsible groups and sends a tapped form to the
 * right question screen. Groups 2, 3 and 4 are filled by loadData from the intervention forms
 * table by status, and loadData runs on every resume. It also puts an add-report menu into the
 * host CRMMainActivity. Forms of type QF or BF first need the camera permission, then a prompt
 * dialog and a ScannerActivity round trip before openForm. PP forms go to FormPPQuestionsActivity,
 * and any other type goes straight to openForm. mSelectedForm carries the chosen form across the
 * permission callback and the scanner result.
 */
package com.pribedor.placeapp.fragments.crm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.ScannerActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.activities.crm.FormPPQuestionsActivity;
import com.pribedor.placeapp.activities.crm.InterventionFormQuestionsActivity;
import com.pribedor.placeapp.activities.crm.InterventionMapActivity;
import com.pribedor.placeapp.adapters.crm.CRMInterventionFormAdapter;
import com.pribedor.placeapp.adapters.crm.CRMInterventionNewFormAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.InterventionFormsTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.InterventionProject;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class InterventionINFormFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The digit suffix ties each header, arrow, list, form list, title, count and adapter to one
     * group: 2, 3 or 4. These match the status queries 0, 1 and 3 in loadData.
     */
    private View mGroup2, mGroup3, mGroup4;
    private ImageView mArrow2, mArrow3, mArrow4;
    private RecyclerView mList2, mList3, mList4;
    /**
     * loadData replaces these lists with fresh query results. The map button reads mForms2 when it
     * is clicked, so it passes the latest group 2 query.
     */
    private ArrayList<Form> mForms2, mForms3, mForms4;
    private TextView mTvForm2, mTvForm3, mTvForm4;
    private TextView mTvFormCount2, mTvFormCount3, mTvFormCount4;
    private CRMInterventionFormAdapter mAdapter2, mAdapter3, mAdapter4;
    private TranslationsDataHelper mTATranslations;
    private View mBtnMap;
    private InterventionProject mProject;
    /**
     * mListItemsCurrent, mImvArrowCurrent and mCurrentGroup track the open group. They stay null
     * until addListener's first onFormClick call.
     */
    private RecyclerView mListItemsCurrent;
    private ImageView mImvArrowCurrent;
    private View mCurrentGroup;
    /**
     * Set by each tap before any permission request or scan. onRequestPermissionsResult and
     * onActivityResult read it later, so it must hold the form the user picked.
     */
    private Form mSelectedForm;
    private LoadingDialog mDialog;

    /**
     * The project rides in the arguments, so a fragment the system recreates reads it back in
     * onCreate. initComponents and loadData both dereference it, so it must not be null.
     */
    public static InterventionINFormFragment newInstance(InterventionProject project) {
        InterventionINFormFragment fragment = new InterventionINFormFragment();
        Bundle args = new Bundle();
        args.putSerializable("project", project);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the project back under the same "project" key that newInstance writes, including
        // when the system recreates the fragment.
        mProject = (InterventionProject) getArguments().getSerializable("project");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_crm_intervention_form, container, false);
    }

    @Override
    protected void initComponents() {
        ((BaseActivity) getActivity()).setNavTitle(mProject.getName());
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mTvForm2 = (TextView) getView().findViewById(R.id.tv_form2);
        mTvFormCount2 = (TextView) getView().findViewById(R.id.tv_form2_count);
        // Each title comes from the translation helper by key, with French text passed alongside
        // the key.
        mTvForm2.setText(mTATranslations.getTranslation("(interv_myform", "Interventions à réaliser").getValue());
        mTvForm3 = (TextView) getView().findViewById(R.id.tv_form3);
        mTvFormCount3 = (TextView) getView().findViewById(R.id.tv_form3_count);
        mTvForm3.setText(mTATranslations.getTranslation("(interv_notsend", "Rapports d’intervention non envoyés").getValue());
        mTvForm4 = (TextView) getView().findViewById(R.id.tv_form4);
        mTvFormCount4 = (TextView) getView().findViewById(R.id.tv_form4_count);
        mTvForm4.setText(mTATranslations.getTranslation("interv_validate", "Rapports d’intervention à valider").getValue());
        // The shared layout has five groups; this screen hides groups 1 and 5 and uses only 2 to
        // 4.
        getView().findViewById(R.id.group_form1).setVisibility(View.GONE);
        mGroup2 = getView().findViewById(R.id.group_form2);
        mGroup3 = getView().findViewById(R.id.group_form3);
        mGroup4 = getView().findViewById(R.id.group_form4);
        getView().findViewById(R.id.group_form5).setVisibility(View.GONE);
        mArrow2 = (ImageView) getView().findViewById(R.id.imv_form2);
        mArrow3 = (ImageView) getView().findViewById(R.id.imv_form3);
        mArrow4 = (ImageView) getView().findViewById(R.id.imv_form4);
        mList2 = (RecyclerView) getView().findViewById(R.id.listItem2);
        mList3 = (RecyclerView) getView().findViewById(R.id.listItem3);
        mList4 = (RecyclerView) getView().findViewById(R.id.listItem4);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mList2.setLayoutManager(mLayoutManager2);
        mForms2 = new ArrayList<>();
        // The adapter starts on an empty list. loadData later hands it real rows through
        // replaceData.
        mAdapter2 = new CRMInterventionFormAdapter(getContext(), mForms2);
        mList2.setAdapter(mAdapter2);
        mAdapter2.setItemListener(new CRMInterventionFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                // Dispatch by type string. QF and BF need the camera and go through onScan. PP
                // opens FormPPQuestionsActivity without a project extra. Any other type opens
                // through openForm, which also passes the project.
                mSelectedForm = mAdapter2.getItem(position);
                if (mSelectedForm.getType().equals("QF")) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        onScan(mSelectedForm.getType());
                    } else {
                        // Request code 10 is the one onRequestPermissionsResult checks before
                        // retrying the scan for mSelectedForm.
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                10);
                    }
                } else if (mSelectedForm.getType().equals("BF")) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        onScan(mSelectedForm.getType());
                    } else {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                10);
                    }
                } else if (mSelectedForm.getType().equals("PP")) {
                    Intent mIntent = new Intent(getActivity(), FormPPQuestionsActivity.class);
                    // The intervention flag is set before the form is put into the intent, so the
                    // serialized extra carries it.
                    mSelectedForm.setIntervention(true);
                    mIntent.putExtra("form", mSelectedForm);
                    getActivity().startActivity(mIntent);
                    getActivity().overridePendingTransition(
                            R.anim.slide_in_right, R.anim.slide_out_left);
                } else
                    openForm(mSelectedForm);
            }
        });

        // The map button starts InterventionMapActivity with the project and the current group 2
        // forms.
        mBtnMap = getView().findViewById(R.id.btn_map2);
        mBtnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), InterventionMapActivity.class);
                mIntent.putExtra("project", mProject);
                mIntent.putExtra("forms", mForms2);
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // The button is shown only when the project has its map flag set.
        if (mProject.isMap())
            mBtnMap.setVisibility(View.VISIBLE);
        else
            mBtnMap.setVisibility(View.GONE);

        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager3.setAutoMeasureEnabled(true);
        mList3.setLayoutManager(mLayoutManager3);
        mForms3 = new ArrayList<>();
        mAdapter3 = new CRMInterventionFormAdapter(getContext(), mForms3);
        mList3.setAdapter(mAdapter3);
        mAdapter3.setItemListener(new CRMInterventionFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                // Groups 3 and 4 skip the type dispatch and always open
                // InterventionFormQuestionsActivity.
                openForm(mAdapter3.getItem(position));
            }
        });

        LinearLayoutManager mLayoutManager4 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager4.setAutoMeasureEnabled(true);
        mList4.setLayoutManager(mLayoutManager4);
        mForms4 = new ArrayList<>();
        mAdapter4 = new CRMInterventionFormAdapter(getContext(), mForms4);
        mList4.setAdapter(mAdapter4);
        mAdapter4.setItemListener(new CRMInterventionFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                openForm(mAdapter4.getItem(position));
            }
        });
    }

    private void openForm(Form form) {
        // Used directly, and after a scan once the scan result is stored on the form. It flags the
        // form as an intervention and sends both the form and the project to the question
        // activity.
        Intent mIntent = new Intent(getActivity(), InterventionFormQuestionsActivity.class);
        form.setIntervention(true);
        mIntent.putExtra("form", form);
        mIntent.putExtra("project", mProject);
        startActivity(mIntent);
        getActivity().overridePendingTransition(
                R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lists are queried again on every resume, so changes made in the question screens
        // show up when the user comes back.
        loadData();
    }

    /**
     * The add action offers the new-form templates returned by getNewForm for this project.
     * Picking one closes the right menu, then runs the same type dispatch as a tap in group 2.
     */
    @Override
    public void loadData() {
        ((CRMMainActivity) getActivity()).showCRMAction(R.drawable.crm_btn_add,
                TranslationsDataHelper.getInstance(getActivity()).getTranslation("addintervention_type_in", "Ajouter un rapport d’intervention").getValue(),
                new CRMInterventionNewFormAdapter(getActivity(),
                        InterventionFormsTableAdapter.getInstance(getActivity()).getNewForm(mProject.getId()),
                        new CRMInterventionNewFormAdapter.IOnItemClicklistener() {
                            @Override
                            public void onItemClick(Form form, int position) {
                                ((CRMMainActivity) getActivity()).closeRightMenu();
                                mSelectedForm = form;
                                if (mSelectedForm.getType().equals("QF")) {
                                    if (ContextCompat.checkSelfPermission(getActivity(),
                                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                        onScan(mSelectedForm.getType());
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.CAMERA},
                                                10);
                                    }
                                } else if (mSelectedForm.getType().equals("BF")) {
                                    if (ContextCompat.checkSelfPermission(getActivity(),
                                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                        onScan(mSelectedForm.getType());
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.CAMERA},
                                                10);
                                    }
                                } else if (mSelectedForm.getType().equals("PP")) {
                                    Intent mIntent = new Intent(getActivity(), FormPPQuestionsActivity.class);
                                    mSelectedForm.setIntervention(true);
                                    mIntent.putExtra("form", mSelectedForm);
                                    startActivity(mIntent);
                                    getActivity().overridePendingTransition(
                                            R.anim.slide_in_right, R.anim.slide_out_left);
                                } else
                                    openForm(mSelectedForm);
                            }
                        }));
        // Each group's count badge is hidden when its query returns nothing. For example, three
        // rows show "3"; an empty result hides the badge.
        mForms2 = InterventionFormsTableAdapter.getInstance(getActivity()).getByStatus(mProject.getId(), 0, false);
        if (mForms2.size() == 0)
            mTvFormCount2.setVisibility(View.GONE);
        else {
            mTvFormCount2.setVisibility(View.VISIBLE);
            mTvFormCount2.setText(String.valueOf(mForms2.size()));
        }
        // replaceData points the adapter at the new list, because loadData swaps mForms2 for a new
        // object.
        mAdapter2.replaceData(mForms2);

        mForms3 = InterventionFormsTableAdapter.getInstance(getActivity()).getByStatus(mProject.getId(), 1, false);
        if (mForms3.size() == 0)
            mTvFormCount3.setVisibility(View.GONE);
        else {
            mTvFormCount3.setVisibility(View.VISIBLE);
            mTvFormCount3.setText(String.valueOf(mForms3.size()));
        }
        mAdapter3.replaceData(mForms3);

        // Group 4 queries status 3 and is the only query that passes true as the last argument.
        mForms4 = InterventionFormsTableAdapter.getInstance(getActivity()).getByStatus(mProject.getId(), 3, true);
        if (mForms4.size() == 0)
            mTvFormCount4.setVisibility(View.GONE);
        else {
            mTvFormCount4.setVisibility(View.VISIBLE);
            mTvFormCount4.setText(String.valueOf(mForms4.size()));
        }
        mAdapter4.replaceData(mForms4);
    }

    @Override
    protected void addListener() {
        // All three headers share this fragment's onClick, which routes by view id.
        mGroup2.setOnClickListener(this);
        mGroup3.setOnClickListener(this);
        mGroup4.setOnClickListener(this);
        // Opens group 2 at startup. mCurrentGroup is still null, so onFormClick takes its else
        // branch and shows list 2 with the up arrow.
        onFormClick(mGroup2, mList2, mArrow2);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.group_form2:
                onFormClick(v, mList2, mArrow2);
                break;
            case R.id.group_form3:
                onFormClick(v, mList3, mArrow3);
                break;
            case R.id.group_form4:
                onFormClick(v, mList4, mArrow4);
                break;
        }
    }

    // Toggles the clicked group's list; opening another group collapses the one open before.
    public void onFormClick(View group, RecyclerView list, ImageView arrow) {
        // A second tap on the open group flips its list. Example: list 3 is VISIBLE, so it becomes
        // GONE and its arrow switches to ic_next_white. A third tap shows it again.
        if (mCurrentGroup == group) {
            mListItemsCurrent.setVisibility(mListItemsCurrent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (mListItemsCurrent.getVisibility() == View.VISIBLE)
                mImvArrowCurrent.setImageResource(R.drawable.ic_up_down_white);
            else
                mImvArrowCurrent.setImageResource(R.drawable.ic_next_white);
        } else {
            // On the first call no group has been tracked yet, so nothing needs collapsing.
            if (mListItemsCurrent != null) {
                mListItemsCurrent.setVisibility(View.GONE);
                mImvArrowCurrent.setImageResource(R.drawable.ic_next_white);
            }
            mCurrentGroup = group;
            mListItemsCurrent = list;
            mImvArrowCurrent = arrow;
            mListItemsCurrent.setVisibility(View.VISIBLE);
            mImvArrowCurrent.setImageResource(R.drawable.ic_up_down_white);
        }
    }

    private void onScan(String type) {
        // QF prompts a barcode scan and starts the scanner in mode 1; BF prompts a QR code scan in
        // mode 2. Any other type does nothing here. The dialog cannot be dismissed without tapping
        // OK.
        if (type.equals("QF"))
            new AlertDialog.Builder(getActivity())
                    .setMessage(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("message_scan_barcode", "message_scan_barcode").getValue())
                    .setPositiveButton(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("ok", "ok").getValue(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(getActivity(), ScannerActivity.class);
                            i.putExtra("mode", 1);
                            // Called on the fragment, so the result comes to this fragment's
                            // onActivityResult with request code 1001.
                            startActivityForResult(i, 1001);
                        }
                    })
                    .setCancelable(false).show();
        else if (type.equals("BF"))
            new AlertDialog.Builder(getActivity())
                    .setMessage(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("message_scan_qrcode", "message_scan_qrcode").getValue())
                    .setPositiveButton(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("ok", "ok").getValue(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(getActivity(), ScannerActivity.class);
                            i.putExtra("mode", 2);
                            startActivityForResult(i, 1001);
                        }
                    })
                    .setCancelable(false).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // A denied request, or an empty result array from an interrupted request, does
                // nothing. The user has to tap the form again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onScan(mSelectedForm.getType());
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1001 is handled. The scanned string in the "data" extra
        // is stored on mSelectedForm before the form opens, so the question screen receives it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    String id = data.getStringExtra("data");
                    mSelectedForm.setScanResult(id);
                    openForm(mSelectedForm);
                    break;
            }
        }
    }
}
