/*
 * Shows two tabs over one list: "New Form" loads form templates from the web service, and "My
 * Form" reads forms saved locally for the current manager. addListener clicks the New Form tab
 * itself, so the first fetch starts with no user action. Picking a template needs the camera: the
 * code asks for the permission if needed, then opens the scanner. The scan result decides which
 * activity opens with the form. The fetched template adapter is kept in mNewFormAdapter and reused
 * on later tab switches, so the list is downloaded only once per fragment instance.
 */
package com.pribedor.placeapp.fragments.maintenance;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pribedor.placeapp.activities.ScannerActivity;
import com.pribedor.placeapp.activities.maintenance.MaintenanceFormQuestionActivity;
import com.pribedor.placeapp.activities.maintenance.MaintenanceMainFormActivity;
import com.pribedor.placeapp.adapters.MaintenaceFormAdapter;
import com.pribedor.placeapp.adapters.MaintenanceNewFormAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.MaintenanceFormsSaveTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.MaintenanceFormWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.Commons;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.List;

public class MaintenanceFormFragment extends BaseFragment implements View.OnClickListener, WebServiceCommunicatorListener {

    private TranslationsDataHelper mTATranslations;
    private Button mBtnNewForm, mBtnMyForm;
    private ListView mListView;

    /**
     * Colors for the selected and unselected tab, parsed once from the maintenance config with
     * built-in fallbacks.
     */
    private int mSelectedTabColorBg, mNormalTabColorBg, mSelectedTabColorTxt, mNormalTabColorTxt;
    /**
     * The tab button currently highlighted. onClick, the item-click handler and onConnectionDone
     * compare against it to know which list is meant.
     */
    private Button mSelectedTab;
    /**
     * Template picked before the permission request and scan; onActivityResult reads it when the
     * scan result arrives.
     */
    private Form mSelectedForm;
    private List<Form> mForms;

    // Adapter
    private MaintenanceNewFormAdapter mNewFormAdapter;
    private MaintenaceFormAdapter mMyFormAdapter;
    private ProgressBar mProgressBar;
    private SessionManager mSessionManager;
    private LoadingDialog mLoadingDialog;

    private MaintenanceFormWSControl mFormWSControl;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maintenance, container, false);
    }

    @Override
    protected void initComponents() {
        mSessionManager = new SessionManager(getActivity());

        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);
        mFormWSControl = new MaintenanceFormWSControl(getActivity(),this);

        mBtnNewForm = (Button) getView().findViewById(R.id.new_form);
        mBtnMyForm = (Button) getView().findViewById(R.id.my_form);

        mBtnNewForm.setText(mTATranslations.getTranslation("new_form", "New Form").getValue());
        mBtnMyForm.setText(mTATranslations.getTranslation("my_form", "My Form").getValue());

        try {
            // If a key is absent, get returns null and the string becomes "#null". parseColor
            // throws on that, so the catch applies the fallback colors.
            mSelectedTabColorBg = Color.parseColor("#" + Commons.sMaintenanceConfig.get("IntraColorTitleBackLight"));
            mSelectedTabColorTxt = Color.parseColor("#" + Commons.sMaintenanceConfig.get("IntraColorTitleTextLight"));
        } catch (Exception err) {
            // Both selected colors are replaced together, even when only the second key failed to
            // parse.
            mSelectedTabColorTxt = 0xFFFFFFFF;
            mSelectedTabColorBg = 0xFF0101BC;
        }

        try {
            mNormalTabColorBg = Color.parseColor("#" + Commons.sMaintenanceConfig.get("IntraColorTitleBack"));
            mNormalTabColorTxt = Color.parseColor("#" + Commons.sMaintenanceConfig.get("IntraColorTitleText"));
        } catch (Exception err) {
            // For the normal tab the fallbacks come from color resources rather than literals.
            mNormalTabColorBg = getResources().getColor(R.color.intranet_group_bg_tab_normal);
            mNormalTabColorTxt = getResources().getColor(R.color.intranet_group_txt_tab_normal);
        }

        mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
        mListView = (ListView) getView().findViewById(R.id.list);
    }

    @Override
    protected void addListener() {
        mBtnNewForm.setOnClickListener(this);
        mBtnMyForm.setOnClickListener(this);
        // Runs after both click listeners are set, so onClick handles it, marks New Form selected
        // and starts the first template fetch.
        mBtnNewForm.performClick();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The selected tab decides which adapter the position refers to, because both
                // lists share this ListView.
                if (mSelectedTab == mBtnNewForm) {
                    mSelectedForm = mNewFormAdapter.getItem(position);
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        // The request code 10 must match the case in onRequestPermissionsResult,
                        // which starts the scan once the permission is granted.
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                10);
                    } else {
                        onScan();
                    }
                } else {
                    Form form = (Form) mMyFormAdapter.getItem(position);
                    Intent i_1 = new Intent(getActivity(), MaintenanceFormQuestionActivity.class);
                    i_1.putExtra("scan_result", form.getScanResult());
                    i_1.putExtra("form", form);
                    startActivity(i_1);
                }
            }
        });
    }

    private void onScan() {

        Intent i = new Intent(getActivity(), ScannerActivity.class);
        // Request code 1001 is matched in onActivityResult, which turns the scan into the next
        // screen.
        i.putExtra("mode", 1);
        startActivityForResult(i, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // camera permission requested before scanning
            case 10: {

                // A denied or interrupted request (an empty results array) does nothing, so the
                // user stays on the list.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    onScan();

                }
                return;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_form:
                // Tapping the already-selected New Form tab attaches the cached adapter again and
                // hides the spinner, without a new request.
                if (mSelectedTab == v) {
                    mListView.setAdapter(mNewFormAdapter);
                    mProgressBar.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    return;
                }

                // Null only before the first tab is chosen, which is the performClick from
                // addListener.
                if (mSelectedTab != null) {
                    mSelectedTab.setBackgroundColor(mNormalTabColorBg);
                    mSelectedTab.setTextColor(mNormalTabColorTxt);
                }
                mSelectedTab = mBtnNewForm;

                mSelectedTab.setBackgroundColor(mSelectedTabColorBg);
                mSelectedTab.setTextColor(mSelectedTabColorTxt);

                // The first visit fetches templates and hides the list until onConnectionDone
                // attaches them. Later visits reuse the cached adapter.
                if (mNewFormAdapter == null) {

                    mListView.setVisibility(View.GONE);
                    mFormWSControl.getFormMaintenanceList(mSessionManager.getAppCode(), mSessionManager.getLanguage());
                } else {

                    mListView.setVisibility(View.VISIBLE);
                    mListView.setAdapter(mNewFormAdapter);
                }
                break;

            case R.id.my_form:
                if (mSelectedTab == v) {
                    return;
                }

                // Asks the web-service control to cancel a template fetch that may still be
                // running before switching tabs.
                mFormWSControl.cancel();

                if (mSelectedTab != null) {
                    mSelectedTab.setBackgroundColor(mNormalTabColorBg);
                    mSelectedTab.setTextColor(mNormalTabColorTxt);
                }
                mSelectedTab = mBtnMyForm;

                mSelectedTab.setBackgroundColor(mSelectedTabColorBg);
                mSelectedTab.setTextColor(mSelectedTabColorTxt);

                // Saved forms are read again on every switch to this tab, filtered by the
                // session's manager ID as a string.
                List<Form> data = new MaintenanceFormsSaveTableAdapter(getActivity()).getAll(String.valueOf(mSessionManager.getMaintenanceManagerID()));
                mMyFormAdapter = new MaintenaceFormAdapter(getActivity(), data);
                mListView.setAdapter(mMyFormAdapter);
                mProgressBar.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads saved forms only while the My Form adapter is attached, so returning from an
        // edit screen shows the table's current contents.
        if (mListView.getAdapter() == mMyFormAdapter) {
            List<Form> data = new MaintenanceFormsSaveTableAdapter(getActivity()).getAll(String.valueOf(mSessionManager.getMaintenanceManagerID()));
            mMyFormAdapter = new MaintenaceFormAdapter(getActivity(), data);
            mListView.setAdapter(mMyFormAdapter);
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl taskControl, WebServiceCommunicator.WebServiceFlag taskFlag) {
        // The spinner appears only while no template adapter is cached, i.e. on the first fetch.
        if (taskFlag == WebServiceCommunicator.WebServiceFlag.MAINTENANCE_FORM && mNewFormAdapter == null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionError(BaseWSControl taskControl, WebServiceCommunicator.WebServiceFlag taskFlag, String taskMessage) {
        if (taskFlag == WebServiceCommunicator.WebServiceFlag.MAINTENANCE_FORM) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl taskControl, WebServiceCommunicator.WebServiceFlag taskFlag, String taskMessage) {
        if (taskFlag == WebServiceCommunicator.WebServiceFlag.MAINTENANCE_FORM) {
            mProgressBar.setVisibility(View.GONE);
            // The adapter is built even if the user has switched tabs meanwhile. It is attached
            // only when New Form is still selected, and is kept for the next visit.
            mForms = MaintenanceFormWSControl.getFormMaintenanceList(taskMessage);
            mNewFormAdapter = new MaintenanceNewFormAdapter(getActivity(), mForms);

            if (mSelectedTab == mBtnNewForm) {
                mListView.setVisibility(View.VISIBLE);
                mListView.setAdapter(mNewFormAdapter);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans are ignored. The mSelectedForm field set by the item click tells which
        // template the scan belongs to.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                // result of the scanner started in onScan
                case 1001:
                    String result = data.getStringExtra("data");
                    Intent i_1;

                    // A form whose getPereID() is 0 goes straight to the question activity. Any
                    // other value gets status -1 and opens MaintenanceMainFormActivity. Both
                    // receive the form and the scanned text.
                    if (mSelectedForm.getPereID() == 0) {

                        i_1 = new Intent(getActivity(), MaintenanceFormQuestionActivity.class);
                        i_1.putExtra("form", mSelectedForm);
                        i_1.putExtra("scan_result", result);
                    } else {

                        mSelectedForm.setStatus(-1);
                        i_1 = new Intent(getActivity(), MaintenanceMainFormActivity.class);
                        i_1.putExtra("form", mSelectedForm);
                        i_1.putExtra("scan_result", result);
                    }

                    getActivity().startActivity(i_1);
                    // Called right after startActivity so the new screen slides in from the right.
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
            }
    }
}
