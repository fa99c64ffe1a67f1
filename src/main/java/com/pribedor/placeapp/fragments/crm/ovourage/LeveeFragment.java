/*
 * Lists, for one Ovourage, the saved forms of type "LE" in five collapsible sections, each filled
 * from FormSaveTableAdapter with a different status code and topped by a count label. The Ovourage
 * comes in through the arguments set by newInstance and is read back in onCreate. onCreateView
 * inflates the layout once into mView, and initComponents then finds the lists, labels and header
 * texts in it. onResume calls loadData, which rebuilds all five adapters, so the lists are queried
 * again every time the fragment comes back to the foreground. Tapping a header shows or hides its
 * list, and tapping a form opens FormFragment in the host's main frame.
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
 * The fragment is its own click listener, so the single onClick below serves all five section
 * headers and tells them apart by view id.
 */
public class LeveeFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Root view, inflated once in onCreateView and handed back on later calls. initComponents,
     * loadData and addListener all find their widgets through it, so none of them may run before
     * onCreateView has set it.
     */
    View mView;
    /**
     * Set through newInstance and read back from the arguments in onCreate, also when the system
     * recreates the fragment; every query and click handler dereferences it.
     */
    Ovourage mData;

    EditText mEdtSearch;

    /**
     * One RecyclerView per status code. loadData gives each a new adapter on every call, and
     * onClick shows or hides each one when its header is tapped.
     */
    RecyclerView mList1;
    RecyclerView mList2;
    RecyclerView mList3;
    RecyclerView mList4;
    RecyclerView mList5;

    /**
     * Count labels paired with mList1 to mList5 by number. loadData makes each one visible, with
     * the item count as text, only while its list is non-empty.
     */
    TextView mTvCount1;
    TextView mTvCount2;
    TextView mTvCount3;
    TextView mTvCount4;
    TextView mTvCount5;

    /**
     * Stores the Ovourage in the arguments, read back in onCreate also when the system recreates
     * the fragment; callers must use this factory, since loadData needs mData to be non-null.
     */
    public static LeveeFragment newInstance(Ovourage pData) {
        LeveeFragment fragment = new LeveeFragment();
        Bundle args = new Bundle();
        // The "data" key must match the one onCreate reads. putSerializable accepts the Ovourage
        // because the type is Serializable.
        args.putSerializable("data", pData);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView in the fragment lifecycle, so mData is already set by
        // the time any view code, loadData included, can read it.
        mData = (Ovourage) getArguments().getSerializable("data");
    }

    @Override
    protected void initComponents() {

        // getView() returns what onCreateView gave back, which is the same object as mView, so
        // this method needs onCreateView to have completed before it runs.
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

        // Because onCreateView reuses mView, these look-ups find the same list and label objects
        // even if the view is requested again later.
        mList1 = (RecyclerView) mView.findViewById(R.id.list1);
        mList2 = (RecyclerView) mView.findViewById(R.id.list2);
        mList3 = (RecyclerView) mView.findViewById(R.id.list3);
        mList4 = (RecyclerView) mView.findViewById(R.id.list4);
        mList5 = (RecyclerView) mView.findViewById(R.id.list5);

        // The count labels keep whatever the layout gives them until loadData sets them. Each
        // header text below is looked up in TranslationsDataHelper by key, and each call also
        // passes a default text.
        mTvCount1 = (TextView) mView.findViewById(R.id.tv_list1_count);
        mTvCount2 = (TextView) mView.findViewById(R.id.tv_list2_count);
        mTvCount3 = (TextView) mView.findViewById(R.id.tv_list3_count);
        mTvCount4 = (TextView) mView.findViewById(R.id.tv_list4_count);
        mTvCount5 = (TextView) mView.findViewById(R.id.tv_list5_count);

        ((TextView)mView.findViewById(R.id.tv_list1)).setText(TranslationsDataHelper.getInstance(
                getActivity()).getTranslation("ouv_levee_form_not_send", "Form not send").getValue());
        ((TextView)mView.findViewById(R.id.tv_list2)).setText(TranslationsDataHelper.getInstance(
                getActivity()).getTranslation("ouv_levee_form_to_trait", "Form to trait").getValue());
        ((TextView)mView.findViewById(R.id.tv_list3)).setText(TranslationsDataHelper.getInstance(
                getActivity()).getTranslation("ouv_levee_form_to_trait_notsend", "Form to  trait not send").getValue());
        ((TextView)mView.findViewById(R.id.tv_list4)).setText(TranslationsDataHelper.getInstance(
                getActivity()).getTranslation("ouv_levee_form_to_validate", "Form to validate").getValue());
        ((TextView)mView.findViewById(R.id.tv_list5)).setText(TranslationsDataHelper.getInstance(
                getActivity()).getTranslation("ouv_levee_traitment_to validate" , "Traitment  to validate").getValue());

        // Each list gets its own LinearLayoutManager because a layout manager can be attached to
        // only one RecyclerView at a time. Auto-measure lets the list size itself to its items
        // when its height wraps its content.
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
        // The framework requires onResume overrides to call the base method and throws if one
        // skips it.
        super.onResume();

        // Running the query again here means that forms whose status changed while another screen,
        // such as FormFragment, was on top appear in their new section when the user comes back.
        loadData();
    }

    @Override
    public void loadData() {

        // Each section is built the same way: a new CRMOvourageFormAdapter over the forms for this
        // Ovourage's id, type "LE" and one status code. List 1 takes status 1, list 2 status 4,
        // list 3 status 5, list 4 status 3 and list 5 status 7, so the list order does not follow
        // the codes. The old adapter is simply replaced, and nothing from an earlier load is kept.
        mList1.setAdapter(new CRMOvourageFormAdapter(getActivity(),
                FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "LE", 1),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {
                    // Assumes the host activity is a CRMMainActivity, because getActivity() is
                    // cast to it. The opened FormFragment receives this Ovourage, the tapped Form
                    // and the same "LE" type, and it is placed in R.id.frame_main with four
                    // animation resources passed to addFragment.
                    @Override
                    public void onItemClick(Form pItem) {

                        //change screen
                        ((CRMMainActivity)getActivity()).addFragment(
                                FormFragment.newInstance(mData, pItem, /*Form type*/"LE"),
                                R.id.frame_main,
                                R.anim.trans_right_to_left_in,
                                R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in,
                                R.anim.trans_left_to_right_out);
                    }
                }));
        // The label is shown only for a non-empty list. With 3 forms it becomes visible and reads
        // "3"; with 0 it is set to GONE and takes no room in the header.
        if(mList1.getAdapter() != null && mList1.getAdapter().getItemCount() > 0) {
            mTvCount1.setVisibility(View.VISIBLE);
            mTvCount1.setText(String.valueOf(mList1.getAdapter().getItemCount()));
        } else
            mTvCount1.setVisibility(View.GONE);

        // Second section, status 4. Its click handling and label logic match the first section.
        mList2.setAdapter(new CRMOvourageFormAdapter(getActivity(),
                FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "LE", 4),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {
                    @Override
                    public void onItemClick(Form pItem) {

                        //change screen
                        ((CRMMainActivity)getActivity()).addFragment(
                                FormFragment.newInstance(mData, pItem, /*Form type*/"LE"),
                                R.id.frame_main,
                                R.anim.trans_right_to_left_in,
                                R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in,
                                R.anim.trans_left_to_right_out);
                    }
                }));
        // Same count rule as for list 1, applied to mTvCount2.
        if(mList2.getAdapter() != null && mList2.getAdapter().getItemCount() > 0) {
            mTvCount2.setVisibility(View.VISIBLE);
            mTvCount2.setText(String.valueOf(mList2.getAdapter().getItemCount()));
        } else
            mTvCount2.setVisibility(View.GONE);

        // Third section, status 5.
        mList3.setAdapter(new CRMOvourageFormAdapter(getActivity(),
                FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "LE", 5),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {
                    @Override
                    public void onItemClick(Form pItem) {

                        //change screen
                        ((CRMMainActivity)getActivity()).addFragment(
                                FormFragment.newInstance(mData, pItem, /*Form type*/"LE"),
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
                FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "LE", 3),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {
                    @Override
                    public void onItemClick(Form pItem) {

                        //change screen
                        ((CRMMainActivity)getActivity()).addFragment(
                                FormFragment.newInstance(mData, pItem, /*Form type*/"LE"),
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

        // Fifth section, status 7, the last one queried.
        mList5.setAdapter(new CRMOvourageFormAdapter(getActivity(),
                FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "LE", 7),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {
                    @Override
                    public void onItemClick(Form pItem) {

                        //change screen
                        ((CRMMainActivity)getActivity()).addFragment(
                                FormFragment.newInstance(mData, pItem, /*Form type*/"LE"),
                                R.id.frame_main,
                                R.anim.trans_right_to_left_in,
                                R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in,
                                R.anim.trans_left_to_right_out);
                    }
                }));
        // After this check, all five labels agree with the adapters that were just set.
        if(mList5.getAdapter() != null && mList5.getAdapter().getItemCount() > 0) {
            mTvCount5.setVisibility(View.VISIBLE);
            mTvCount5.setText(String.valueOf(mList5.getAdapter().getItemCount()));
        } else
            mTvCount5.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater pLI, ViewGroup pViewGroup, final Bundle savedInstanceState) {
        super.onCreateView(pLI, pViewGroup, savedInstanceState);

        // Inflates only on the first call; later calls return the kept view, so the widgets and
        // adapters set on it stay in place. attachToRoot is false because the fragment manager
        // adds the returned view to the container itself.
        if(mView == null)
            mView = pLI.inflate(R.layout.fragment_crm_ovourage_intervention, pViewGroup, false);

        return mView;
    }

    @Override
    protected void addListener() {
        // All five header layouts share this fragment as their listener, and onClick tells them
        // apart by id.
        mView.findViewById(R.id.layout_list1).setOnClickListener(this);
        mView.findViewById(R.id.layout_list2).setOnClickListener(this);
        mView.findViewById(R.id.layout_list3).setOnClickListener(this);
        mView.findViewById(R.id.layout_list4).setOnClickListener(this);
        mView.findViewById(R.id.layout_list5).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the five headers match no case and are ignored.
        switch (view.getId()) {
            case R.id.layout_list1:
                // The header's selected state doubles as the open/closed flag. Views start
                // unselected, so the first tap selects the header and shows its list, and the
                // second tap clears the flag and hides the list again.
                view.setSelected(!view.isSelected());

                if(view.isSelected())
                    mList1.setVisibility(View.VISIBLE);
                else
                    mList1.setVisibility(View.GONE);
                break;
            case R.id.layout_list2:
                // Same toggle, driving mList2.
                view.setSelected(!view.isSelected());

                if(view.isSelected())
                    mList2.setVisibility(View.VISIBLE);
                else
                    mList2.setVisibility(View.GONE);
                break;
            case R.id.layout_list3:
                // Same toggle for mList3.
                view.setSelected(!view.isSelected());

                if(view.isSelected())
                    mList3.setVisibility(View.VISIBLE);
                else
                    mList3.setVisibility(View.GONE);
                break;
            case R.id.layout_list4:
                // Same toggle for mList4.
                view.setSelected(!view.isSelected());

                if(view.isSelected())
                    mList4.setVisibility(View.VISIBLE);
                else
                    mList4.setVisibility(View.GONE);
                break;
            case R.id.layout_list5:
                // Same toggle for mList5, the last section.
                view.setSelected(!view.isSelected());

                if(view.isSelected())
                    mList5.setVisibility(View.VISIBLE);
                else
                    mList5.setVisibility(View.GONE);
                break;
        }
    }
}
