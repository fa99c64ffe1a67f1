/*
 * Lists the intranet groups of the signed-in member and opens a group's dashboard when it is
 * tapped. initComponents sets the screen title from the translations and requests the groups, and
 * onConnectionDone fills the list. A tapped group whose type is not "SP" opens
 * GroupDashboardActivity straight away when its access type is known. Otherwise the member's
 * rights on it are requested first, with the group kept in mLoadingGroup until the reply stores
 * the right on it. Loading the group list shows the inline progress bar, while a rights request
 * shows a modal LoadingDialog.
 */
package com.pribedor.placeapp.fragments.intranet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.intranet.GroupDashboardActivity;
import com.pribedor.placeapp.adapters.IntranetGroupAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetGroup;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.List;

public class IntranetGroupFragment extends BaseFragment implements WebServiceCommunicatorListener {

	private IntranetGroupWSControl mWSControl;
	private ProgressBar mProgressBar;
	private SessionManager mSessionManager;
	private ListView mListView;
	private List<IntranetGroup> groups;
	private IntranetGroupAdapter mAdapter;
	private TranslationsDataHelper mTATranslations;
	private LoadingDialog mDialog;
	/**
	 * Set on tap and read when the rights reply arrives, so a second tap before that reply
	 * replaces it.
	 */
	private IntranetGroup mLoadingGroup;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_intranet_group, container, false);
	}

	@Override
	protected void initComponents() {
		mSessionManager = new SessionManager(getActivity());
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mWSControl = new IntranetGroupWSControl(getActivity(), this);
		mDialog = new LoadingDialog(getActivity());

		mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
		mListView = (ListView) getView().findViewById(R.id.list_intranet_group);

		((BaseActivity) getActivity()).setNavTitle(mTATranslations.getTranslation("intranet_groupe", "Groups").getValue());
		// The groups are requested for the intranet member id held by the session.
		mWSControl.getGroup(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID());
	}

	@Override
	protected void addListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// groups is set only by a successful group response, so the list has rows only
				// after it.
				IntranetGroup intranetGroup = groups.get(position);
				// Groups of type "SP" never open. For the other groups, a null or empty access
				// type leads to the rights request first.
				if (!intranetGroup.getType().equals("SP") && TextUtils.isEmpty(intranetGroup.getAccessType())) {
					// Access rights unknown yet: fetch them before opening the group
					mLoadingGroup = intranetGroup;
					mWSControl.getRight(mSessionManager.getAppCode(), intranetGroup.getId(), mSessionManager.getIntranetMemberID());
				} else if (!intranetGroup.getType().equals("SP")) {
					Intent intent = new Intent(getActivity(), GroupDashboardActivity.class);
					intent.putExtra("group", intranetGroup);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {
		// A rights request blocks the screen with the dialog; any other request shows the inline
		// spinner.
		if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_RIGHT) {
			mDialog.show();
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String result) {
		// Both indicators are cleared because the failed request could have been of either kind.
		mProgressBar.setVisibility(View.GONE);
		mDialog.dismiss();
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String result) {
		mProgressBar.setVisibility(View.GONE);
		if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_GROUP) {
			try {
				groups = IntranetGroupWSControl.getGroup(result);
				mAdapter = new IntranetGroupAdapter(getActivity(), groups);
				mListView.setAdapter(mAdapter);
			} catch (Exception ex) {
				// An unreadable response leaves the list empty
			}
		} else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_RIGHT) {
			// The right is stored on the same object held in groups before it goes into the
			// intent. A later tap on that row therefore opens the dashboard directly, as long as
			// the stored value is not empty.
			mLoadingGroup.setAccessType(IntranetGroupWSControl.getGroupRight(result));
			Intent intent = new Intent(getActivity(), GroupDashboardActivity.class);
			intent.putExtra("group", mLoadingGroup);
			getActivity().startActivity(intent);
			mDialog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		// Pending requests are cancelled along with the view.
		mWSControl.cancel();
		super.onDestroyView();
	}
}
