/*
 * Shows the member's intranet contacts in one ListView that switches between two tabs: the
 * member's own contacts and a paged directory of all contacts, plus a third adapter for server
 * search results. Each web-service request reports back through onConnectionOpen,
 * onConnectionError and onConnectionDone, which branch on the request flag to show progress, build
 * or extend adapters and swap them into the list. Loading state lives in fields shared by the tab
 * handler, the scroll listener and those callbacks, so a tab can be reselected while its request
 * is still in flight. Adding or removing a contact starts from the adapter callbacks, which
 * remember the contact until the server answers.
 */
package com.pribedor.placeapp.fragments.intranet;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.IntranetGroupContactAdapter;
import com.pribedor.placeapp.adapters.IntranetMyContactAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetContactWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetContact;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.List;

public class IntranetContactFragment extends BaseFragment implements View.OnClickListener, WebServiceCommunicatorListener
        , IntranetGroupContactAdapter.OnViewClickListenter, IntranetMyContactAdapter.OnViewClickListenter {

    // Init Class

    private SessionManager mSessionManager;
    private TranslationsDataHelper mTATranslations;
    /**
     * Single long-lived control for my-contact requests; its AsyncTask status is checked before
     * starting another one and to decide whether the My tab shows the progress bar. All-contacts
     * pages, search, add and remove each use a fresh control.
     */
    private IntranetContactWSControl mWSGetMyContact;
    private LoadingDialog mLoadingDialog;

    // Res

    private int mSelectedTabColorBg, mSelectedTabColorTxt
            , mNormalTabColorBg, mNormalTabColorTxt;

    // External Res

    Button mTabMyContact, mTabAllContact;
    /**
     * Currently highlighted tab; null until the first tab click, and compared by identity with the
     * two tab buttons to decide where callback results go.
     */
    Button mSelectedTab;
    private EditText mEdtSearch;
    private ProgressBar mProgressBar;
    private ListView mListView;
    private IntranetGroupContactAdapter mAllContactAdapter, mSearchAdapter;
    private IntranetMyContactAdapter mMyContactAdapter;
    /**
     * Page size for the all-contacts directory; a returned page of exactly this size is taken to
     * mean more pages may follow.
     */
    public static final int PAGE_ITEM_COUNT = 15;
    /**
     * isLoadingAllContact is set when an all-contacts request opens and cleared when it finishes
     * or fails, blocking duplicate page requests; isMoreContact stops paging after a short page.
     */
    private boolean isLoadingAllContact = false, isMoreContact = true;
    /**
     * Contact whose add or remove request is pending; the completion handlers read it back to
     * update the adapters, so only the most recent action's contact is kept.
     */
    private IntranetContact mContact;

    // Override parent

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intranet_contact, container, false);
    }

    @Override
    protected void initComponents() {
        mSessionManager = new SessionManager(getActivity());
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mWSGetMyContact = new IntranetContactWSControl(getActivity(), this);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);

        // Header

        ((BaseActivity) getActivity()).setNavTitle(mTATranslations.getTranslation("intranet_my_contact", "My Contact").getValue());

        // External Res

        mTabAllContact = (Button) getView().findViewById(R.id.tab_all_contact);
        mTabMyContact = (Button) getView().findViewById(R.id.tab_my_contact);
        mTabAllContact.setText(mTATranslations.getTranslation("all_contacts", "All Contacts").getValue());
        mTabMyContact.setText(mTATranslations.getTranslation("my_contacts", "My Contacts").getValue());
        // When a config key is missing the string becomes "#null", which Color.parseColor rejects,
        // so the fallback colors apply; a null CONFIGS map also ends up in the catch.
        try {
            mSelectedTabColorBg = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleBackLight"));
            mSelectedTabColorTxt = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleTextLight"));
        } catch (Exception ex) {
            mSelectedTabColorTxt = Color.WHITE;
            mSelectedTabColorBg = 0xff0101bc;
        }
        try {
            mNormalTabColorBg = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleBack"));
            mNormalTabColorTxt = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleText"));
        } catch (Exception ex) {
            mNormalTabColorBg = getResources().getColor(R.color.intranet_group_bg_tab_normal);
            mNormalTabColorTxt = getResources().getColor(R.color.intranet_group_txt_tab_normal);
        }
        mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
        mEdtSearch.setHint(mTATranslations.getTranslation("search", "Search").getValue());
        mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
        mListView = (ListView) getView().findViewById(R.id.list_event_all);

        // Both tabs start with the normal colors; the selected colors are applied only when a tab
        // is clicked.
        mTabAllContact.setBackgroundColor(mNormalTabColorBg);
        mTabAllContact.setTextColor(mNormalTabColorTxt);
        mTabMyContact.setBackgroundColor(mNormalTabColorBg);
        mTabMyContact.setTextColor(mNormalTabColorTxt);
        mEdtSearch.setTextColor(Utils.getIntranetTextColor(getActivity()));
    }

    /**
     * Registers the handlers and then opens on the My Contacts tab by simulating a click, which
     * highlights it and starts the first my-contact request.
     */
    @Override
    protected void addListener() {

        // Listener

        getView().findViewById(R.id.btn_search).setOnClickListener(this);
        mTabAllContact.setOnClickListener(this);
        mTabMyContact.setOnClickListener(this);
        // Both tabs and search results share this ListView, so paging has to check which adapter
        // is currently attached.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Fires on every scroll; e.g. with 15 rows loaded, first visible 10 and 5 visible, 15
            // >= 14 holds and the next request asks for rows 16 to 30 (count + 1 to count +
            // PAGE_ITEM_COUNT). Nothing is requested while search results or my contacts are
            // shown, while a page is loading, or after a short page.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page when the end of the list is reached
                if (((firstVisibleItem + visibleItemCount) >= totalItemCount - 1)
                        && mAllContactAdapter != null
                        && mListView.getAdapter() == mAllContactAdapter
                        && !isLoadingAllContact
                        && isMoreContact) {
                    IntranetContactWSControl wsControl = new IntranetContactWSControl(getActivity(), IntranetContactFragment.this);
                    wsControl.getAllContact(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID()
                            , mAllContactAdapter.getCount() + 1, mAllContactAdapter.getCount() + PAGE_ITEM_COUNT);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key on a hardware keyboard and the search action
                // covers the soft keyboard's search button; returning true consumes the event.
                if ((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    String query = v.getText().toString().trim();
                    onSearch(query);
                    ((BaseActivity) IntranetContactFragment.this.getActivity()).hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        // init

        mTabMyContact.performClick();

    }

    /**
     * Hides the keyboard on any click, then handles search and the two tabs; clicking the tab that
     * is already selected does nothing.
     */
    @Override
    public void onClick(View v) {
        ((BaseActivity) getActivity()).hideKeyboard();
        switch (v.getId()) {
            case R.id.btn_search:
                onSearch(mEdtSearch.getText().toString().trim());
                break;
            case R.id.tab_my_contact:
                if (mSelectedTab != v) {
                    if (mSelectedTab != null) {
                        mSelectedTab.setBackgroundColor(mNormalTabColorBg);
                        mSelectedTab.setTextColor(mNormalTabColorTxt);
                    }
                    mSelectedTab = mTabMyContact;
                    mSelectedTab.setBackgroundColor(mSelectedTabColorBg);
                    mSelectedTab.setTextColor(mSelectedTabColorTxt);
                    // Three cases: no adapter yet (start the request unless one is running, else
                    // just show progress), adapter present but a refresh running, as after adding
                    // a contact (show progress), or adapter ready (show it).
                    if (mMyContactAdapter == null) {
                        if (mWSGetMyContact.getStatus() != AsyncTask.Status.RUNNING) {
                            mWSGetMyContact.getMyContact(mSessionManager.getAppCode()
                                    , mSessionManager.getIntranetMemberID());
                        } else {
                            mProgressBar.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else if (mWSGetMyContact.getStatus() == AsyncTask.Status.RUNNING) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        // Clears any text filter left by an earlier search on this tab, since the
                        // search box is emptied below.
                        mMyContactAdapter.getFilter().filter("");
                        mListView.setAdapter(mMyContactAdapter);
                        mProgressBar.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    // Clearing the field does not trigger a search; searches run only from the
                    // button or the editor action.
                    mEdtSearch.setText("");
                }
                break;
            case R.id.tab_all_contact:
                if (mSelectedTab != v) {
                    if (mSelectedTab != null) {
                        mSelectedTab.setBackgroundColor(mNormalTabColorBg);
                        mSelectedTab.setTextColor(mNormalTabColorTxt);
                    }
                    mSelectedTab = mTabAllContact;
                    mSelectedTab.setBackgroundColor(mSelectedTabColorBg);
                    mSelectedTab.setTextColor(mSelectedTabColorTxt);
                    // The first page is rows 1 to PAGE_ITEM_COUNT; later pages come from the
                    // scroll listener. If a request is already out, only the progress bar is shown
                    // and onConnectionDone attaches the adapter while this tab is selected.
                    if (mAllContactAdapter == null) {
                        if (!isLoadingAllContact) {
                            IntranetContactWSControl wsControl = new IntranetContactWSControl(getActivity(), IntranetContactFragment.this);
                            wsControl.getAllContact(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID()
                                    , 1, PAGE_ITEM_COUNT);
                        } else {
                            mProgressBar.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else {
                        // Switching back here replaces any search results that were on the list.
                        mListView.setAdapter(mAllContactAdapter);
                        mProgressBar.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    mEdtSearch.setText("");
                }
                break;
        }
    }

    /**
     * Shows progress before a request runs: the full-screen bar only for the first all-contacts
     * page, or for my contacts while that tab is selected, and the non-cancelable loading dialog
     * for add, remove and search.
     */
    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag requestCode) {
        if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_ALL_CONTACT) {
            isLoadingAllContact = true;
            // Later pages load without hiding the list, so the user can keep scrolling.
            if (mAllContactAdapter == null) {
                mProgressBar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        } else if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_MY_CONTACT) {
            if (mSelectedTab == mTabMyContact) {
                mProgressBar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        } else if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_ADD_CONTACT) {
            mLoadingDialog.show();
        } else if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_REMOVE_CONTACT) {
            mLoadingDialog.show();
        } else if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_SEARCH_CONTACT) {
            mLoadingDialog.show();
        }
    }

    /**
     * Undoes what onConnectionOpen showed; list visibility is left as it was.
     */
    @Override
    public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag requestCode, String result) {
        if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_ALL_CONTACT) {
            // Clearing the flag lets the scroll listener or the All tab request the same page
            // again.
            isLoadingAllContact = false;
            mProgressBar.setVisibility(View.GONE);
        } else if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_MY_CONTACT) {
            if (mSelectedTab == mTabMyContact) {
                mProgressBar.setVisibility(View.GONE);
            }
        } else if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_ADD_CONTACT) {
            mLoadingDialog.dismiss();
        } else if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_REMOVE_CONTACT) {
            mLoadingDialog.dismiss();
        } else if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_SEARCH_CONTACT) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag requestCode, String result) {
        try {
            if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_ALL_CONTACT) {
                // The first page creates the adapter; later pages are appended to it in order.
                List<IntranetContact> list = IntranetContactWSControl.getContacts(result);
                if (mAllContactAdapter == null) {
                    mAllContactAdapter = new IntranetGroupContactAdapter(getActivity(), list, this);
                } else {
                    for (IntranetContact data : list) {
                        mAllContactAdapter.add(data);
                    }
                    mAllContactAdapter.notifyDataSetChanged();
                }
                isLoadingAllContact = false;
                // e.g. a page of 15 keeps paging on, a page of 9 turns it off.
                isMoreContact = list.size() == PAGE_ITEM_COUNT;
                // Results are kept even when the other tab is selected; the All tab shows them
                // when the user returns.
                if (mSelectedTab == mTabAllContact) {
                    mProgressBar.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Reattaching only when needed avoids resetting the list's scroll position
                    // while pages are appended.
                    if (mListView.getAdapter() != mAllContactAdapter) {
                        mListView.setAdapter(mAllContactAdapter);
                    }
                }
            } else if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_MY_CONTACT) {
                List<IntranetContact> list = IntranetContactWSControl.getContacts(result);
                // Each completed request replaces the my-contact adapter entirely, so a refresh
                // drops any filter that was applied.
                mMyContactAdapter = new IntranetMyContactAdapter(getActivity(), list, this);
                if (mSelectedTab == mTabMyContact) {
                    mProgressBar.setVisibility(View.GONE);
                    mListView.setAdapter(mMyContactAdapter);
                    mListView.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_ADD_CONTACT) {
                // After adding, the my-contact list is refetched, the contact is taken out of the
                // all-contacts and search lists, and the view switches to the My tab.
                mLoadingDialog.dismiss();
                // Started before the tab switch below, whose handler reads this control's status
                // to choose between the progress bar and the old adapter.
                mWSGetMyContact.getMyContact(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID());
                if (mAllContactAdapter != null) {
                    mAllContactAdapter.remove(mContact);
                }
                if (mSearchAdapter != null) {
                    mSearchAdapter.remove(mContact);
                }
                mTabMyContact.performClick();
            } else if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_REMOVE_CONTACT) {
                // The removed contact is dropped locally, and the all-contacts adapter is
                // discarded so the next visit to the All tab reloads from the first page.
                mLoadingDialog.dismiss();
                mMyContactAdapter.remove(mContact);
                mMyContactAdapter.notifyDataSetChanged();
                mAllContactAdapter = null;
            } else if (requestCode == WebServiceCommunicator.WebServiceFlag.INTRANET_SEARCH_CONTACT) {
                // Search results replace whatever the list shows; because this adapter is not the
                // all-contacts one, the scroll listener does not page them.
                mLoadingDialog.dismiss();
                List<IntranetContact> list = IntranetContactWSControl.getContacts(result);
                mSearchAdapter = new IntranetGroupContactAdapter(getActivity(), list, this);
                mListView.setAdapter(mSearchAdapter);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Called from an adapter row; the contact is kept in mContact for the completion handler.
     */
    @Override
    public void onAddContactListener(IntranetContact data, int position) {
        mContact = data;
        IntranetContactWSControl wsControl = new IntranetContactWSControl(getActivity(), this);
        wsControl.addContact(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID(), data.getId());
    }

    /**
     * Same pattern as adding: the contact is kept for onConnectionDone, which removes it from the
     * my-contact adapter.
     */
    @Override
    public void onRemoveContact(IntranetContact data, int position) {
        mContact = data;
        IntranetContactWSControl wsControl = new IntranetContactWSControl(getActivity(), this);
        wsControl.removeContact(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID(), mContact.getId());
    }

    /**
     * On the All tab an empty query restores the directory if loaded, and any other query goes to
     * the server; with no directory loaded yet, an empty query is sent to the server as well. On
     * the My tab the query filters the loaded adapter locally, and nothing happens before it has
     * loaded.
     */
    private void onSearch(String query) {
        if (mSelectedTab == mTabAllContact) {
            if (query.length() == 0 && mAllContactAdapter != null) {
                mListView.setAdapter(mAllContactAdapter);
            } else {
                IntranetContactWSControl wsControl = new IntranetContactWSControl(getActivity(), this);
                wsControl.searchContact(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID(), query);
            }
        } else if (mMyContactAdapter != null) {
            mMyContactAdapter.getFilter().filter(query);
        }
    }

    /**
     * Hides the keyboard before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onSendMessage(IntranetContact data, int position) {

    }
}
