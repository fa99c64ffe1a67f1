/*
 * Shows a group's surveys in an expandable list after two web-service calls made one after the
 * other. onResume clears both lists and asks for the member's own survey list. When that reply is
 * parsed into mNewSurvey, the group survey list is requested. That reply is merged with forms
 * saved locally for the group into mMySurvey, and both lists feed the adapter.
 */
package com.pribedor.placeapp.fragments.intranet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.pribedor.placeapp.activities.intranet.GroupDashboardActivity;
import com.pribedor.placeapp.adapters.IntranetGroupSurveyAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.GroupFormsSaveTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupSurveyWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class GroupSurveyFragment extends BaseFragment implements WebServiceCommunicatorListener {

    private ExpandableListView mListView;
    private ProgressBar mProgressBar;
    private IntranetGroupSurveyWSControl mSurveyWSControl;
    private SessionManager mSessionManager;

    /**
     * Locally saved forms followed by the group's server surveys, filled when the second reply
     * arrives.
     */
    private List<Form> mMySurvey;
    /**
     * Holds the parsed reply of the member-specific request, the first of the two calls.
     */
    private List<Form> mNewSurvey;
    private IntranetGroupSurveyAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intranet_group_survey, container, false);
    }

    @Override
    protected void initComponents() {
        mSessionManager = new SessionManager(getActivity());
        mSurveyWSControl = new IntranetGroupSurveyWSControl(getActivity(), this);
        mListView = (ExpandableListView) getView().findViewById(R.id.expandable_listview);
        mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onResume() {
        super.onResume();

        mMySurvey = null;
        mNewSurvey = null;
        // The member ID is sent as a string; this request starts the chain that onConnectionDone
        // continues.
        mSurveyWSControl.getMySurveyList(mSessionManager.getAppCode(), GroupDashboardActivity.GROUP.getId(),String.valueOf(mSessionManager.getIntranetMemberID()));

    }

    @Override
    public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceFlag webServiceFlag) {
        // Runs for both requests, so the list stays hidden from the first request until the second
        // one succeeds.
        mProgressBar.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionError(BaseWSControl baseWSControl, WebServiceFlag webServiceFlag,
            String s) {
        // Only the spinner is hidden; after a failure the list stays hidden.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionDone(BaseWSControl baseWSControl, WebServiceFlag webServiceFlag,
            String s) {

        // A reply that arrives after the fragment is detached is dropped, since both branches need
        // the activity.
        if (getActivity() == null) return;

        if (webServiceFlag == WebServiceFlag.INTRANET_GROUP_GET_MY_SURVEY_LIST) {
            mNewSurvey = new ArrayList<>();
            mNewSurvey = IntranetGroupSurveyWSControl.getMySurveyLists(s);

            // The second request is made only after the first reply, so mNewSurvey is set before
            // the adapter is built.
            mSurveyWSControl.getSurveyList(mSessionManager.getAppCode(), GroupDashboardActivity.GROUP.getId());
        }
        else if (webServiceFlag == WebServiceFlag.INTRANET_GROUP_GET_SURVEY_LIST) {
            mProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Saved forms come first, and the server list is appended after them.
            mMySurvey = new GroupFormsSaveTableAdapter(getActivity()).getAll(GroupDashboardActivity.GROUP.getId());
            mMySurvey.addAll(IntranetGroupSurveyWSControl.getSurveyList(s));

            mAdapter = new IntranetGroupSurveyAdapter(mListView, getActivity(), mNewSurvey, mMySurvey);
            mListView.setAdapter(mAdapter);
            mListView.expandGroup(0);
        }

    }

    @Override
    public void onDestroyView() {
        // Cancels through the control before the views are released, as its callbacks touch
        // mListView and mProgressBar.
        mSurveyWSControl.cancel();
        super.onDestroyView();
    }
}
