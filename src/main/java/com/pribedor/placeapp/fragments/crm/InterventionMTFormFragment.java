/*
 * Shows the forms of one intervention project in five collapsible sections, each a RecyclerView
 * filled from InterventionFormsTableAdapter.getByStatus with its own status code and flag.
 * initComponents builds the views and empty adapters, and loadData refills them on every onResume
 * and puts a right-menu action listing new forms. A tapped form is routed by type: "QF" and "BF"
 * go through the camera permission, a prompt and ScannerActivity before opening, "PP" opens
 * FormPPQuestionsActivity, and the rest open InterventionFormQuestionsActivity. mSelectedForm
 * carries the chosen form across the permission callback and the scan result.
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

public class InterventionMTFormFragment extends BaseFragment implements View.OnClickListener {
    private InterventionProject mProject;
    private TranslationsDataHelper mTATranslations;
    private View mGroup1, mGroup2, mGroup3, mGroup4, mGroup5;
    /**
     * Header of the section that is currently expanded. It stays null until the first onFormClick
     * and is always set together with mListItemsCurrent and mImvArrowCurrent.
     */
    private View mCurrentGroup;
    private ImageView mArrow1, mArrow2, mArrow3, mArrow4, mArrow5;
    private ImageView mImvArrowCurrent;
    private RecyclerView mList1, mList2, mList3, mList4, mList5;
    private RecyclerView mListItemsCurrent;
    private View mBtnMap1, mBtnMap2;
    private LoadingDialog mDialog;
    private TextView mTvForm1;
    private TextView mTvFormCount1;
    private TextView mTvForm2;
    private TextView mTvFormCount2;
    private TextView mTvForm3;
    private TextView mTvFormCount3;
    private TextView mTvForm4;
    private TextView mTvFormCount4;
    private TextView mTvForm5;
    private TextView mTvFormCount5;

    /**
     * Each list is replaced on every loadData. Map buttons 1 and 2 read mForms1 and mForms2 when
     * clicked, so they send the latest query result.
     */
    private ArrayList<Form> mForms1;
    private ArrayList<Form> mForms2;
    private ArrayList<Form> mForms3;
    private ArrayList<Form> mForms4;
    private ArrayList<Form> mForms5;

    private CRMInterventionFormAdapter mAdapter1;
    private CRMInterventionFormAdapter mAdapter2;
    private CRMInterventionFormAdapter mAdapter3;
    private CRMInterventionFormAdapter mAdapter4;
    private CRMInterventionFormAdapter mAdapter5;

    /**
     * Form being opened. It is kept in a field because the camera permission answer and the
     * scanner result arrive in later callbacks that have to know which form to continue with.
     */
    private Form mSelectedForm;

    /**
     * The project rides in the arguments, so a fragment the system recreates reads it back in
     * onCreate. initComponents and loadData dereference it, so it must be non-null.
     */
    public static InterventionMTFormFragment newInstance(InterventionProject project) {

        InterventionMTFormFragment fragment = new InterventionMTFormFragment();
        Bundle args = new Bundle();
        args.putSerializable("project", project);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Works only when the fragment was built through newInstance, which is what puts the
        // "project" argument in place.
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
        mTvForm1 = (TextView) getView().findViewById(R.id.tv_form1);
        mTvFormCount1 = (TextView) getView().findViewById(R.id.tv_form1_count);
        // Each section header gets its title from the translation helper, looked up by key with a
        // default text.
        mTvForm1.setText(mTATranslations.getTranslation("intv_issue_no_send", "Issue not send").getValue());
        mTvForm2 = (TextView) getView().findViewById(R.id.tv_form2);
        mTvFormCount2 = (TextView) getView().findViewById(R.id.tv_form2_count);
        mTvForm2.setText(mTATranslations.getTranslation("intv_request", "Intervention").getValue());
        mTvForm3 = (TextView) getView().findViewById(R.id.tv_form3);
        mTvFormCount3 = (TextView) getView().findViewById(R.id.tv_form3_count);
        mTvForm3.setText(mTATranslations.getTranslation("crm_request_no_send", "Request to send").getValue());
        mTvForm4 = (TextView) getView().findViewById(R.id.tv_form4);
        mTvFormCount4 = (TextView) getView().findViewById(R.id.tv_form4_count);
        mTvForm4.setText(mTATranslations.getTranslation("crm_request_to_validate", "Request to validate").getValue());
        mTvForm5 = (TextView) getView().findViewById(R.id.tv_form5);
        mTvFormCount5 = (TextView) getView().findViewById(R.id.tv_form5_count);
        mTvForm5.setText(mTATranslations.getTranslation("crm_treatment_to_validate", "Treatment to validate").getValue());

        mGroup1 = getView().findViewById(R.id.group_form1);
        mGroup2 = getView().findViewById(R.id.group_form2);
        mGroup3 = getView().findViewById(R.id.group_form3);
        mGroup4 = getView().findViewById(R.id.group_form4);
        mGroup5 = getView().findViewById(R.id.group_form5);

        mArrow1 = (ImageView) getView().findViewById(R.id.imv_form1);
        mArrow2 = (ImageView) getView().findViewById(R.id.imv_form2);
        mArrow3 = (ImageView) getView().findViewById(R.id.imv_form3);
        mArrow4 = (ImageView) getView().findViewById(R.id.imv_form4);
        mArrow5 = (ImageView) getView().findViewById(R.id.imv_form5);

        mList1 = (RecyclerView) getView().findViewById(R.id.listItem1);
        mList2 = (RecyclerView) getView().findViewById(R.id.listItem2);
        mList3 = (RecyclerView) getView().findViewById(R.id.listItem3);
        mList4 = (RecyclerView) getView().findViewById(R.id.listItem4);
        mList5 = (RecyclerView) getView().findViewById(R.id.listItem5);
        // Fixed size lets the RecyclerView skip its own relayout when adapter contents change.
        mList1.setHasFixedSize(true);
        mList2.setHasFixedSize(true);
        mList3.setHasFixedSize(true);
        mList4.setHasFixedSize(true);
        mList5.setHasFixedSize(true);

        mBtnMap1 = getView().findViewById(R.id.btn_map1);
        // mForms1 is read at click time, not captured here, so after loadData the map gets the
        // current "status 1, false" list rather than the empty list created below.
        mBtnMap1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InterventionMapActivity.class);
                intent.putExtra("project", mProject);
                intent.putExtra("forms", mForms1);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        mBtnMap2 = getView().findViewById(R.id.btn_map2);
        mBtnMap2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InterventionMapActivity.class);
                intent.putExtra("project", mProject);
                intent.putExtra("forms", mForms2);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // The map shortcuts appear only for projects whose isMap() is true.
        if (mProject.isMap()) {
            mBtnMap1.setVisibility(View.VISIBLE);
            mBtnMap2.setVisibility(View.VISIBLE);
        } else {
            mBtnMap1.setVisibility(View.GONE);
            mBtnMap2.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mList1.setLayoutManager(layoutManager1);
        // The list starts empty and loadData fills it when the fragment resumes.
        mForms1 = new ArrayList<>();
        mAdapter1 = new CRMInterventionFormAdapter(getContext(), mForms1);
        mList1.setAdapter(mAdapter1);
        // Only section 1 routes by form type. Sections 2 to 5 open every form straight through
        // openForm.
        mAdapter1.setItemListener(new CRMInterventionFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                mSelectedForm = mAdapter1.getItem(position);
                // Scan forms need the camera. If it is already granted the scan prompt shows at
                // once. Otherwise request code 10 is used, and onRequestPermissionsResult resumes
                // with mSelectedForm.
                if (mSelectedForm.getType().equals("QF")) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // Permission is granted
                        onScan(mSelectedForm.getType());
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 10);
                    }
                } else if (mSelectedForm.getType().equals("BF")) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // Permission is granted
                        onScan(mSelectedForm.getType());
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 10);
                    }
                } else if (mSelectedForm.getType().equals("PP")) {
                    // "PP" forms skip openForm. They get the intervention flag but no project
                    // extra before opening FormPPQuestionsActivity.
                    Intent intent = new Intent(getActivity(), FormPPQuestionsActivity.class);
                    mSelectedForm.setIntervention(true);
                    intent.putExtra("form", mSelectedForm);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    // Any type other than "QF", "BF" and "PP" opens the generic question screen.
                    openForm(mSelectedForm);
                }
            }
        });

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure lets the RecyclerView size itself to its items inside the scrolling layout.
        layoutManager2.setAutoMeasureEnabled(true);
        mList2.setLayoutManager(layoutManager2);
        mForms2 = new ArrayList<>();
        mAdapter2 = new CRMInterventionFormAdapter(getContext(), mForms2);
        mList2.setAdapter(mAdapter2);
        mAdapter2.setItemListener(new CRMInterventionFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                // Every form in this section opens directly, whatever its type.
                Form form = mAdapter2.getItem(position);
                openForm(form);
            }
        });

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager3.setAutoMeasureEnabled(true);
        mList3.setLayoutManager(layoutManager3);
        mForms3 = new ArrayList<>();
        mAdapter3 = new CRMInterventionFormAdapter(getContext(), mForms3);
        mList3.setAdapter(mAdapter3);
        mAdapter3.setItemListener(new CRMInterventionFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                Form form = mAdapter3.getItem(position);
                openForm(form);
            }
        });

        LinearLayoutManager layoutManager4 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager4.setAutoMeasureEnabled(true);
        mList4.setLayoutManager(layoutManager4);
        mForms4 = new ArrayList<>();
        mAdapter4 = new CRMInterventionFormAdapter(getContext(), mForms4);
        mList4.setAdapter(mAdapter4);
        mAdapter4.setItemListener(new CRMInterventionFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                Form form = mAdapter4.getItem(position);
                openForm(form);
            }
        });

        LinearLayoutManager layoutManager5 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager5.setAutoMeasureEnabled(true);
        mList5.setLayoutManager(layoutManager5);
        mForms5 = new ArrayList<>();
        mAdapter5 = new CRMInterventionFormAdapter(getContext(), mForms5);
        mList5.setAdapter(mAdapter5);
        mAdapter5.setItemListener(new CRMInterventionFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                Form form = mAdapter5.getItem(position);
                openForm(form);
            }
        });
    }

    /**
     * Marks the form as an intervention and passes it together with the project. After a scan, the
     * form passed here already holds its scan result.
     */
    private void openForm(Form form) {
        Intent intent = new Intent(getActivity(), InterventionFormQuestionsActivity.class);
        form.setIntervention(true);
        intent.putExtra("form", form);
        intent.putExtra("project", mProject);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes the lists and counts reflect changes made in the
        // question, scanner or map screens.
        loadData();
    }
    /**
     * Rebuilds the right-menu action and all five sections from the database. It needs
     * initComponents to have run, because it writes to the count views and adapters created there.
     */
    @Override
    public void loadData() {
        ((CRMMainActivity) getActivity()).showCRMAction(
                R.drawable.crm_btn_add,
                TranslationsDataHelper.getInstance(getActivity()).getTranslation("add_intervention_type_mt", "Signaler une anomalie").getValue(),
                new CRMInterventionNewFormAdapter(getActivity(),
                        InterventionFormsTableAdapter.getInstance(getActivity()).getNewForm(mProject.getId()),
                        new CRMInterventionNewFormAdapter.IOnItemClicklistener() {
                            // A new form picked from the right menu closes the menu and then
                            // follows the same type routing as section 1.
                            @Override
                            public void onItemClick(Form form, int position) {
                                ((CRMMainActivity) getActivity()).closeRightMenu();
                                // Stored so that the permission and scanner callbacks can continue
                                // with this same form.
                                mSelectedForm = form;
                                if (mSelectedForm.getType().equals("QF")) {
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                        // Permission is granted
                                        onScan(mSelectedForm.getType());
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 10);
                                    }
                                } else if (mSelectedForm.getType().equals("BF")) {
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                        // Permission is granted
                                        onScan(mSelectedForm.getType());
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 10);
                                    }
                                } else if (mSelectedForm.getType().equals("PP")) {
                                    Intent intent = new Intent(getActivity(), FormPPQuestionsActivity.class);
                                    mSelectedForm.setIntervention(true);
                                    intent.putExtra("form", mSelectedForm);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                } else {
                                    openForm(mSelectedForm);
                                }
                            }
                        }));
        // Sections query status 1 with false here, and then (0, true), (1, true), (3, true) and
        // (4, true) for sections 2 to 5.
        mForms1 = InterventionFormsTableAdapter.getInstance(getActivity()).getByStatus(mProject.getId(), 1, false);
        // An empty result hides the badge. For example, three returned forms show the badge with
        // "3".
        if (mForms1.size() == 0) mTvFormCount1.setVisibility(View.GONE);
        else {
            mTvFormCount1.setVisibility(View.VISIBLE);
            mTvFormCount1.setText(String.valueOf(mForms1.size()));
        }
        // The adapter gets the new list, and the same list is what map button 1 sends on its next
        // click.
        mAdapter1.replaceData(mForms1);

        mForms2 = InterventionFormsTableAdapter.getInstance(getActivity()).getByStatus(mProject.getId(), 0, true);
        if (mForms2.size() == 0) mTvFormCount2.setVisibility(View.GONE);
        else {
            mTvFormCount2.setVisibility(View.VISIBLE);
            mTvFormCount2.setText(String.valueOf(mForms2.size()));
        }
        mAdapter2.replaceData(mForms2);

        mForms3 = InterventionFormsTableAdapter.getInstance(getActivity()).getByStatus(mProject.getId(), 1, true);
        if (mForms3.size() == 0) mTvFormCount3.setVisibility(View.GONE);
        else {
            mTvFormCount3.setVisibility(View.VISIBLE);
            mTvFormCount3.setText(String.valueOf(mForms3.size()));
        }
        mAdapter3.replaceData(mForms3);

        mForms4 = InterventionFormsTableAdapter.getInstance(getActivity()).getByStatus(mProject.getId(), 3, true);
        if (mForms4.size() == 0) mTvFormCount4.setVisibility(View.GONE);
        else {
            mTvFormCount4.setVisibility(View.VISIBLE);
            mTvFormCount4.setText(String.valueOf(mForms4.size()));
        }
        mAdapter4.replaceData(mForms4);

        mForms5 = InterventionFormsTableAdapter.getInstance(getActivity()).getByStatus(mProject.getId(), 4, true);
        if (mForms5.size() == 0) mTvFormCount5.setVisibility(View.GONE);
        else {
            mTvFormCount5.setVisibility(View.VISIBLE);
            mTvFormCount5.setText(String.valueOf(mForms5.size()));
        }
        mAdapter5.replaceData(mForms5);
    }

    @Override
    protected void addListener() {
        // All five headers share this fragment's onClick, which tells them apart by view id.
        mGroup1.setOnClickListener(this);
        mGroup2.setOnClickListener(this);
        mGroup3.setOnClickListener(this);
        mGroup4.setOnClickListener(this);
        mGroup5.setOnClickListener(this);
        // Section 1 starts expanded. mCurrentGroup is still null, so onFormClick takes the else
        // branch, has nothing to collapse, shows list 1 and sets its arrow to the up/down icon.
        onFormClick(mGroup1, mList1, mArrow1);
    }

    @Override
    public void onClick(View v) {
        // Maps each header id to its own list and arrow, which keeps each section tied to the
        // right data.
        switch (v.getId()) {
            case R.id.group_form1:
                onFormClick(v, mList1, mArrow1);
                break;

            case R.id.group_form2:
                onFormClick(v, mList2, mArrow2);
                break;

            case R.id.group_form3:
                onFormClick(v, mList3, mArrow3);
                break;

            case R.id.group_form4:
                onFormClick(v, mList4, mArrow4);
                break;

            case R.id.group_form5:
                onFormClick(v, mList5, mArrow5);
                break;
        }
    }

    /**
     * Keeps at most one section open. Tapping the open header toggles it, and tapping another
     * header collapses the old one and expands the new one. For example, with section 1 open, a
     * tap on header 2 hides list 1, resets arrow 1 to the next icon and shows list 2 with the
     * up/down icon, and a second tap on header 2 hides list 2.
     */
    public void onFormClick(View group, RecyclerView list, ImageView arrow) {
        // When this matches, mListItemsCurrent and mImvArrowCurrent are non-null, because they
        // were set in the same else branch that set mCurrentGroup.
        if (mCurrentGroup == group) {
            // The visibility is flipped first and then read back, so the arrow matches the new
            // state.
            mListItemsCurrent.setVisibility(mListItemsCurrent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (mListItemsCurrent.getVisibility() == View.VISIBLE) {
                mImvArrowCurrent.setImageResource(R.drawable.ic_up_down_white);
            } else {
                mImvArrowCurrent.setImageResource(R.drawable.ic_next_white);
            }
        } else {
            // On the first call there is no previous section to collapse.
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

    /**
     * Shows a non-cancelable prompt whose only button launches ScannerActivity with request code
     * 1001. "QF" pairs mode 1 with the barcode message and "BF" pairs mode 2 with the QR code
     * message. Any other type shows nothing.
     */
    private void onScan(final String type) {
        if (type.equals( "QF")) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("message_scan_barcode", "message_scan_barcode").getValue())
                    .setPositiveButton(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("ok", "ok").getValue(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getActivity(), ScannerActivity.class);
                                    intent.putExtra("mode", 1);
                                    startActivityForResult(intent, 1001);
                                }
                            }).setCancelable(false).show();
        } else if (type.equals("BF")) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("message_scan_qrcode", "message_scan_qrcode").getValue())
                    .setPositiveButton(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("ok", "ok").getValue(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getActivity(), ScannerActivity.class);
                                    intent.putExtra("mode", 2);
                                    startActivityForResult(intent, 1001);
                                }
                            }).setCancelable(false).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 10, the camera request made when a scan form is tapped, is handled
        // here.
        switch (requestCode) {
            case 10: {
                // The results array is empty when the permission request is interrupted, so length
                // is checked before index 0 is read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Resumes the scan for the form tapped before the permission dialog.
                    onScan(mSelectedForm.getType());

                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with code 1001 goes on. A cancelled scan leaves the form
        // unopened, and the user can tap it again.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            // The scanned text comes back under the "data" extra.
            String result = data.getStringExtra("data");
            // The scan result is stored on the form so that openForm sends it along with the form
            // to the question screen.
            mSelectedForm.setScanResult(result);
            openForm(mSelectedForm);
        }
    }
}
