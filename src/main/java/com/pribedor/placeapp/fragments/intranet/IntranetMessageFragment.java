/*
 * Shows the member's intranet messages as a paged list, opening a message's detail on tap and the
 * post screen from the create button. Each resume clears the list and requests messages 1 to 15;
 * the first response builds the adapter, and scrolling near the end requests the next 15 starting
 * after the adapter's count. Paging stops once a response returns fewer than 15 messages.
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
import com.pribedor.placeapp.activities.intranet.MessageDetailActivity;
import com.pribedor.placeapp.activities.intranet.PostMessageActivity;
import com.pribedor.placeapp.adapters.IntranetMessageAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetMessageWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetMessage;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.List;

public class IntranetMessageFragment extends BaseFragment implements View.OnClickListener, WebServiceCommunicatorListener {

    private ProgressBar                         mProgressBar;
    private ListView                            mListView;
    private IntranetMessageAdapter              mAdapter;

    private SessionManager                      mSessionManager;
    private TranslationsDataHelper              mTATranslations;

    /**
     * Cleared when a page returns fewer than 15 messages; reset on each resume.
     */
    private boolean                             isMore = true;
    /**
     * One control serves every page request; its status gates scroll paging.
     */
    private IntranetMessageWSControl            mWSControl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intranet_message, container, false);
    }

    @Override
    protected void initComponents() {
        mSessionManager = new SessionManager(getActivity());
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());

        ((BaseActivity)getActivity()).setNavTitle(mTATranslations.getTranslation("intranet_message", "Message").getValue());
        mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
        mListView = (ListView) getView().findViewById(R.id.lstv_list);
        mWSControl = new IntranetMessageWSControl(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing empties the visible list right away, since the ListView keeps the old adapter
        // until the first response installs a new one; nulling it makes that response create the
        // adapter rather than append.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        isMore = true;
        mAdapter = null;
        // The first page starts at 1, while later pages start one past the adapter count.
        mWSControl.getMessage(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID(), 1, 15);
    }

    @Override
    protected void addListener() {
        getView().findViewById(R.id.btn_create).setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is at or within one of the total item count.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    // Paging waits for the first page, a finished control and isMore.
                    if (mAdapter != null && mWSControl.getStatus() == AsyncTask.Status.FINISHED && isMore) {
                        // For example, 15 loaded messages requests 16 to 30.
                        mWSControl.getMessage(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID(), mAdapter.getCount() + 1, mAdapter.getCount() + 15);
                    }
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                // The adapter item is cast to Serializable so it can travel as an intent extra.
                intent.putExtra("message", (Serializable) mAdapter.getItem(position));
                intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                Intent intent = new Intent(getActivity(), PostMessageActivity.class);
                intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
                // The list reloads from page 1 when this fragment resumes after the post screen
                // closes.
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {
        // The progress bar shows only for the first page; later pages load without it.
        if (mAdapter == null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String message) {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String response) {
        try {
            mProgressBar.setVisibility(View.GONE);
            if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_MESSAGE) {
                List<IntranetMessage> items = IntranetMessageWSControl.getMessages(response);
                // No adapter means a fresh load after resume, so the page becomes the adapter's
                // initial list; otherwise messages are added one by one and the list refreshed.
                if (mAdapter == null) {
                    mAdapter = new IntranetMessageAdapter(getActivity(), items, R.layout.item_intranet_message);
                    mListView.setAdapter(mAdapter);
                } else {
                    for (IntranetMessage item : items) {
                        mAdapter.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }

                // For example, a page of 7 messages ends paging; exactly 15 keeps it open, so a
                // final full page costs one more request, which then returns fewer than 15.
                if (items.size() < 15) {
                    isMore = false;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the control along with the view, since its callbacks touch mProgressBar and
        // mListView.
        mWSControl.cancel();
        super.onDestroyView();
    }
}
