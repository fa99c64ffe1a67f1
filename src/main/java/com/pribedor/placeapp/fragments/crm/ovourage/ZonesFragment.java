/*
 * Shows one Ovourage record's zone side as three collapsible lists, each with a count badge:
 * requests, hot-spot zones with a per-zone notify count, and saved documents not yet sent. The
 * record arrives as a serialized argument and is read in onCreate. initComponents binds widgets
 * from the view that onCreateView inflates once. loadData queries the table adapters with the
 * record's id and the "ZO" code and fills the lists. Tapping a row pushes a detail or edit
 * fragment onto CRMMainActivity's frame_main, and tapping a header flips that list's visibility.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvourageDocAdapter2;
import com.pribedor.placeapp.adapters.crm.CRMOvourageRequestAdapter;
import com.pribedor.placeapp.adapters.crm.CRMOvourageZoneAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.RequestTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.ZoneTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.pribedor.placeapp.objects.crm.OvourageRequest;
import com.pribedor.placeapp.objects.crm.OvourageZone;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.Calendar;
import java.util.List;

public class ZonesFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated once and kept, so every later onCreateView hands back the same view and the widgets
     * looked up from it stay valid.
     */
    View mView;
    /**
     * Ovourage record whose id scopes every query in loadData; it is set only from the arguments.
     */
    Ovourage mData;

    /**
     * Three lists, each shown or hidden by its own header in onClick.
     */
    RecyclerView mListRequest;
    RecyclerView mListHotSpots;
    RecyclerView mListNotSend;

    /**
     * Count badges beside the headers, hidden when their list is empty.
     */
    TextView mTvRequestCount;
    TextView mTvHotSpotsCount;
    TextView mTvNotSendCount;

    /**
     * mData rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static ZonesFragment newInstance(Ovourage data) {
        ZonesFragment f = new ZonesFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same "data" key that newInstance writes.
        mData = (Ovourage) getArguments().getSerializable("data");
    }

    @Override
    protected void initComponents() {
        // Looks widgets up in mView rather than getView(), so onCreateView must already have
        // stored the view.
        mListRequest = (RecyclerView) mView.findViewById(R.id.list_request);
        mListHotSpots = (RecyclerView) mView.findViewById(R.id.list_hot_spots);
        mListNotSend = (RecyclerView) mView.findViewById(R.id.list_not_send);

        mTvRequestCount = (TextView) mView.findViewById(R.id.tv_request_count);
        mTvHotSpotsCount = (TextView) mView.findViewById(R.id.tv_hot_spots_count);
        mTvNotSendCount = (TextView) mView.findViewById(R.id.tv_not_send_count);

        ((TextView) mView.findViewById(R.id.tv_request_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_request", "Request").getValue());
        ((TextView) mView.findViewById(R.id.tv_hot_spots_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_hotspots", "Hot Spot").getValue());
        ((TextView) mView.findViewById(R.id.tv_not_send_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_not_send", "Formulaires Enregistrés").getValue());

        // Each RecyclerView gets its own LinearLayoutManager, because one manager cannot be
        // attached to two lists; auto-measure lets these vertical lists size to their content.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) manager).setAutoMeasureEnabled(true);
        mListRequest.setLayoutManager(manager);

        manager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) manager).setAutoMeasureEnabled(true);
        mListHotSpots.setLayoutManager(manager);

        manager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) manager).setAutoMeasureEnabled(true);
        mListNotSend.setLayoutManager(manager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // Requests for this record, filtered by the "ZO" code that is also used for the saved
        // documents below.
        RequestTableAdapter adapter = RequestTableAdapter.getInstance(IApplication.getInstance());
        List<OvourageRequest> datas = adapter.getByOvourageId(mData.getId(), "ZO");
        // A tapped request opens RequestDetailFragment over frame_main with slide animations,
        // passing both the record and the request.
        mListRequest.setAdapter(new CRMOvourageRequestAdapter(getActivity(), datas, new CRMOvourageRequestAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(OvourageRequest data) {
                ((CRMMainActivity) getActivity()).addFragment(RequestDetailFragment.newInstance(mData, data), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));
        // The badge reads the adapter's item count, so it matches what the list shows; with no
        // items it is hidden rather than showing 0.
        if (mListRequest.getAdapter().getItemCount() > 0) {
            mTvRequestCount.setVisibility(View.VISIBLE);
            mTvRequestCount.setText(String.valueOf(mListRequest.getAdapter().getItemCount()));
        } else {
            mTvRequestCount.setVisibility(View.GONE);
        }

        ZoneTableAdapter zoneAdapter = ZoneTableAdapter.getInstance(IApplication.getInstance());
        List<OvourageZone> zones = zoneAdapter.getByOvourageId(mData.getId());
        // Before the zone list is built, each zone gets a notify count stored on the zone object
        // itself, where the adapter can read it.
        for (OvourageZone data : zones) {
            // The zone's end; its time of day is copied onto each document's end below.
            Calendar endDate = Calendar.getInstance();
            endDate.setTimeInMillis(data.getEndDate());

            List<OvourageDoc> docs = DocumentTableAdapter.getInstance(IApplication.getInstance()).getByZoneId(data.getId());
            int totalDoc = 0;
            if (docs.size() > 0) {
                for (OvourageDoc doc : docs) {
                    // Giving the document's end date the zone's time of day turns this into a
                    // day-by-day comparison. A zone ending on the 10th at 18:00 and a document
                    // ending on the 11th at 09:00 compare as the 11th 18:00 against the 10th
                    // 18:00, so the document counts. A document ending on the 10th at 23:00
                    // becomes the 10th 18:00 and does not count.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(doc.getDateEnd());
                    calendar.set(Calendar.HOUR_OF_DAY, endDate.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, endDate.get(Calendar.MINUTE));
                    calendar.set(Calendar.SECOND, endDate.get(Calendar.SECOND));
                    calendar.set(Calendar.MILLISECOND, endDate.get(Calendar.MILLISECOND));
                    if (calendar.getTimeInMillis() > endDate.getTimeInMillis()) {
                        totalDoc += 1;
                    }
                }
            } else {
                // A zone with no documents at all still gets a count of 1.
                totalDoc = 1;

            }

            data.setNotifyCount(totalDoc);
        }
        // A tapped zone opens ZoneDetailFragment with the record and that zone.
        mListHotSpots.setAdapter(new CRMOvourageZoneAdapter(getActivity(), zones, new CRMOvourageZoneAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(OvourageZone data) {
                ((CRMMainActivity) getActivity()).addFragment(ZoneDetailFragment.newInstance(mData, data), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));
        if (mListHotSpots.getAdapter().getItemCount() > 0) {
            mTvHotSpotsCount.setVisibility(View.VISIBLE);
            mTvHotSpotsCount.setText(String.valueOf(mListHotSpots.getAdapter().getItemCount()));
        } else {
            mTvHotSpotsCount.setVisibility(View.GONE);
        }

        // Documents saved locally for this record under "ZO". Tapping one reopens it in
        // AddDocFragment with the same record and code.
        DocumentTableAdapter docAdapter = DocumentTableAdapter.getInstance(IApplication.getInstance());
        List<OvourageDoc> docs = docAdapter.getSavedDoc(mData.getId(), "ZO");
        mListNotSend.setAdapter(new CRMOvourageDocAdapter2(getActivity(), docs, new CRMOvourageDocAdapter2.IOnItemClicklistener() {
            @Override
            public void onItemClick(OvourageDoc data) {
                ((CRMMainActivity) getActivity()).addFragment(AddDocFragment.newInstance(mData, data, "ZO"), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));
        if (mListNotSend.getAdapter().getItemCount() > 0) {
            mTvNotSendCount.setVisibility(View.VISIBLE);
            mTvNotSendCount.setText(String.valueOf(mListNotSend.getAdapter().getItemCount()));
        } else {
            mTvNotSendCount.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates only on the first call; afterwards the same view is returned, and the fields
        // found in initComponents still point into it.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_zone, container, false);
        }
        return mView;
    }

    @Override
    protected void addListener() {
        // The headers take the taps, not the lists; onClick toggles the list that matches each
        // header.
        mView.findViewById(R.id.layout_request_header).setOnClickListener(this);
        mView.findViewById(R.id.layout_hot_spots_header).setOnClickListener(this);
        mView.findViewById(R.id.layout_not_send_header).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each header's selected flag is flipped and its list follows it. A header that starts
        // unselected shows its list on the first tap and hides it on the second, and whatever
        // visibility the layout gave the list is overridden on that first tap.
        switch (v.getId()) {
            case R.id.layout_request_header:
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    mListRequest.setVisibility(View.VISIBLE);
                } else {
                    mListRequest.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_hot_spots_header:
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    mListHotSpots.setVisibility(View.VISIBLE);
                } else {
                    mListHotSpots.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_not_send_header:
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    mListNotSend.setVisibility(View.VISIBLE);
                } else {
                    mListNotSend.setVisibility(View.GONE);
                }
                break;
        }
    }
}
