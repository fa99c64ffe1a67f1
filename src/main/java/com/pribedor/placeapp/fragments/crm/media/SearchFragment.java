/*
 * Lets the user search stored media sequences by keyword, category and subcategory, and shows the
 * matches in a list. initComponents loads the categories from the local table and puts an "All"
 * entry with id -1 in front. It then selects that entry through setCategory, which loads the
 * matching subcategories and adds an "All" entry of its own. The fragment is the search button's
 * listener: onClick turns any negative-id choice into a null name and passes the keyword and names
 * to SequenceTableAdapter.search. Selections and the adapter live on the fragment instance, so
 * rebuilding the view reuses them instead of reloading.
 */
package com.pribedor.placeapp.fragments.crm.media;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMMediaSequenceAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.media.CategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.SequenceTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.AdsCategory;
import com.pribedor.placeapp.objects.crm.MediaSequence;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener {
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    RecyclerView mList;
    CRMMediaSequenceAdapter mAdapter;
    TextView mTvCategory;
    TextView mTvSubcategory;
    Button mBtnSearch;
    EditText mEdtKeyword;
    /**
     * Category choices, with the "All" placeholder at index 0; the list's order is the order the
     * choice dialog shows.
     */
    List<AdsCategory> mCategories;
    AdsCategory mSelectedCategory;
    /**
     * Subcategories of the selected category, replaced on every setCategory call; the subcategory
     * tap handler reads its size, so it must be set before the user can tap.
     */
    List<AdsCategory> mSubCategories;
    AdsCategory mSelectedSubCategory;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_crm_media_search, container, false);
        return view;
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity)getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("search_adds","Rechercher une offre").getValue());
        ((CRMMainActivity)getActivity()).hideMenuButton();
        ImageView imvLogo = (ImageView) getView().findViewById(R.id.imv_logo);
        String logoUrl = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.with(getActivity()).load(logoUrl).placeholder(R.drawable.logo_crm_ads).error(R.drawable.logo_crm_ads).into(imvLogo);
        }
        imvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CRMMainActivity)getActivity()).replaceFragment(new com.pribedor.placeapp.fragments.crm.annonceo.HomeFragment(), R.id.frame_main);
            }
        });
        getView().findViewById(R.id.scrollview).setBackgroundColor(((BaseActivity)getActivity()).getColorNav());
        mBtnSearch = (Button) getView().findViewById(R.id.btn_search);
        mEdtKeyword = (EditText) getView().findViewById(R.id.edt_keyword);
        mTvCategory = (TextView) getView().findViewById(R.id.tv_category);
        mTvSubcategory = (TextView) getView().findViewById(R.id.tv_sub_category);
        mList = (RecyclerView) getView().findViewById(R.id.list_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(layoutManager);
        mEdtKeyword.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("keywords","Mots Clefs").getValue());
        mBtnSearch.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("tosearch","Rechercher").getValue());

        // Reload only if any of the three pieces is missing; when all are kept from an earlier
        // pass, only the labels are restored, so the user's last choice survives.
        if (mCategories == null || mSelectedSubCategory == null || mSelectedCategory == null) {
            mCategories = CategoryTableAdapter.getInstance(IApplication.getInstance()).getCategories();
            // Placeholder for "no category filter": its id of -1 is what onClick checks to send a
            // null category name instead of this label.
            AdsCategory adsCategory = new AdsCategory();
            adsCategory.setPereId(0);
            adsCategory.setId(-1);
            adsCategory.setName(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_ads_allcat","All").getValue());
            mCategories.add(0, adsCategory);
            if (mCategories.size() > 0) {
                // Selecting index 0 picks "All" and, through setCategory, also loads the
                // subcategories for id -1 and selects their "All" entry.
                setCategory(mCategories.get(0));
            } else {
                mSelectedCategory = null;
                mSelectedSubCategory = null;
                mTvCategory.setText("");
                mTvSubcategory.setText("");
            }
        } else {
            mTvCategory.setText(mSelectedCategory.getName());
            mTvSubcategory.setText(mSelectedSubCategory.getName());
        }

        // Created once and reused, so the results list keeps its data when the view is rebuilt.
        if (mAdapter == null) {
            mAdapter = new CRMMediaSequenceAdapter(new ArrayList<MediaSequence>(), new CRMMediaSequenceAdapter.IOnItemClicklistener() {
                @Override
                public void onItemClick(MediaSequence item) {
                    ((CRMMainActivity)getActivity()).addFragment(SequenceDetailFragment.newInstance(item), R.id.frame_main,
                            R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,R.anim.trans_left_to_right_in,R.anim.trans_left_to_right_out);
                }
            });
        }
        mList.setAdapter(mAdapter);

        // Add listener
        mBtnSearch.setOnClickListener(this);
        // The listener is set just above, so this click runs onClick at once: the screen opens
        // with results for the current keyword and selections.
        mBtnSearch.performClick();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void addListener() {
        mTvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when there is something to choose; setCategory always adds
                // the "All" entry, so the subcategory list has at least one entry after a category
                // is set.
                if (mCategories.size() > 0) {
                    showDialogChooseCategory();
                }
            }
        });
        mTvSubcategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubCategories.size() > 0) {
                    showDialogChooseSubCategory();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The button id is checked because the fragment itself is the click listener.
        if (v.getId() == R.id.btn_search) {
            ((BaseActivity)getActivity()).hideKeyboard();
            String categoryName = null;
            // Example: with "All" selected (id -1), categoryName stays null and the search is not
            // limited by category; with a category of id 3, its name is passed.
            if (mSelectedCategory.getId() >= 0) {
                categoryName = mSelectedCategory.getName();
            }
            String subCategoryName = null;
            // Subcategory filtering follows the same rule; null here also means no subcategory
            // filter.
            if (mSelectedSubCategory != null && mSelectedSubCategory.getId() >= 0) {
                subCategoryName = mSelectedSubCategory.getName();
            }
            // The search matches by category names, not ids, and the adapter's whole data set is
            // replaced by the result.
            mAdapter.setData(SequenceTableAdapter.getInstance(IApplication.getInstance()).search(mEdtKeyword.getText().toString(), categoryName, subCategoryName));
        }
    }

    /**
     * Changing the category always resets the subcategory to "All", so a subcategory from another
     * category can never stay selected.
     */
    private void setCategory(AdsCategory category) {
        mSelectedCategory = category;
        mTvCategory.setText(mSelectedCategory.getName());
        mSubCategories = CategoryTableAdapter.getInstance(IApplication.getInstance()).getSubCategories(mSelectedCategory.getId());
        AdsCategory adsCategory = new AdsCategory();
        adsCategory.setPereId(0);
        adsCategory.setId(-1);
        adsCategory.setName(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_ads_allcat","All").getValue());
        mSubCategories.add(0, adsCategory);
        if (mSubCategories.size() > 0) {
            mSelectedSubCategory = mSubCategories.get(0);
            mTvSubcategory.setText(mSelectedSubCategory.getName());
        }
    }

    private void showDialogChooseCategory() {
        ((BaseActivity)getActivity()).hideKeyboard();
        // Labels are built in list order, so the dialog's `which` index maps straight back to the
        // same list entry.
        String[] strings = new String[mCategories.size()];
        for (int i = 0; i < mCategories.size(); i++) {
            strings[i] = mCategories.get(i).getName();
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking a category goes through setCategory, so the subcategory list and
                        // its label are rebuilt too.
                        setCategory(mCategories.get(which));
                    }
                }).create();
        dialog.show();
    }

    private void showDialogChooseSubCategory() {
        ((BaseActivity)getActivity()).hideKeyboard();
        String[] strings = new String[mSubCategories.size()];
        for (int i = 0; i < mSubCategories.size(); i++) {
            strings[i] = mSubCategories.get(i).getName();
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the subcategory changes; the search itself runs only when the
                        // search button is tapped.
                        mSelectedSubCategory = mSubCategories.get(which);
                        mTvSubcategory.setText(mSelectedSubCategory.getName());
                    }
                }).create();
        dialog.show();
    }
}
