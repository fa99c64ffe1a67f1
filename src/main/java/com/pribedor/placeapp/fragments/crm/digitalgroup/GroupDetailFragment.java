/*
 * Builds the detail screen for one digital group: it titles the activity with the group name,
 * hides the CRM action, shows the group photo when there is one, and lists actions in a
 * three-column grid. Which actions appear depends on CRMConfigsHelper flags, which are read each
 * time the list is built. Tapping an action opens GroupDetailPagerFragment at that item's position
 * in the list. The ApiListener callbacks show and dismiss a non-cancelable loading dialog and
 * report network errors, but nothing in this class starts a task.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvourageActionAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    View mView;
    RecyclerView mListAction;
    CRMOvourageActionAdapter mAdapter;

    private LoadingDialog mDialog;

    /**
     * Read from the arguments in onCreate; initComponents uses it for the title and photo, and it
     * is passed on to the pager.
     */
    private DigitalGroup mData;

    /**
     * The group rides in the arguments, so a fragment the system recreates reads it back in
     * onCreate.
     */
    public static GroupDetailFragment newInstance(DigitalGroup data) {
        GroupDetailFragment mInstance = new GroupDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        mInstance.setArguments(args);
        return mInstance;
    }

    public static GroupDetailFragment newInstance(DigitalGroup data, boolean b) {
        GroupDetailFragment mInstance = new GroupDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; without them this line throws a
        // NullPointerException.
        mData = (DigitalGroup) getArguments().getSerializable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is kept in mView and reused when the fragment comes back from the back stack.
        if(mView == null)
            mView = inflater.inflate(R.layout.fragment_crm_digitalgroup_detail, container, false);

        return mView;
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void initComponents() {
        ((BaseActivity)getActivity()).setNavTitle(mData.getName());
        ((CRMMainActivity)getActivity()).hideCRMAction();

        mListAction = (RecyclerView) mView.findViewById(R.id.list_action);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);
        mListAction.setLayoutManager(mLayoutManager);
        // The position handed to the pager is the index in the filtered list, not a fixed slot per
        // action: with forms off and stats on, Stats sits at position 1 instead of 2.
        mListAction.setAdapter(mAdapter = new CRMOvourageActionAdapter(getActivity(), createListMenuItem(), new CRMOvourageActionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItem item, int position) {
                CRMMainActivity mActivity = (CRMMainActivity)getActivity();
                mActivity.addFragment(GroupDetailPagerFragment.newInstance(mData, position), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        String photo = mData.getPhoto();
        // TextUtils.isEmpty treats null and an empty string alike, so in both cases the picture
        // layout keeps the visibility the layout file gives it.
        if(!TextUtils.isEmpty(photo)) {
            getView().findViewById(R.id.layout_picture).setVisibility(View.VISIBLE);
            // The id is taken from the com.digits.sdk.android R class, and it must match the image
            // view id in this fragment's layout for the lookup to succeed.
            ImageView imageView = (ImageView) getView().findViewById(com.digits.sdk.android.R.id.imageView);
            Picasso.with(getActivity()).load(photo).into(imageView);
        }
    }

    /**
     * Contacts always comes first, and the other actions follow in a fixed order, each only when
     * its flag is on; with every flag off, the grid holds just Contacts.
     */
    private List<MenuItem> createListMenuItem() {
        List<MenuItem> result = new ArrayList<>();
        result.add(new MenuItem(R.id.menu_profile_contact, R.drawable.ic_pco,
                TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pco", "Contacts").getValue()));
        if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileForm())
            result.add(new MenuItem(R.id.menu_profile_form, R.drawable.ic_pfo,
                    TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pfo", "Forms").getValue()));

        if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileStat())
            result.add(new MenuItem(R.id.menu_profile_stat, R.drawable.ic_pst,
                TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pst", "Stats").getValue()));

        if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileMessage())
            result.add(new MenuItem(R.id.menu_profile_message, R.drawable.ic_pms,
                TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pms", "Message").getValue()));

        if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMEvent())
            result.add(new MenuItem(R.id.menu_profile_event, R.drawable.ic_pev,
                TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_eve", "Event").getValue()));

        // The Alert action depends on the same profile-form flag as Forms, so the two appear or
        // disappear together.
        if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileForm())
            result.add(new MenuItem(R.id.menu_profile_alert, R.drawable.ic_ale,
                    TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_alert", "Alert").getValue()));

        if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileXML())
            result.add(new MenuItem(R.id.menu_profile_xml, R.drawable.ic_xtc,
                    TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_xtc", "XML").getValue()));

        // Both FX entries share one translation key and are told apart by the appended number, for
        // example "FX 1" and "FX 2".
        if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMIsProfileFX1())
            result.add(new MenuItem(R.id.menu_profile_fx1, R.drawable.crm_fx_white,
                    TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_fx", "FX").getValue() + " 1"));

        if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMIsProfileFX2())
            result.add(new MenuItem(R.id.menu_profile_fx2, R.drawable.crm_fx_white,
                    TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_fx", "FX").getValue() + " 2"));

        if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMTimeSheet())
            result.add(new MenuItem(R.id.menu_profile_timesheet, R.drawable.timesheet_white,
                    TranslationsDataHelper.getInstance(getActivity()).getTranslation("Profile_tab_tis", "Time Sheet").getValue()));

        return result;
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onConnectionOpen(BaseTask controller) {
        // initComponents must have created mDialog before any task calls back here;
        // setCancelable(false) keeps the user from closing it while the request runs.
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask controller, Object data) {
        mDialog.dismiss();
    }

    @Override
    public void onConnectionError(BaseTask controller, Exception e) {
        // The dialog is dismissed before the error is shown, and the host activity must be a
        // BaseActivity.
        mDialog.dismiss();
        ((BaseActivity)getActivity()).showNetworkError();
    }
}
