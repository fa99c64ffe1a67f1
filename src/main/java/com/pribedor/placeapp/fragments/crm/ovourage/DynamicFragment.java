/*
 * Shows saved "OS" forms for one Ovourage record and, optionally, one menu section; onCreate reads
 * both back from the arguments. The layout has five collapsible lists with translated headers.
 * initComponents hides layouts two to five and opens the first, and loadData fills only that first
 * list from FormSaveTableAdapter and sets its count badge. Tapping a form pushes FormFragment
 * through the host CRMMainActivity. onClick toggles a list when its header is clicked, and
 * getSection returns the section the fragment was built with.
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
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class DynamicFragment extends BaseFragment implements View.OnClickListener{

    RecyclerView mList1, mList2, mList3, mList4, mList5;
    TextView mTvCount1, mTvCount2, mTvCount3, mTvCount4, mTvCount5;
    EditText mEdtSearch;
    Ovourage mData;
    /**
     * Section this fragment was built for; it may be null, and loadData then uses section id 0.
     */
    MenuItem mSection;
    View mView;

    /**
     * The data and the section ride in the arguments, so a fragment the system recreates reads
     * them back in onCreate. mSection may be null; loadData treats that as section 0.
     */
    public static DynamicFragment newInstance(Ovourage data, MenuItem section){
        DynamicFragment frag = new DynamicFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putSerializable("section", section);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = (Ovourage) getArguments().getSerializable("data");
        mSection = (MenuItem) getArguments().getSerializable("section");
    }

    @Override
    protected void initComponents() {
        mEdtSearch = (EditText)getView().findViewById(R.id.edt_search);
        // The search box is hidden and every watcher callback is empty, so no text filtering
        // happens in this fragment.
        mEdtSearch.setVisibility(View.GONE);
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mList1 = (RecyclerView)mView.findViewById(R.id.list1);
        mList2 = (RecyclerView)mView.findViewById(R.id.list2);
        mList3 = (RecyclerView)mView.findViewById(R.id.list3);
        mList4 = (RecyclerView)mView.findViewById(R.id.list4);
        mList5 = (RecyclerView)mView.findViewById(R.id.list5);

        mTvCount1 = (TextView)mView.findViewById(R.id.tv_list1_count);
        mTvCount2 = (TextView)mView.findViewById(R.id.tv_list2_count);
        mTvCount3 = (TextView)mView.findViewById(R.id.tv_list3_count);
        mTvCount4 = (TextView)mView.findViewById(R.id.tv_list4_count);
        mTvCount5 = (TextView)mView.findViewById(R.id.tv_list5_count);

        ((TextView)mView.findViewById(R.id.tv_list1)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_dynamic_form_not_send", "Form not send").getValue());
        ((TextView)mView.findViewById(R.id.tv_list2)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_inter_form_to_trait", "Form to trait").getValue());
        ((TextView)mView.findViewById(R.id.tv_list3)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_inter_form_to_trait_notsend", "Form to  trait not send").getValue());
        ((TextView)mView.findViewById(R.id.tv_list4)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_inter_form_to_validate", "Form to validate").getValue());
        ((TextView)mView.findViewById(R.id.tv_list5)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_inter_traitment_to_validate", "Traitment  to validate").getValue());

        // Each list gets its own layout manager, because a RecyclerView refuses a layout manager
        // already attached to another one; auto-measure sizes each list to its content.
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        manager1.setAutoMeasureEnabled(true);
        mList1.setLayoutManager(manager1);

        LinearLayoutManager manager2 = new LinearLayoutManager(getActivity());
        manager2.setAutoMeasureEnabled(true);
        mList2.setLayoutManager(manager2);

        LinearLayoutManager manager3 = new LinearLayoutManager(getActivity());
        manager3.setAutoMeasureEnabled(true);
        mList3.setLayoutManager(manager3);

        LinearLayoutManager manager4 = new LinearLayoutManager(getActivity());
        manager4.setAutoMeasureEnabled(true);
        mList4.setLayoutManager(manager4);

        LinearLayoutManager manager5 = new LinearLayoutManager(getActivity());
        manager5.setAutoMeasureEnabled(true);
        mList5.setLayoutManager(manager5);
        // The first header starts selected with its list visible, which matches onClick's rule
        // that a selected header shows its list; the other four header layouts are hidden.
        mView.findViewById(R.id.layout_list1).setSelected(true);
        mView.findViewById(R.id.layout_list2).setVisibility(View.GONE);
        mView.findViewById(R.id.layout_list3).setVisibility(View.GONE);
        mView.findViewById(R.id.layout_list4).setVisibility(View.GONE);
        mView.findViewById(R.id.layout_list5).setVisibility(View.GONE);
        mList1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        mList1.setAdapter(new CRMOvourageFormAdapter(getActivity(), FormSaveTableAdapter.getInstance(
                IApplication.getInstance())
                .getByTypeAndStatus(mData.getId(), mSection == null ? 0 :mSection.getItemId(),"OS", 1), new CRMOvourageFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form item) {
                ((CRMMainActivity)getActivity()).addFragment(FormFragment.newInstance(mData, item, "OS"), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));
        // The adapter check guards the count read. The badge shows the number of forms only when
        // at least one exists: for 2 forms it reads "2", otherwise it is hidden.
        if(mList1.getAdapter() != null && mList1.getAdapter().getItemCount() > 0){
            mTvCount1.setVisibility(View.VISIBLE);
            mTvCount1.setText(String.valueOf(mList1.getAdapter().getItemCount()));
        }else{
            mTvCount1.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once and cached, so a recreated view returns the same hierarchy
        // with its adapter and header states.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_intervention, container, false);
        }
        return mView;
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_list1:
                // Flips the header's selected state and shows the matching list when selected,
                // hiding it otherwise. For example, a first tap on header one, which starts
                // selected, hides list one.
                view.setSelected(!view.isSelected());
                if(view.isSelected())
                    mList1.setVisibility(View.VISIBLE);
                else
                    mList1.setVisibility(View.GONE);
                break;
            case R.id.layout_list2:
                view.setSelected(!view.isSelected());
                if(view.isSelected())
                    mList2.setVisibility(View.VISIBLE);
                else
                    mList2.setVisibility(View.GONE);
                break;
            case R.id.layout_list3:
                view.setSelected(!view.isSelected());
                if(view.isSelected())
                    mList3.setVisibility(View.VISIBLE);
                else
                    mList3.setVisibility(View.GONE);
                break;
            case R.id.layout_list4:
                view.setSelected(!view.isSelected());
                if(view.isSelected())
                    mList4.setVisibility(View.VISIBLE);
                else
                    mList4.setVisibility(View.GONE);
                break;
            case R.id.layout_list5:
                view.setSelected(!view.isSelected());
                if(view.isSelected())
                    mList5.setVisibility(View.VISIBLE);
                else
                    mList5.setVisibility(View.GONE);
                break;
        }
    }

    public MenuItem getSection() {
        // Returns the section read from the arguments, or null when the fragment was created
        // without one.
        return mSection;
    }
}
