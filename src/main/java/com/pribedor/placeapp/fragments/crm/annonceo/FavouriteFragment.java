/*
 * Lists the ads marked as favourites in the local ads table and lets the user open one or take it
 * off the favourites through a web task. initComponents loads the favourites once into the
 * adapter. A removal stores the ad in mSelectingItem and starts RemoveAdsFromFavoriteTask with
 * this fragment as its ApiListener. On success the callback drops that ad from the list, refreshes
 * the empty text and clears the favourite in the local table by id. On error it only shows the
 * activity's network error.
 */
package com.pribedor.placeapp.fragments.crm.annonceo;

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
import com.pribedor.placeapp.adapters.crm.CRMAdsFavouriteAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ads.AdsTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.RemoveAdsFromFavoriteTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

public class FavouriteFragment extends BaseFragment implements ApiListener
{
    /**
     * The ad whose favourite removal is in progress. It is set just before the task starts and
     * read in onConnectionSuccess.
     */
    Ads mSelectingItem;
    private RecyclerView mList;
    CRMAdsFavouriteAdapter mAdapter;
    LoadingDialog mLoadingDialog;
    private TextView mTvNoData;

    public static FavouriteFragment newInstance()
    {
        return new FavouriteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_ads_favourite, container, false);
    }

    @Override
    protected void initComponents()
    {
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("my_favoris", "Favoris").getValue());
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);
        ((CRMMainActivity) getActivity()).hideMenuButton();
        // Tapping the logo replaces the main frame with HomeFragment. A configured logo URL is
        // loaded with Picasso, with the bundled drawable as placeholder and error image.
        final ImageView imvLogo = (ImageView)getView().findViewById(R.id.imv_logo);
        String url = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
        if (!TextUtils.isEmpty(url))
            Picasso.with(getActivity()).load(url).placeholder(R.drawable.logo_crm_ads).error(R.drawable.logo_crm_ads).into(imvLogo);
        imvLogo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((CRMMainActivity) getActivity()).replaceFragment(new HomeFragment(), R.id.frame_main);
            }
        });
        getView().findViewById(R.id.layout_content).setBackgroundColor(((BaseActivity) getActivity()).getColorNav());
        mTvNoData = (TextView) getView().findViewById(R.id.tv_nodata);
        mList = (RecyclerView) getView().findViewById(R.id.list_item);
        LinearLayoutManager layoutManager =new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(layoutManager);
        // The list is filled here, once, from getFavouriteAds, and nothing in this fragment
        // reloads it, so it only shrinks as removals succeed. A row tap opens AdsDetailFragment
        // with slide animations, and remove starts the task with no confirmation.
        mAdapter = new CRMAdsFavouriteAdapter(getActivity(), AdsTableAdapter.getInstance(IApplication.getInstance()).getFavouriteAds(), new CRMAdsFavouriteAdapter.IOnItemClicklistener()
        {
            @Override
            public void onItemClick(Ads cur)
            {
                ((CRMMainActivity) getActivity()).addFragment(AdsDetailFragment.newInstance(cur), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }

            @Override
            public void onRemove(Ads cur)
            {
                mSelectingItem = cur;
                new RemoveAdsFromFavoriteTask(getActivity(), FavouriteFragment.this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),
                        mSelectingItem.getId()).execute();
            }
        });
        mList.setAdapter(mAdapter);
        // Runs here because addListener sets nothing up; the empty-state text is refreshed
        // again after each removal.
        update();
    }

    private void update()
    {
        // Shows the no-data text when the adapter holds zero ads and hides it otherwise.
        if (mAdapter.getItemCount() == 0)
            mTvNoData.setVisibility(View.VISIBLE);
        else
            mTvNoData.setVisibility(View.GONE);
    }

    /**
     * Left empty because the logo and adapter listeners are all attached in initComponents.
     */
    @Override
    protected void addListener()
    {

    }

    @Override
    public void onConnectionOpen(BaseTask task)
    {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result)
    {
        mLoadingDialog.dismiss();
        // Only a RemoveAdsFromFavoriteTask result changes anything; any other task's success just
        // dismisses the dialog. The row leaves the list before the local table entry is cleared by
        // id.
        if (task instanceof RemoveAdsFromFavoriteTask)
        {
            mAdapter.getData().remove(mSelectingItem);
            mAdapter.notifyDataSetChanged();
            update();
            mSelectingItem.setFavorite(true);
            AdsTableAdapter.getInstance(IApplication.getInstance()).removeFromFavorite(mSelectingItem.getId());
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception exx)
    {
        // Dismisses the dialog and reports a network error. The ad stays in both the list and the
        // table.
        mLoadingDialog.dismiss();
        ((BaseActivity)getActivity()).showNetworkError();
    }
}
