/*
 * Shows three lists of documents tied to one Ovourage record: "DO" documents from
 * DocumentTableAdapter, matching requests from RequestTableAdapter, and saved documents not yet
 * sent. onCreate reads the record from the arguments. initComponents then finds the views, sets
 * the translated headers and gives each list a layout manager. loadData builds the adapters and
 * the count badges. Tapping a header row toggles its list in onClick, and the search box filters
 * only the first list. Tapping an item either opens a file URI or pushes a detail fragment through
 * the host CRMMainActivity.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvourageDocAdapter2;
import com.pribedor.placeapp.adapters.crm.CRMOvourageRequestAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.RequestTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.pribedor.placeapp.objects.crm.OvourageRequest;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class DocsFragment extends BaseFragment implements View.OnClickListener{

    RecyclerView mListRequest, mListHotSpots, mListNotSend;
    EditText mEdtSearch;
    Ovourage mData;
    TextView mTvRequestCount, mTvHotSpotsCount, mTvNotSendCount;
    View mView;
    /**
     * Adapter of the first list, kept in a field so the search watcher can reach it; it stays null
     * until loadData has run.
     */
    CRMOvourageDocAdapter2 mDocAdapter;

    /**
     * mData rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static DocsFragment newInstance(Ovourage data){
        DocsFragment frag = new DocsFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs the fragment to have been built by newInstance, since otherwise
        // getArguments() returns null.
        mData = (Ovourage) getArguments().getSerializable("data");
    }

    @Override
    protected void initComponents() {
        // The search box is looked up through getView(), which is non-null only after onCreateView
        // has returned mView; the other views come from mView directly.
        mEdtSearch = (EditText)getView().findViewById(R.id.edt_search);
        mEdtSearch.setVisibility(View.VISIBLE);
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change re-filters with the box's whole current text, not just the changed
                // range; text typed before loadData creates mDocAdapter is ignored by the null
                // check.
                if(mDocAdapter != null)
                    mDocAdapter.filter(mEdtSearch.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mListRequest = (RecyclerView)mView.findViewById(R.id.list_request);
        mListHotSpots = (RecyclerView)mView.findViewById(R.id.list_hot_spots);
        mListNotSend = (RecyclerView)mView.findViewById(R.id.list_not_send);

        mTvRequestCount = (TextView)mView.findViewById(R.id.tv_request_count);
        mTvHotSpotsCount = (TextView)mView.findViewById(R.id.tv_hot_spots_count);
        mTvNotSendCount = (TextView)mView.findViewById(R.id.tv_not_send_count);

        ((TextView)mView.findViewById(R.id.tv_request_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_doc_actif", "Actif doc").getValue());
        ((TextView)mView.findViewById(R.id.tv_hot_spots_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_doc_request", "Documents awaiting validation").getValue());
        ((TextView)mView.findViewById(R.id.tv_not_send_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_doc_awaiting", "Document in pr\u00e9paration").getValue());


        // Each list gets its own LinearLayoutManager, because a RecyclerView refuses a layout
        // manager already attached to another one; auto-measure lets each list size to its
        // content.
        LinearLayoutManager manager2 = new LinearLayoutManager(getActivity());
        manager2.setAutoMeasureEnabled(true);
        mListRequest.setLayoutManager(manager2);

        LinearLayoutManager manager3 = new LinearLayoutManager(getActivity());
        manager3.setAutoMeasureEnabled(true);
        mListHotSpots.setLayoutManager(manager3);

        LinearLayoutManager manager4 = new LinearLayoutManager(getActivity());
        manager4.setAutoMeasureEnabled(true);
        mListNotSend.setLayoutManager(manager4);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {

        // Returns early when initComponents has not yet found the views, so an early call leaves
        // the lists empty instead of failing.
        if(mListRequest == null)
            return;
        mDocAdapter= new CRMOvourageDocAdapter2(getActivity(), DocumentTableAdapter.getInstance(
                IApplication.getInstance()).getByType(mData.getId(), "DO"),
                new CRMOvourageDocAdapter2.IOnItemClicklistener() {
                    @Override
                    public void onItemClick(OvourageDoc doc) {
                        // Only documents with a non-empty response file open anything: for null or
                        // "", TextUtils.isEmpty is true and the tap does nothing. Otherwise the
                        // value is parsed as a URI and handed to whichever app handles ACTION_VIEW
                        // for it.
                        if(!TextUtils.isEmpty(doc.getResponseFile())){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(doc.getResponseFile()));
                            getActivity().startActivity(intent);
                        }
                    }
                }
                );
        // Only this first list's adapter is told to show the download button; the saved-document
        // list keeps the adapter's default.
        mDocAdapter.setShowDownloadButton(true);
        mListRequest.setAdapter(mDocAdapter);
        // The badge shows the row count only when it is positive: with 3 documents it reads "3",
        // and with none it is hidden. This class writes the badge only here, so later filtering
        // does not change it.
        if(mListRequest.getAdapter().getItemCount() > 0){
            mTvRequestCount.setVisibility(View.VISIBLE);
            mTvRequestCount.setText(String.valueOf(mListRequest.getAdapter().getItemCount()));
        }else{
            mTvRequestCount.setVisibility(View.GONE);
        }

        // Like the first list, this query and the saved-document query below are scoped to
        // mData's id.
        mListHotSpots.setAdapter(new CRMOvourageRequestAdapter(getActivity(), RequestTableAdapter.getInstance(
                IApplication.getInstance()).getByOvourageId(mData.getId(), "DO"),
                new CRMOvourageRequestAdapter.IOnItemClicklistener() {
                    @Override
                    public void onItemClick(OvourageRequest item) {
                        ((CRMMainActivity)getActivity()).addFragment(RequestDetailFragment.newInstance(mData, item), R.id.frame_main,
                                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }));
        if(mListHotSpots.getAdapter().getItemCount() > 0){
            mTvHotSpotsCount.setVisibility(View.VISIBLE);
            mTvHotSpotsCount.setText(String.valueOf(mListHotSpots.getAdapter().getItemCount()));
        }else{
            mTvHotSpotsCount.setVisibility(View.GONE);
        }

        mListNotSend.setAdapter(new CRMOvourageDocAdapter2(getActivity(), DocumentTableAdapter.getInstance(
                IApplication.getInstance()).getSavedDoc(mData.getId(), "DO"),
                new CRMOvourageDocAdapter2.IOnItemClicklistener() {
                    @Override
                    public void onItemClick(OvourageDoc doc) {
                        ((CRMMainActivity)getActivity()).addFragment(AddDoc2Fragment.newInstance(mData, doc, "DO"), R.id.frame_main,
                                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }
        ));
        if(mListNotSend.getAdapter().getItemCount() > 0){
            mTvNotSendCount.setVisibility(View.VISIBLE);
            mTvNotSendCount.setText(String.valueOf(mListNotSend.getAdapter().getItemCount()));
        }else{
            mTvNotSendCount.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached in mView, so when the fragment's view is created again the
        // same hierarchy is returned, still holding its adapters and toggled headers.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_zone, container, false);
        }
        return mView;
    }

    @Override
    protected void addListener() {
        mView.findViewById(R.id.layout_request_header).setOnClickListener(this);
        mView.findViewById(R.id.layout_hot_spots_header).setOnClickListener(this);
        mView.findViewById(R.id.layout_not_send_header).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_request_header:
                // Each tap flips the header's selected state, and the list follows it: selected
                // shows the list, unselected hides it. This class never selects a header at start,
                // so the first tap on one selects it and shows its list.
                view.setSelected(!view.isSelected());
                if(view.isSelected())
                    mListRequest.setVisibility(View.VISIBLE);
                else
                    mListRequest.setVisibility(View.GONE);
                break;
            case R.id.layout_hot_spots_header:
                view.setSelected(!view.isSelected());
                if(view.isSelected())
                    mListHotSpots.setVisibility(View.VISIBLE);
                else
                    mListHotSpots.setVisibility(View.GONE);
                break;
            case R.id.layout_not_send_header:
                view.setSelected(!view.isSelected());
                if(view.isSelected())
                    mListNotSend.setVisibility(View.VISIBLE);
                else
                    mListNotSend.setVisibility(View.GONE);
                break;
        }
    }
}
