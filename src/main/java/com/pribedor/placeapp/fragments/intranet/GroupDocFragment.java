/*
 * Loads a group's document categories and then each category's documents, and shows them as an
 * expandable list with one group per category. Each resume asks the web service for the
 * categories, and the category response starts a chain of per-category document requests. Each
 * request is sent from the previous one's success or error callback, so only one runs at a time.
 * When the chain passes the last category, onLoadDone builds the adapter from the category list
 * and the parallel document lists. The create button, hidden for some access types and when no
 * categories exist, opens the posting screen with the current categories.
 */
package com.pribedor.placeapp.fragments.intranet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.intranet.GroupDashboardActivity;
import com.pribedor.placeapp.activities.intranet.PostDocumentActivity;
import com.pribedor.placeapp.adapters.IntranetGroupDocAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupDocWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.GroupDocument;
import com.pribedor.placeapp.objects.GroupDocumentCategory;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupDocFragment extends BaseFragment implements WebServiceCommunicatorListener, View.OnClickListener {

    private SessionManager mSessionManager;

    private ExpandableListView mListView;

    private View mLayoutContent;

    private ProgressBar mProgressBar;

    private IntranetGroupDocAdapter mAdapter;

    private IntranetGroupDocWSControl mWSControl;

    /**
     * Replaced by each category response; onLoadDone and the create button both use whatever list
     * is here at the time.
     */
    private List<GroupDocumentCategory> mCategories;

    /**
     * Holds one document list per category, in category order, grown by one entry per document
     * response or error.
     */
    private List<List<GroupDocument>> mDocuments;

    /**
     * Index of the category whose documents were last requested; it is set to -1 so the first
     * increment in loadNextCategory lands on 0.
     */
    private int mLoadingCategory;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intranet_group_doc, container, false);
    }

    @Override
    protected void initComponents() {
        mSessionManager = new SessionManager(getActivity());
        mWSControl = new IntranetGroupDocWSControl(getActivity(), this);

        mListView = (ExpandableListView) getView().findViewById(R.id.list_group_doc);
        mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
        mLayoutContent = getView().findViewById(R.id.layout_content);

        // Groups whose access type is "LC" or "FR" get no create button; a null access type keeps
        // it.
        if (GroupDashboardActivity.GROUP.getAccessType() != null
                && (GroupDashboardActivity.GROUP.getAccessType().equals("LC")
                || GroupDashboardActivity.GROUP.getAccessType().equals("FR"))) {
            getView().findViewById(R.id.btn_create).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads categories and all documents
        // from scratch.
        mWSControl.getGroupDocCategory(mSessionManager.getAppCode(), GroupDashboardActivity.GROUP.getId());
    }

    @Override
    protected void addListener() {
        getView().findViewById(R.id.btn_create).setOnClickListener(this);
    }

    @Override
    public void onConnectionOpen(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag webServiceFlag) {
        // Only the category request toggles the views; document requests leave them alone, so the
        // progress bar stays up and content stays hidden for the whole chain until onLoadDone.
        if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_DOC_CAT) {
            mProgressBar.setVisibility(View.VISIBLE);
            mLayoutContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionError(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String string) {
        mProgressBar.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);

        // A failed category request reveals the content without rebuilding the list and removes
        // the create button, because no categories were loaded to post into.
        if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_DOC_CAT)
            getView().findViewById(R.id.btn_create).setVisibility(View.GONE);
        else if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_DOC) {
            // An empty entry keeps index i matching category i, then the remaining categories load.
            mDocuments.add(new ArrayList<GroupDocument>());
            loadNextCategory();
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String string) {
        if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_DOC_CAT){
            mCategories = IntranetGroupDocWSControl.getCategory(string);
            // A fresh list per category load keeps responses from an earlier resume from piling
            // onto this one.
            mDocuments = new ArrayList<>();

            if (mCategories.size() == 0)
                getView().findViewById(R.id.btn_create).setVisibility(View.GONE);

            // Restarting at -1 makes the chain begin with category 0; with no categories, the next
            // call goes straight to onLoadDone with two empty lists.
            mLoadingCategory = -1;
            loadNextCategory();
        }
        else if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_DOC)  {
            mDocuments.add(IntranetGroupDocWSControl.getDocument(string));

            loadNextCategory();
        }
    }

    // Requests the documents of each category in turn, then builds the list
    private void loadNextCategory(){
        mLoadingCategory++;

        // With three categories the index goes 0, 1, 2 and sends three requests; the fourth call
        // reaches 3, which is not below 3, so the list is built.
        if (mLoadingCategory < mCategories.size())
            mWSControl.getDocument(mSessionManager.getAppCode(), GroupDashboardActivity.GROUP.getId(), mCategories.get(mLoadingCategory).getId());
        else onLoadDone();
    }

    private void onLoadDone(){
        // The adapter receives both lists side by side, so group i shows the documents stored at
        // mDocuments index i.
        mAdapter = new IntranetGroupDocAdapter(getActivity(), mListView, mCategories, mDocuments);
        mListView.setAdapter(mAdapter);
        mProgressBar.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);

        // Only the first category opens on load, and only when at least one exists.
        if (mCategories.size() > 0)
            mListView.expandGroup(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_create) {
            Intent intent = new Intent(getActivity(), PostDocumentActivity.class);
            // The posting screen gets the navigation title and the category list under the keys
            // "title" and "categories".
            intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
            intent.putExtra("categories", (Serializable)mCategories);

            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the control's pending request before the fragment's views are released.
        mWSControl.cancel();
        super.onDestroyView();
    }
}
