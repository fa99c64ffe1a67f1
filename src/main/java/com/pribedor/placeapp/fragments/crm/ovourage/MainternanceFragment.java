/*
 * Lists, for one Ovourage, the saved forms of type "MA" in five collapsible sections, each filled
 * from FormSaveTableAdapter by its own status code, with a count label on each header. The
 * Ovourage travels in the arguments from newInstance and is restored in onCreate. onCreateView
 * inflates the intervention layout once into mView, and initComponents fetches the lists, labels
 * and translated header texts from it. loadData builds the five adapters, but no method here calls
 * it, and onResume only forwards to the superclass. Header taps show or hide a section, and a
 * tapped form opens FormFragment with type "MA".
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvourageFormAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

/**
 * Acting as its own OnClickListener lets one onClick handle every section header, with the view id
 * selecting the section.
 */
public class MainternanceFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Kept root view, created once by onCreateView. initComponents, loadData and addListener look
     * up their widgets through it, so each of them depends on onCreateView having run first.
     */
    View mView;
    /**
     * Set by newInstance in the arguments and read back in onCreate; loadData and the click
     * handlers dereference it.
     */
    Ovourage mData;

    EditText mEdtSearch;

    /**
     * Five section lists. Each receives a fresh adapter whenever loadData runs, and its header
     * toggles its visibility in onClick.
     */
    RecyclerView mList1;
    RecyclerView mList2;
    RecyclerView mList3;
    RecyclerView mList4;
    RecyclerView mList5;

    /**
     * Count labels matched to mList1 to mList5 by number. loadData shows each one, with the number
     * of forms as text, only when its list has items.
     */
    TextView mTvCount1;
    TextView mTvCount2;
    TextView mTvCount3;
    TextView mTvCount4;
    TextView mTvCount5;

    /**
     * Callers must use this factory so that mData is set before loadData runs. mData rides in the
     * arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static MainternanceFragment newInstance(Ovourage pData) {
        MainternanceFragment fragment = new MainternanceFragment();
        Bundle args = new Bundle();
        // The key "data" is shared with onCreate and must stay identical in both places.
        // putSerializable takes the Ovourage because its type is Serializable.
        args.putSerializable("data", pData);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lifecycle order puts onCreate before onCreateView, so mData is available before any view
        // code, including loadData, can use it.
        mData = (Ovourage) getArguments().getSerializable("data");
    }

    @Override
    protected void initComponents() {

        // getView() yields the view returned by onCreateView, the same object as mView, so this
        // method is only valid once onCreateView has finished.
        mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
        mEdtSearch.setVisibility(View.GONE);
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // mView is reused by onCreateView, so these look-ups return the same widget objects if the
        // view is asked for again.
        mList1 = (RecyclerView) mView.findViewById(R.id.list1);
        mList2 = (RecyclerView) mView.findViewById(R.id.list2);
        mList3 = (RecyclerView) mView.findViewById(R.id.list3);
        mList4 = (RecyclerView) mView.findViewById(R.id.list4);
        mList5 = (RecyclerView) mView.findViewById(R.id.list5);

        // Until loadData runs, the count labels show their layout defaults. The headers below take
        // their text from TranslationsDataHelper by key, and each call also passes a default text.
        mTvCount1 = (TextView) mView.findViewById(R.id.tv_list1_count);
        mTvCount2 = (TextView) mView.findViewById(R.id.tv_list2_count);
        mTvCount3 = (TextView) mView.findViewById(R.id.tv_list3_count);
        mTvCount4 = (TextView) mView.findViewById(R.id.tv_list4_count);
        mTvCount5 = (TextView) mView.findViewById(R.id.tv_list5_count);

        ((TextView)mView.findViewById(R.id.tv_list1)).setText(TranslationsDataHelper.getInstance(
                getActivity()).getTranslation("ouv_maintenance_form_not_send", "Form not send").getValue());
        ((TextView)mView.findViewById(R.id.tv_list2)).setText(TranslationsDataHelper.getInstance(
                getActivity()).getTranslation("ouv_maintenance_form_to_trait", "Form to trait").getValue());
        ((TextView)mView.findViewById(R.id.tv_list3)).setText(TranslationsDataHelper.getInstance(
                getActivity()).getTranslation("ouv_maintenance_form_to_trait_notsend", "Form to  trait not send").getValue());
        ((TextView)mView.findViewById(R.id.tv_list4)).setText(TranslationsDataHelper.getInstance(
                getActivity()).getTranslation("ouv_maintenance_form_to_validate", "Form to validate").getValue());
        ((TextView)mView.findViewById(R.id.tv_list5)).setText(TranslationsDataHelper.getInstance(
                getActivity()).getTranslation("ouv_maintenance_traitment_to validate" , "Traitment  to validate").getValue());

        // A separate LinearLayoutManager is needed for each list, since one layout manager can
        // serve only one RecyclerView at a time. With auto-measure on, a list whose height wraps
        // its content sizes itself to its items.
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)layoutManager1).setAutoMeasureEnabled(true);
        mList1.setLayoutManager(layoutManager1);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)layoutManager2).setAutoMeasureEnabled(true);
        mList2.setLayoutManager(layoutManager2);

        RecyclerView.LayoutManager layoutManager3 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)layoutManager3).setAutoMeasureEnabled(true);
        mList3.setLayoutManager(layoutManager3);

        RecyclerView.LayoutManager layoutManager4 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)layoutManager4).setAutoMeasureEnabled(true);
        mList4.setLayoutManager(layoutManager4);

        RecyclerView.LayoutManager layoutManager5 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)layoutManager5).setAutoMeasureEnabled(true);
        mList5.setLayoutManager(layoutManager5);

    }

    @Override
    public void onResume() {
        // Only forwards to the superclass, which the framework requires. Nothing here runs
        // loadData again, so the sections are not queried again when the fragment returns to the
        // foreground.
        super.onResume();
    }

    @Override
    public void loadData() {

        // All sections follow one pattern: a new CRMOvourageFormAdapter over the forms matching
        // this Ovourage's id, type "MA" and one status code. The codes are 1, 4, 5, 3 and 7 for
        // lists 1 to 5, so the section order is not the numeric order. Each call replaces the
        // previous adapter outright, and nothing from an earlier load survives.
        mList1.setAdapter(new CRMOvourageFormAdapter(getActivity(),
                FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "MA", 1),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {
                    // The cast of getActivity() to CRMMainActivity means this only works inside
                    // that activity. FormFragment is given this Ovourage, the tapped Form and the
                    // type "MA", and it is added to R.id.frame_main with four animation resources.
                    @Override
                    public void onItemClick(Form pItem) {

                        //change screen
                        ((CRMMainActivity)getActivity()).addFragment(
                                FormFragment.newInstance(mData, pItem, /*Form type*/"MA"),
                                R.id.frame_main,
                                R.anim.trans_right_to_left_in,
                                R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in,
                                R.anim.trans_left_to_right_out);
                    }
                }));
        // Empty lists hide their label. For example, 2 forms make mTvCount1 visible with the text
        // "2", while 0 forms set it to GONE so it leaves no gap.
        if(mList1.getAdapter() != null && mList1.getAdapter().getItemCount() > 0) {
            mTvCount1.setVisibility(View.VISIBLE);
            mTvCount1.setText(String.valueOf(mList1.getAdapter().getItemCount()));
        } else
            mTvCount1.setVisibility(View.GONE);

        // Second section, status 4. It uses the same click handling and label update as the first.
        mList2.setAdapter(new CRMOvourageFormAdapter(getActivity(),
                FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "MA", 4),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {
                    @Override
                    public void onItemClick(Form pItem) {

                        //change screen
                        ((CRMMainActivity)getActivity()).addFragment(
                                FormFragment.newInstance(mData, pItem, /*Form type*/"MA"),
                                R.id.frame_main,
                                R.anim.trans_right_to_left_in,
                                R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in,
                                R.anim.trans_left_to_right_out);
                    }
                }));
        // Label rule as above, for mTvCount2.
        if(mList2.getAdapter() != null && mList2.getAdapter().getItemCount() > 0) {
            mTvCount2.setVisibility(View.VISIBLE);
            mTvCount2.setText(String.valueOf(mList2.getAdapter().getItemCount()));
        } else
            mTvCount2.setVisibility(View.GONE);

        // Third section, status 5.
        mList3.setAdapter(new CRMOvourageFormAdapter(getActivity(),
                FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "MA", 5),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {
                    @Override
                    public void onItemClick(Form pItem) {

                        //change screen
                        ((CRMMainActivity)getActivity()).addFragment(
                                FormFragment.newInstance(mData, pItem, /*Form type*/"MA"),
                                R.id.frame_main,
                                R.anim.trans_right_to_left_in,
                                R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in,
                                R.anim.trans_left_to_right_out);
                    }
                }));
        if(mList3.getAdapter() != null && mList3.getAdapter().getItemCount() > 0) {
            mTvCount3.setVisibility(View.VISIBLE);
            mTvCount3.setText(String.valueOf(mList3.getAdapter().getItemCount()));
        } else
            mTvCount3.setVisibility(View.GONE);

        // Fourth section, status 3.
        mList4.setAdapter(new CRMOvourageFormAdapter(getActivity(),
                FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "MA", 3),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {
                    @Override
                    public void onItemClick(Form pItem) {

                        //change screen
                        ((CRMMainActivity)getActivity()).addFragment(
                                FormFragment.newInstance(mData, pItem, /*Form type*/"MA"),
                                R.id.frame_main,
                                R.anim.trans_right_to_left_in,
                                R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in,
                                R.anim.trans_left_to_right_out);
                    }
                }));
        if(mList4.getAdapter() != null && mList4.getAdapter().getItemCount() > 0) {
            mTvCount4.setVisibility(View.VISIBLE);
            mTvCount4.setText(String.valueOf(mList4.getAdapter().getItemCount()));
        } else
            mTvCount4.setVisibility(View.GONE);

        // Fifth and last section, status 7.
        mList5.setAdapter(new CRMOvourageFormAdapter(getActivity(),
                FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "MA", 7),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {
                    @Override
                    public void onItemClick(Form pItem) {

                        //change screen
                        ((CRMMainActivity)getActivity()).addFragment(
                                FormFragment.newInstance(mData, pItem, /*Form type*/"MA"),
                                R.id.frame_main,
                                R.anim.trans_right_to_left_in,
                                R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in,
                                R.anim.trans_left_to_right_out);
                    }
                }));
        // After this step, every count label matches the adapter set just before it.
        if(mList5.getAdapter() != null && mList5.getAdapter().getItemCount() > 0) {
            mTvCount5.setVisibility(View.VISIBLE);
            mTvCount5.setText(String.valueOf(mList5.getAdapter().getItemCount()));
        } else
            mTvCount5.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater pLI, ViewGroup pViewGroup, final Bundle savedInstanceState) {
        super.onCreateView(pLI, pViewGroup, savedInstanceState);

        // The layout is inflated on the first call only; afterwards the stored view comes back
        // with its widgets and adapters intact. attachToRoot is false because the fragment manager
        // attaches the returned view to the container.
        if(mView == null)
            mView = pLI.inflate(R.layout.fragment_crm_ovourage_intervention, pViewGroup, false);

        return mView;
    }

    @Override
    protected void addListener() {
        // Every header layout uses this fragment as its listener, and onClick separates them by
        // id.
        mView.findViewById(R.id.layout_list1).setOnClickListener(this);
        mView.findViewById(R.id.layout_list2).setOnClickListener(this);
        mView.findViewById(R.id.layout_list3).setOnClickListener(this);
        mView.findViewById(R.id.layout_list4).setOnClickListener(this);
        mView.findViewById(R.id.layout_list5).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A view id outside the five headers hits no case and nothing happens.
        switch (view.getId()) {
            case R.id.layout_list1:
                // The header's selected flag records whether its section is open. A view begins
                // unselected, so the first tap selects it and shows the list, and a second tap
                // deselects it and hides the list.
                view.setSelected(!view.isSelected());

                if(view.isSelected())
                    mList1.setVisibility(View.VISIBLE);
                else
                    mList1.setVisibility(View.GONE);
                break;
            case R.id.layout_list2:
                // Same toggle, for mList2.
                view.setSelected(!view.isSelected());

                if(view.isSelected())
                    mList2.setVisibility(View.VISIBLE);
                else
                    mList2.setVisibility(View.GONE);
                break;
            case R.id.layout_list3:
                // Same toggle, for mList3.
                view.setSelected(!view.isSelected());

                if(view.isSelected())
                    mList3.setVisibility(View.VISIBLE);
                else
                    mList3.setVisibility(View.GONE);
                break;
            case R.id.layout_list4:
                // Same toggle, for mList4.
                view.setSelected(!view.isSelected());

                if(view.isSelected())
                    mList4.setVisibility(View.VISIBLE);
                else
                    mList4.setVisibility(View.GONE);
                break;
            case R.id.layout_list5:
                // Same toggle, for mList5, the final section.
                view.setSelected(!view.isSelected());

                if(view.isSelected())
                    mList5.setVisibility(View.VISIBLE);
                else
                    mList5.setVisibility(View.GONE);
                break;
        }
    }
}
