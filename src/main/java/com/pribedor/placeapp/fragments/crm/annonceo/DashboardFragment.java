/*
 * Shows the current CRM user's ads from the local ads table in two tabs, published and closed, and
 * lets the user close or delete an ad through web tasks. A tab click calls loadData, which queries
 * AdsTableAdapter by user id and published flag and swaps the adapter's whole list, then update
 * toggles the empty-state text. Close and remove first store the tapped ad in mSelectingItem and
 * then start a task with this fragment as its ApiListener. The success callback reads that field
 * to change the local table and drop the ad from the list, while the loading dialog spans
 * connection open to success or error.
 */
package com.pribedor.placeapp.fragments.crm.annonceo;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.pribedor.placeapp.adapters.crm.CRMAdsAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ads.AdsTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.CloseAdsTask;
import com.pribedor.placeapp.controls.ws.crm.RemoveAdsTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class DashboardFragment extends BaseFragment implements ApiListener, View.OnClickListener
{
    /**
     * The ad picked for the pending close or remove task. onConnectionSuccess relies on it still
     * holding that ad when the task finishes, so it is set before each task starts.
     */
    Ads mSelectingItem;
    private RecyclerView mList;
    /**
     * Built in initComponents with an empty list; rows arrive only through loadData.
     */
    CRMAdsAdapter mAdapter;
    LoadingDialog mLoadingDialog;
    private TextView mTvNoData;
    private TextView mTabPublish, mTabClose;

    public static DashboardFragment newInstance()
    {
        return new DashboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_ads_dashboard, container, false);
    }

    @Override
    protected void initComponents()
    {
        ((CRMMainActivity) getActivity()).hideMenuButton();
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("my_dashboard", "Mon tableau de bord").getValue());
        // The logo is the way back: tapping it replaces the main frame with HomeFragment. A
        // configured logo URL is loaded with Picasso, with the bundled drawable as both
        // placeholder and error image. With an empty URL the layout's own image stays.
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
        // Made non-cancelable so the user cannot dismiss it while a task runs; only the
        // ApiListener callbacks dismiss it.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);
        getView().findViewById(R.id.layout_content).setBackgroundColor(((BaseActivity) getActivity()).getColorNav());
        mTvNoData = (TextView) getView().findViewById(R.id.tv_nodata);
        mTabPublish = (TextView) getView().findViewById(R.id.tab_publish);
        mTabClose = (TextView) getView().findViewById(R.id.tab_close);
        mList = (RecyclerView) getView().findViewById(R.id.list_item);
        LinearLayoutManager layoutManager =new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(layoutManager);
        // Starts empty, and addListener's performClick on the published tab fills it. A plain row
        // tap does nothing, and the view action opens AdsDetailFragment on top of this screen with
        // slide animations.
        mAdapter = new CRMAdsAdapter(getActivity(), new ArrayList<Ads>(), new CRMAdsAdapter.IOnItemClicklistener()
        {
            @Override
            public void onItemClick(Ads cur)
            {
            }

            @Override
            public void onView(Ads cur)
            {
                ((CRMMainActivity) getActivity()).addFragment(AdsDetailFragment.newInstance(cur), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }

            @Override
            public void onRemove(Ads cur)
            {
                // Delete asks for confirmation first, and the task runs only on the positive
                // button; the negative button has a null listener, so it just closes the dialog.
                // The ad is stored before the dialog is shown so the positive click can read it.
                mSelectingItem = cur;
                new AlertDialog.Builder(getActivity()).setMessage(TranslationsDataHelper.getInstance(getActivity()).getTranslation("confirm_delete_adds", "confirm_delete_adds").getValue())
                        .setPositiveButton(TranslationsDataHelper.getInstance(getActivity()).getTranslation("yes", "Yes").getValue(), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                new RemoveAdsTask(getActivity(), DashboardFragment.this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),
                                        mSelectingItem.getId()).execute();
                            }
                        }).setNegativeButton(TranslationsDataHelper.getInstance(getActivity()).getTranslation("cancel", "Cancel").getValue(), (DialogInterface.OnClickListener)null).create().show();
            }

            @Override
            public void onClose(Ads cur)
            {
                // Closing has no confirmation and starts the task at once.
                mSelectingItem = cur;
                new CloseAdsTask(getActivity(), DashboardFragment.this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),
                        mSelectingItem.getId()).execute();
            }
        });
        mList.setAdapter(mAdapter);
        ((TextView)getView().findViewById(R.id.tv_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("my_dashboard", "Mon tableau de bord").getValue());
        // Each tab label passes the text already in the layout as the second argument of
        // getTranslation.
        mTabPublish.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("adds_published", mTabPublish.getText().toString()).getValue());
        mTabClose.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("adds_closed", mTabClose.getText().toString()).getValue());
    }

    /**
     * Shows the no-data text when the adapter holds zero rows and hides it otherwise. It is called
     * after every list change.
     */
    private void update()
    {
        if (mAdapter.getItemCount() == 0)
            mTvNoData.setVisibility(View.VISIBLE);
        else
            mTvNoData.setVisibility(View.GONE);
    }

    @Override
    protected void addListener()
    {
        // Needs the tabs that initComponents assigned. performClick runs onClick for the published
        // tab, so the first list shown holds published ads with their actions visible.
        mTabPublish.setOnClickListener(this);
        mTabClose.setOnClickListener(this);
        mTabPublish.performClick();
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
        // A close marks the stored ad inactive and writes it back to the table with add before
        // taking it off the visible list. A remove deletes the table row by id and drops the ad
        // from the list. Both end with update so the empty text matches the remaining rows.
        if (task instanceof CloseAdsTask)
        {
            mSelectingItem.setActived(false);
            AdsTableAdapter.getInstance(IApplication.getInstance()).add(mSelectingItem);
            mAdapter.getData().remove(mSelectingItem);
            mAdapter.notifyDataSetChanged();
            update();
        }
        else if (task instanceof RemoveAdsTask)
        {
            AdsTableAdapter.getInstance(IApplication.getInstance()).remove(mSelectingItem.getId());
            mAdapter.getData().remove(mSelectingItem);
            mAdapter.notifyDataSetChanged();
            update();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception exx)
    {
        // An error from either task only dismisses the dialog and shows the activity's network
        // error. The list and the local table are left unchanged.
        mLoadingDialog.dismiss();
        ((BaseActivity)getActivity()).showNetworkError();
    }

    @Override
    public void onClick(View view)
    {
        // The clicked tab gets white text on the accent colour and the other tab gets the dark
        // text colour on white. The list is then reloaded with the matching published flag, and
        // row actions are turned on for published and off for closed.
        switch (view.getId())
        {
            case R.id.tab_publish:
                mTabClose.setTextColor(0xFF5A4E54);mTabClose.setBackgroundColor(Color.WHITE);
                mTabPublish.setTextColor(Color.WHITE);mTabPublish.setBackgroundColor(0xFFEC775C);
                loadData(true);
                mAdapter.setShowAction(true);
                break;
            case R.id.tab_close:
                mTabPublish.setTextColor(0xFF5A4E54);mTabPublish.setBackgroundColor(Color.WHITE);
                mTabClose.setTextColor(Color.WHITE);mTabClose.setBackgroundColor(0xFFEC775C);
                loadData(false);
                mAdapter.setShowAction(false);
                break;
        }
    }

    /**
     * For example, loadData(true) asks the table for this user's published ads. replaceData swaps
     * the whole list, and update shows the empty text when the result holds zero ads.
     */
    private void loadData(boolean isPublished)
    {
        mAdapter.replaceData(AdsTableAdapter.getInstance(IApplication.getInstance()).getByUserId(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), isPublished));
        update();
    }
}
