/*
 * Lists SMS consultations from the local SMS table in two collapsible sections, opened and closed,
 * and opens a detail screen for the one tapped. initComponents binds the headers and lists and
 * sets their translated titles. loadData, run on every onResume, rebuilds both adapters from
 * SMSTableAdapter.getByType(true) and getByType(false), so the lists follow the table's contents
 * each time the screen resumes.
 */
package com.pribedor.placeapp.fragments.crm.sms;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMSMSAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.sms.SMSTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.SMS;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

/**
 * Handles taps on both section headers itself and keeps no state beyond the bound views.
 */
public class SmsListFragment extends BaseFragment implements View.OnClickListener {

    private View mLayoutClosedMessage;
    private View mLayoutOpenedMessage;

    private RecyclerView mListClosedMessages;
    private RecyclerView mListOpenedMessages;

    public static SmsListFragment newInstance() {
        SmsListFragment lFragment = new SmsListFragment();
        return lFragment;
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("sms_message_section", "Consultation SMS").getValue());
        ((CRMMainActivity) getActivity()).showNavBtnLeft();

        mLayoutOpenedMessage = (View) getView().findViewById(R.id.layout_opened_messages);
        mLayoutClosedMessage = (View) getView().findViewById(R.id.layout_closed_messages);

        mListOpenedMessages = (RecyclerView) getView().findViewById(R.id.list_opened_messages);
        mListClosedMessages = (RecyclerView) getView().findViewById(R.id.list_closed_messages);

        // Both sections start expanded, since selected means the list is visible, which onClick
        // keeps in step.
        mLayoutOpenedMessage.setSelected(true);
        mLayoutClosedMessage.setSelected(true);

        // Two separate LinearLayoutManagers, since one layout manager can serve only one
        // RecyclerView; auto-measure lets each list wrap its rows.
        RecyclerView.LayoutManager lMgr = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) lMgr).setAutoMeasureEnabled(true);
        mListOpenedMessages.setLayoutManager(lMgr);

        RecyclerView.LayoutManager lMgrClosed = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) lMgrClosed).setAutoMeasureEnabled(true);
        mListClosedMessages.setLayoutManager(lMgrClosed);

        ((TextView) getView().findViewById(R.id.tv_opened_messages)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("sms_open_message", "Consultations ouvertes").getValue());
        ((TextView) getView().findViewById(R.id.tv_closed_messages)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("sms_close_message", "Consultations  archivées").getValue());
    }

    /**
     * Reloading on each resume refreshes the lists whenever the screen comes back into view;
     * loadData uses the lists bound in initComponents, so those must be set before the first
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_sms_list, container, false);
    }

    @Override
    public void loadData() {
        // getByType(true) fills the opened list and getByType(false) the closed one; each call
        // replaces the adapters with new ones instead of updating the old ones.
        mListOpenedMessages.setAdapter(new CRMSMSAdapter(getActivity(), SMSTableAdapter.getInstance(IApplication.getInstance()).getByType(true), new CRMSMSAdapter.OnItemClickListener() {
            // A tap opens SmsDetailFragment for that SMS in frame_main, passing four slide
            // animations.
            @Override
            public void onItemClick(SMS pData) {
                ((CRMMainActivity) getActivity()).addFragment(SmsDetailFragment.newInstance(pData), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));

        mListClosedMessages.setAdapter(new CRMSMSAdapter(getActivity(), SMSTableAdapter.getInstance(IApplication.getInstance()).getByType(false), new CRMSMSAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SMS pData) {
                ((CRMMainActivity) getActivity()).addFragment(SmsDetailFragment.newInstance(pData), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));
    }

    /**
     * Hides the soft keyboard through the activity before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onClick(View pView) {
        switch (pView.getId()) {
            case R.id.layout_closed_messages:
                // Flipping selected flips the list between VISIBLE and GONE, so header state and
                // list visibility stay matched.
                mLayoutClosedMessage.setSelected(!mLayoutClosedMessage.isSelected());
                mListClosedMessages.setVisibility(mLayoutClosedMessage.isSelected() ? View.VISIBLE : View.GONE);
                break;

            case R.id.layout_opened_messages:
                mLayoutOpenedMessage.setSelected(!mLayoutOpenedMessage.isSelected());
                mListOpenedMessages.setVisibility(mLayoutOpenedMessage.isSelected() ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    protected void addListener() {
        // Only the two headers are clickable here; list rows are handled by the listeners given to
        // their adapters.
        mLayoutClosedMessage.setOnClickListener(this);
        mLayoutOpenedMessage.setOnClickListener(this);
    }
}
