/*
 * Lists a group's forms in an expandable list with three sections: new forms, the member's own
 * forms and the forms the member manages. Each resume sends the new-form request, and each success
 * callback sends the next request, so the three lists arrive in a fixed order. The last step
 * merges forms saved in a local table with the member's forms from the server and builds the
 * adapter. A failed request stops the chain with the list still hidden.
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
import com.pribedor.placeapp.adapters.IntranetGroupFormAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.GroupFormsSaveTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupFormWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.List;

public class GroupFormFragment extends BaseFragment implements WebServiceCommunicatorListener{

    private ExpandableListView mListView;

    private ProgressBar mProgressBar;

    private IntranetGroupFormWSControl mFormWSControl;

    private SessionManager mSessionManager;

    /**
     * Filled in chain order: new forms first, then managed forms, then the member's own forms.
     */
    private List<Form> mNewForms, mMyForms, mManageForms;

    private IntranetGroupFormAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intranet_group_form, container, false);
    }

    @Override
    protected void initComponents() {
        mSessionManager = new SessionManager(getActivity());
        mFormWSControl = new IntranetGroupFormWSControl(getActivity(), this);
        mListView = (ExpandableListView) getView().findViewById(R.id.list_group_doc);
        mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the three-request chain from the new-form list.
        mFormWSControl.getFormList(mSessionManager.getAppCode(), GroupDashboardActivity.GROUP.getId());
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onConnectionOpen(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag webServiceFlag) {
        mProgressBar.setVisibility(View.VISIBLE);
        // Each request in the chain hides the list again, so it stays hidden until the last
        // response has been handled.
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionError(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String string) {
        // Only the progress bar is hidden on error; the list stays hidden and no further request
        // is sent.
        mProgressBar.setVisibility(View.GONE);
    }

    // Loads the new, managed and own form lists one after another
    @Override
    public void onConnectionDone(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String string) {
        // A response that arrives while the fragment has no activity is ignored, so neither the
        // next request nor the list build happens.
        if (getActivity() != null) {
            if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_LIST) {
                mNewForms = IntranetGroupFormWSControl.getFormList(string);
                mFormWSControl.getManagerFormList(mSessionManager.getAppCode(), GroupDashboardActivity.GROUP.getId(), mSessionManager.getIntranetMemberID());
            } else if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_MANAGEFORM_LIST) {
                // Managed forms are parsed with the same parser used for the member's own forms.
                mManageForms = IntranetGroupFormWSControl.getMyFormList(string);
                mFormWSControl.getMyFormList(mSessionManager.getAppCode(), GroupDashboardActivity.GROUP.getId(), mSessionManager.getIntranetMemberID());
            } else if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_MYFORM_LIST) {
                mProgressBar.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                // Forms saved locally for this group come first, and the server's own forms for
                // the member are appended after them.
                mMyForms = new GroupFormsSaveTableAdapter(getActivity()).getAll(GroupDashboardActivity.GROUP.getId());
                mMyForms.addAll(IntranetGroupFormWSControl.getMyFormList(string));

                // The adapter takes the lists in the order new, own, managed, and the first
                // section is expanded on load.
                mAdapter = new IntranetGroupFormAdapter(getActivity(), mListView, mNewForms, mMyForms, mManageForms);
                mListView.setAdapter(mAdapter);

                mListView.expandGroup(0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops any pending form request before the views are released.
        mFormWSControl.cancel();
        super.onDestroyView();
    }
}
