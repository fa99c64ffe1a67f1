/*
 * Lists the signed-in client's projects and opens DetailProjectActivity for the tapped one,
 * passing the project as a serializable extra. Setup and the reload icon both run VerifyTask with
 * the stored user id, and on success the list is reloaded from ProjectTableAdapter. The list also
 * reloads whenever an ACTION_RELOAD_DATA broadcast arrives; the receiver is registered in
 * initComponents and unregistered in onDestroyView. While resumed, the fragment sends the user to
 * LoginFragment if no user id is stored, and shows a logout button in the nav bar that is hidden
 * again on pause.
 */
package com.pribedor.placeapp.fragments.crmclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.crmclient.DetailProjectActivity;
import com.pribedor.placeapp.adapters.crmclient.CRMClientProjectAdapter;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crmclient.ProjectTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.client.VerifyTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crmclient.Project;
import com.pribedor.placeapp.utils.CRMClientConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    private TranslationsDataHelper mTATranslations;
    private LoadingDialog mDialog;
    private ImageView mImvReload;
    private boolean doNotVerify;
    private List<Project> mProjects;
    private CRMClientProjectAdapter mAdapter;
    private RecyclerView mListItems;

    public static HomeFragment newInstance(boolean doNotVerify) {
        HomeFragment fragment = new HomeFragment();
        fragment.doNotVerify = doNotVerify;
        return fragment;
    }

    /**
     * FactureFragment broadcasts this action after syncing bills, so the project list here picks
     * up the change.
     */
    public static String ACTION_RELOAD_DATA = "com.pribedor.placeapp.fragments.crmclient.HomeFragment.RELOADING_DATA";

    @Override
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mImvReload = (ImageView) getView().findViewById(R.id.imv_reload);

        mListItems = (RecyclerView) getView().findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mProjects = new ArrayList<>();
        // The adapter starts out with the empty list; loadData later reassigns mProjects and hands
        // the same list to the adapter, so click positions match the rows shown.
        mAdapter = new CRMClientProjectAdapter(getActivity(), mProjects);
        mListItems.setAdapter(mAdapter);

        mAdapter.setItemListener(new CRMClientProjectAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(),
                        DetailProjectActivity.class);
                // The cast selects the Serializable overload of putExtra and throws
                // ClassCastException if the Project instance is not Serializable.
                intent.putExtra("PROJECT", (Serializable)mProjects.get(position));
                startActivity(intent);
            }
        });

        // The dialog is not cancelable, so it blocks the screen until onConnectionSuccess or
        // onConnectionError dismisses it.
        mDialog.show();
        new VerifyTask(getActivity(), this, CRMClientConfigsHelper.getInstance().getUserId()).execute();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RELOAD_DATA);
        // Registered on the activity, not the fragment, so it must be unregistered in
        // onDestroyView to stop reloads after the view is gone.
        getActivity().registerReceiver(reloadReceiver, filter);
        ((DashboardFragmentActivity) getActivity()).setNavTitle(mTATranslations.getTranslation("crm_your_project", "Your projects").getValue());

    }

    private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    @Override
    public void loadData() {
        // Replaces the list instance instead of filling it, and a null result from the table
        // becomes an empty list so the adapter never receives null.
        mProjects = ProjectTableAdapter.getInstance().getAll();

        if (mProjects == null)
            mProjects = new ArrayList<Project>();

        mAdapter.replaceData(mProjects);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_crm_client_home, container, false);
        return v;
    }

    /**
     * Clears the stored client data first, so the getUserId check in onResume also sends the user
     * to login if this fragment resumes again.
     */
    private void logout() {
        CRMClientConfigsHelper.getInstance().clearData();
        ((BaseFragmentActivity)getActivity()).setNewPage(new LoginFragment());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Matches the whole untrimmed text against Android's email pattern, so text with a leading or
     * trailing space is rejected.
     */
    public boolean validateEmail(EditText edittext) {
        // Check for a valid email address.
        if (!Patterns.EMAIL_ADDRESS.matcher(edittext.getText().toString())
                .matches()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void addListener() {
        // Runs the same verify-then-reload sequence as the initial setup.
        getView().findViewById(R.id.imv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.show();
                new VerifyTask(getActivity(), HomeFragment.this, CRMClientConfigsHelper.getInstance().getUserId()).execute();
            }
        });
    }

    @Override
    public void onDestroyView() {
        ((BaseFragmentActivity) getActivity()).hideNavBtnRight();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on initComponents having run for this view.
        getActivity().unregisterReceiver(reloadReceiver);
        super.onDestroyView();
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object data) {
        // A thrown IllegalArgumentException is swallowed, and the list is then left as it was.
        try {
            if (mDialog.isShowing()) mDialog.dismiss();
            if (task instanceof VerifyTask) {
                loadData();
            }
        } catch (IllegalArgumentException e) {
            return;
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mDialog.dismiss();
        // Checks that the fragment is still attached to a BaseActivity before casting, since the
        // task may finish after the fragment is detached.
        if (task instanceof VerifyTask && getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showNetworkError();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page switch does not return early; the logout button below is still set up on this
        // activity.
        if (CRMClientConfigsHelper.getInstance().getUserId() == null) {
            ((BaseFragmentActivity) getActivity()).setNewPage(new LoginFragment());
        }

        ((BaseActivity) getActivity()).showNavBtnRight(null, R.drawable.crm_ic_logout_menu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });
    }

    @Override
    public void onPause() {
        ((BaseActivity) getActivity()).hideNavBtnRight();
        super.onPause();
    }
}
