/*
 * Loads a group's photo categories, then each category's photos, and shows them as an expandable
 * list grouped by category. onResume asks the control for the categories, and the reply in
 * onConnectionDone resets the cursor mLoadingCategory and starts loadNextCategory. That method
 * requests one category's photos at a time. Each reply or error appends one list to mPhotos before
 * the next request, so mPhotos stays parallel to mCategories. When the cursor passes the last
 * category, onLoadDone builds the adapter and shows the content, and the create button opens
 * PostPhotoActivity with the loaded categories.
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
import com.pribedor.placeapp.activities.intranet.PostPhotoActivity;
import com.pribedor.placeapp.adapters.IntranetGroupPhotoAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupPhotoWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.GroupDocumentCategory;
import com.pribedor.placeapp.objects.GroupPhoto;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupPhotoFragment extends BaseFragment implements WebServiceCommunicatorListener, View.OnClickListener {

    private ExpandableListView mListView;
    private IntranetGroupPhotoAdapter mAdapter;
    private IntranetGroupPhotoWSControl mWSControl;
    private SessionManager mSessionManager;
    private ProgressBar mProgressBar;
    private View mLayoutContent;

    private List<GroupDocumentCategory> mCategories;
    /**
     * Index of the category whose photos were last requested; it starts at -1 so the first
     * increment in loadNextCategory points at category 0.
     */
    private int mLoadingCategory;
    /**
     * One photo list per category, in category order; entry i belongs to entry i of mCategories,
     * which the adapter relies on.
     */
    private List<List<GroupPhoto>> mPhotos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle sSavedInstanceState) {
        return inflater.inflate(R.layout.fragment_intranet_group_doc, container, false);
    }

    @Override
    protected void initComponents() {
        mSessionManager = new SessionManager(getActivity());
        mWSControl = new IntranetGroupPhotoWSControl(getActivity(), this);
        mListView = (ExpandableListView) getView().findViewById(R.id.list_group_doc);
        mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
        mLayoutContent = getView().findViewById(R.id.layout_content);
    }

    @Override
    protected void addListener() {
        getView().findViewById(R.id.btn_create).setOnClickListener(this);

        // Access types LC and FR hide the create button; the null check keeps a group without an
        // access type from throwing here.
        if(GroupDashboardActivity.GROUP.getAccessType() != null && (GroupDashboardActivity.GROUP.getAccessType().equals("LC")
                || GroupDashboardActivity.GROUP.getAccessType().equals("FR"))){
            getView().findViewById(R.id.btn_create).setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from PostPhotoActivity reloads categories and
        // photos from the start.
        mWSControl.getGroupPhotoCategory(mSessionManager.getAppCode(), GroupDashboardActivity.GROUP.getId());
    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag webServiceFlag) {
        // Only the category request shows the spinner, and the photo requests that follow leave it
        // alone, so it stays up until onLoadDone or an error.
        if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_PHOTO_CAT){
            mProgressBar.setVisibility(View.VISIBLE);
            mLayoutContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag webServiceFlag, String s) {
        mProgressBar.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);

        if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_PHOTO_CAT){
            // With no categories loaded there is nothing to post into, so creation is hidden.
            getView().findViewById(R.id.btn_create).setVisibility(View.GONE);
        }
        else if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_PHOTO){
            // An empty entry keeps index i matching category i, then the remaining categories load.
            mPhotos.add(new ArrayList<GroupPhoto>());
            loadNextCategory();
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag webServiceFlag, String s) {
        // An exception from parsing or loading is caught here and no further step runs for that
        // reply.
        try {
            if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_PHOTO_CAT) {
                mCategories = IntranetGroupPhotoWSControl.getPhotoCategory(s);

                mLoadingCategory = -1;
                // The view may be gone when the reply arrives, hence the getView check before
                // hiding the button.
                if (mCategories.size() == 0 && getView() != null) {
                    getView().findViewById(R.id.btn_create).setVisibility(View.GONE);
                }
                // A fresh list on each category load, so a resume does not append to the previous
                // round's photos.
                mPhotos = new ArrayList<>();
                loadNextCategory();
            }
            else if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_PHOTO) {
                mPhotos.add(IntranetGroupPhotoWSControl.getPhoto(s));
                loadNextCategory();
            }
        }
        catch (Exception e) {}
    }

    private void loadNextCategory() {
        // Example with three categories: the cursor moves from -1 to 0, 1 and 2, one request each,
        // and on reaching 3, equal to the size, onLoadDone runs. With no categories it goes
        // straight to onLoadDone.
        mLoadingCategory++;
        if (mLoadingCategory < mCategories.size())
            mWSControl.getGroupPhoto(mSessionManager.getAppCode(), GroupDashboardActivity.GROUP.getId(), mCategories.get(mLoadingCategory).getId());
        else
            onLoadDone();
    }

    private void onLoadDone() {
        mAdapter = new IntranetGroupPhotoAdapter(getActivity(), mListView, mCategories, mPhotos);
        mListView.setAdapter(mAdapter);

        mProgressBar.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);

        // expandGroup(0) is skipped for an empty category list, where there is no first group.
        if (mCategories.size() > 0)
            mListView.expandGroup(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_create:
                Intent intent = new Intent(getActivity(), PostPhotoActivity.class);
                intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
                // The cast throws at runtime unless the list from getPhotoCategory is
                // serializable, which the intent extra requires.
                intent.putExtra("categories", (Serializable) mCategories);
                intent.putExtra("isPhoto", true);
                getActivity().startActivity(intent);
                break;
        }
    }

}
