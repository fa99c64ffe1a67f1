/*
 * Lists a group's messages in pages of 15, opens a message's detail screen on tap, and offers a
 * create button that launches message posting. Each resume discards the adapter and fetches rows 1
 * to 15. Scrolling near the end fetches the next 15, but only once the previous request has
 * finished and the last page was full. onConnectionDone builds the adapter from the first page and
 * appends later pages to it. The create button is hidden for groups whose access type is "LC" or
 * "FR".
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
import com.pribedor.placeapp.activities.intranet.GroupDashboardActivity;
import com.pribedor.placeapp.activities.intranet.MessageDetailActivity;
import com.pribedor.placeapp.activities.intranet.PostMessageActivity;
import com.pribedor.placeapp.adapters.IntranetMessageAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupMessageWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetMessage;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.List;

public class GroupMessageFragment extends BaseFragment implements View.OnClickListener, WebServiceCommunicatorListener {

    private SessionManager mSessionManager;
    private ListView mListView;
    private ProgressBar mProgressBar;
    private IntranetMessageAdapter mAdapter;
    private IntranetGroupMessageWSControl mWSControl;
    /**
     * Cleared when a page returns fewer than 15 messages, which stops further loads; reset on each
     * resume.
     */
    private boolean isMore = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intranet_message, container, false);
    }

    @Override
    protected void initComponents() {
        mSessionManager = new SessionManager(getActivity());
        mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
        mListView = (ListView) getView().findViewById(R.id.lstv_list);
        mWSControl = new IntranetGroupMessageWSControl(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        isMore = true;
        mAdapter = null;
        mWSControl.getGroupMessage(mSessionManager.getAppCode(), GroupDashboardActivity.GROUP.getId(), 1, 15);
    }

    @Override
    protected void addListener() {
        getView().findViewById(R.id.btn_create).setOnClickListener(this);
        // Access type is compared case-sensitively; any other value, or a null one, leaves the
        // create button visible.
        if (GroupDashboardActivity.GROUP != null) {
            if (GroupDashboardActivity.GROUP.getAccessType() != null &&
                    (GroupDashboardActivity.GROUP.getAccessType().equals("LC") || GroupDashboardActivity.GROUP.getAccessType().equals("FR"))) {
                getView().findViewById(R.id.btn_create).setVisibility(View.GONE);
            }
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Triggers when the last visible row reaches the second-to-last loaded row. For
                // example, with 30 rows loaded, the request covers rows 31 to 45.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    if (mAdapter != null && mWSControl.getStatus() == AsyncTask.Status.FINISHED && isMore) {
                        // The next page runs from the row after the current row count to 15 beyond
                        // the count. The first page instead starts at 1.
                        mWSControl.getGroupMessage(mSessionManager.getAppCode(), GroupDashboardActivity.GROUP.getId(), mAdapter.getCount() + 1, mAdapter.getCount() + 15);
                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen straight from the adapter's item, with no detail
                // request, and marks it as a group message.
                Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                intent.putExtra("isGroup", true);
                intent.putExtra("message", (Serializable) mAdapter.getItem(position));
                intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Opens the posting screen in group mode with request code 1000; the reload on resume
        // picks up the new message.
        if (v.getId() == R.id.btn_create) {
            Intent intent = new Intent(getActivity(), PostMessageActivity.class);
            intent.putExtra("is_group", true);
            intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceFlag flag) {
        // Only the first page shows the progress bar; later pages load behind the existing list.
        if (mAdapter == null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnectionError(BaseWSControl control, WebServiceFlag flag, String response) {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceFlag flag, String response) {
        // The bar is hidden before the flag is checked, so it goes away whatever the response.
        // Exceptions are swallowed silently and leave the list unchanged.
        try {
            mProgressBar.setVisibility(View.GONE);
            if (flag == WebServiceFlag.INTRANET_GROUP_GET_MESSAGE) {
                List<IntranetMessage> items = IntranetGroupMessageWSControl.getMessages(response);
                if (mAdapter == null) {
                    mAdapter = new IntranetMessageAdapter(getActivity(), items, R.layout.item_intranet_message);
                    mListView.setAdapter(mAdapter);
                } else {
                    for (IntranetMessage item : items) {
                        mAdapter.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // A page shorter than 15 marks the end, e.g. 15, then 15, then 4 rows stops paging
                // after the third request.
                if (items.size() < 15) {
                    isMore = false;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending message request when the view goes away.
        mWSControl.cancel();
        super.onDestroyView();
    }
}
