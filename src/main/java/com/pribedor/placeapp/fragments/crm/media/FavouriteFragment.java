/*
 * Lists the sequences flagged as favourites in the local sequence table and lets the user open one
 * or remove it. Removal takes two steps: onRemove stores the row in mSelectingItem and starts
 * RemoveAdsFromFavoriteTask with this fragment as its ApiListener. onConnectionOpen then shows a
 * blocking loading dialog, and only onConnectionSuccess drops the row from the adapter, clears its
 * favourite flag and deletes it from the favourites table. A connection error closes the dialog
 * and reports it, leaving the list and the database as they were.
 */
package com.pribedor.placeapp.fragments.crm.media;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMMediaFavouriteAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.media.FavouritesTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.SequenceTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.RemoveAdsFromFavoriteTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.MediaSequence;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

public class FavouriteFragment extends BaseFragment implements ApiListener{

    private RecyclerView mList;
    private TextView mTvNoData;

    CRMMediaFavouriteAdapter mAdapter;
    /**
     * The row whose removal is in flight; the success callback acts on this field rather than on
     * the task result, so it must still point to that row when the callback arrives.
     */
    MediaSequence mSelectingItem;

    LoadingDialog mLoadingDialog;

    public static FavouriteFragment newInstance(){

        return new FavouriteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_crm_ads_favourite, container, false);

        return root;
    }

    /**
     * No listeners to attach here; every click goes through the logo listener and the adapter
     * callbacks set in initComponents.
     */
    @Override
    protected void addListener() {

    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity)getActivity()).setNavTitle(
                TranslationsDataHelper.getInstance(getActivity())
                        .getTranslation("my_favoris", "Favoris")
                        .getValue()
        );

        // Non-cancelable, so the user cannot close it while a removal request runs; only the
        // success or error callback dismisses it.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);

        (((CRMMainActivity)getActivity())).hideMenuButton();

        ImageView imvLogo = (ImageView)getView().findViewById(R.id.imv_logo);
        String CRMLogo = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
        if (!TextUtils.isEmpty(CRMLogo)){
            Picasso.with(getActivity()).load(CRMLogo)
                    .placeholder(R.drawable.logo_crm_ads)
                    .error(R.drawable.logo_crm_ads)
                    .into(imvLogo);
        }
        imvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CRMMainActivity)getActivity()).replaceFragment(
                        new com.pribedor.placeapp.fragments.crm.annonceo.HomeFragment(), R.id.frame_main
                );
            }
        });

        getView().findViewById(R.id.layout_content).setBackgroundColor(((BaseActivity)getActivity()).getColorNav());

        mTvNoData = (TextView)getView().findViewById(R.id.tv_nodata);

        mList = (RecyclerView)getView().findViewById(R.id.list_item);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);

        mList.setLayoutManager(layoutManager);
        // Favourites are read once from the sequence table when the view is built, so changes made
        // elsewhere show up only after initComponents runs again.
        mAdapter = new CRMMediaFavouriteAdapter(
                SequenceTableAdapter.getInstance(IApplication.getInstance()).getFavourites(),
                new CRMMediaFavouriteAdapter.IOnItemClicklistener() {
                    @Override
                    public void onItemClick(MediaSequence item) {
                        ((CRMMainActivity)getActivity()).addFragment(
                                SequenceDetailFragment.newInstance(item), R.id.frame_main,
                                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out
                        );
                    }

                    @Override
                    public void onRemove(MediaSequence item) {
                        // Stored before the task starts because onConnectionSuccess needs it to
                        // know which row to drop.
                        mSelectingItem = item;
                        new RemoveAdsFromFavoriteTask(getActivity(), FavouriteFragment.this,
                                SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),
                                mSelectingItem.getId()).execute();
                    }
                });

        mList.setAdapter(mAdapter);

        update();
    }

    /**
     * Shows the empty-state text when the adapter count is 0 and hides it for any count of 1 or
     * more.
     */
    private void update(){
        if (mAdapter.getItemCount() == 0) {
            mTvNoData.setVisibility(View.VISIBLE);
        } else {
            mTvNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mLoadingDialog.dismiss();

        // Only the remove task gets extra handling; for any other task type the callback just
        // closes the dialog.
        if (task instanceof RemoveAdsFromFavoriteTask){
            // Removes mSelectingItem from the adapter's list by an equals match, then redraws the
            // whole list.
            mAdapter.getData().remove(mSelectingItem);
            mAdapter.notifyDataSetChanged();

            // The in-memory object is updated as well as the favourites table, so anything else
            // holding this same MediaSequence sees it as no longer a favourite.
            mSelectingItem.setFavourite(false);
            FavouritesTableAdapter.getInstance(IApplication.getInstance()).remove(mSelectingItem.getId());
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception exc) {
        // The error path only closes the dialog and reports the failure; the row stays, and
        // mSelectingItem keeps its value until the next onRemove.
        mLoadingDialog.dismiss();
        ((BaseActivity)getActivity()).showNetworkError();
    }
}
