/*
 * Drives a form that creates a new CRM ad or edits an existing one, then saves it locally and
 * sends it to the server. newInstance preloads the ad's stored photos. initComponents binds views,
 * applies translated labels and config-driven visibility, and ends with loadData, which fills the
 * selection fields from the local tables and any existing ad. Every registered click goes through
 * one onClick switch: picker dialogs write the mSelected* fields and calendars, and the submit
 * branch reads them. Submit validates, writes the ad and its photos to the local tables, then
 * starts an add or edit task whose ApiListener callbacks close the loading dialog and leave the
 * screen.
 */
package com.pribedor.placeapp.fragments.crm.annonceo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.AdsLocationsActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMAdsPhotoGalleryAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ads.AdsCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsFilterTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsLocationTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsPhotoTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.AddAdsTask;
import com.pribedor.placeapp.controls.ws.crm.EditAdsTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.objects.crm.AdsCategory;
import com.pribedor.placeapp.objects.crm.AdsLocation;
import com.pribedor.placeapp.objects.crm.AdsPhoto;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.GalleryIndicatorLayout;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddAdsFragment extends BaseFragment implements ApiListener, View.OnClickListener {
    /**
     * Request codes that onActivityResult switches on; each is passed to startActivityForResult by
     * the camera, gallery or map launch below.
     */
    public static final int CAPTURE_IMAGE = 101;
    public static final int SELECT_PHOTO = 102;
    public static final int SELECT_LOCATION = 103;


    CRMAdsPhotoGalleryAdapter mAdapter;
    GalleryIndicatorLayout mIndicatorLayout;
    RecyclerView mGallery;
    /**
     * Lists loaded by loadData and onChangeCategory. The choice dialogs map a tapped position
     * straight back into these lists, so they must not change while a dialog is open.
     */
    ArrayList<AdsCategory> mCategories;
    List<AdsLocation> mLocations;
    ArrayList<AdsCategory> mSubCategories;
    ArrayList<AdsCategory> mFilters;
    /**
     * Current choices read by the submit branch; null means nothing chosen, which blocks submit
     * for category and subcategory.
     */
    AdsCategory mSelectedCategory;
    AdsCategory mSelectedSubCategory;
    AdsCategory mSelectedFilter;
    AdsLocation mSelectedLocation;

    /**
     * Path of the photo waiting to be added. onTakePhoto sets it before the camera starts, and
     * onActivityResult reads it once the result arrives.
     */
    String mFilePath;
    /**
     * Null while creating a new ad. When editing, this same object is filled in and saved on
     * submit.
     */
    Ads mData;
    LoadingDialog mLoadingDialog;
    /**
     * Created in loadData and shared by both date pickers and by submit, which always stores their
     * millis, even if the date fields are hidden.
     */
    Calendar mBeginDate;
    Calendar mEndDate;
    TextView mTvCategory;
    TextView mTvSubCategory;
    TextView mTvFilter;
    TextView mTvLocation;
    TextView mBtnAdd;
    EditText mEdtBeginDate;
    EditText mEdtEndDate;
    EditText mEdtTitle;
    EditText mEdtQuantity;
    EditText mEdtReference;
    EditText mEdtDescription;

    /**
     * A null ad means create mode. For an existing ad, its photo list is replaced with the rows
     * stored in the local photo table for its id, so the gallery shows the stored set. The passed
     * object itself is kept and later changed by submit.
     */
    public static AddAdsFragment newInstance(Ads data) {
        AddAdsFragment fragment = new AddAdsFragment();
        if (data != null) {
            data.getPhotos().clear();
            data.getPhotos().addAll(AdsPhotoTableAdapter.getInstance(IApplication.getInstance()).getByAdsId(data.getId()));
        }
        fragment.mData = data;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only inflates the layout. Every later findViewById goes through getView(), which returns
        // this inflated view.
        return inflater.inflate(R.layout.fragment_crm_add_ads, container, false);
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity)getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("add_ads", "Déposer une annonce").getValue());
        ((CRMMainActivity) getActivity()).hideMenuButton();
        // The bundled CRM logo is used as placeholder and on load error; if the configured URL is
        // empty, the image is left as set in the layout.
        ImageView imvLogo = (ImageView) getView().findViewById(R.id.imv_logo);
        String logoURL = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
        if (!TextUtils.isEmpty(logoURL))
            Picasso.with(getActivity()).load(logoURL).placeholder(R.drawable.logo_crm_ads).error(R.drawable.logo_crm_ads).into(imvLogo);
        // The logo works as a back button: it pops the back stack if there is an entry, otherwise
        // it replaces the frame with HomeFragment.
        imvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    ((CRMMainActivity) getActivity()).replaceFragment(new HomeFragment(), R.id.frame_main);
                }
            }
        });
        // Not cancelable, so the user cannot dismiss it during a request; only the task callbacks
        // dismiss it.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);
        getView().findViewById(R.id.layout_content).setBackgroundColor(((BaseActivity) getActivity()).getColorNav());

        mGallery = (RecyclerView) getView().findViewById(R.id.galery_photo);
        mGallery.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        mIndicatorLayout = (GalleryIndicatorLayout) getView().findViewById(R.id.indicator_layout);

        mTvSubCategory = (TextView) getView().findViewById(R.id.tv_sub_category);
        mTvCategory = (TextView) getView().findViewById(R.id.tv_category);
        mTvFilter = (TextView) getView().findViewById(R.id.tv_filter);
        mTvLocation = (TextView) getView().findViewById(R.id.tv_location);
        mBtnAdd = (TextView) getView().findViewById(R.id.btn_add);
        mEdtTitle = (EditText) getView().findViewById(R.id.edt_title);
        mTvFilter = (TextView) getView().findViewById(R.id.tv_filter);
        mEdtBeginDate = (EditText) getView().findViewById(R.id.edt_begin_date);
        mEdtEndDate = (EditText) getView().findViewById(R.id.edt_end_date);
        mEdtQuantity = (EditText) getView().findViewById(R.id.edt_quantity);
        mEdtReference = (EditText) getView().findViewById(R.id.edt_reference);
        mEdtDescription = (EditText) getView().findViewById(R.id.edt_description);

        // Each lookup gives a key and default text. The hints matter beyond display: validation
        // puts a view's hint into the "[FIELD]" template, so changing a hint changes the alert
        // text.
        mBtnAdd.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("add_ads", "Add Ads").getValue());
        mEdtTitle.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("title_form", "Title").getValue());
        mEdtQuantity.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("quantity", "Quantity").getValue());
        mEdtReference.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ref", "Reference").getValue());
        mTvLocation.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("location_adds", "Location").getValue());
        mEdtDescription.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("description_form", "Description").getValue());
        mEdtBeginDate.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_begin_date", "Begin CABDate").getValue());
        mEdtEndDate.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_end_date", "End CABDate").getValue());

        // The gallery starts empty and loadData fills it when editing. Removing a photo only drops
        // it from the adapter list; the local photo table is rewritten from this list on submit.
        mGallery.setAdapter(mAdapter = new CRMAdsPhotoGalleryAdapter(getActivity(), new ArrayList<AdsPhoto>(), true, new CRMAdsPhotoGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AdsPhoto item) {

            }

            @Override
            public void onRemove(AdsPhoto photo) {
                mAdapter.getData().remove(photo);
                mAdapter.notifyDataSetChanged();
            }
        }));
        // Each config flag shows or hides one section, and submit checks the same flags before
        // requiring a field. Location visibility uses isCRMAnnonceLocation, while submit checks
        // isCRMAnnonceLocationCompulsory.
        if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMAnnoncePicture())
            getView().findViewById(R.id.layout_photo).setVisibility(View.VISIBLE);
        else
            getView().findViewById(R.id.layout_photo).setVisibility(View.GONE);
        if(CRMConfigsHelper.getInstance(getActivity()).isAdsIsFilter())
            getView().findViewById(R.id.layout_filter).setVisibility(View.VISIBLE);
        else
            getView().findViewById(R.id.layout_filter).setVisibility(View.GONE);
        if(CRMConfigsHelper.getInstance(getActivity()).isAdsIsDateBegin())
            mEdtBeginDate.setVisibility(View.VISIBLE);
        else
            mEdtBeginDate.setVisibility(View.GONE);
        if(CRMConfigsHelper.getInstance(getActivity()).isAdsIsDateEnd())
            mEdtEndDate.setVisibility(View.VISIBLE);
        else
            mEdtEndDate.setVisibility(View.GONE);
        if(CRMConfigsHelper.getInstance(getActivity()).isAdsIsQuantity())
            mEdtQuantity.setVisibility(View.VISIBLE);
        else
            mEdtQuantity.setVisibility(View.GONE);
        if(CRMConfigsHelper.getInstance(getActivity()).isAdsIsReference())
            mEdtReference.setVisibility(View.VISIBLE);
        else
            mEdtReference.setVisibility(View.GONE);
        if(CRMConfigsHelper.getInstance(getActivity()).isCRMAnnonceLocation())
            getView().findViewById(R.id.layout_location).setVisibility(View.VISIBLE);
        else
            getView().findViewById(R.id.layout_location).setVisibility(View.GONE);

        // Runs last because it writes into the views looked up above.
        loadData();
    }

    @Override
    public void loadData() {
        // With categories present, an existing ad looks up its parent category through its
        // second-level category id; if none is found, it falls back to the first category, as a
        // new ad does.
        mCategories = AdsCategoryTableAdapter.getInstance(getActivity()).getCategories();
        if (mCategories.size() > 0) {
            if (mData != null) {
                mSelectedCategory = AdsCategoryTableAdapter.getInstance(getActivity()).getCategoryByPereId(mData.getCatergory2Id());
                if (mSelectedCategory != null)
                    onChangeCategory(mSelectedCategory);
                else
                    onChangeCategory(mCategories.get(0));
            } else {
                onChangeCategory(mCategories.get(0));
            }

        } else {
            // With no categories the selections stay null, so submit stops at the category check.
            mTvCategory.setText("");
            mTvSubCategory.setText("");
        }

        mLocations = AdsLocationTableAdapter.getInstance(getActivity()).getAll();
        mFilters = AdsFilterTableAdapter.getInstance(IApplication.getInstance()).getListFilterToAdd();

        // Both calendars start at the current time, so a new ad that never opens a picker is saved
        // with now as begin and end.
        mBeginDate = Calendar.getInstance();
        mEndDate = Calendar.getInstance();

        if (mData != null) {
            mEdtTitle.setText(mData.getTitle());
            // Quantity is kept in the ad's quality property; the same pair of accessors is used on
            // submit.
            mEdtQuantity.setText(String.valueOf(mData.getQuality()));
            mEdtReference.setText(mData.getRefrence());
            mEdtDescription.setText(mData.getDescription());

            mAdapter.getData().clear();
            mAdapter.getData().addAll(mData.getPhotos());
            mIndicatorLayout.initWithGallery(mGallery);

            // A struct id of 0 means no location. Otherwise the ad's id is matched against the
            // loaded locations, and if none matches the location stays unselected with an empty
            // label.
            if (mData.getStructId() != 0) {
                for (AdsLocation adsLocation : mLocations) {
                    if (mData.getStructId() == adsLocation.getId()) {
                        mSelectedLocation = adsLocation;
                        mTvLocation.setText(mSelectedLocation.getName());
                        break;
                    }
                }
            }

            // Only positive filter ids are matched against the filter list; if none matches, the
            // default below may apply.
            if (mData.getFilterId() > 0) {
                for (AdsCategory adsCategory : mFilters) {
                    if (adsCategory.getId() == mData.getFilterId()) {
                        mSelectedFilter = adsCategory;
                        break;
                    }
                }
            }

            // Dates are restored from the stored millis and shown with the shared date formatter.
            mBeginDate.setTimeInMillis(mData.getBeginDate());
            mEndDate.setTimeInMillis(mData.getEndDate());
            mEdtBeginDate.setText(Configs.DATE_FORMATTER.format(mBeginDate.getTime()));
            mEdtEndDate.setText(Configs.DATE_FORMATTER.format(mEndDate.getTime()));
        }

        // The first filter becomes the default only when the filter feature is on, nothing matched
        // and the list is not empty.
        if (mSelectedFilter == null && CRMConfigsHelper.getInstance(IApplication.getInstance()).isAdsIsFilter() && mFilters.size() > 0) {
            mSelectedFilter = mFilters.get(0);
        }
        if (mSelectedFilter != null)
            mTvFilter.setText(mSelectedFilter.getName());
    }

    /**
     * Sets the category and its label, then reloads its subcategories and selects the first one.
     * When editing, it prefers the subcategory whose id equals the ad's second-level id: with
     * subcategories [5, 9] and an ad id of 9, 9 is selected; with an ad id of 7, 5 is selected.
     */
    private void onChangeCategory(AdsCategory selectedCategory) {
        mSelectedCategory = selectedCategory;
        mTvCategory.setText(mSelectedCategory.getName());

        mSubCategories = AdsCategoryTableAdapter.getInstance(getActivity()).getSubCategories(selectedCategory.getId());
        if (mSubCategories.size() > 0) {
            mSelectedSubCategory = mSubCategories.get(0);
            if (mData != null) {
                for (AdsCategory adsCategory : mSubCategories) {
                    if (mData.getCatergory2Id() == adsCategory.getId()) {
                        mSelectedSubCategory = adsCategory;
                        break;
                    }
                }
            }
            mTvSubCategory.setText(mSelectedSubCategory.getName());
        } else {
            // A category with no subcategories leaves the subcategory null, so submit will not go
            // through until another category is chosen.
            mSelectedSubCategory = null;
            mTvSubCategory.setText("");
        }

    }

    @Override
    protected void addListener() {
        // Every listener is this fragment, so all clicks are handled by the onClick switch by view
        // id.
        getView().findViewById(R.id.layout_category).setOnClickListener(this);
        getView().findViewById(R.id.layout_sub_category).setOnClickListener(this);
        getView().findViewById(R.id.layout_filter).setOnClickListener(this);
        getView().findViewById(R.id.btn_add_photo).setOnClickListener(this);
        getView().findViewById(R.id.btn_map).setOnClickListener(this);
        mEdtBeginDate.setOnClickListener(this);
        mEdtEndDate.setOnClickListener(this);
        mTvLocation.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);

    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // Shown when a task opens its connection; both result callbacks below dismiss it.
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // After a successful upload the screen is left the same way as the logo button.
        mLoadingDialog.dismiss();
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            ((CRMMainActivity) getActivity()).replaceFragment(new HomeFragment(), R.id.frame_main);
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        // On error the form stays open with its values; the local save done before the task
        // started is not undone.
        mLoadingDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }

    @Override
    public void onClick(View v) {
        String compulsoryField;
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.layout_category:
                showDialogChooseCategory();
                break;
            case R.id.layout_sub_category:
                showDialogChooseSubCategory();
                break;
            case R.id.layout_filter:
                showDialogChooseFilter();
                break;
            case R.id.edt_begin_date:
                showDialogChooseBeginDate();
                break;
            case R.id.edt_end_date:
                showDialogChooseEndDate();
                break;
            case R.id.tv_location:
                showDialogChooseLocation();
                break;
            case R.id.btn_add_photo:
                // A photo can only be added while the gallery holds fewer than three.
                if (mAdapter.getData().size() < 3)
                    onAddPhoto(v);
                break;
            case R.id.btn_map:
                // The map screen gets the whole location list and returns its choice under
                // SELECT_LOCATION. The cast needs mLocations to be a Serializable list at runtime,
                // or it throws ClassCastException.
                Intent intent = new Intent(getActivity(), AdsLocationsActivity.class);
                intent.putExtra("data", (Serializable) mLocations);
                intent.putExtra("is_return", true);
                startActivityForResult(intent, SELECT_LOCATION);
                break;
            case R.id.btn_add:
                // The translated template's "[FIELD]" is replaced by the hint of the first missing
                // field. The checks run in a fixed order, and the first one that fails shows an
                // alert and returns before anything is saved.
                compulsoryField = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("compulsory_field", "Please enter [FIELD]").getValue();

                // Category and subcategory are always required. A null hint makes the message use
                // an empty field name.
                if (mSelectedCategory == null || mSelectedSubCategory == null) {
                    TextView tvMissing = mSelectedCategory == null ? mTvCategory : mTvSubCategory;
                    ((BaseActivity) getActivity()).showAlert(compulsoryField.replace("[FIELD]", tvMissing.getHint() != null ? tvMissing.getHint() : ""));
                    return;
                }
                // The filter is checked by its label text, not by mSelectedFilter, and only when
                // the filter feature is on.
                if (mTvFilter.getText().toString().trim().length() == 0 && CRMConfigsHelper.getInstance(getActivity()).isAdsIsFilter()) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryField.replace("[FIELD]", mTvFilter.getHint()));
                    return;
                }
                if (mEdtTitle.getText().toString().trim().length() == 0) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryField.replace("[FIELD]", mEdtTitle.getHint()));
                    return;
                }
                // Unlike the other text checks, quantity is not trimmed, so a value made only of
                // spaces passes here and is then parsed to 0 below.
                if (mEdtQuantity.getText().toString().length() == 0 && CRMConfigsHelper.getInstance(getActivity()).isAdsIsQuantity()) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryField.replace("[FIELD]", mEdtQuantity.getHint()));
                    return;
                }
                if (mEdtReference.getText().toString().trim().length() == 0 && CRMConfigsHelper.getInstance(getActivity()).isAdsIsReference()) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryField.replace("[FIELD]", mEdtReference.getHint()));
                    return;
                }
                // The date fields only hold text after a picker was used or an existing ad was
                // loaded.
                if (mEdtBeginDate.getText().length() == 0 && CRMConfigsHelper.getInstance(getActivity()).isAdsIsDateBegin()) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryField.replace("[FIELD]", mEdtBeginDate.getHint()));
                    return;
                }
                if (mEdtEndDate.getText().length() == 0 && CRMConfigsHelper.getInstance(getActivity()).isAdsIsDateEnd()) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryField.replace("[FIELD]", mEdtEndDate.getHint()));
                    return;
                }
                if (mSelectedLocation == null && CRMConfigsHelper.getInstance(getActivity()).isCRMAnnonceLocationCompulsory()) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryField.replace("[FIELD]", mTvLocation.getHint()));
                    return;
                }
                if (mEdtDescription.getText().toString().trim().length() == 0 && CRMConfigsHelper.getInstance(getActivity()).isCRMAnnonceComment()) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryField.replace("[FIELD]", mEdtDescription.getHint()));
                    return;
                }
                // A new Ads is created only in create mode. Location and filter are written only
                // when selected, so an edited ad keeps its previous values when none is chosen.
                if (mData == null) {
                    mData = new Ads();
                }
                mData.setTitle(mEdtTitle.getText().toString().trim());
                mData.setCatergory1Id(mSelectedCategory.getId());
                mData.setCat1Name(mSelectedCategory.getName());

                mData.setCatergory2Id(mSelectedSubCategory.getId());
                mData.setCat2Name(mSelectedSubCategory.getName());
                if (mSelectedLocation != null) {
                    mData.setStructId(mSelectedLocation.getId());
                    mData.setStructName(mSelectedLocation.getName());
                }
                if (mSelectedFilter != null) {
                    mData.setFilterId(mSelectedFilter.getId());
                    mData.setFilterName(mSelectedFilter.getName());
                }
                mData.setBeginDate(mBeginDate.getTimeInMillis());
                mData.setEndDate(mEndDate.getTimeInMillis());
                // Parse failures store 0: "12.5" stores 12.5, while "" or "abc" store 0.
                try {
                    mData.setQuality(Double.parseDouble(mEdtQuantity.getText().toString()));
                } catch (Exception er) {
                    mData.setQuality(0);
                }

                mData.setActived(true);
                // The stored CRM user id string must be numeric; Long.parseLong throws
                // NumberFormatException otherwise.
                mData.setCreatorId(Long.parseLong(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId()));

                mData.setRefrence(mEdtReference.getText().toString());
                mData.setDescription(mEdtDescription.getText().toString());

                // An id of 0 means the ad is not stored yet, so it is inserted and takes the
                // returned id. A stored ad is passed to add again and its photo rows are deleted,
                // so the rows written below are the full current set.
                if (mData.getId() == 0) {
                    mData.setId(AdsTableAdapter.getInstance(IApplication.getInstance()).add(mData));
                } else {
                    AdsTableAdapter.getInstance(IApplication.getInstance()).add(mData);
                    AdsPhotoTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getId());
                }

                // Each photo gets the ad's id before the bulk insert, including photos added in
                // this session.
                for (AdsPhoto adsPhoto : mAdapter.getData()) {
                    adsPhoto.setAdsId(mData.getId());
                }
                AdsPhotoTableAdapter.getInstance(IApplication.getInstance()).add(mAdapter.getData());

                // When there is no network and the ad id is not positive, the screen is left
                // without starting a web task.
                if (!Utils.isNetworkConnected(getActivity()) && mData.getId() <= 0) {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        ((CRMMainActivity) getActivity()).replaceFragment(new HomeFragment(), R.id.frame_main);
                    }
                    return;
                }

                // A positive id sends an edit, otherwise an add. Both tasks report to this
                // fragment's ApiListener callbacks.
                if (mData.getId() > 0)
                    new EditAdsTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), mData).execute();
                else
                    new AddAdsTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), mData).execute();

                break;
        }
    }

    public void onAddPhoto(View view) {

        // The menu items come from a string array, and the first two are swapped for translations
        // when both exist. These lookups have no default, so a null result keeps the resource
        // text.
        String[] data = getResources().getStringArray(R.array.arr_take_picture);
        if (data.length > 1) {
            Translation tran = TranslationsDataHelper.getInstance(getContext()).getTranslation("take_picture");
            if (tran != null)
                data[0] = tran.getValue();
            tran = TranslationsDataHelper.getInstance(getContext()).getTranslation("choose_picture");
            if (tran != null)
                data[1] = tran.getValue();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(data, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Item 0 opens the camera if permission is granted, otherwise it asks for
                // permission with request code 20, which onRequestPermissionsResult handles. Item
                // 1 opens the system picker for any image type.
                switch (item) {
                    case 0:
                        //Take picture
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 20);
                        }
                        break;
                    case 1:
                        //Choose in gallery
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
                        break;
                }
            }
        });
        builder.show();
    }

    private void onTakePhoto() {
        // The app's external pictures directory is created if needed, and the file name is "IMG_"
        // plus a yyyyMMdd_HHmmss timestamp in US locale plus ".jpg".
        File path = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
        path.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // Stored before the camera starts because the capture result carries no path; the camera
        // writes the image to the EXTRA_OUTPUT uri.
        mFilePath = path + File.separator + "IMG_" + timeStamp + ".jpg";
        Uri uri = Uri.fromFile(new File(mFilePath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CAPTURE_IMAGE);
    }

    /**
     * Lists the category names in list order, so the tapped position indexes mCategories directly.
     * Choosing one runs onChangeCategory, which also resets the subcategory.
     */
    private void showDialogChooseCategory() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice);
        int select = -1;
        for (int i = 0; i < mCategories.size(); i++) {
            AdsCategory data = mCategories.get(i);
            adapter.add(data.getName());
            if (mSelectedCategory != null) {
                if (mSelectedCategory.getId() < data.getId())
                    select = -1;
                else if (mSelectedCategory.getId() == data.getId())
                    select = 0;
                else
                    select = 1;
            }

        }
        adb.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                onChangeCategory(mCategories.get(position));
            }
        });
        adb.show();
    }

    /**
     * Lists the subcategories of the current category; choosing one changes only the subcategory
     * and its label.
     */
    private void showDialogChooseSubCategory() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice);
        int select = -1;
        for (int i = 0; i < mSubCategories.size(); i++) {
            AdsCategory data = mSubCategories.get(i);
            adapter.add(data.getName());
            if (mSelectedSubCategory != null) {
                if (mSelectedSubCategory.getId() < data.getId())
                    select = -1;
                else if (mSelectedSubCategory.getId() == data.getId())
                    select = 0;
                else
                    select = 1;
            }

        }
        adb.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                mSelectedSubCategory = mSubCategories.get(position);
                mTvSubCategory.setText(mSelectedSubCategory.getName());
            }
        });
        adb.show();
    }

    /**
     * Lists the filters loaded in loadData; choosing one sets the filter and the label that submit
     * checks.
     */
    private void showDialogChooseFilter() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice);
        int select = -1;
        for (int i = 0; i < mFilters.size(); i++) {
            AdsCategory data = mFilters.get(i);
            adapter.add(data.getName());
            if (mSelectedFilter != null) {
                if (mSelectedFilter.getId() < data.getId())
                    select = -1;
                else if (mSelectedFilter.getId() == data.getId())
                    select = 0;
                else
                    select = 1;
            }

        }
        adb.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                mSelectedFilter = mFilters.get(position);
                mTvFilter.setText(mSelectedFilter.getName());
            }
        });
        adb.show();
    }

    /**
     * Opens on the current begin date. Choosing a date moves both begin and end to that day, so
     * end is never earlier than begin after a change of begin. Calendar.set keeps each calendar's
     * time of day.
     */
    private void showDialogChooseBeginDate() {
        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
                        mBeginDate.set(year, monthOfYear, dayOfMonth);
                        mEdtBeginDate.setText(Configs.DATE_FORMATTER.format(mBeginDate.getTime()));
                        mEndDate.set(year, monthOfYear, dayOfMonth);
                        mEdtEndDate.setText(Configs.DATE_FORMATTER.format(mEndDate.getTime()));

                    }
                }, mBeginDate.get(Calendar.YEAR), mBeginDate.get(Calendar.MONTH), mBeginDate.get(Calendar.DAY_OF_MONTH));
        mDatePicker.show();
    }

    /**
     * Opens on the begin date, not the end date. If the chosen end falls before begin, begin is
     * moved to the same day: with begin on the 10th and end chosen as the 5th, both become the
     * 5th.
     */
    private void showDialogChooseEndDate() {
        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
                        mEndDate.set(year, monthOfYear, dayOfMonth);
                        mEdtEndDate.setText(Configs.DATE_FORMATTER.format(mEndDate.getTime()));
                        if (mBeginDate.getTimeInMillis() > mEndDate.getTimeInMillis()) {
                            mBeginDate.set(year, monthOfYear, dayOfMonth);
                            mEdtBeginDate.setText(Configs.DATE_FORMATTER.format(mBeginDate.getTime()));
                        }
                    }
                }, mBeginDate.get(Calendar.YEAR), mBeginDate.get(Calendar.MONTH), mBeginDate.get(Calendar.DAY_OF_MONTH));
        mDatePicker.show();
    }

    /**
     * Lists the loaded locations in order; choosing one sets the location that submit saves and
     * the compulsory-location check reads.
     */
    private void showDialogChooseLocation() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice);
        int select = -1;
        for (int i = 0; i < mLocations.size(); i++) {
            AdsLocation data = mLocations.get(i);
            adapter.add(data.getName());
            if (mSelectedLocation != null) {
                if (mSelectedLocation.getId() < data.getId())
                    select = -1;
                else if (mSelectedLocation.getId() == data.getId())
                    select = 0;
                else
                    select = 1;
            }

        }
        adb.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                mSelectedLocation = mLocations.get(position);
                mTvLocation.setText(mSelectedLocation.getName());
            }
        });
        adb.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK, including a cancelled camera or picker, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Nothing is read from the intent here: mFilePath was set by onTakePhoto, and
                // control falls through to the add step below.
                case CAPTURE_IMAGE:
                    break;
                case SELECT_PHOTO:
                    if (data != null) {
                        // The gallery uri is resolved to a file path and copied under a
                        // millisecond-timestamped name in the app's pictures directory. mFilePath
                        // is set to the resolved path only if the copy succeeds; a failed copy is
                        // ignored.
                        String filePath = Utils.getPathFromGallery(getContext(), data.getData());
                        if (filePath == null)
                            mFilePath = data.getData().getPath();
                        String newFile = IApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
                        try {
                            Utils.copyFileUsingFileStreams(new File(filePath), new File(newFile));
                            mFilePath = filePath;
                        } catch (Exception er) {

                        }

                    }
                    break;
                case SELECT_LOCATION:
                    // The map screen returns its choice under "result"; a null extra keeps the
                    // current location. It returns early so no photo is added.
                    AdsLocation selectLocation = (AdsLocation) data.getSerializableExtra("result");
                    if (selectLocation != null) {
                        mSelectedLocation = selectLocation;
                        mTvLocation.setText(mSelectedLocation.getName());
                    }
                    return;
                default:
                    return;
            }
            // The new photo is marked local and updated, uses the same path for full and mini
            // image, and is inserted at index number minus one so the list stays ordered by
            // number.
            if (mFilePath != null) {
                int photoToadd = getPhotoLocationToAdd();

                AdsPhoto photo = new AdsPhoto();
                photo.setLocal(true);
                photo.setPhoto(mFilePath);
                photo.setMiniPhoto(mFilePath);
                photo.setUpdated(true);
                photo.setNumber(photoToadd);
                mAdapter.getData().add(photoToadd - 1, photo);
                mAdapter.notifyDataSetChanged();
                mIndicatorLayout.initWithGallery(mGallery);
            }
        }

    }

    /**
     * Walks the gallery expecting numbers 1, 2, 3 in list order. It returns the first position
     * whose number does not match, otherwise size plus one. With numbers [1, 3]: index 0 matches,
     * index 1 holds 3 instead of 2, so it returns 2. With [1, 2] it returns 3.
     */
    private int getPhotoLocationToAdd() {
        int photoNumber = 1;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            AdsPhoto photo = mAdapter.getData().get(i);
            if (i + 1 == photo.getNumber())
                photoNumber++;
            else {
                photoNumber = i + 1;
                break;
            }
        }
        return photoNumber;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 20 is the one used by onAddPhoto's camera request. The camera starts only if
            // the first permission was granted; a denial does nothing.
            case 20:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onTakePhoto();
                }
        }
    }
}
