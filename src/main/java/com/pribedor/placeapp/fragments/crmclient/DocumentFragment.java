/*
 * Lists a project's documents and, on a tap, opens the tapped document's file string as a Uri with
 * ACTION_VIEW. When the project's document version differs from the version last seen,
 * GetDocumentsTask is run and the list is then read from DocumentTableAdapter. Otherwise the list
 * is read from that table at once. After a fetch, the fragment marks the version as seen and
 * broadcasts HomeFragment.ACTION_RELOAD_DATA. The project travels in the fragment arguments.
 */
package com.pribedor.placeapp.fragments.crmclient;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crmclient.CRMClientDocumentAdapter;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crmclient.DocumentTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.client.GetDocumentsTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crmclient.Document;
import com.pribedor.placeapp.objects.crmclient.Project;
import com.pribedor.placeapp.utils.CRMClientConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class DocumentFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    //COMPONENTS
    private LoadingDialog mDialog;

    private RecyclerView mListItems;
    /**
     * The project rides in the arguments, so a fragment the system recreates reads it back in
     * onCreate.
     */
    public static DocumentFragment newInstance(Project project) {
        DocumentFragment f = new DocumentFragment();
        Bundle args = new Bundle();
        args.putSerializable("project", project);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProject = (Project) getArguments().getSerializable("project");
    }

    // ADAPTERS
    private CRMClientDocumentAdapter mAdapter;

    private TranslationsDataHelper mTATranslations;

    private List<Document> mArrayDocuments;
    private Project mProject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_client_document, container, false);
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void initComponents() {

        mTATranslations = TranslationsDataHelper.getInstance(getActivity());

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mListItems = (RecyclerView) getView().findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter starts with an empty list. Later loads pass a new list through replaceData
        // and also reassign mArrayDocuments, so the click handler indexes the same list the
        // adapter shows.
        mArrayDocuments = new ArrayList<>();
        mAdapter = new CRMClientDocumentAdapter(getContext(), mArrayDocuments);
        mListItems.setAdapter(mAdapter);
        mAdapter.setItemListener(new CRMClientDocumentAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int pos) {
                Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(mArrayDocuments.get(pos).getFile()));
                startActivity(intent);
            }
        });

        // For example, a document version of 3 against an old version of 2 triggers a fetch, while
        // equal versions use only the local table.
        if (mProject.getDocumentVersion() != mProject.getOldDocumentVersion()) {
            mDialog.show();
            GetDocumentsTask task = new GetDocumentsTask(getActivity(),
                    this,
                    CRMClientConfigsHelper.getInstance().getUserId(),
                    mProject.getId(),
                    mProject.getDocumentVersion());
            task.execute();
        } else {
            mArrayDocuments = DocumentTableAdapter.getInstance().getByProjectById(mProject.getId());
            // A null result from the table becomes an empty list, so the adapter and the click
            // handler never get null.
            if (mArrayDocuments == null)
                mArrayDocuments = new ArrayList<>();
            mAdapter.replaceData(mArrayDocuments);
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object object) {
        try {
            if (mDialog.isShowing())
                mDialog.dismiss();

            if (task instanceof GetDocumentsTask) {
                // After a fetch, the list is read back from the local table, not from the task's
                // result object.
                mArrayDocuments = DocumentTableAdapter.getInstance().getByProjectById(mProject.getId());
                if (mArrayDocuments == null)
                    mArrayDocuments = new ArrayList<>();
                mAdapter.replaceData(mArrayDocuments);
                // Recording the fetched version as seen makes the next open read the table without
                // a network call.
                mProject.setOldDocumentVersion(mProject.getDocumentVersion());
                getActivity().sendBroadcast(new Intent(HomeFragment.ACTION_RELOAD_DATA));
            }
        } catch (IllegalArgumentException ex) {

        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // The dialog is dismissed for any failed task. Only a failed GetDocumentsTask shows the
        // network error.
        mDialog.dismiss();
        if (task instanceof GetDocumentsTask) {
            ((BaseActivity) getActivity()).showNetworkError();
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
    }
}
