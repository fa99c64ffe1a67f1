/*
 * Shows an Ovourage's maintenance forms in three collapsible lists: forms with status 0 (to do),
 * forms with status 1 (not sent), and forms sent today, each read from PlanifyFormTableAdapter by
 * the Ovourage id. The Ovourage arrives in newInstance's arguments and is restored in onCreate.
 * initComponents wires the lists and their headings, loadData builds a fresh adapter per list and
 * updates each count badge, and addListener makes each list header toggle its list. loadData
 * dereferences the list and badge fields that initComponents assigns, so it must run after it.
 * Tapping a form in any list opens PlanifyFormFragment for that Ovourage and form.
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
import com.pribedor.placeapp.adapters.crm.CRMOvourageMyMaintenanceFormAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.PlanifyFormTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

/**
 * Listes des formulaires de maintenance d'une Ovourage
 * 
 */
public class MyMaintenanceFragment extends BaseFragment implements View.OnClickListener{


	/**
	 * The Ovourage whose forms are listed; its id keys all three queries, and it is passed along
	 * with each form that is opened.
	 */
	Ovourage mData;
	EditText mEdtSearch;
	/**
	 * Root view, inflated once in onCreateView and then kept, so every lookup below searches the
	 * same hierarchy.
	 */
	View mView;
	RecyclerView mList1;
	RecyclerView mList2;
	RecyclerView mList3;

    /**
     * Count badges beside the three list headers, shown only when their list has at least one
     * item.
     */
    TextView mTvCount1;
    TextView mTvCount2;
    TextView mTvCount3;
    TextView mTvForm1Count;
    TextView mTvForm2Count;
    TextView mTvForm3Count;


    /**
     * Crée une instance pour l'Ovourage donnée
     */
	public static MyMaintenanceFragment newInstance(Ovourage data) {
		MyMaintenanceFragment fragment = new MyMaintenanceFragment();
		// initComponents, loadData and the click handlers all dereference mData, so instances must
		// be created here with a non-null Ovourage. It rides in the arguments, so a fragment the
		// system recreates reads it back in onCreate.
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the Ovourage that newInstance stored under the "data" key.
		mData = (Ovourage) getArguments().getSerializable("data");
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflating only while mView is null means a fragment that comes back from the back stack
        // gets its previous view again, with header selection and list visibility as they were
        // left.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_my_maintenace, container, false);
        }

        return mView;

    }
	/**
	 * Initialisation des composants
	 * 
	 */
	@Override
	protected void initComponents() {

		// Filtre
		mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
		mEdtSearch.setVisibility(View.GONE);
		mEdtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {


			}
		});

        // These lookups go through mView, so onCreateView must already have set it.
        mList1 = (RecyclerView)mView.findViewById(R.id.list1);
        mList2 = (RecyclerView)mView.findViewById(R.id.list2);
        mList3 = (RecyclerView)mView.findViewById(R.id.list3);

        mTvCount1 = (TextView)mView.findViewById(R.id.tv_list1_count);
        mTvCount2 = (TextView)mView.findViewById(R.id.tv_list2_count);
        mTvCount3 = (TextView)mView.findViewById(R.id.tv_list3_count);
        ((TextView)mView.findViewById(R.id.tv_list1)).setText
                (TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_maintenancetodo","Form to do").getValue());
        ((TextView)mView.findViewById(R.id.tv_list2)).setText
                (TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_maintenancenotsend","Form not send").getValue());
        ((TextView)mView.findViewById(R.id.tv_list3)).setText
                (TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_maintenancetoday","Form sent today").getValue());
        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can serve
        // only one RecyclerView; auto-measure lets each list size itself to its content.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        mList1.setLayoutManager(layoutManager);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setAutoMeasureEnabled(true);
        mList2.setLayoutManager(layoutManager2) ;

        RecyclerView.LayoutManager layoutManager3 = new LinearLayoutManager(getActivity());
        layoutManager3.setAutoMeasureEnabled(true);
        mList3.setLayoutManager(layoutManager3) ;
	}



    @Override
    public void onResume() {
        super.onResume();

    }

    /**
	 * Chargement des données
	 * 
	 */
	@Override
	public void loadData() {

        // Status 0 fills the first list, under the "Form to do" heading. A new adapter replaces
        // any earlier one each time loadData runs, so a reload shows the table as it is now.
        mList1.setAdapter(new CRMOvourageMyMaintenanceFormAdapter(getActivity(),
                PlanifyFormTableAdapter.getInstance(IApplication.getInstance()).getByAndStatus(mData.getId(), 0), new CRMOvourageMyMaintenanceFormAdapter.IOnItemClicklistener() {
            // Hands the Ovourage and the tapped form to PlanifyFormFragment and asks the activity
            // to show it in frame_main with slide animations.
            @Override
            public void onItemClick(Form data) {
                ((CRMMainActivity) getActivity()).addFragment(PlanifyFormFragment.newInstance(mData,data), R.id.frame_main,
                        R.anim.trans_right_to_left_in,R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in,R.anim.trans_left_to_right_out);
            }
        }));
        // Example: three forms with status 0 show the badge with "3"; an empty list hides the
        // badge rather than showing 0.
        if (mList1.getAdapter() != null && mList1.getAdapter().getItemCount() >0) {
            mTvCount1.setVisibility(View.VISIBLE);
            mTvCount1.setText(String.valueOf(mList1.getAdapter().getItemCount()));
        } else {
            mTvCount1.setVisibility(View.GONE);
        }



        // Status 1 fills the second list, headed as forms not sent.
        mList2.setAdapter(new CRMOvourageMyMaintenanceFormAdapter(getActivity(),
                PlanifyFormTableAdapter.getInstance(IApplication.getInstance()).getByAndStatus(mData.getId(), 1), new CRMOvourageMyMaintenanceFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form data) {
                ((CRMMainActivity) getActivity()).addFragment(PlanifyFormFragment.newInstance(mData, data), R.id.frame_main,
                        R.anim.trans_right_to_left_in,R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in,R.anim.trans_left_to_right_out);
            }
        }));
            // Same badge rule as the first list, applied to the second.
            if (mList2.getAdapter() != null && mList2.getAdapter().getItemCount() >0) {
            mTvCount2.setVisibility(View.VISIBLE);
            mTvCount2.setText(String.valueOf(mList2.getAdapter().getItemCount()));
        } else {
            mTvCount2.setVisibility(View.GONE);
        }
        if (mList3.getAdapter() != null && mList3.getAdapter().getItemCount() >0) {
            mTvCount3.setVisibility(View.VISIBLE);
            mTvCount3.setText(String.valueOf(mList3.getAdapter().getItemCount()));
        } else {
            mTvCount3.setVisibility(View.GONE);
        }
        // The third list comes from getTodaySentForm instead of a status value.
        mList3.setAdapter(new CRMOvourageMyMaintenanceFormAdapter(getActivity(),
                PlanifyFormTableAdapter.getInstance(IApplication.getInstance()).getTodaySentForm(mData.getId()), new CRMOvourageMyMaintenanceFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form data) {
                ((CRMMainActivity) getActivity()).addFragment(PlanifyFormFragment.newInstance(mData,data), R.id.frame_main,
                        R.anim.trans_right_to_left_in,R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in,R.anim.trans_left_to_right_out);
            }
        }));
            // This check runs after the third adapter is attached, so the badge reflects today's
            // sent forms.
            if (mList3.getAdapter() != null && mList3.getAdapter().getItemCount() >0) {
            mTvCount3.setVisibility(View.VISIBLE);
            mTvCount3.setText(String.valueOf(mList3.getAdapter().getItemCount()));
        } else {
            mTvCount3.setVisibility(View.GONE);
        }

	}


	@Override
	protected void addListener() {
        // Each header layout toggles only its own list; the ids are matched in onClick.
        mView.findViewById(R.id.layout_list1).setOnClickListener(this);
        mView.findViewById(R.id.layout_list2).setOnClickListener(this);
        mView.findViewById(R.id.layout_list3).setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_list1:
                // Each tap flips the header's selected state and the list follows it: selected
                // shows the list, unselected hides it, so two taps return to where it started.
                v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        mList1.setVisibility(View.VISIBLE);
                    } else {
                        mList1.setVisibility(View.GONE);
                    }
                break;
            case R.id.layout_list2:
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    mList2.setVisibility(View.VISIBLE);
                } else {
                    mList2.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_list3:
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    mList3.setVisibility(View.VISIBLE);
                } else {
                    mList3.setVisibility(View.GONE);
                }
                break;
        }
    }

}
