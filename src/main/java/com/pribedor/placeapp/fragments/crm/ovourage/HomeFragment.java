/*
 * Lists the ovourages of one type, or every ovourage when the type id is 0, opens a detail or
 * pager screen for a tapped row, and fills in each row's notification count on a background
 * thread. newInstance stores the type id and title both in fields and in the arguments, and
 * onCreateView reads them back from the arguments before initComponents uses them. initComponents
 * loads the rows synchronously and shows them. It then counts saved requests, zones, documents and
 * forms for each row off the main thread and posts one refresh. onResume adds a map button when
 * the type is displayed as a map, and onPause removes it.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.activities.crm.OvourageMapActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvourageAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageDynamicSectionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvouragePointageRightAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageTypeTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.RequestTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.ZoneTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Rows currently shown; initComponents replaces it with the query result. The click listener,
     * the counting thread and the map button all read this field, so they see the loaded list
     * rather than the empty one first given to the adapter.
     */
    private List<Ovourage> mData;

    private CRMOvourageAdapter mAdapter;
    private LoadingDialog      mDialog;
    private RecyclerView       mListItems;
    /**
     * 0 selects every ovourage; any other value filters by type and turns on the map-button check
     * in onResume.
     */
    int                        ovourageTypeId;
    String                     title;

    /**
     * Arguments are also kept in a Bundle, so a fragment rebuilt by the system after process
     * death keeps its type and title.
     */
    public static HomeFragment newInstance(int ovourageTypeId, String title) {
        HomeFragment fragment = new HomeFragment();
        fragment.ovourageTypeId = ovourageTypeId;
        fragment.title = title;
        Bundle args = new Bundle();
        args.putInt("ovourageTypeId", ovourageTypeId);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Arguments win over the fields, so a fragment recreated from its Bundle gets back the
        // values newInstance set.
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            ovourageTypeId = getArguments().getInt("ovourageTypeId");
            title = getArguments().getString("title");
        }
        return inflater.inflate(R.layout.fragment_crm_audit_project, container, false);
    }

    @Override
    protected void initComponents() {
        ((BaseActivity) getActivity()).setNavTitle(title);
        ((CRMMainActivity) getActivity()).hideCRMAction();

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mListItems = (RecyclerView) getView().findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mData = new ArrayList<>();

        // The adapter starts on an empty list so the click listener can be attached before the
        // rows are loaded.
        mAdapter = new CRMOvourageAdapter(getContext(), mData);
        mListItems.setAdapter(mAdapter);
        mAdapter.setItemListener(new CRMOvourageAdapter.IOnItemClicklistener() {

            @Override
            public void onItemClick(int position) {
                Ovourage ov = mData.get(position);
                // Counts the sections this ovourage shows: one per enabled flag, pointage only
                // when a pointage right exists for its id, plus one per dynamic section of the
                // project. Example: only isDoc set and no dynamic sections gives 1, so the pager
                // opens straight on page 0. isZone and isDoc together give 2, which opens the
                // detail screen. A size of 0 also goes to the detail screen.
                int size = 0;
                if (ov.isZone())
                    size++;
                if (ov.isDoc())
                    size++;
                if (ov.isIntervention())
                    size++;
                if (ov.isMaintenance())
                    size++;
                if (ov.isLevee())
                    size++;
                if (ov.isSecurity())
                    size++;
                if (ov.isConstatTravaux())
                    size++;
                if (ov.isContact())
                    size++;
                if (ov.isScanDoc())
                    size++;
                if (ov.isPointage()
                        && OvouragePointageRightAdapter.getInstance(IApplication.getInstance())
                                .isExist(ov.getId()))
                    size++;
                if (ov.isProject())
                    size++;
                size += OvourageDynamicSectionTableAdapter.getInstance(
                        IApplication.getInstance()).getByProjectId(ov.getId()).size();
                if (size != 1)
                    ((CRMMainActivity) getActivity()).addFragment(OvourageDetailFragment.newInstance(mData.get(position)),
                            R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                            R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                else
                    ((CRMMainActivity) getActivity()).addFragment(
                            OvouragePagerFragment.newInstance(ov, 0), R.id.frame_main,
                            R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                            R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        });

        if (ovourageTypeId == 0)
            mData = OvourageTableAdapter.getInstance(getActivity()).getAll();
        else
            mData = OvourageTableAdapter.getInstance(getActivity()).getByTypeId(ovourageTypeId);

        // A null query result becomes an empty list, so replaceData and the counting loop never
        // get null.
        if (mData == null)
            mData = new ArrayList<>();

        mAdapter.replaceData(mData);

        // Database counting runs off the main thread. Each Ovourage object is updated in place,
        // and the adapter shows the new counts once notifyDataSetChanged runs.
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (Ovourage ov : mData) {
                    // Zone count is ZO requests plus zones plus saved ZO documents; plain
                    // assignment works here because count is still 0. The doc branch then adds DO
                    // documents, DO requests and saved DO documents on top.
                    int count = 0;
                    if (ov.isZone()) {
                        count = RequestTableAdapter.getInstance(IApplication.getInstance())
                                .getByOvourageId(ov.getId(), "ZO").size()
                                + ZoneTableAdapter.getInstance(IApplication.getInstance())
                                        .getByOvourageId(ov.getId()).size()
                                + DocumentTableAdapter.getInstance(IApplication.getInstance())
                                .getSavedDoc(ov.getId(), "ZO").size();
                    }
                    if (ov.isDoc()) {
                        count += DocumentTableAdapter.getInstance(IApplication.getInstance())
                                .getByType(ov.getId(), "DO").size()
                                + RequestTableAdapter.getInstance(IApplication.getInstance())
                                .getByOvourageId(ov.getId(), "DO").size()
                                + DocumentTableAdapter.getInstance(IApplication.getInstance())
                                        .getSavedDoc(ov.getId(), "DO").size();
                    }
                    // Each form code (IN, MA, LE, SE, CO) is added under its own section flag.
                    if (ov.isIntervention()) {
                        count += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                .getNotificationCount(ov.getId(), "IN");
                    }
                    if (ov.isMaintenance()) {
                        count += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                .getNotificationCount(ov.getId(), "MA");
                    }
                    if (ov.isLevee()) {
                        count += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                .getNotificationCount(ov.getId(), "LE");
                    }
                    if (ov.isSecurity()) {
                        count += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                .getNotificationCount(ov.getId(), "SE");
                    }
                    if (ov.isConstatTravaux()) {
                        count += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                .getNotificationCount(ov.getId(), "CO");
                    }

                    // Set even when no flag is on, which resets the row's count to 0.
                    ov.setNotificationCount(count);
                }
                // Skips the refresh once the fragment is detached; post runs notifyDataSetChanged
                // on the UI thread, where adapter changes must happen.
                if (getActivity() != null)
                    mListItems.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
            }
        }).start();
    }

    @Override
    protected void addListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes rows whose counts may have changed meanwhile; mAdapter stays null until
        // initComponents has built it.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        // Only a specific type has a display type to check, so the list of all ovourages never
        // gets the map button.
        if (ovourageTypeId != 0) {
            // Declared final so the click listener can pass the type on to the map activity.
            final MenuItem type = OvourageTypeTableAdapter.getInstance(IApplication.getInstance())
                    .getById(ovourageTypeId);
            if (type.getDisplayType().equals("MAP")) {
                ((CRMMainActivity) getActivity()).showNavBtnRight(null, R.drawable.crm_ads_ic_map,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), OvourageMapActivity.class);
                                intent.putExtra("title",
                                        ((CRMMainActivity) getActivity()).getNavTitle());
                                // putExtra needs a Serializable, hence the cast; the list sent is
                                // whatever mData holds when the button is tapped.
                                intent.putExtra("data", (Serializable) mData);
                                intent.putExtra("type", type);
                                startActivity(intent);
                            }
                        });
            }
        }
    }

    @Override
    public void onPause() {
        // Removes the button shown in onResume so it does not stay on the next screen.
        super.onPause();
        ((CRMMainActivity) getActivity()).hideNavBtnRight();
    }
}
