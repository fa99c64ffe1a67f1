/*
 * Shows a group's home feed as a paged list and opens the right screen for whichever entry is
 * tapped. Each resume discards the adapter and requests rows 1 to 15 through the group-home
 * control. Scrolling near the end asks for the next 15 rows, but only once the previous request
 * has finished and the last page was full. Tapping a photo, document, event or message entry
 * starts a detail request through its own control, while forms, surveys and board entries open
 * their activity directly. onConnectionDone routes responses by flag, either appending feed rows
 * or launching a detail activity built from the parsed result and the tapped entry held in
 * mSelectedItem.
 */
package com.pribedor.placeapp.fragments.intranet;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.intranet.EventDetailsActivity;
import com.pribedor.placeapp.activities.intranet.GroupDashboardActivity;
import com.pribedor.placeapp.activities.intranet.GroupDocDetailActivity;
import com.pribedor.placeapp.activities.intranet.GroupFormQuestionsActivity;
import com.pribedor.placeapp.activities.intranet.GroupPhotoDetailActivity;
import com.pribedor.placeapp.activities.intranet.GroupSurveyQuestionsActivity;
import com.pribedor.placeapp.activities.intranet.MessageDetailActivity;
import com.pribedor.placeapp.activities.intranet.PostMessageActivity;
import com.pribedor.placeapp.adapters.GroupHomeAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetEventWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupDocWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupHomeWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupPhotoWSControl;
import com.pribedor.placeapp.controls.ws.IntranetMessageWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.GroupDocument;
import com.pribedor.placeapp.objects.GroupPhoto;
import com.pribedor.placeapp.objects.IntranetEvent;
import com.pribedor.placeapp.objects.IntranetHome;
import com.pribedor.placeapp.objects.IntranetMessage;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.List;

public class GroupHomeFragment extends BaseFragment implements WebServiceCommunicatorListener {

    private IntranetGroupHomeWSControl mControl;
    private SessionManager mSessionManager;
    private ProgressBar mProgressBar;
    private ListView mListView;
    private GroupHomeAdapter mAdapter;
    /**
     * Cleared once a page returns fewer than 15 rows, which stops scroll-triggered loads; onResume
     * sets it back to true.
     */
    private boolean isMore = true;
    /**
     * Modal indicator for detail requests, kept apart from the progress bar used for feed pages.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Entry tapped last; the detail handlers in onConnectionDone read its group ID and profile
     * type, so it must still refer to the tapped entry when the detail response arrives.
     */
    private IntranetHome mSelectedItem;

    @Nullable
    @Override 
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        return inflater.inflate(R.layout.fragment_group_home, container, false);
    }

    @Override
    protected void initComponents() {
        mSessionManager = new SessionManager(getActivity());
        mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
        mListView = (ListView) getView().findViewById(R.id.list_view);
        mControl = new IntranetGroupHomeWSControl(getActivity(), this);
        mLoadingDialog = new LoadingDialog(getActivity());
    }

    @Override
    public void onResume() {
        // Rebuilds the feed from the first page on every resume. Clearing and nulling the adapter
        // makes onConnectionDone create a fresh one instead of appending, so returning from a
        // detail screen does not duplicate rows. The group ID is parsed as a long, so a
        // non-numeric ID throws here.
        super.onResume();
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        isMore = true;
        mAdapter = null;
        mControl.getGroupHome(mSessionManager.getAppCode(), Long.parseLong(GroupDashboardActivity.GROUP.getId()), 1, 15, mSessionManager.getIntranetMemberID());
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type codes are compared case-insensitively; an entry whose type matches none of
                // the branches does nothing when tapped.
                mSelectedItem = mAdapter.getItem(position);
                if (mSelectedItem.getType().equalsIgnoreCase("ph")) {
                    // For photo, document, event and message entries only the detail request
                    // starts here; its response comes back to onConnectionDone with a flag naming
                    // the detail kind, which opens the screen.
                    new IntranetGroupPhotoWSControl(getActivity(), GroupHomeFragment.this).getPhotoDetail(mSessionManager.getAppCode(), mSelectedItem.getHomeID());
                } else if (mSelectedItem.getType().equalsIgnoreCase("dc")) {
                    new IntranetGroupDocWSControl(getActivity(), GroupHomeFragment.this).getDocumentDetail(mSessionManager.getAppCode(), mSelectedItem.getHomeID());
                } else if (mSelectedItem.getType().equalsIgnoreCase("ev")) {
                    new IntranetEventWSControl(getActivity(), GroupHomeFragment.this).getEventDetail(mSessionManager.getAppCode(), mSelectedItem.getHomeID());
                } else if (mSelectedItem.getType().equalsIgnoreCase("ms")) {
                    new IntranetMessageWSControl(getActivity(), GroupHomeFragment.this).getMessageDetail(mSessionManager.getAppCode(), mSelectedItem.getHomeID());
                } else if (mSelectedItem.getType().equalsIgnoreCase("fo")) {
                    // Forms skip the network: a Form is filled from the entry and passed whole,
                    // and the home ID must parse as a long.
                    Intent intent = new Intent(getActivity(), GroupFormQuestionsActivity.class);
                    Form form = new Form();
                    form.setGroupID(mSelectedItem.getGroupID());
                    form.setId(Long.parseLong(mSelectedItem.getHomeID()));
                    form.setTitle(mSelectedItem.getTitle());
                    form.setResponseDate(mSelectedItem.getDate());
                    intent.putExtra("form", form);
                    intent.putExtra("isHome", true);
                    startActivity(intent);
                } else if (mSelectedItem.getType().equalsIgnoreCase("su")) {
                    // Surveys are built the same way as forms, with the profile type added and the
                    // object sent under the "survey" key.
                    Intent intent = new Intent(getActivity(), GroupSurveyQuestionsActivity.class);
                    Form form = new Form();
                    form.setGroupID(mSelectedItem.getGroupID());
                    form.setId(Long.parseLong(mSelectedItem.getHomeID()));
                    form.setTitle(mSelectedItem.getTitle());
                    form.setResponseDate(mSelectedItem.getDate());
                    form.setProfileType(mSelectedItem.getProfileType());
                    intent.putExtra("survey", form);
                    intent.putExtra("isHome", true);
                    startActivity(intent);
                } else if (mSelectedItem.getType().equalsIgnoreCase("bd")) {
                    // Board entries open message posting, passing the home ID as the contact ID
                    // and the description as the screen title.
                    Intent intent = new Intent(getActivity(), PostMessageActivity.class);
                    intent.putExtra("contact_id", mSelectedItem.getHomeID());
                    intent.putExtra("title", mSelectedItem.getDesc());
                    startActivity(intent);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last visible row reaches the second-to-last row. For example,
                // with 15 rows, first visible 8 and 6 visible, 8 + 6 = 14 >= 14, so a load starts.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    // A null adapter means the first page has not arrived yet. The FINISHED check
                    // keeps repeated onScroll calls from starting a second request while one is
                    // running.
                    if (mAdapter != null && mControl.getStatus() == AsyncTask.Status.FINISHED && isMore) {
                        // The next page starts one past the current row count and ends 15 rows
                        // later. With 15 rows loaded this asks for 16 to 30, following the first
                        // call's 1 to 15.
                        mControl.getGroupHome(mSessionManager.getAppCode(), Long.parseLong(GroupDashboardActivity.GROUP.getId()), mAdapter.getCount() + 1, mAdapter.getCount() + 15, mSessionManager.getIntranetMemberID());
                    }
                }
            }
        });
    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceFlag flag) {
        if (flag == WebServiceFlag.INTRANET_GROUP_HOME) {
            if (mAdapter == null) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        } else {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onConnectionError(BaseWSControl control, WebServiceFlag flag, String response) {
        if (flag == WebServiceFlag.INTRANET_GROUP_HOME) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mLoadingDialog.dismiss();
        }
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceFlag flag, String response) {
        try {
            if (flag == WebServiceFlag.INTRANET_GROUP_HOME) {
                mProgressBar.setVisibility(View.GONE);
                List<IntranetHome> items = IntranetGroupHomeWSControl.getGroupHome(response);
                // The first page after a resume creates and attaches the adapter; later pages are
                // appended to it.
                if (mAdapter == null) {
                    mAdapter = new GroupHomeAdapter(getActivity(), R.layout.item_intranet_home, items);
                    mListView.setAdapter(mAdapter);
                } else {
                    for (IntranetHome item : items) {
                        mAdapter.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // A short page ends paging: after pages of 15 and then 7 rows, isMore turns false
                // and scrolling loads nothing more.
                if (items.size() < 15) {
                    isMore = false;
                }
            } else if (flag == WebServiceFlag.INTRANET_GET_DOC_DETAIL) {
                mLoadingDialog.dismiss();
                List<GroupDocument> items = IntranetGroupDocWSControl.getDocument(response);
                // An empty result opens nothing, and the dialog has already been dismissed.
                if (items.size() > 0) {
                    Intent intent = new Intent(getActivity(), GroupDocDetailActivity.class);
                    intent.putExtra("document", items.get(0));
                    intent.putExtra("group_id", mSelectedItem.getGroupID());
                    intent.putExtra("profile_type", mSelectedItem.getProfileType());
                    intent.putExtra("isHome", true);
                    // The title comes from the hosting activity, and the cast requires that host
                    // to be a BaseActivity.
                    intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
                    startActivity(intent);
                }
            } else if (flag == WebServiceFlag.INTRANET_GET_PHOTO_DETAIL) {
                mLoadingDialog.dismiss();
                List<GroupPhoto> items = IntranetGroupPhotoWSControl.getPhoto(response);
                if (items.size() > 0) {
                    Intent intent = new Intent(getActivity(), GroupPhotoDetailActivity.class);
                    intent.putExtra("photo", items.get(0));
                    intent.putExtra("group_id", mSelectedItem.getGroupID());
                    intent.putExtra("profile_type", mSelectedItem.getProfileType());
                    intent.putExtra("isHome", true);
                    intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
                    startActivity(intent);
                }
            } else if (flag == WebServiceFlag.INTRANET_GET_MESSAGE_DETAIL) {
                mLoadingDialog.dismiss();
                List<IntranetMessage> items = IntranetMessageWSControl.getMessages(response);
                if (items.size() > 0) {
                    Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                    intent.putExtra("message", items.get(0));
                    intent.putExtra("group_id", mSelectedItem.getGroupID());
                    intent.putExtra("profile_type", mSelectedItem.getProfileType());
                    intent.putExtra("isHome", true);
                    intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
                    startActivity(intent);
                }
            } else if (flag == WebServiceFlag.INTRANET_GET_EVENT_DETAIL) {
                mLoadingDialog.dismiss();
                List<IntranetEvent> items = IntranetEventWSControl.getEvent(response);
                if (items.size() > 0) {
                    Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                    // Events pass the whole parsed list rather than only its first item, and the
                    // cast relies on that list being Serializable.
                    intent.putExtra("items", (Serializable) items);
                    intent.putExtra("group_id", mSelectedItem.getGroupID());
                    intent.putExtra("profile_type", mSelectedItem.getProfileType());
                    intent.putExtra("isHome", true);
                    intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending feed request before the fragment is torn down.
        mControl.cancel();
        super.onDestroy();
    }
}
