/*
 * Shows two task lists: current tasks with the adapter type given, and older tasks in DATE mode
 * under a translated "OLD" heading. The older section is hidden when its list is null. The lists
 * and the type come from the arguments, read in onCreate. setData replaces both lists in the
 * fields and the arguments, redrawing only when the views exist. initComponents configures both
 * RecyclerViews and then calls loadData.
 */
package com.pribedor.placeapp.fragments.crm;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.crm.CRMTaskAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class TaskPageFragment extends BaseFragment {
    /**
     * Either list may be null. A null current list is skipped, and a null older list hides its
     * section.
     */
    private ArrayList<Task> mListDataFilter, mListDataOldFilter;
    private RecyclerView mListTasks, mListOldTask;
    /**
     * Display mode for the current list only; the older list always uses DATE.
     */
    CRMTaskAdapter.Type type;
    public static TaskPageFragment newInstance(ArrayList<Task> listDataFilter, ArrayList<Task> listDataOldFilter, CRMTaskAdapter.Type type) {
        TaskPageFragment fragment = new TaskPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("listDataFilter", listDataFilter);
        args.putSerializable("listDataOldFilter", listDataOldFilter);
        // The enum is Serializable, so the mode is kept in the arguments along with the lists.
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initComponents() {
        mListTasks = ((RecyclerView) getView().findViewById(R.id.listTask));
        mListOldTask = ((RecyclerView) getView().findViewById(R.id.listOldTask));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        mListTasks.setLayoutManager(manager);
        mListTasks.setHasFixedSize(true);

        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manager1.setAutoMeasureEnabled(true);
        mListOldTask.setLayoutManager(manager1);
        mListOldTask.setHasFixedSize(true);
        ((TextView)getView().findViewById(R.id.tv_old)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_old", "OLD").getValue());


        // Runs after both layout managers are set, since loadData only attaches adapters.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListDataFilter = (ArrayList<Task>) getArguments().getSerializable("listDataFilter");
        mListDataOldFilter = (ArrayList<Task>) getArguments().getSerializable("listDataOldFilter");
        type = (CRMTaskAdapter.Type) getArguments().getSerializable("type");
    }

    /**
     * Before the views exist only the lists are stored; initComponents calls loadData with them
     * later. The arguments keep them too, for a page the system recreates.
     */
    public void setData(ArrayList<Task> listDataFilter, ArrayList<Task> listDataOldFilter){
        mListDataFilter = listDataFilter;
        mListDataOldFilter = listDataOldFilter;
        // Writes into the existing arguments Bundle instead of calling setArguments again. This
        // relies on the page having been made by newInstance, so getArguments() is non-null.
        getArguments().putSerializable("listDataFilter", listDataFilter);
        getArguments().putSerializable("listDataOldFilter", listDataOldFilter);

        // mListTasks is non-null only after initComponents has run, which in turn calls loadData
        // itself.
        if(mListTasks != null){
            loadData();
        }
    }

    @Override
    public void loadData() {
        // A null current list leaves whatever adapter the RecyclerView already had.
        if(mListDataFilter != null)
            mListTasks.setAdapter(new CRMTaskAdapter(getActivity(), mListDataFilter, type));

        // The older list's parent is the section that is shown or hidden. An empty but non-null
        // older list still shows the section, with the heading and no rows.
        if(mListDataOldFilter != null){
            mListOldTask.setAdapter(new CRMTaskAdapter(getActivity(), mListDataOldFilter, CRMTaskAdapter.Type.DATE));
            ((View) mListOldTask.getParent()).setVisibility(View.VISIBLE);
        }
        else
            ((View) mListOldTask.getParent()).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_task_page, container, false);
    }

    @Override
    protected void addListener() {
    }
}
