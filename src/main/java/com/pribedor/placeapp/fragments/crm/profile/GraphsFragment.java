/*
 * Shows a two-column grid of graphics from the local graphic table, either all of them or only
 * those of one team's group, and opens a GraphDetailFragment for the tapped graphic. Everything is
 * built in initComponents, while loadData and addListener add nothing, so the grid refreshes only
 * when initComponents runs again.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMDigitalGroupGraphAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.GraphDetailFragment;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.views.GridSpacingItemDecoration;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

/**
 * Menu Graphics
 */
public class GraphsFragment extends BaseFragment {
    /**
     * View of fragment
     */
    View mView;

    private RecyclerView mList;
    private LoadingDialog mDialog;

    /**
     * Set in onCreate from the arguments; it also supplies the navigation title.
     */
    OvourageTeam mTeam;

    /**
     * Kept in a field because mView outlives each onCreateView; the null check below adds the
     * decoration only once, since a second one would stack extra spacing on every item.
     */
    GridSpacingItemDecoration mGridSpacingItemDecoration;

    /**
     * A null team shows every graphic; a team limits the grid to that team's group. The team rides
     * in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static GraphsFragment newInstance(OvourageTeam team) {

        GraphsFragment graphFragment = new GraphsFragment();
        Bundle args = new Bundle();
        args.putSerializable("team", team);
        graphFragment.setArguments(args);
        return graphFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile screens build this page with no arguments, for the signed-in user.
        if (getArguments() != null)
            mTeam = (OvourageTeam) getArguments().getSerializable("team");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated once, so a fragment coming back from the back stack reuses the same view, list
        // and decoration.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_list3, container, false);
        }
        return mView;
    }

    @Override
    protected void initComponents() {
        if (mTeam != null) {
            ((BaseActivity) getActivity()).setNavTitle(mTeam.getName());
        }

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        // getView() returns what onCreateView gave back, so this needs the view to exist.
        mList = (RecyclerView) getView().findViewById(R.id.list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(gridLayoutManager);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.grid_graphs_item);
        if (mGridSpacingItemDecoration == null) {
            // Two columns, matching the GridLayoutManager span; the second gap is twice the first.
            mGridSpacingItemDecoration = new GridSpacingItemDecoration(2, spacingInPixels, spacingInPixels * 2, false, true);
            mList.addItemDecoration(mGridSpacingItemDecoration);
        }

        // Starts empty and is filled by replaceData below before it is attached; a tap opens the
        // detail page with null as its first argument.
        CRMDigitalGroupGraphAdapter adapter = new CRMDigitalGroupGraphAdapter(getActivity(), new ArrayList<DigitalGraphic>(), new CRMDigitalGroupGraphAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(DigitalGraphic graphic) {
                ((CRMMainActivity) getActivity()).addFragment(GraphDetailFragment.newInstance(null, graphic), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        });

        // Filters on the team's getOvourageId, used as the group id of the graphics.
        if (mTeam == null) {
            adapter.replaceData(GraphicTableAdapter.getInstance(IApplication.getInstance()).getAll());
        } else {
            adapter.replaceData(GraphicTableAdapter.getInstance(IApplication.getInstance()).getByGroupId(mTeam.getOvourageId()));
        }
        mList.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    protected void addListener() {

    }
}
