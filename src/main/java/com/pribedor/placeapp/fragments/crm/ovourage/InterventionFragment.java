/*
 * Shows the intervention forms (code IN) saved for one ovourage in five collapsible lists, each
 * filled by a different status and topped by a count badge. newInstance puts the ovourage into the
 * arguments, onCreate reads it back, and onCreateView inflates the layout once and keeps it in
 * mView. initComponents finds the lists, badges and translated headers and gives each list its
 * layout manager. loadData then queries each status and attaches a fresh adapter, and addListener
 * wires the headers so that onClick opens or closes their lists. Tapping a form in any list opens
 * FormFragment for it with the same ovourage and code IN.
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

public class InterventionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Ovourage whose id keys every form query; set only from the arguments in onCreate.
     */
    Ovourage     mData;

    /**
     * Hidden right after lookup, and its watcher does nothing, so typing has no effect on the
     * lists.
     */
    EditText     mEdtSearch;

    /**
     * Lists 1 to 5 show form statuses 1, 4, 5, 3 and 7 in that order, each under the matching
     * tv_listN header.
     */
    RecyclerView mList1;
    RecyclerView mList2;
    RecyclerView mList3;
    RecyclerView mList4;
    RecyclerView mList5;
    /**
     * Root view kept across view recreation: onCreateView inflates only when this is null, so
     * returning to the fragment reuses the same views, adapters and expanded lists.
     */
    View         mView;

    /**
     * Count badges, one per list, visible only when their list has at least one form.
     */
    TextView     mTvCount1;
    TextView     mTvCount2;
    TextView     mTvCount3;
    TextView     mTvCount4;
    TextView     mTvCount5;

    /**
     * mData rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static InterventionFragment newInstance(Ovourage data) {
        InterventionFragment fragment = new InterventionFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, so the fragment has to be built through newInstance.
        mData = (Ovourage) getArguments().getSerializable("data");
    }

    @Override
    protected void initComponents() {

        // getView returns the same root as mView here, since onCreateView returns mView.
        mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
        mEdtSearch.setVisibility(View.GONE);
        mEdtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mList1 = (RecyclerView) mView.findViewById(R.id.list1);
        mList2 = (RecyclerView) mView.findViewById(R.id.list2);
        mList3 = (RecyclerView) mView.findViewById(R.id.list3);
        mList4 = (RecyclerView) mView.findViewById(R.id.list4);
        mList5 = (RecyclerView) mView.findViewById(R.id.list5);

        mTvCount1 = (TextView) mView.findViewById(R.id.tv_list1_count);
        mTvCount2 = (TextView) mView.findViewById(R.id.tv_list2_count);
        mTvCount3 = (TextView) mView.findViewById(R.id.tv_list3_count);
        mTvCount4 = (TextView) mView.findViewById(R.id.tv_list4_count);
        mTvCount5 = (TextView) mView.findViewById(R.id.tv_list5_count);

        ((TextView) mView.findViewById(R.id.tv_list1)).setText(TranslationsDataHelper
                .getInstance(getActivity()).getTranslation("ouv_inter_form_not_send", "Form not send")
                .getValue());
        ((TextView) mView.findViewById(R.id.tv_list2)).setText(TranslationsDataHelper
                .getInstance(getActivity()).getTranslation("ouv_inter_form_to_trait", "Form to trait")
                .getValue());
        ((TextView) mView.findViewById(R.id.tv_list3)).setText(TranslationsDataHelper
                .getInstance(getActivity())
                .getTranslation("ouv_inter_form_to_trait_notsend", "Form to  trait not send")
                .getValue());
        ((TextView) mView.findViewById(R.id.tv_list4)).setText(TranslationsDataHelper
                .getInstance(getActivity()).getTranslation("ouv_inter_form_to_validate", "Form to validate")
                .getValue());
        ((TextView) mView.findViewById(R.id.tv_list5)).setText(TranslationsDataHelper
                .getInstance(getActivity())
                .getTranslation("ouv_inter_traitment_to_validate", "Traitment  to validate").getValue());

        // Each RecyclerView gets its own LinearLayoutManager because one manager cannot be
        // attached to two lists. Auto-measure lets a list with wrap_content height size itself to
        // its items.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setAutoMeasureEnabled(true);
        mList1.setLayoutManager(manager);
        manager = new LinearLayoutManager(getActivity());
        manager.setAutoMeasureEnabled(true);
        mList2.setLayoutManager(manager);
        manager = new LinearLayoutManager(getActivity());
        manager.setAutoMeasureEnabled(true);
        mList3.setLayoutManager(manager);
        manager = new LinearLayoutManager(getActivity());
        manager.setAutoMeasureEnabled(true);
        mList4.setLayoutManager(manager);
        manager = new LinearLayoutManager(getActivity());
        manager.setAutoMeasureEnabled(true);
        mList5.setLayoutManager(manager);

    }

    @Override
    public void onResume() {
        // Only defers to the base class; the lists are rebuilt in loadData, not here.
        super.onResume();
    }

    @Override
    public void loadData() {
        // Builds a new adapter from a fresh query on every call, so a reload picks up forms whose
        // status has changed. List 1 holds IN forms with status 1, under the "not send" header.
        mList1.setAdapter(new CRMOvourageFormAdapter(getActivity(), FormSaveTableAdapter.getInstance(
                IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "IN", 1),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {

                    // Passes the same IN code used in the query, along with this ovourage and the
                    // tapped form.
                    @Override
                    public void onItemClick(Form form) {
                        ((CRMMainActivity) getActivity()).addFragment(
                                FormFragment.newInstance(mData, form, "IN"), R.id.frame_main,
                                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }));
        // The badge shows the list's size (for example, 3 forms show "3") and is hidden when the
        // list is empty.
        if (mList1.getAdapter() != null && mList1.getAdapter().getItemCount() > 0) {
            mTvCount1.setVisibility(View.VISIBLE);
            mTvCount1.setText(String.valueOf(mList1.getAdapter().getItemCount()));
        }
        else
            mTvCount1.setVisibility(View.GONE);
        // List 2 holds status 4 under the "to trait" header; its click handling and badge logic
        // match list 1.
        mList2.setAdapter(new CRMOvourageFormAdapter(getActivity(), FormSaveTableAdapter.getInstance(
                IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "IN", 4),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {

                    @Override
                    public void onItemClick(Form form) {
                        ((CRMMainActivity) getActivity()).addFragment(
                                FormFragment.newInstance(mData, form, "IN"), R.id.frame_main,
                                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }));
        if (mList2.getAdapter() != null && mList2.getAdapter().getItemCount() > 0) {
            mTvCount2.setVisibility(View.VISIBLE);
            mTvCount2.setText(String.valueOf(mList2.getAdapter().getItemCount()));
        }
        else
            mTvCount2.setVisibility(View.GONE);
        // List 3 holds status 5 under the "to trait not send" header.
        mList3.setAdapter(new CRMOvourageFormAdapter(getActivity(), FormSaveTableAdapter.getInstance(
                IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "IN", 5),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {

                    @Override
                    public void onItemClick(Form form) {
                        ((CRMMainActivity) getActivity()).addFragment(
                                FormFragment.newInstance(mData, form, "IN"), R.id.frame_main,
                                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }));
        if (mList3.getAdapter() != null && mList3.getAdapter().getItemCount() > 0) {
            mTvCount3.setVisibility(View.VISIBLE);
            mTvCount3.setText(String.valueOf(mList3.getAdapter().getItemCount()));
        }
        else
            mTvCount3.setVisibility(View.GONE);
        // List 4 holds status 3 under the "to validate" header.
        mList4.setAdapter(new CRMOvourageFormAdapter(getActivity(), FormSaveTableAdapter.getInstance(
                IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "IN", 3),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {

                    @Override
                    public void onItemClick(Form form) {
                        ((CRMMainActivity) getActivity()).addFragment(
                                FormFragment.newInstance(mData, form, "IN"), R.id.frame_main,
                                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }));
        if (mList4.getAdapter() != null && mList4.getAdapter().getItemCount() > 0) {
            mTvCount4.setVisibility(View.VISIBLE);
            mTvCount4.setText(String.valueOf(mList4.getAdapter().getItemCount()));
        }
        else
            mTvCount4.setVisibility(View.GONE);
        // List 5 holds status 7 under the "traitment to validate" header.
        mList5.setAdapter(new CRMOvourageFormAdapter(getActivity(), FormSaveTableAdapter.getInstance(
                IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "IN", 7),
                new CRMOvourageFormAdapter.IOnItemClicklistener() {

                    @Override
                    public void onItemClick(Form form) {
                        ((CRMMainActivity) getActivity()).addFragment(
                                FormFragment.newInstance(mData, form, "IN"), R.id.frame_main,
                                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }));
        if (mList5.getAdapter() != null && mList5.getAdapter().getItemCount() > 0) {
            mTvCount5.setVisibility(View.VISIBLE);
            mTvCount5.setText(String.valueOf(mList5.getAdapter().getItemCount()));
        }
        else
            mTvCount5.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // container only supplies layout params; with attachToRoot false, the framework adds the
        // view itself.
        if (mView == null)
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_intervention, container, false);
        return mView;
    }

    @Override
    protected void addListener() {
        // Each header row, not the list itself, receives the tap that opens or closes its list.
        mView.findViewById(R.id.layout_list1).setOnClickListener(this);
        mView.findViewById(R.id.layout_list2).setOnClickListener(this);
        mView.findViewById(R.id.layout_list3).setOnClickListener(this);
        mView.findViewById(R.id.layout_list4).setOnClickListener(this);
        mView.findViewById(R.id.layout_list5).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The header's selected state is the open flag. Each tap flips it, the list is shown when
        // selected and hidden otherwise, and so two taps restore the starting state.
        switch (v.getId()) {
            case R.id.layout_list1:
                v.setSelected(!v.isSelected());
                if (v.isSelected())
                    mList1.setVisibility(View.VISIBLE);
                else
                    mList1.setVisibility(View.GONE);
                break;
            case R.id.layout_list2:
                v.setSelected(!v.isSelected());
                if (v.isSelected())
                    mList2.setVisibility(View.VISIBLE);
                else
                    mList2.setVisibility(View.GONE);
                break;
            case R.id.layout_list3:
                v.setSelected(!v.isSelected());
                if (v.isSelected())
                    mList3.setVisibility(View.VISIBLE);
                else
                    mList3.setVisibility(View.GONE);
                break;
            case R.id.layout_list4:
                v.setSelected(!v.isSelected());
                if (v.isSelected())
                    mList4.setVisibility(View.VISIBLE);
                else
                    mList4.setVisibility(View.GONE);
                break;
            case R.id.layout_list5:
                v.setSelected(!v.isSelected());
                if (v.isSelected())
                    mList5.setVisibility(View.VISIBLE);
                else
                    mList5.setVisibility(View.GONE);
                break;
            default:
                // Any other view id does nothing.
                break;
        }
    }
}
