/*
 * Shows the forms of one audit project in three collapsible lists and opens a chosen form in a
 * question screen. On every resume, loadData fills the lists from the local tables: forms with
 * status 0, forms with status 1, and the project's saved forms. It shows each list's count only
 * when that count is above zero. onFormClick collapses the previously expanded list whenever
 * another header is tapped, and sets the arrow icon to match. Forms of type QF or BF in the first
 * list pass through a camera permission check, a prompt dialog and a scanner screen before
 * opening, and the chosen form is kept in mSelectedForm so the permission and scan callbacks can
 * finish the job.
 */
package com.pribedor.placeapp.fragments.crm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.pribedor.placeapp.activities.crm.AuditFormQuestionsActivity;
import com.pribedor.placeapp.activities.crm.FormPPQuestionsActivity;
import com.pribedor.placeapp.adapters.crm.CRMAuditFormAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.AuditFormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.AuditProject;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class AuditFormFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mListItems;
    private RecyclerView mListItemsSend;
    private RecyclerView mListItemsValidate;

    /**
     * Stores the project directly in a field, not in an arguments Bundle. initComponents reads its
     * name and loadData reads its id, so the fragment has to be built through this method.
     */
    public static AuditFormFragment newInstance (AuditProject project) {
        AuditFormFragment fragment = new AuditFormFragment();
        fragment.mAuditProject = project;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_crm_audit_form, container, false);

        return root;
    }

    private AuditProject mAuditProject;
    private TextView mTvForm;
    private TextView mTvFormSend;
    private TextView mTvFormValidate;
    private TextView mTvFormCount;
    private TextView mTvFormSendCount;
    private TextView mTvFormValidateCount;
    private TranslationsDataHelper mTATranslations;
    private LoadingDialog mDialog;
    private View mGroupForm;
    private View mGroupFormSend;
    private View mGroupFormValidate;
    private List<Form> mArrayAuditForm;
    private List<Form> mArrayAuditFormSend;
    private List<Form> mArrayAuditFormValidate;
    private CRMAuditFormAdapter mAdapter;
    private CRMAuditFormAdapter mAdapterSend;
    private CRMAuditFormAdapter mAdaptervalidate;
    /**
     * The header, list and arrow of the group last expanded by onFormClick. They stay null until
     * the first call, which addListener makes.
     */
    private View mCurrentGroup;
    private RecyclerView mListItemsCurrent;
    private ImageView mImvArrowForm;
    private ImageView mImvArrowFormSend;
    private ImageView mImvArrowFormValidate;
    private ImageView mImvArrowCurrent;
    /**
     * The form last tapped in the first list. It is read again after a permission grant and after
     * the scanner returns, so it must stay set across those callbacks.
     */
    private Form mSelectedForm;

    /**
     * Looks up every view through getView(), so it can only run once onCreateView has returned the
     * inflated layout. Each of the three lists gets its own adapter, backed by an empty list that
     * loadData later replaces.
     */
    @Override
    protected void initComponents() {
        ((BaseActivity) getActivity()).setNavTitle(mAuditProject.getName());

        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mTvForm = (TextView) getView().findViewById(R.id.tv_form2);
        mTvForm.setText(mTATranslations.getTranslation("crm_form", "Form").getValue());

        mTvFormSend = (TextView) getView().findViewById(R.id.tv_form3);
        mTvFormSend.setText(mTATranslations.getTranslation("crm_form_not_send", "Form to send").getValue());

        mTvFormValidate = (TextView) getView().findViewById(R.id.tv_form4);
        mTvFormValidate.setText(mTATranslations.getTranslation("crm_form_validate", "Form to validate").getValue());

        mTvFormCount = (TextView) getView().findViewById(R.id.tv_form2_count);
        mTvFormSendCount = (TextView) getView().findViewById(R.id.tv_form3_count);
        mTvFormValidateCount = (TextView) getView().findViewById(R.id.tv_form4_count);

        mGroupForm = getView().findViewById(R.id.group_form2);
        mGroupFormSend = getView().findViewById(R.id.group_form3);
        mGroupFormValidate = getView().findViewById(R.id.group_form4);

        mImvArrowForm = (ImageView) getView().findViewById(R.id.imv_form1);
        mImvArrowFormSend = (ImageView) getView().findViewById(R.id.imv_form3);
        mImvArrowFormValidate = (ImageView) getView().findViewById(R.id.imv_form4);

        mListItems = (RecyclerView) getView().findViewById(R.id.listItem2);
        mListItemsSend = (RecyclerView) getView().findViewById(R.id.listItem3);
        mListItemsValidate = (RecyclerView) getView().findViewById(R.id.listItem4);

        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mArrayAuditForm = new ArrayList<>();
        mAdapter = new CRMAuditFormAdapter(getContext(), mArrayAuditForm);
        mListItems.setAdapter(mAdapter);
        // Routes by form type. QF and BF need the camera: they go to onScan if permission is
        // already granted, otherwise permission is requested with code 10 and the flow continues
        // in onRequestPermissionsResult. PP opens its own question screen, and every other type
        // opens through openForm.
        mAdapter.setItemListener(new CRMAuditFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                // Kept in the field so the later permission and scan callbacks know which form to
                // continue with.
                mSelectedForm = mAdapter.getItem(position);
                if (mSelectedForm.getType().equals("QF")) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        onScan(mSelectedForm.getType());
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 10);
                    }
                } else if (mSelectedForm.getType().equals("BF")) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        onScan(mSelectedForm.getType());
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 10);
                    }
                } else if (mSelectedForm.getType().equals("PP")) {
                    // PP forms are passed under the same "form" extra key as in openForm, but to a
                    // different activity.
                    Intent intent = new Intent(getActivity(), FormPPQuestionsActivity.class);
                    intent.putExtra("form", mSelectedForm);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    openForm(mSelectedForm);
                }
            }
        });

        mListItemsSend.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mArrayAuditFormSend = new ArrayList<>();
        mAdapterSend = new CRMAuditFormAdapter(getContext(), mArrayAuditFormSend);
        mListItemsSend.setAdapter(mAdapterSend);
        // Forms in the send and validate lists open directly, whatever their type, with no
        // permission or scan step.
        mAdapterSend.setItemListener(new CRMAuditFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                openForm(mAdapterSend.getItem(position));
            }
        });

        mListItemsValidate.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mArrayAuditFormValidate = new ArrayList<>();
        mAdaptervalidate = new CRMAuditFormAdapter(getContext(), mArrayAuditFormValidate);
        mListItemsValidate.setAdapter(mAdaptervalidate);
        mAdaptervalidate.setItemListener(new CRMAuditFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                openForm(mAdaptervalidate.getItem(position));
            }
        });
    }

    /**
     * Hands the form to the question screen under the extra key "form", with a slide transition.
     * Scanned forms also arrive here, once their scan result is set.
     */
    private void openForm(Form form) {
        Intent intent = new Intent(getActivity(), AuditFormQuestionsActivity.class);
        intent.putExtra("form", form);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Reloading here refreshes the lists and counts each time the user comes back from a question
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Each list is fetched again and swapped into its adapter, and the fields are reassigned to
     * the new lists. A count badge appears only when its adapter holds items: three status-0 forms
     * show "3", while none hides the badge with GONE.
     */
    @Override
    public void loadData(){
        mArrayAuditForm = AuditFormTableAdapter.getInstance(getActivity()).getByStatus(mAuditProject.getId(), 0);
        mAdapter.replaceData(mArrayAuditForm);
        if(mAdapter.getItemCount() > 0)
        {
            mTvFormCount.setVisibility(View.VISIBLE);
            mTvFormCount.setText(String.valueOf(mAdapter.getItemCount()));
        } else {
            mTvFormCount.setVisibility(View.GONE);
        }
        // The second list takes the project's forms with status 1, from the same table as the
        // first.
        mArrayAuditFormSend = AuditFormTableAdapter.getInstance(getActivity()).getByStatus(mAuditProject.getId(), 1);
        mAdapterSend.replaceData(mArrayAuditFormSend);
        if(mAdapterSend.getItemCount() > 0)
        {
            mTvFormSendCount.setVisibility(View.VISIBLE);
            mTvFormSendCount.setText(String.valueOf(mAdapterSend.getItemCount()));
        } else {
            mTvFormSendCount.setVisibility(View.GONE);
        }
        // The third list comes from the saved-forms table, selected by project id alone with no
        // status filter.
        mArrayAuditFormValidate = AuditFormSaveTableAdapter.getInstance(getActivity()).getByProjectId(mAuditProject.getId());
        mAdaptervalidate.replaceData(mArrayAuditFormValidate);
        if(mAdaptervalidate.getItemCount() > 0)
        {
            mTvFormValidateCount.setVisibility(View.VISIBLE);
            mTvFormValidateCount.setText(String.valueOf(mAdaptervalidate.getItemCount()));
        } else {
            mTvFormValidateCount.setVisibility(View.GONE);
        }
    }

    /**
     * Relies on the group views found in initComponents, so that method must run first. The final
     * call expands the first list by default.
     */
    @Override
    protected void addListener() {
        mGroupForm.setOnClickListener(this);
        mGroupFormSend.setOnClickListener(this);
        mGroupFormValidate.setOnClickListener(this);

        onFormClick(mGroupForm, mListItems, mImvArrowForm);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.group_form2:
                onFormClick(view, mListItems, mImvArrowForm);
                break;

            case R.id.group_form3:
                onFormClick(view, mListItemsSend, mImvArrowFormSend);
                break;

            case R.id.group_form4:
                onFormClick(view, mListItemsValidate, mImvArrowFormValidate);
                break;
            default:
                break;
        }
    }

    /**
     * Acts as an accordion. Tapping the expanded group toggles its list; tapping another group
     * collapses the previous list and expands the new one. Trace: after addListener, form2 is
     * current and shown. Tapping form3 hides form2's list and sets its arrow to ic_next_white,
     * then shows form3's list with ic_up_down_white. Tapping form3 again hides its list.
     */
    public void onFormClick(View group, RecyclerView listItems, ImageView arrowForm) {
        if (mCurrentGroup == group) {
            // Flips between VISIBLE and GONE, and the icon below is chosen from the resulting
            // state.
            mListItemsCurrent.setVisibility(mListItemsCurrent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (mListItemsCurrent.getVisibility() == View.VISIBLE) {
                mImvArrowCurrent.setImageResource(R.drawable.ic_up_down_white);
            } else {
                mImvArrowCurrent.setImageResource(R.drawable.ic_next_white);
            }
        } else {
            // Null only before the first call, when there is no earlier list to collapse.
            if (mListItemsCurrent != null) {
                mListItemsCurrent.setVisibility(View.GONE);
                mImvArrowCurrent.setImageResource(R.drawable.ic_next_white);
            }
            mCurrentGroup = group;
            mListItemsCurrent = listItems;
            mImvArrowCurrent = arrowForm;
            // The new group is always shown expanded, whatever its earlier visibility.
            mListItemsCurrent.setVisibility(View.VISIBLE);
            mImvArrowCurrent.setImageResource(R.drawable.ic_up_down_white);
        }
    }

    /**
     * QF prompts for a barcode and starts the scanner in mode 1; BF prompts for a QR code and uses
     * mode 2. Both use request code 1001, so onActivityResult handles them alike. The dialog
     * cannot be cancelled and has only an OK button, so confirming it always starts the scanner.
     * Any other type does nothing.
     */
    private void onScan(String type) {
        if (type.equals("QF")) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("message_scan_barcode", "message_scan_barcode").getValue())
                    .setPositiveButton(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("ok", "ok").getValue(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(getActivity(), ScannerActivity.class);
                            intent.putExtra("mode", 1);
                            startActivityForResult(intent, 1001);
                        }
                    }).setCancelable(false).show();
        } else if (type.equals("BF")) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("message_scan_qrcode", "message_scan_qrcode").getValue())
                    .setPositiveButton(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("ok", "ok").getValue(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(getActivity(), ScannerActivity.class);
                            intent.putExtra("mode", 2);
                            startActivityForResult(intent, 1001);
                        }
                    }).setCancelable(false).show();
        }
    }

    /**
     * Code 10 matches the camera request made by the first list's click handler. On a grant, the
     * scan resumes for the form held in mSelectedForm; on a denial or an empty result array,
     * nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onScan(mSelectedForm.getType());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles only a successful result with code 1001. The string extra "data" becomes the form's
     * scan result before the form opens, so a cancelled scan leaves the form unopened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 1001:
                    String result = data.getStringExtra("data");
                    mSelectedForm.setScanResult(result);
                    openForm(mSelectedForm);
                    break;
            }
        }
    }
}
