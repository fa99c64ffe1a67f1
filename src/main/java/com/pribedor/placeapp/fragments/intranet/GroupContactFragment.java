/*
 * Lists a group's contacts page by page, lets the user search them and add one as a personal
 * contact. initComponents requests the first page unless the adapter already holds items, and the
 * scroll listener requests further pages that onConnectionDone appends to mAllContactAdapter. A
 * search puts a fresh adapter with the results on the list; clearing the search box puts the full
 * list back. isLoadingAllContact stops overlapping page requests and isMoreContact turns false
 * once a page returns fewer than PAGE_ITEM_COUNT items. The group comes from the static
 * GroupDashboardActivity.GROUP, which must be set before this fragment loads.
 */
package com.pribedor.placeapp.fragments.intranet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.intranet.GroupDashboardActivity;
import com.pribedor.placeapp.adapters.IntranetGroupContactAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetContactWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetContact;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.List;

public class GroupContactFragment extends BaseFragment implements View.OnClickListener, WebServiceCommunicatorListener, IntranetGroupContactAdapter.OnViewClickListenter{
  /**
   * Page size for every contact request, also used to detect the last page.
   */
  public static final int PAGE_ITEM_COUNT = 15;
  /**
   * Shared control for the first page and searches; onDestroyView cancels only this instance,
   * since later page requests are made on separate instances.
   */
  private IntranetGroupWSControl mWSControl;

  /**
   * Accumulates every page loaded so far; search results use their own adapter so this list
   * survives a search.
   */
  private IntranetGroupContactAdapter mAllContactAdapter;
  private ListView mListView;
  private ProgressBar mProgressBar;
  private EditText mEdtSearch;

  private LoadingDialog mLoadingDialog;
  private TranslationsDataHelper    mTATranslations;
  private SessionManager mSessionManager;

  /**
   * True while a next-page request is pending; the scroll listener checks it so one scroll gesture
   * does not fire many requests.
   */
  private boolean isLoadingAllContact = false;
  /**
   * Starts true and becomes false once a page comes back short.
   */
  private boolean isMoreContact = true;

  @Override protected void initComponents() {
    mSessionManager = new SessionManager(getActivity());
    mTATranslations = TranslationsDataHelper.getInstance(getActivity());
    mWSControl = new IntranetGroupWSControl(getActivity(), this);
    mLoadingDialog = new LoadingDialog(getActivity());
    mLoadingDialog.setCancelable(false);

    mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
    mEdtSearch.setHint(mTATranslations.getTranslation("search", "Search").getValue());
    mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
    mProgressBar.setVisibility(View.GONE);
    mListView = (ListView) getView().findViewById(R.id.list_view);
    // The adapter field outlives the view, so a recreated view reattaches it instead of starting
    // from an empty list.
    if (mAllContactAdapter != null) {
      mListView.setAdapter(mAllContactAdapter);
    }

    if (mAllContactAdapter == null || mAllContactAdapter.getCount() == 0) {
      // The last two arguments are 1-based first and last positions: this call asks for 1 to 15,
      // and with 15 items loaded the scroll listener asks for 16 to 30.
      mWSControl.getContact(mSessionManager.getAppCode(),
          GroupDashboardActivity.GROUP.getId(),
          mSessionManager.getIntranetMemberID(),
          1,
          GroupContactFragment.PAGE_ITEM_COUNT);
    }

    // set edit text color
    mEdtSearch.setTextColor(Utils.getIntranetTextColor(getActivity()));
  }
  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_intranet_group_contact, container, false);
  }

  @Override protected void addListener() {
    getView().findViewById(R.id.btn_search).setOnClickListener(this);
    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        // Fires when the last visible row reaches the second-to-last item, e.g. 15 items with
        // first 8 and 6 visible gives 14 >= 14. The adapter comparison stops paging while search
        // results are displayed.
        if ( (firstVisibleItem + visibleItemCount >= totalItemCount - 1)
            && mAllContactAdapter != null
            && mListView.getAdapter() == mAllContactAdapter
            && !isLoadingAllContact
            && isMoreContact) {
          // Load the next page
          isLoadingAllContact = true;
          new IntranetGroupWSControl(getActivity(), GroupContactFragment.this).getContact(mSessionManager.getAppCode(),
              GroupDashboardActivity.GROUP.getId(),
              mSessionManager.getIntranetMemberID(),
              mAllContactAdapter.getCount()+1,
              mAllContactAdapter.getCount()+GroupContactFragment.PAGE_ITEM_COUNT);
        }
      }
    });

    // add text changed listener
    mEdtSearch.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Emptying the search box restores the full paged list, dropping the search adapter.
        if (mEdtSearch.getText().length() == 0) {
          mListView.setAdapter(mAllContactAdapter);
        }
      }
    });

    // set on search
    mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL covers the hardware Enter key; returning true consumes the action even when the
        // trimmed keyword is empty and no search runs.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
          String keyword = v.getText().toString().trim();
          if (keyword.length() > 0) {
            onSearch(keyword);
          }
          return true;
        }
        return false;
      }
    });
  }

  @Override public void onClick(View v) {
    // hide keyboard first
    ((BaseActivity) getActivity()).hideKeyboard();
    final int ID = v.getId();
    switch (ID) {
      case R.id.btn_search:
        String keyword = mEdtSearch.getText().toString().trim();
        if (keyword.length() > 0) {
          onSearch(keyword);
        }
        break;
    }
  }

  @Override public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {
    if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_CONTACT) {
      // The spinner replaces the list only while nothing has loaded yet; later pages load silently
      // below existing rows.
      if (mAllContactAdapter == null || mAllContactAdapter.getCount() == 0) {
        mProgressBar.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
      }
    } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_ADD_CONTACT) {
      mLoadingDialog.show();
    } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SEARCH_CONTACT) {
      mLoadingDialog.show();
    }
  }

  @Override public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String message) {
    if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_CONTACT) {
      // Clearing the flag lets the next scroll retry the same page.
      isLoadingAllContact = false;
      mProgressBar.setVisibility(View.GONE);
    } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_ADD_CONTACT) {
      mLoadingDialog.dismiss();
    } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SEARCH_CONTACT) {
      mLoadingDialog.dismiss();
    }
  }

  @Override public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String message) {
    // Any exception from parsing the reply is caught and dropped, leaving the list as it was.
    try {
      if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_CONTACT) {
        List<IntranetContact> contacts = IntranetContactWSControl.getContacts(message);
        if (mAllContactAdapter == null) {
          mAllContactAdapter = new IntranetGroupContactAdapter(getActivity(), contacts, GroupContactFragment.this);
          mListView.setAdapter(mAllContactAdapter);
        } else {
          for (IntranetContact contact : contacts) {
            mAllContactAdapter.add(contact);
          }
          mAllContactAdapter.notifyDataSetChanged();
        }
        isLoadingAllContact = false;
        // A full page means more may follow; e.g. 15 results trigger another request, while 7 mark
        // the end and stop scroll loading.
        isMoreContact = contacts.size() == PAGE_ITEM_COUNT;
        mProgressBar.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
      } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_ADD_CONTACT) {
        mLoadingDialog.dismiss();
      } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SEARCH_CONTACT) {
        mLoadingDialog.dismiss();
        List<IntranetContact> contacts = IntranetContactWSControl.getContacts(message);
        // Each search builds a new adapter, leaving mAllContactAdapter untouched for when the
        // search box is cleared.
        mListView.setAdapter(new IntranetGroupContactAdapter(this.getActivity(), contacts, GroupContactFragment.this));
      }
    } catch (Exception e) {}
  }

  @Override public void onAddContactListener(IntranetContact contact, int position) {
    // No request is sent for the current member; the member ID is turned into a string and
    // compared case-insensitively with the contact's ID.
    if (!contact.getId().equalsIgnoreCase(String.valueOf(mSessionManager.getIntranetMemberID()))) {
      IntranetContactWSControl contactWSControl = new IntranetContactWSControl(getActivity(), GroupContactFragment.this);
      contactWSControl.addContact(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID(), contact.getId());
    }
  }

  @Override public void onSendMessage(IntranetContact contact, int position) {
    // do nothing
  }

  @Override public void onRemoveContact(IntranetContact contact, int position) {
    // do nothing
  }

  /**
   * The reply is handled in onConnectionDone under INTRANET_GROUP_SEARCH_CONTACT, which shows the
   * loading dialog while it runs.
   */
  private void onSearch(String keyword) {
    mWSControl.searchContact(mSessionManager.getAppCode(),
        GroupDashboardActivity.GROUP.getId(),
        mSessionManager.getIntranetMemberID(),
        keyword);
  }

  @Override public void onDestroyView() {
    // Cancels the pending request before the view goes away, so its callbacks do not touch
    // destroyed widgets.
    mWSControl.cancel();
    super.onDestroyView();
  }
}
