/*
 * Shows one media sequence given to newInstance: its name as the title, its category and
 * subcategory, its fields with responses, and a grid of its media, all read from local tables by
 * the sequence id. The favourite icon starts the add or remove task with this fragment as its
 * ApiListener. The callbacks show and dismiss a loading dialog and, on success, flip the flag and
 * the icon, and record the change in the local ads table. Tapping a media item opens its detail
 * screen; the logo and back button return to the previous screen.
 */
package com.pribedor.placeapp.fragments.crm.media;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.pribedor.placeapp.adapters.crm.CRMMediaFieldDetailAdapter;
import com.pribedor.placeapp.adapters.crm.CRMMediaItemAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ads.AdsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.FieldTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.MediaTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.AddMediaToFavoriteTask;
import com.pribedor.placeapp.controls.ws.crm.RemoveMediaFromFavoriteTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Media;
import com.pribedor.placeapp.objects.crm.MediaField;
import com.pribedor.placeapp.objects.crm.MediaSequence;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class SequenceDetailFragment extends BaseFragment implements ApiListener, View.OnClickListener {
    public static SequenceDetailFragment newInstance(MediaSequence mediaSequence) {
        SequenceDetailFragment fragment = new SequenceDetailFragment();
        // The sequence is stored in a field, not in the arguments bundle; when it is null,
        // initComponents leaves the content views empty and the favourite tap does nothing.
        fragment.mData = mediaSequence;
        return fragment;
    }

    RecyclerView mListFields;
    RecyclerView mListMedia;
    ImageView mBtnFavourite;

    CRMMediaFieldDetailAdapter mFieldAdapter;
    CRMMediaItemAdapter mMediaAdapter;
    MediaSequence mData;

    /**
     * Shown while a favourite task runs; it can't be cancelled, so it stays up until a success or
     * error callback dismisses it.
     */
    LoadingDialog mLoadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_crm_sequence_detail, container, false);
        return view;
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity)getActivity()).hideMenuButton();
        ImageView imvLogo = (ImageView) getView().findViewById(R.id.imv_logo);
        String logoUrl = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.with(getActivity()).load(logoUrl).placeholder(R.drawable.logo_crm_ads).error(R.drawable.logo_crm_ads).into(imvLogo);
        }
        imvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back if there is a screen to go back to; with an empty back stack it
                // replaces the frame with the home screen instead.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    ((CRMMainActivity)getActivity()).replaceFragment(new com.pribedor.placeapp.fragments.crm.annonceo.HomeFragment(), R.id.frame_main);
                }
            }
        });
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);
        getView().findViewById(R.id.layout_content).setBackgroundColor(((BaseActivity)getActivity()).getColorNav());
        mListFields = (RecyclerView) getView().findViewById(R.id.list_fields);
        LinearLayoutManager fieldManager = new LinearLayoutManager(getActivity());
        fieldManager.setAutoMeasureEnabled(true);
        mListFields.setLayoutManager(fieldManager);
        mListMedia = (RecyclerView) getView().findViewById(R.id.list_media);
        // The column count comes from an integer resource; for example, a value of 3 puts three
        // media items on each row.
        GridLayoutManager layoutManager =  new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.media_item_per_row));
        layoutManager.setAutoMeasureEnabled(true);
        mListMedia.setLayoutManager(layoutManager);

        mBtnFavourite = (ImageView) getView().findViewById(R.id.btn_favorite);

        mFieldAdapter = new CRMMediaFieldDetailAdapter(new ArrayList<MediaField>());
        mListFields.setAdapter(mFieldAdapter);
        mMediaAdapter = new CRMMediaItemAdapter(new ArrayList<Media>(), new CRMMediaItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Media media) {
                ((CRMMainActivity)getActivity()).addFragment(MediaDetailFragment.newInstance(media), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,R.anim.trans_left_to_right_in,R.anim.trans_left_to_right_out);
            }
        });
        mListMedia.setAdapter(mMediaAdapter);

        // Every content view is filled only when a sequence was passed in.
        if (mData != null) {
            ((CRMMainActivity)getActivity()).setNavTitle(mData.getName());
            // The icon shows the action a tap will take: "remove" while the sequence is a
            // favourite, "add" otherwise.
            if (mData.isFavourite()) {
                mBtnFavourite.setImageResource(R.drawable.crm_ads_ic_remove_favorite);
            } else {
                mBtnFavourite.setImageResource(R.drawable.crm_ads_ic_add_favorite);
            }
            ((TextView) getView().findViewById(R.id.tv_category)).setText(mData.getCategoryName());
            ((TextView) getView().findViewById(R.id.tv_subcategory)).setText(mData.getSubcategoryName());
            ((TextView) getView().findViewById(R.id.tv_category_hint)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("category_adds","category_adds").getValue());
            ((TextView) getView().findViewById(R.id.tv_subcategory_hint)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("subcategory_adds","subcategory_adds").getValue());
            ((TextView) getView().findViewById(R.id.tv_media)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("medias","Medias").getValue());
            // Both lists are read at once from local tables by the sequence id and replace the
            // adapters' empty starting lists.
            ArrayList<MediaField> listFields = FieldTableAdapter.getInstance(IApplication.getInstance()).getAllWithResponse(mData.getId());
            mFieldAdapter.setData(listFields);
            ArrayList<Media> listMedia = MediaTableAdapter.getInstance(IApplication.getInstance()).getBySequenceId(mData.getId());
            mMediaAdapter.setData(listMedia);
        }
    }

    @Override
    protected void addListener() {
        mBtnFavourite.setOnClickListener(this);
        getView().findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onConnectionOpen(BaseTask baseTask) {
        // Called when either favourite task starts its request.
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask baseTask, Object o) {
        // One listener serves both tasks, so the task type decides which way to flip; the flag,
        // icon and local table change only after the server reports success.
        if (baseTask instanceof AddMediaToFavoriteTask) {
            mLoadingDialog.dismiss();
            mData.setFavourite(true);
            mBtnFavourite.setImageResource(R.drawable.crm_ads_ic_remove_favorite);
            // Mirrors the new state in the local ads table under the same id, so later local reads
            // match the server.
            AdsTableAdapter.getInstance(IApplication.getInstance()).addToFavorite(mData.getId());
        } else if (baseTask instanceof RemoveMediaFromFavoriteTask) {
            mLoadingDialog.dismiss();
            mData.setFavourite(false);
            mBtnFavourite.setImageResource(R.drawable.crm_ads_ic_add_favorite);
            AdsTableAdapter.getInstance(IApplication.getInstance()).removeFromFavorite(mData.getId());
        }
    }

    @Override
    public void onConnectionError(BaseTask baseTask, Exception e) {
        // On any failure the favourite flag and icon are left as they were, so tapping again sends
        // the same request.
        mLoadingDialog.dismiss();
        ((BaseActivity)getActivity()).showNetworkError();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_favorite:
                // The current flag decides which task runs, so each tap asks the server for the
                // opposite state; nothing runs without a sequence.
                if (mData == null) {
                    break;
                }
                if (mData.isFavourite()) {
                    new RemoveMediaFromFavoriteTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), mData.getId()).execute();
                } else {
                    new AddMediaToFavoriteTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), mData.getId()).execute();
                }
                break;
            case R.id.btn_back:
                // The back button always pops the back stack, unlike the logo, which falls back to
                // the home screen when the stack is empty.
                getFragmentManager().popBackStack();
                break;
        }
    }
}
