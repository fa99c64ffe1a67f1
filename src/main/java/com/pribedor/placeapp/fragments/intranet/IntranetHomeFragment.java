/*
 * Shows a member's intranet home screen as an expandable list of today's events followed by paged
 * home items, and opens the matching detail screen when a child is tapped. Each resume drops the
 * adapter and requests today's events; that response triggers the first home page, and the home
 * response builds the adapter from both lists. Scrolling near the end requests further pages of 15
 * through mControl while isMore holds. Photo, document, message and event taps fetch details
 * through separate controls whose responses arrive at onConnectionDone, which reads mSelectedItem
 * to fill the next screen.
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
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.intranet.EventDetailsActivity;
import com.pribedor.placeapp.activities.intranet.GroupDocDetailActivity;
import com.pribedor.placeapp.activities.intranet.GroupFormQuestionsActivity;
import com.pribedor.placeapp.activities.intranet.GroupPhotoDetailActivity;
import com.pribedor.placeapp.activities.intranet.GroupSurveyQuestionsActivity;
import com.pribedor.placeapp.activities.intranet.MessageDetailActivity;
import com.pribedor.placeapp.activities.intranet.PostMessageActivity;
import com.pribedor.placeapp.adapters.IntranetHomeAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetEventWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupDocWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupPhotoWSControl;
import com.pribedor.placeapp.controls.ws.IntranetHomeWSControl;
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
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.List;

public class IntranetHomeFragment extends BaseFragment implements WebServiceCommunicatorListener {

    private ProgressBar                 mProgressBar;
    private ExpandableListView          mListView;
    private IntranetHomeAdapter         mAdapter;

    private ConfigsDataHelper           mTAConfigs;
    private SessionManager              mSessionManager;
    private TranslationsDataHelper      mTATranslations;

    /**
     * Home-list control; the scroll listener requests a page only when its status is FINISHED.
     */
    private IntranetHomeWSControl       mControl;
    /**
     * Modal dialog used for detail requests; the home and today-event loads use the inline
     * progress bar instead.
     */
    private LoadingDialog               mLoadingDialog;

    /**
     * Today's events from the latest today-event response; set before the first home page is
     * requested, so the adapter built from that page receives it.
     */
    private List<IntranetEvent>         mTodayEvents;
    /**
     * Home items loaded so far; its size sets the start of the next page, and later pages are
     * appended to it.
     */
    private List<IntranetHome>          mItems;
    /**
     * Home entry last tapped; detail responses read its group ID and profile type after the
     * request returns, so a tap made before a response arrives replaces the values that response
     * will use.
     */
    private IntranetHome                mSelectedItem;
    /**
     * Stays true until a home page returns fewer than 15 items; reset on every resume.
     */
    private boolean                     isMore = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intranet_home, container, false);
    }

    @Override
    protected void initComponents() {
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mSessionManager = new SessionManager(getActivity());
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
        mListView = (ExpandableListView) getView().findViewById(R.id.lstv_list);
        ((BaseActivity)getActivity()).setNavTitle(mTAConfigs.getConfig("TabIntranet", mTATranslations.getTranslation("menu_intranet", "menu_intranet").getValue()));
        // This fragment receives every callback of the home control and of the detail controls
        // created later, so onConnectionDone tells them apart by flag.
        mControl = new IntranetHomeWSControl(getActivity(), this);
        mLoadingDialog = new LoadingDialog(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Dropping the adapter makes the next home response build a fresh one from page 1 instead
        // of appending, and makes onConnectionOpen show the progress bar again.
        if(mAdapter != null) {
            mAdapter = null;
            mListView.setAdapter(mAdapter);
        }
        isMore = true;
        // Today's events are fetched first; their response starts the home request, so the two
        // loads run one after the other.
        IntranetEventWSControl TAWSControl = new IntranetEventWSControl(getActivity(), this);
        TAWSControl.getTodayEvent(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID());
    }

    @Override
    protected void addListener() {
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group 0 is treated as today's events only when that list is non-empty; otherwise
                // every group holds home items. The event screen gets the whole list and the
                // tapped index.
                if (groupPosition == 0 && mTodayEvents != null && mTodayEvents.size() > 0) {
                    Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                    intent.putExtra("items", (Serializable) mTodayEvents);
                    intent.putExtra("position", childPosition);
                    intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
                    getActivity().startActivity(intent);
                } else {
                    // Type codes are compared case-insensitively; ph, dc, ev and ms only start a
                    // detail request and navigate when its response arrives, while fo, su and bd
                    // open their screens at once. Any other code does nothing.
                    mSelectedItem = (IntranetHome)mAdapter.getChild(groupPosition, childPosition);
                    if (mSelectedItem.getType().equalsIgnoreCase("ph")) {
                        IntranetGroupPhotoWSControl control = new IntranetGroupPhotoWSControl(getActivity(), IntranetHomeFragment.this);
                        control.getPhotoDetail(mSessionManager.getAppCode(), mSelectedItem.getHomeID());

                    } else if (mSelectedItem.getType().equalsIgnoreCase("dc")) {
                        IntranetGroupDocWSControl control = new IntranetGroupDocWSControl(getActivity(), IntranetHomeFragment.this);
                        control.getDocumentDetail(mSessionManager.getAppCode(), mSelectedItem.getHomeID());

                    } else if (mSelectedItem.getType().equalsIgnoreCase("ev")) {
                        IntranetEventWSControl control = new IntranetEventWSControl(getActivity(), IntranetHomeFragment.this);
                        control.getEventDetail(mSessionManager.getAppCode(), mSelectedItem.getHomeID());

                    } else if (mSelectedItem.getType().equalsIgnoreCase("ms")) {
                        IntranetMessageWSControl control = new IntranetMessageWSControl(getActivity(), IntranetHomeFragment.this);
                        control.getMessageDetail(mSessionManager.getAppCode(), mSelectedItem.getHomeID());

                    } else if (mSelectedItem.getType().equalsIgnoreCase("fo")) {
                        Intent intent = new Intent(getActivity(), GroupFormQuestionsActivity.class);
                        Form form = new Form();
                        form.setGroupID(mSelectedItem.getGroupID());
                        // Long.parseLong throws NumberFormatException when the home ID is not a
                        // decimal number.
                        form.setId(Long.parseLong(mSelectedItem.getHomeID()));
                        form.setTitle(mSelectedItem.getTitle());
                        form.setResponseDate(mSelectedItem.getDate());
                        intent.putExtra("form", form);
                        intent.putExtra("isHome", true);
                        startActivity(intent);

                    } else if (mSelectedItem.getType().equalsIgnoreCase("su")) {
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

                    }else if (mSelectedItem.getType().equalsIgnoreCase("bd")) {
                        Intent intent = new Intent(getActivity(), PostMessageActivity.class);
                        // For bd entries the home ID is sent as the contact ID and the description
                        // becomes the screen title.
                        intent.putExtra("contact_id", mSelectedItem.getHomeID());
                        intent.putExtra("title", mSelectedItem.getDesc());
                        startActivity(intent);

                    }
                }
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is at or within one of the end; for example, 10
                // visible rows starting at 20 out of 31 total gives 30 >= 30.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    // The adapter check skips paging before the first page has arrived; the
                    // FINISHED status and isMore checks stop repeat requests while mControl has
                    // not finished or after the last page.
                    if (mAdapter != null && mControl.getStatus() == AsyncTask.Status.FINISHED && isMore) {
                        // The next page starts one past the loaded items. With 30 items loaded it
                        // requests 31 to 45.
                        mControl.getHome(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID(), mItems.size() + 1, mItems.size() + 15);
                    }
                }
            }
        });
    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {
        // Home-list and today-event loads show the inline progress bar only on the first load,
        // when no adapter exists; later pages load without it. Detail requests show the modal
        // dialog.
        if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_HOME || flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_TODAY_EVENT) {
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
    public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String message) {
        // Hides whichever indicator onConnectionOpen showed for this flag.
        if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_HOME || flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_TODAY_EVENT) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String response) {
        try {
            // Hidden for every flag, including detail responses that never showed it.
            mProgressBar.setVisibility(View.GONE);
            if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_HOME) {
                List<IntranetHome> intranetHomeArrayList = IntranetHomeWSControl.getHome(response);
                // No adapter means this is page 1 after a resume: the page becomes mItems, the
                // adapter is built with today's events, and every group is expanded so children
                // show without a tap.
                if (mAdapter == null) {
                    mItems = intranetHomeArrayList;
                    mAdapter = new IntranetHomeAdapter(getActivity(), mTodayEvents, mItems);
                    mListView.setAdapter(mAdapter);
                    for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                        mListView.expandGroup(i);
                    }
                } else {
                    // Later pages are appended to mItems, whose size then sets the next page's
                    // start.
                    mItems.addAll(intranetHomeArrayList);
                    mAdapter.notifyDataSetChanged();
                }

                // A page shorter than 15 is the last one; for example, 9 items sets isMore to
                // false and the scroll listener stops requesting.
                if (intranetHomeArrayList.size() < 15) {
                    isMore = false;
                }
            } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_TODAY_EVENT) {
                mTodayEvents = IntranetEventWSControl.getTodayEvent(response);
                // The first home page starts at 1, and scroll paging starts one past the current
                // item count, so pages neither overlap nor skip.
                mControl.getHome(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID(), 1, 15);
            } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_DOC_DETAIL) {
                // Only the first parsed document is shown; an empty result just closes the dialog
                // with no navigation.
                mLoadingDialog.dismiss();
                List<GroupDocument> items = IntranetGroupDocWSControl.getDocument(response);
                if (items.size() > 0) {
                    Intent intent = new Intent(getActivity(), GroupDocDetailActivity.class);
                    intent.putExtra("document", items.get(0));
                    intent.putExtra("group_id", mSelectedItem.getGroupID());
                    intent.putExtra("profile_type", mSelectedItem.getProfileType());
                    intent.putExtra("isHome", true);
                    intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
                    startActivity(intent);
                }
            } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_PHOTO_DETAIL) {
                mLoadingDialog.dismiss();
                // Same pattern as documents: the first photo opens the detail screen, and an empty
                // result opens nothing.
                List<GroupPhoto> items = IntranetGroupPhotoWSControl.getPhoto(response);
                if (items.size() > 0) {
                    Intent intent = new Intent(getActivity(), GroupPhotoDetailActivity.class);
                    intent.putExtra("photo", items.get(0));
                    intent.putExtra("group_id", mSelectedItem.getGroupID());
                    intent.putExtra("profile_type", mSelectedItem.getProfileType());
                    intent.putExtra("isHome", true);
                    intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
                    startActivity(intent);
                }
            } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_MESSAGE_DETAIL) {
                mLoadingDialog.dismiss();
                List<IntranetMessage> messages = IntranetMessageWSControl.getMessages(response);
                if (messages.size() > 0) {
                    Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                    intent.putExtra("message", messages.get(0));
                    intent.putExtra("group_id", mSelectedItem.getGroupID());
                    intent.putExtra("profile_type", mSelectedItem.getProfileType());
                    intent.putExtra("isHome", true);
                    intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
                    startActivity(intent);
                }
            } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_EVENT_DETAIL) {
                mLoadingDialog.dismiss();
                // Unlike the other detail types, the event screen receives the whole parsed list.
                List<IntranetEvent> events = IntranetEventWSControl.getEvent(response);
                if (events.size() > 0) {
                    Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                    intent.putExtra("items", (Serializable) events);
                    intent.putExtra("group_id", mSelectedItem.getGroupID());
                    intent.putExtra("profile_type", mSelectedItem.getProfileType());
                    intent.putExtra("isHome", true);
                    intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
                    startActivity(intent);
                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        mControl.cancel();
        super.onDestroy();
    }
}
