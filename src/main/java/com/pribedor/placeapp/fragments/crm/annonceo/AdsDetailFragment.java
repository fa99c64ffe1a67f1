/*
 * Shows one CRM ad in full: its fields, photo gallery, message thread and contact actions.
 * newInstance attaches the ad with its photos reloaded from the local photo table, and
 * initComponents binds it to the layout and hides sections according to the CRM config flags and
 * whether the current user created the ad. Clicks are routed through onClick, which starts the
 * favorite, ad and message network tasks. Their results come back through the ApiListener
 * callbacks, which update mData, the local tables and the message list. The loading dialog is
 * shown when a task opens its connection and dismissed on success or error.
 */
package com.pribedor.placeapp.fragments.crm.annonceo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.ViewImageActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.AdsLocationsActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMAdsMessageAdapter;
import com.pribedor.placeapp.adapters.crm.CRMAdsPhotoGalleryAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ads.AdsLocationTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsMessageTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsPhotoTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.AddAdsMessageTask;
import com.pribedor.placeapp.controls.ws.crm.AddAdsTask;
import com.pribedor.placeapp.controls.ws.crm.AddAdsToFavoriteTask;
import com.pribedor.placeapp.controls.ws.crm.RemoveAdsFromFavoriteTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.ImageObject;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.objects.crm.AdsLocation;
import com.pribedor.placeapp.objects.crm.AdsPhoto;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.GalleryIndicatorLayout;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Reports to itself as the listener for its own button clicks and for every network task it
 * starts.
 */
public class AdsDetailFragment extends BaseFragment implements ApiListener, View.OnClickListener {
    RecyclerView mListMessage;
    RecyclerView mGallery;

    View mBtnEdit;
    ImageView mBtnFavourite;
    View mBtnTel;
    View mBtnEmail;
    View mBtnMap;

    GalleryIndicatorLayout mIndicatorLayout;
    EditText mEdtComment;

    /**
     * Set only by newInstance; when it is null, initComponents binds no ad data and onClick
     * ignores every button except back.
     */
    Ads mData;
    LoadingDialog mLoadingDialog;
    /**
     * Assigned only when mData is non-null, and used after a message is posted to reload the
     * thread.
     */
    CRMAdsMessageAdapter mMessageAdapter;

    /**
     * Changes the passed ad in place: its photo list is cleared and refilled from the local photo
     * table by ad id, so the caller's object and this fragment share the reloaded list.
     */
    public static AdsDetailFragment newInstance(Ads ads) {
        AdsDetailFragment fragment = new AdsDetailFragment();
        ads.getPhotos().clear();
        ads.getPhotos().addAll(AdsPhotoTableAdapter.getInstance(IApplication.getInstance()).getByAdsId(ads.getId()));
        fragment.mData = ads;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_crm_ads_detail, container, false);
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).hideMenuButton();
        ImageView imv = (ImageView) getView().findViewById(R.id.imv_logo);
        // A configured logo URL replaces the image view's content, with the bundled CRM logo as
        // placeholder and as error image; an empty value leaves the view as the layout defines it.
        String logo = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
        if (!TextUtils.isEmpty(logo)) {
            Picasso.with(getActivity()).load(logo).placeholder(R.drawable.logo_crm_ads).error(R.drawable.logo_crm_ads).into(imv);
        }
        imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the logo goes back when there is a back stack entry, and otherwise
                // replaces the main frame with HomeFragment, so the user always lands somewhere.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    ((CRMMainActivity) getActivity()).replaceFragment(new HomeFragment(), R.id.frame_main);
                }
            }
        });

        mLoadingDialog = new LoadingDialog(getActivity());
        // Not cancelable, so it stays up until a success or error callback dismisses it.
        mLoadingDialog.setCancelable(false);

        getView().findViewById(R.id.layout_content).setBackgroundColor(((BaseActivity) getActivity()).getColorNav());

        mListMessage = (RecyclerView) getView().findViewById(R.id.list_message);
        mGallery = (RecyclerView) getView().findViewById(R.id.galery_photo);
        mGallery.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mIndicatorLayout = (GalleryIndicatorLayout) getView().findViewById(R.id.indicator_layout);

        mBtnFavourite = (ImageView) getView().findViewById(R.id.btn_favorite);
        mBtnEdit = getView().findViewById(R.id.btn_edit);
        mBtnMap = getView().findViewById(R.id.btn_map);
        mBtnTel = getView().findViewById(R.id.btn_phone);
        mBtnEmail = getView().findViewById(R.id.btn_email);

        mEdtComment = (EditText) getView().findViewById(R.id.edt_comment);

        ((TextView) getView().findViewById(R.id.tv_comment_header)).setText(
                TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("comment", "Comment").getValue());
        mEdtComment.setHint(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("comment",
                "Comment").getValue());

        if (mData != null) {

            // The stored user id is a string and is parsed here; an empty or non-numeric value
            // throws NumberFormatException. The creator sees edit instead of favorite, so nobody
            // can favorite their own ad.
            if (Long.parseLong(SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId()) == mData.getCreatorId()) {
                mBtnEdit.setVisibility(View.VISIBLE);
                mBtnFavourite.setVisibility(View.GONE);
            } else {
                mBtnEdit.setVisibility(View.GONE);
                mBtnFavourite.setVisibility(View.VISIBLE);
            }

            // The icon shows the action a tap will take: an ad that is already a favorite gets the
            // remove icon.
            if (mData.isFavorite()) {
                mBtnFavourite.setImageResource(R.drawable.crm_ads_ic_remove_favorite);
            } else {
                mBtnFavourite.setImageResource(R.drawable.crm_ads_ic_add_favorite);
            }

            // TextUtils.isEmpty is true for both null and "", so an ad without a phone number
            // never shows the dial button.
            if (TextUtils.isEmpty(mData.getTel())) {
                mBtnTel.setVisibility(View.GONE);
            } else {
                mBtnTel.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(mData.getEmail())) {
                mBtnEmail.setVisibility(View.GONE);
            } else {
                mBtnEmail.setVisibility(View.VISIBLE);
            }

            ((TextView) getView().findViewById(R.id.tv_date)).setText(Configs.DATE_FORMATTER.format(new Date(mData.getDate())));
            ((TextView) getView().findViewById(R.id.tv_begin_date)).setText(Configs.DATE_FORMATTER.format(new Date(mData.getBeginDate())));
            ((TextView) getView().findViewById(R.id.tv_end_date)).setText(Configs.DATE_FORMATTER.format(new Date(mData.getEndDate())));
            ((TextView) getView().findViewById(R.id.tv_location)).setText(mData.getTitle() + " - " + mData.getStructName());
            ((TextView) getView().findViewById(R.id.tv_creator)).setText(mData.getCreator());
            ((TextView) getView().findViewById(R.id.tv_category)).setText(mData.getCat1Name());
            ((TextView) getView().findViewById(R.id.tv_sub_category)).setText(mData.getCat2Name());
            ((TextView) getView().findViewById(R.id.tv_filter)).setText(mData.getFilterName());

            ((TextView) getView().findViewById(R.id.tv_quantity)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).
                    getTranslation("quantity", "Quantity").getValue() + ": " + String.valueOf(mData.getQuality()));
            ((TextView) getView().findViewById(R.id.tv_reference)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).
                    getTranslation("crm_ref", "Reference").getValue() + ": " + mData.getRefrence());
            ((TextView) getView().findViewById(R.id.tv_description)).setText(mData.getDescription());

            // A tap on any photo opens the viewer with the whole gallery, in the same order as
            // mData's photo list, and passes the tapped photo's index so the viewer starts on it.
            mGallery.setAdapter(new CRMAdsPhotoGalleryAdapter(getActivity(), mData.getPhotos(), false, new CRMAdsPhotoGalleryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(AdsPhoto photo) {
                    // Every AdsPhoto is converted to an ImageObject that keeps its local flag,
                    // presumably so the viewer can tell stored files from remote images.
                    ArrayList<ImageObject> listImage = new ArrayList<>();
                    for (AdsPhoto photoTmp : mData.getPhotos()) {
                        listImage.add(new ImageObject(photoTmp.getPhoto(), photoTmp.isLocal()));
                    }
                    Intent intent = new Intent(getActivity(), ViewImageActivity.class);
                    intent.putExtra("data", listImage);
                    intent.putExtra("position", mData.getPhotos().indexOf(photo));
                    startActivity(intent);
                }

                @Override
                public void onRemove(AdsPhoto photo) {

                }
            }));
            // Called after the adapter is set so the indicator is built against a gallery that
            // already has its items.
            mIndicatorLayout.initWithGallery(mGallery);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            // Auto-measure lets the message list size itself to its rows inside the detail layout.
            layoutManager.setAutoMeasureEnabled(true);
            mListMessage.setLayoutManager(layoutManager);
            // The thread is read from the local message table by ad id, not fetched here.
            mListMessage.setAdapter(mMessageAdapter = new CRMAdsMessageAdapter(getActivity(), AdsMessageTableAdapter.getInstance(IApplication.getInstance()).
                    getByAdsId(mData.getId())));

        }

        // The config-driven visibility below runs even when mData is null, so the layout sections
        // match the CRM settings whether or not an ad is bound.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMAnnoncePicture()) {
            getView().findViewById(R.id.layout_photo).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.layout_photo).setVisibility(View.GONE);
        }
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isAdsIsQuantity()) {
            getView().findViewById(R.id.tv_quantity).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.tv_quantity).setVisibility(View.GONE);
        }
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isAdsIsReference()) {
            getView().findViewById(R.id.tv_reference).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.tv_reference).setVisibility(View.GONE);
        }
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isAdsIsFilter()) {
            getView().findViewById(R.id.tv_filter).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.tv_filter).setVisibility(View.GONE);
        }
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isAdsIsDateBegin()) {
            getView().findViewById(R.id.tv_begin_date).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.tv_begin_date).setVisibility(View.GONE);
        }
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isAdsIsDateEnd()) {
            getView().findViewById(R.id.tv_end_date).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.tv_end_date).setVisibility(View.GONE);
        }
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMAnnonceLocation()) {
            getView().findViewById(R.id.tv_location).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.tv_location).setVisibility(View.GONE);
        }

        // Hiding this section also hides the post button, so no comment can be sent when comments
        // are turned off.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMAnnonceComment()) {
            getView().findViewById(R.id.layout_comment).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.layout_comment).setVisibility(View.GONE);
        }
    }

    @Override
    protected void addListener() {
        // Each button goes to onClick, which branches on the view id.
        mBtnEdit.setOnClickListener(this);
        mBtnFavourite.setOnClickListener(this);
        mBtnTel.setOnClickListener(this);
        mBtnMap.setOnClickListener(this);
        mBtnEmail.setOnClickListener(this);
        getView().findViewById(R.id.btn_back).setOnClickListener(this);
        getView().findViewById(R.id.btn_post_comment).setOnClickListener(this);
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // Runs for every task this fragment starts; with the dialog not cancelable, the screen
        // stays blocked until a callback dismisses it.
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // A favorite change is applied to three places in turn: the in-memory flag that onClick
        // reads to choose the next task, the button icon, and the local ad table.
        if (task instanceof AddAdsToFavoriteTask) {
            mLoadingDialog.dismiss();
            mData.setFavorite(true);
            mBtnFavourite.setImageResource(R.drawable.crm_ads_ic_remove_favorite);
            AdsTableAdapter.getInstance(IApplication.getInstance()).addToFavorite(mData.getId());
        } else if (task instanceof RemoveAdsFromFavoriteTask) {
            mLoadingDialog.dismiss();
            mData.setFavorite(false);
            mBtnFavourite.setImageResource(R.drawable.crm_ads_ic_add_favorite);
            AdsTableAdapter.getInstance(IApplication.getInstance()).removeFromFavorite(mData.getId());
        } else if (task instanceof AddAdsTask) {
            // Second step of posting on an unsaved ad: mData becomes the saved ad returned by the
            // server, and the comment is then sent under its new id. For example, an ad with id 0
            // is saved as id 42, and AddAdsMessageTask then posts to 42. The dialog stays open
            // until that message task ends.
            mData = (Ads) result;
            (new AddAdsMessageTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(),
                    mData.getId(), mEdtComment.getText().toString().trim())).execute();
        } else if (task instanceof AddAdsMessageTask) {
            // The thread is reloaded from the local table by ad id rather than built from the task
            // result, and the input is cleared only after the post succeeds.
            mLoadingDialog.dismiss();
            mMessageAdapter.replaceData(AdsMessageTableAdapter.getInstance(IApplication.getInstance()).getByAdsId(mData.getId()));
            mEdtComment.setText("");
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception exception) {
        // Any failed task closes the dialog and leaves mData as it was. If AddAdsTask succeeded
        // but the message failed, mData already holds the saved id, so a retry sends only the
        // message.
        mLoadingDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }


    @Override
    public void onClick(View v) {
        // With no ad bound, only the back button still works.
        if (mData == null && v.getId() != R.id.btn_back) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                // Unlike the logo tap, there is no fallback here, so on an empty back stack
                // nothing changes.
                getFragmentManager().popBackStack();
                break;
            // The edit form is added over this fragment, not put in its place, so going back
            // returns to this detail view.
            case R.id.btn_edit:
                ((CRMMainActivity) getActivity()).addFragment(AddAdsFragment.newInstance(mData), R.id.frame_main,
                        R.anim.trans_right_to_left_in,
                        R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in,
                        R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_favorite:
                // The task is chosen from the current flag, which flips only in the success
                // callback, so a failed request leaves the button offering the same action again.
                if (mData.isFavorite()) {
                    (new RemoveAdsFromFavoriteTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),
                            mData.getId())).execute();
                } else {
                    (new AddAdsToFavoriteTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),
                            mData.getId())).execute();
                }
                break;
            case R.id.btn_map:
                // The map is looked up by the ad's struct id in the local location table; if no
                // row is found, the tap does nothing.
                AdsLocation adsLocation = AdsLocationTableAdapter.getInstance(getActivity()).getById(mData.getStructId());
                if (adsLocation != null) {
                    // The locations screen takes a list, so the single location is wrapped in a
                    // one-element list.
                    ArrayList<AdsLocation> location = new ArrayList<>();
                    location.add(adsLocation);
                    Intent intent = new Intent(getActivity(), AdsLocationsActivity.class);
                    intent.putExtra("data", location);
                    startActivity(intent);
                }
                break;
            case R.id.btn_phone:
                // ACTION_DIAL opens the dialer with the number filled in, and the user still has
                // to place the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mData.getTel())));
                break;
            case R.id.btn_email:
                // Uri.fromParts encodes the address as a mailto URI, and the chooser lets the user
                // pick which mail app handles it.
                Uri uri = Uri.fromParts("mailto", mData.getEmail(), null);
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), "Email"));
                break;
            case R.id.btn_post_comment:
                // The comment is trimmed, so input made only of whitespace sends nothing.
                String comment = mEdtComment.getText().toString().trim();
                if (comment.length() > 0) {
                    // An id of zero or less means the ad has not been saved on the server yet, so
                    // the ad is created first and onConnectionSuccess then chains the message
                    // post; otherwise the message is posted straight away.
                    if (mData.getId() <= 0) {
                        (new AddAdsTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).
                                getCRMUserId(), mData)).execute();
                    } else {
                        (new AddAdsMessageTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).
                                getCRMUserId(), mData.getId(), comment)).execute();
                    }
                }
                break;
        }
    }
}
