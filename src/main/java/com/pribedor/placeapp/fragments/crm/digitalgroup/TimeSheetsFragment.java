/*
 * Shows one month of time sheets as a list of day rows, filtered by team, category, group and
 * project. loadData fills the choice lists once and reads every sheet from the local table.
 * filterData then keeps the sheets of the month in mCalendar that pass the current choices and
 * folds each run of same-day sheets into a (day-start millis, sheets) pair for
 * CRMTimeSheetDateAdapter. The month buttons and the choice dialogs only change mCalendar or a
 * selected field and call filterData again, so they work on the sheets already loaded. Tapping a
 * day row opens TimeSheetDayFragment with that day key and the current choices.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMTimeSheetDateAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GroupTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TimeSheetCatTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TimeSheetTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.ThemeCategory;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.TimeSheet;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimeSheetsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Only its year and month are used: they pick the month that is shown and filtered. It starts
     * at the current time, and the arrow buttons step it by whole months.
     */
    private Calendar mCalendar = Calendar.getInstance();

    private View mBtnNext;
    private View mBtnPrevious;
    private TextView mTvMonth;
    private TextView mTvCategory;
    private TextView mTvTeam;
    private TextView mTvProject;
    private TextView mTvGroup;

    RecyclerView mList;
    /**
     * Starts empty; each filterData call replaces its data with the day pairs it builds.
     */
    CRMTimeSheetDateAdapter mAdapter;

    /**
     * Group read from the arguments; when it is null the team list is never loaded and the team
     * row stays hidden.
     */
    DigitalGroup mGroup;
    /**
     * Every sheet from the local table, unfiltered; filterData iterates it, so loadData has to
     * have run before the first filterData call.
     */
    private List<TimeSheet> mData;

    /**
     * The choice lists below stay null until the first loadData fills them, and later calls keep
     * both the lists and the current selections. The category, group and project lists begin with
     * a synthetic entry of id 0 that means no filter on that field; the team list has no such
     * entry.
     */
    private List<Project> mProjects;
    private ThemeCategory mSelectedCategory;
    private Project mSelectedProject;
    private List<ThemeCategory> mCategories;
    private List<OvourageTeam> mTeams;
    private List<DigitalGroup> mGroups;
    private OvourageTeam mSelectedTeam;
    private DigitalGroup mSelectedGroup;

    /**
     * Stores the group in the arguments so onCreate can read it back, including after the system
     * recreates the fragment.
     */
    public static TimeSheetsFragment newInstance(DigitalGroup group) {
        TimeSheetsFragment frag = new TimeSheetsFragment();
        Bundle args = new Bundle();
        args.putSerializable("group", group);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile screens build this page with no arguments, for no group.
        if (getArguments() != null)
            mGroup = (DigitalGroup) getArguments().getSerializable("group");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_digital_group_timesheets, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds the views and builds the list; loadData and filterData use these references, so this
     * has to run before them.
     */
    @Override
    protected void initComponents() {
        mBtnNext = getView().findViewById(R.id.btn_next);
        mBtnPrevious = getView().findViewById(R.id.btn_previous);
        mTvMonth = (TextView) getView().findViewById(R.id.tv_month);
        mTvCategory = (TextView) getView().findViewById(R.id.tv_cat_name);
        mTvTeam = (TextView) getView().findViewById(R.id.tv_user_name);
        mTvGroup = (TextView) getView().findViewById(R.id.tv_group_name);
        mTvProject = (TextView) getView().findViewById(R.id.tv_project_name);

        mList = (RecyclerView) getView().findViewById(R.id.list_timesheet);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Lets the layout manager size the RecyclerView from its items.
        manager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(manager);
        // A row click passes the day key (item.first, the midnight millis built in filterData),
        // the page's own group and the current project, category and group choices to
        // TimeSheetDayFragment. The host must be a CRMMainActivity for the cast.
        mAdapter = new CRMTimeSheetDateAdapter(new ArrayList<Pair<Long, ArrayList<TimeSheet>>>(), new CRMTimeSheetDateAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(List<Pair<Long, ArrayList<TimeSheet>>> data, Pair<Long, ArrayList<TimeSheet>> item, int position) {
                ((CRMMainActivity) getActivity()).addFragment(TimeSheetDayFragment.newInstance(mGroup, item.first, mSelectedProject, mSelectedCategory, mSelectedGroup), R.id.frame_main,
                        R.anim.trans_right_to_left_in,
                        R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in,
                        R.anim.trans_left_to_right_out);
            }
        });
        mList.setAdapter(mAdapter);

        // Shows the month label at once, before any data is loaded.
        setTime();
    }

    @Override
    protected void addListener() {
        // All six views send their clicks to onClick below, which dispatches on the view id.
        mBtnNext.setOnClickListener(this);
        mBtnPrevious.setOnClickListener(this);
        getView().findViewById(R.id.layout_cat).setOnClickListener(this);
        getView().findViewById(R.id.layout_username).setOnClickListener(this);
        getView().findViewById(R.id.layout_projects).setOnClickListener(this);
        getView().findViewById(R.id.layout_groups).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // Teams are loaded only once, and only for a page with a group. The first team becomes the
        // default, so with a group and at least one team, sheets are always filtered to one user
        // id.
        if (mTeams == null) {
            if (mGroup != null) {
                mTeams = TeamTableAdapter.getInstance(IApplication.getInstance()).getByGroupId(mGroup.getId());
                if (mSelectedTeam == null && mTeams.size() > 0) {
                    mSelectedTeam = mTeams.get(0);
                }
            }
        }

        // After this, the team row is visible only when mTeams has been loaded, because hidden
        // views take no clicks and the team dialog reads mTeams.
        if (mSelectedTeam != null && mGroup != null) {
            getView().findViewById(R.id.layout_username).setVisibility(View.VISIBLE);
            mTvTeam.setText(mSelectedTeam.getName());
        } else {
            getView().findViewById(R.id.layout_username).setVisibility(View.GONE);
        }

        if (mCategories == null) {
            mCategories = TimeSheetCatTableAdapter.getInstance(IApplication.getInstance()).getAll();
            // The "all" entry gets ID 0 and index 0 and is the default choice; filterData treats
            // ID 0 as no category filter.
            ThemeCategory all = new ThemeCategory();
            all.setID(0);
            all.setTitle(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("all_category", "all_category").getValue());
            mCategories.add(0, all);

            if (mCategories.size() > 0 && mSelectedCategory == null) {
                mSelectedCategory = mCategories.get(0);
            }
        }
        // More than one entry means the table gave at least one real category beyond "all";
        // otherwise the row is hidden.
        if (mCategories.size() > 1) {
            getView().findViewById(R.id.layout_cat).setVisibility(View.VISIBLE);
            mTvCategory.setText(mSelectedCategory.getTitle());
        } else {
            getView().findViewById(R.id.layout_cat).setVisibility(View.GONE);
        }

        if (mGroups == null) {
            // Same scheme as categories: index 0 is an "all" group with id 0 that is the default,
            // and the row shows only when the table adds at least one group.
            mGroups = GroupTableAdapter.getInstance(IApplication.getInstance()).getAll();
            DigitalGroup all = new DigitalGroup();
            all.setId(0);
            all.setName(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("all_group", "all_group").getValue());
            mGroups.add(0, all);
            if (mGroups.size() > 0 && mSelectedGroup == null) {
                mSelectedGroup = mGroups.get(0);
            }
        }
        if (mGroups.size() > 1) {
            getView().findViewById(R.id.layout_groups).setVisibility(View.VISIBLE);
            mTvGroup.setText(mSelectedGroup.getName());
        } else {
            getView().findViewById(R.id.layout_groups).setVisibility(View.GONE);
        }

        // The project list starts with only the "all" entry, and the real projects are added by
        // GetProjectDataTask off the main thread only when the CRM config flag is set. Without the
        // flag mSelectedProject stays null, so filterData applies no project filter.
        if (mProjects == null) {
            mProjects = new ArrayList<>();

            Project project = new Project();
            project.setId(0);
            project.setName(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("all_project", "Toutes les project").getValue());
            mProjects.add(0, project);

            if (CRMConfigsHelper.getInstance(getActivity()).isCRMAnnuaireIsCommercial()) {
                if (mProjects.size() > 0 && mSelectedProject == null) {
                    mSelectedProject = mProjects.get(0);
                }
                // The row's visibility for this path is set when the task finishes, in
                // onPostExecute.
                new GetProjectDataTask().execute();
            } else {
                getView().findViewById(R.id.layout_projects).setVisibility(View.GONE);
            }
        } else {
            // On later calls the list already holds whatever the task appended, so visibility
            // follows its size just as in onPostExecute.
            if (mProjects.size() > 1) {
                getView().findViewById(R.id.layout_projects).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.layout_projects).setVisibility(View.GONE);
            }
        }
        if (mSelectedProject != null) {
            mTvProject.setText(mSelectedProject.getName());
        }
        // Unlike the choice lists, the sheets are re-read on every loadData call and then filtered
        // for the current month and choices.
        mData = TimeSheetTableAdapter.getInstance(IApplication.getInstance()).getAll();
        filterData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Calendar.add carries over into the year: one month after December is January of the
            // next year. The month buttons only re-filter the loaded sheets; nothing is re-read
            // from the table.
            case R.id.btn_next:
                mCalendar.add(Calendar.MONTH, 1);
                setTime();
                filterData();
                break;
            case R.id.btn_previous:
                mCalendar.add(Calendar.MONTH, -1);
                setTime();
                filterData();
                break;
            case R.id.layout_cat:
                showDialogChooseCategory();
                break;
            case R.id.layout_username:
                showDialogChooseTeam();
                break;
            case R.id.layout_projects:
                showDialogChooseProject();
                break;
            case R.id.layout_groups:
                showDialogChooseGroup();
                break;
        }
    }

    /**
     * Lists the titles in list order, so the index "which" of the tapped row picks the same entry
     * from mCategories. The choice is applied at once through filterData. The host must be a
     * BaseActivity for hideKeyboard.
     */
    private void showDialogChooseCategory() {
        ((BaseActivity) getActivity()).hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < mCategories.size(); i++) {
            arrayAdapter.add(mCategories.get(i).getTitle());
        }

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedCategory = mCategories.get(which);
                mTvCategory.setText(mSelectedCategory.getTitle());
                dialog.dismiss();
                filterData();
            }
        });
        builder.show();
    }


    /**
     * Same pattern as the category dialog, over mTeams; the chosen team's id is compared with each
     * sheet's user id.
     */
    private void showDialogChooseTeam() {
        ((BaseActivity) getActivity()).hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < mTeams.size(); i++) {
            arrayAdapter.add(mTeams.get(i).getName());
        }

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedTeam = mTeams.get(which);
                mTvTeam.setText(mSelectedTeam.getName());
                dialog.dismiss();
                filterData();
            }
        });
        builder.show();
    }

    /**
     * Same pattern as the category dialog, over mGroups; choosing the index 0 entry removes the
     * group filter.
     */
    private void showDialogChooseGroup() {
        ((BaseActivity) getActivity()).hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < mGroups.size(); i++) {
            arrayAdapter.add(mGroups.get(i).getName());
        }

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedGroup = mGroups.get(which);
                mTvGroup.setText(mSelectedGroup.getName());
                dialog.dismiss();
                filterData();
            }
        });
        builder.show();
    }

    /**
     * Same pattern as the category dialog, over mProjects; choosing the index 0 entry removes the
     * project filter.
     */
    private void showDialogChooseProject() {
        ((BaseActivity) getActivity()).hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < mProjects.size(); i++) {
            arrayAdapter.add(mProjects.get(i).getName());
        }

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedProject = mProjects.get(which);
                mTvProject.setText(mSelectedProject.getName());
                dialog.dismiss();
                filterData();
            }
        });
        builder.show();
    }

    /**
     * Formats the full French month name and four-digit year, then upper-cases the whole label, so
     * March shows as "MARS" followed by the year.
     */
    private void setTime() {
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.FRENCH);
        String month = format.format(mCalendar.getTime());
        mTvMonth.setText(month.toUpperCase(Locale.FRENCH));
    }

    // Keeps the sheets of the shown month that match the selected filters and groups consecutive ones by day.
    private void filterData() {
        List<Pair<Long, ArrayList<TimeSheet>>> newData = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        Pair<Long, ArrayList<TimeSheet>> oldPair = null;

        for (TimeSheet item : mData) {
            // Integer division and then multiplication drop the milliseconds, e.g. 1234567 becomes
            // 1234000. With the fields cleared below, the key is the local midnight of the sheet's
            // day.
            long time = item.getProjectDate() / 1000;
            time = time * 1000;
            cal.setTimeInMillis(time);

            // Clearing SECOND, MINUTE and HOUR_OF_DAY makes every sheet of one day share a key.
            // HOUR_OF_DAY is the 24-hour field, so afternoon and morning times on the same day get
            // the same key; millisecond digits are left as set above.
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);

            // A sheet is skipped if it falls outside mCalendar's year and month or fails any
            // active filter. For project, category and group, no selection or an id of 0 (the
            // "all" entry) turns that test off. The team test has no "all" value and compares the
            // team id with the sheet's user id.
            if (cal.get(Calendar.YEAR) != mCalendar.get(Calendar.YEAR)
                    || cal.get(Calendar.MONTH) != mCalendar.get(Calendar.MONTH)
                    || (mSelectedTeam != null && mSelectedTeam.getId() != item.getUserId())
                    || (mSelectedProject != null && mSelectedProject.getId() != 0 && mSelectedProject.getId() != item.getProjectId())
                    || (mSelectedCategory != null && mSelectedCategory.getID() != 0 && mSelectedCategory.getID() != item.getCatId())
                    || (mSelectedGroup != null && mSelectedGroup.getId() != 0 && mSelectedGroup.getId() != item.getGroupId())) {
                continue;
            }

            // oldPair is the day row being built. A sheet on another day, month or year closes
            // that pair into newData and starts a new one, so rows keep mData's order. Example:
            // sheets on days 3, 3, 5 give a day-3 row with two sheets and a day-5 row with one,
            // while days 3, 5, 3 give three rows.
            if (oldPair == null) {
                oldPair = new Pair<>(cal.getTimeInMillis(), new ArrayList<TimeSheet>());
                oldPair.second.add(item);
            } else {
                cal2.setTimeInMillis(oldPair.first);
                if (cal2.get(Calendar.DAY_OF_MONTH) != cal.get(Calendar.DAY_OF_MONTH)
                        || cal2.get(Calendar.MONTH) != cal.get(Calendar.MONTH)
                        || cal2.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
                    newData.add(oldPair);
                    oldPair = new Pair<>(cal.getTimeInMillis(), new ArrayList<TimeSheet>());
                    oldPair.second.add(item);
                } else {
                    oldPair.second.add(item);
                }
            }
        }

        // The last open pair is never added inside the loop, so it is added here. With no matching
        // sheets newData stays empty and the list is cleared.
        if (oldPair != null) {
            newData.add(oldPair);
        }

        mAdapter.setData(newData);
    }

    /**
     * Reads every project off the main thread and appends them after the "all" entry in mProjects.
     */
    private class GetProjectDataTask extends AsyncTask<Void, Void, List<Project>> {
        @Override
        protected List<Project> doInBackground(Void... voids) {
            return ProjectTableAdapter.getInstance(IApplication.getInstance()).getAll();
        }

        @Override
        protected void onPostExecute(List<Project> users) {
            super.onPostExecute(users);
            // The list is extended before the view check, so it is complete even if the view was
            // destroyed; only the view update below is skipped.
            mProjects.addAll(users);
            if (getView() == null) {
                return;
            }
            // This task runs only after mSelectedProject was set to the "all" entry, so its name
            // can be shown here.
            if (mProjects.size() > 1) {
                getView().findViewById(R.id.layout_projects).setVisibility(View.VISIBLE);
                mTvProject.setText(mSelectedProject.getName());
            } else {
                getView().findViewById(R.id.layout_projects).setVisibility(View.GONE);
            }
        }
    }
}
