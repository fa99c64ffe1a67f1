/*
 * Shows the graphics stored locally for one digital group in a two-column grid, and covers the
 * grid with a synchronize prompt that disables it until the user chooses to synchronize or
 * postpone. The group and team come from the fragment arguments. initComponents fills the grid
 * from the local graphic table and wires the prompt buttons, and loadData decides whether to show
 * the prompt. The synchronize button starts LoadGraphicDataTask with this fragment as its
 * listener, and a successful result stores the returned timestamp on the group. Tapping a graphic
 * opens its detail screen and sets a flag so the next loadData skips the prompt once.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMDigitalGroupGraphAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.LoadGraphicDataTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.GridSpacingItemDecoration;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GraphsFragment extends BaseFragment implements ApiListener {

    DigitalGraphic mLoadingGraphic;

    View mView;
    Button btnSynchronize, btnCancel;
    private RecyclerView mList;
    private LoadingDialog mDialog;
    GridSpacingItemDecoration mGridSpacingItemDecoration;
    View mSynchronizeView;
    OvourageTeam mTeam;
    DigitalGroup mGroup;
    // Set when opening a graph detail so the synchronize prompt is not shown again on return
    private boolean skipShowSynchronize;

    /**
     * Both objects go in as Serializable arguments, so onCreate can read them back, including
     * after the system recreates the fragment.
     */
    public static GraphsFragment newInstance(DigitalGroup group, OvourageTeam team) {
        GraphsFragment instance = new GraphsFragment();
        Bundle args = new Bundle();
        args.putSerializable("team", team);
        args.putSerializable("group", group);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; a fragment built without them fails here
        // with a NullPointerException.
        mTeam = (OvourageTeam) getArguments().getSerializable("team");
        mGroup = (DigitalGroup) getArguments().getSerializable("group");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in mView and returned again on later calls, so coming back
        // from a pushed fragment reuses the same view tree.
        if(mView == null)
            mView = inflater.inflate(R.layout.fragment_graphs, container, false);

        return mView;
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void initComponents() {
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mList = (RecyclerView) getView().findViewById(R.id.list_page);
        mSynchronizeView = getView().findViewById(R.id.layout_dialog_synchronize);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mLayoutManager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(mLayoutManager);
        int dimen = getResources().getDimensionPixelSize(R.dimen.grid_graphs_item);
        // The null check stops the decoration from being added a second time when initComponents
        // runs again on the reused view; RecyclerView sums the offsets of every decoration, so a
        // repeat would widen the spacing.
        if(mGridSpacingItemDecoration == null) {
            mGridSpacingItemDecoration = new GridSpacingItemDecoration(2, dimen, dimen * 2, false, true);
            mList.addItemDecoration(mGridSpacingItemDecoration);
        }
        CRMDigitalGroupGraphAdapter adapter = new CRMDigitalGroupGraphAdapter(getActivity(), new ArrayList<DigitalGraphic>(), new CRMDigitalGroupGraphAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(DigitalGraphic item) {
                // Clicks are ignored while the list is disabled, which is while the synchronize
                // prompt is visible.
                if(mList.isEnabled()) {
                    viewGraphDetail(item);
                    // The flag makes the loadData that follows a return from the detail screen
                    // skip the prompt once.
                    skipShowSynchronize = true;
                }
            }
        });

        // The adapter is created empty and then filled with the graphics already saved for this
        // group, so the grid shows cached data before any synchronization.
        adapter.replaceData(GraphicTableAdapter.getInstance(IApplication.getInstance()).getByGroupId(mGroup.getId()));
        mList.setAdapter(adapter);

        TextView txtSynchTitle = (TextView) getView().findViewById(R.id.tv_sync_title);
        txtSynchTitle.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_last_synchro", "Synchronization").getValue());

        btnSynchronize = (Button) getView().findViewById(R.id.btn_synchronize);
        btnSynchronize.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_synchro", "crm_synchro").getValue());
        btnSynchronize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task runs asynchronously with this fragment as its listener, while the grid
                // is enabled and the prompt hidden at once, without waiting for the result;
                // nothing here reloads the grid after success.
                new LoadGraphicDataTask(getActivity(), GraphsFragment.this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mGroup.getId()).execute();
                mList.setEnabled(true);

                mSynchronizeView.setVisibility(View.GONE);
            }
        });

        btnCancel = (Button) getView().findViewById(R.id.btn_cancel);
        btnCancel.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_later", "crm_later").getValue());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Postponing only hides the prompt and re-enables the grid; no task is started.
                mList.setEnabled(true);
                mSynchronizeView.setVisibility(View.GONE);
            }
        });
    }

    private void viewGraphDetail(DigitalGraphic mGraphic) {
        CRMMainActivity mActivity = (CRMMainActivity) getActivity();
        mActivity.addFragment(GraphDetailFragment.newInstance(mGroup, mGraphic, mTeam), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
    }

    @Override
    public void loadData() {
        super.loadData();
        // A one-shot flag: after a detail view the prompt is skipped and the flag is cleared, so
        // the load after that shows it again.
        if(!skipShowSynchronize)
            showSynchronizeDialog();
        else
            skipShowSynchronize = false;
    }

    /**
     * A positive group timestamp fills the prompt with the last synchronization date and time and
     * offers the Later button. Zero or less shows the first-sync message and hides Later, so
     * synchronizing is the only way to close the prompt.
     */
    public void showSynchronizeDialog() {
        mSynchronizeView.setVisibility(View.VISIBLE);
        mList.setEnabled(false);
        if(mGroup.getGraphicSynchronizeDate() > 0) {
            Date mDate = new Date(mGroup.getGraphicSynchronizeDate());
            String dateTime = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_last_synchro_date", "Synchronization date").getValue();
            // The translated template carries [DATE] and [HOUR] placeholders; the hour uses a
            // 24-hour pattern, so a timestamp at 2:05 pm becomes "14:05".
            dateTime = dateTime.replace("[DATE]", Configs.DATE_FORMATTER.format(mDate));
            dateTime = dateTime.replace("[HOUR]", new SimpleDateFormat("HH:mm").format(mDate));
            ((TextView)getView().findViewById(R.id.tv_sync_content)).setText("" + dateTime);
            btnCancel.setVisibility(View.VISIBLE);
        }else {
            ((TextView)getView().findViewById(R.id.tv_sync_content)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_synchro_message", "Synchronization date").getValue());
            btnCancel.setVisibility(View.GONE);
        }

    }

    @Override
    public void onConnectionOpen(BaseTask controller) {

    }

    @Override
    public void onConnectionSuccess(BaseTask controller, Object data) {
        // The task result must be a Long timestamp, and any other type throws ClassCastException
        // here. Only the in-memory group is updated, and the next showSynchronizeDialog reads it
        // for the last date.
        mGroup.setGraphicSynchronizeDate((Long) data);
    }

    /**
     * The host activity must be a BaseActivity; the prompt is already hidden by then, so the grid
     * stays enabled with its cached data.
     */
    @Override
    public void onConnectionError(BaseTask controller, Exception e) {
        ((BaseActivity)getActivity()).showNetworkError();
    }
}
