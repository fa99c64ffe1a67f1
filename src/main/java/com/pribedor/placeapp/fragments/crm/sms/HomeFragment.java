/*
 * Shows the CRM SMS home screen: two translated buttons that open either the send-message form or
 * the message list in the activity's main frame, over a background image taken from config when
 * one is set.
 */
package com.pribedor.placeapp.fragments.crm.sms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    // Views
    TextView mBtnAdd, mBtnView;

    /**
     * Takes no arguments; each call returns a new fragment.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A fresh layout is inflated on each call; initComponents finds its views through getView,
        // so it depends on this having run.
        return inflater.inflate(R.layout.fragment_crm_sms_home, container, false);
    }

    @Override
    protected void initComponents() {
        // Title
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("sms_message_section", "Consultation SMS").getValue());
        mBtnAdd = (TextView) getView().findViewById(R.id.btn_add);
        mBtnAdd.setText(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("send_smsmessage", "Envoyer un message").getValue());
        mBtnView = (TextView) getView().findViewById(R.id.btn_view);
        mBtnView.setText(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("consult_smsmessage", "Consulter mes message").getValue());
        ImageView imv = (ImageView) getView().findViewById(R.id.imv_background);
        // The link comes from the VerticalMainPhoto config entry; when it is null or empty,
        // Picasso is skipped and the layout's own background stays.
        String imgLink = ConfigsDataHelper.getInstance(getActivity()).getConfig("VerticalMainPhoto");
        if (!TextUtils.isEmpty(imgLink)) {
            Picasso.with(getActivity()).load(imgLink).into(imv);
        }
    }

    @Override
    protected void addListener() {
        // Uses the button fields set in initComponents, which must run first or these calls fail
        // on null.
        mBtnAdd.setOnClickListener(this);
        mBtnView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each button adds a new fragment into R.id.frame_main, both passing the same four slide
        // animations.
        switch (view.getId()) {
            case R.id.btn_add:
                ((CRMMainActivity) getActivity()).addFragment(com.pribedor.placeapp.fragments.crm.sms.SendMessageFragment
                                .newInstance(), R.id.frame_main, R.anim.trans_right_to_left_in,
                        R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in,
                        R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_view:
                ((CRMMainActivity) getActivity()).addFragment(SmsListFragment.newInstance(), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in,
                        R.anim.trans_left_to_right_out);
                break;

            default:
                break;
        }

    }

}
