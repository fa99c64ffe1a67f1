/*
 * Shows a project's tickets filtered by status, with the same version-checked loading as the
 * editable ticket screen: the local table is used when the versions match, and a server fetch is
 * made otherwise. The adapter gets a null listener, and no send, attach or scroll callbacks are
 * registered, so this screen only displays tickets. The project is stored directly in a field by
 * newInstance rather than in the arguments. Navigation and title are refreshed in onResume, so
 * they are refreshed each time the fragment resumes.
 */
package com.pribedor.placeapp.fragments.crmclient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crmclient.DetailProjectActivity;
import com.pribedor.placeapp.adapters.crmclient.CRMClientTicketAdapter;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crmclient.TicketTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.client.GetTicketTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crmclient.Project;
import com.pribedor.placeapp.objects.crmclient.Ticket;
import com.pribedor.placeapp.utils.CRMClientConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class TicketOldFragment extends BaseFragment
        implements View.OnClickListener, ApiListener {
    /**
     * UNLOCK shows tickets with status below 2 and LOCK shows those with status 2.
     */
    public enum DATA_TYPE {
        UNLOCK,
        LOCK
    }

    private RecyclerView mListItems;
    private LoadingDialog mDialog;
    private TranslationsDataHelper mTATranslations;
    private CRMClientTicketAdapter mAdapter;

    private Project mProject;
    private ArrayList<Ticket> mArrayTickets = new ArrayList<>();
    private ArrayList<Ticket> mArrayTicketsOrigalData;
    private DATA_TYPE mDataType = DATA_TYPE.UNLOCK;

    public TicketOldFragment() {
    }

    /**
     * The project goes straight into the field, so mProject is set only on an instance built
     * through this method, and initComponents reads it.
     */
    public static TicketOldFragment newInstance(Project portalProject) {
        TicketOldFragment fragment = new TicketOldFragment();
        fragment.mProject = portalProject;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_crm_client_document, container, false);
        return view;
    }

    @Override
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mListItems = (RecyclerView) getView().findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Starts out empty so the first reloadData call clears the shown list rather than
        // returning early.
        mArrayTicketsOrigalData = new ArrayList<>();

        mAdapter = new CRMClientTicketAdapter(getContext(), null, mArrayTickets);
        mListItems.setAdapter(mAdapter);

        reloadData(mDataType);
        // Differing versions trigger a fetch and show the dialog until a callback dismisses it;
        // equal versions read the local table directly.
        if (mProject.getTicketVersion() != mProject.getOldTicketVersion()) {
            mDialog.show();
            GetTicketTask getTicketTask = new GetTicketTask(getActivity(), this,
                    CRMClientConfigsHelper.getInstance().getUserId(),
                    mProject.getId(),
                    mProject.getTicketVersion());
            getTicketTask.execute();
        } else {
            mArrayTicketsOrigalData = TicketTableAdapter.getInstance().getByProjectById(mProject.getId());
            reloadData(mDataType);
        }
    }

    @Override
    protected void addListener() {
    }

    /**
     * Same filtering as the editable screen: status below 2 for UNLOCK and status exactly 2 for
     * LOCK. This version also notifies the adapter after refilling, so the list redraws
     * immediately.
     */
    public void reloadData(DATA_TYPE dataType) {
        mDataType = dataType;
        if (mArrayTicketsOrigalData == null) {
            return;
        }
        if (mDataType == DATA_TYPE.UNLOCK) {
            mArrayTickets.clear();
            for (Ticket item : mArrayTicketsOrigalData) {
                if (item.getStatus() < 2) {
                    mArrayTickets.add(item);
                }
            }
            mAdapter.resetCurrentPosition();
            mAdapter.notifyDataSetChanged();
        } else {
            mArrayTickets.clear();
            for (Ticket item : mArrayTicketsOrigalData) {
                if (item.getStatus() == 2) {
                    mArrayTickets.add(item);
                }
            }
            mAdapter.resetCurrentPosition();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        try {
            if (task instanceof GetTicketTask) {
                mArrayTicketsOrigalData = TicketTableAdapter.getInstance().getByProjectById(mProject.getId());
                reloadData(mDataType);

                // Storing the fetched version lets later loads use the local table until the
                // project's ticket version changes.
                mProject.setOldTicketVersion(mProject.getTicketVersion());

                // Asks receivers of HomeFragment.ACTION_RELOAD_DATA to refresh their data.
                getActivity().sendBroadcast(new Intent(HomeFragment.ACTION_RELOAD_DATA));
            }
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Only errors from GetTicketTask reach the activity's network error display.
        if (task instanceof GetTicketTask) {
            ((BaseActivity) getActivity()).showNetworkError();
        }
    }

    @Override
    public void onResume() {
        ((DetailProjectActivity)getActivity()).refreshNavigation();

        ((DetailProjectActivity)getActivity()).setTitle(null);
        super.onResume();
    }
}
