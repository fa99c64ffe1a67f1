/*
 * Shows a contact card with an email, a landline and a mobile number, and turns each row into a
 * tap that opens an email app or the phone dialer. The values come from the given team, or, when
 * no team was passed, from the stored user email and the CRM profile configuration. onCreate fills
 * the rows and registers this dialog as their click listener. onClick reads the same source again,
 * chosen by whether mTeam is null, so the number that is dialed comes from the same place as the
 * number shown. Landline and mobile rows are hidden when their value is empty.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.stopebolawhoofficial.R;

public class ProfileInfoDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Stays null when the one-argument constructor is used, and that null makes both onCreate and
     * onClick fall back to the current user's stored values.
     */
    private OvourageTeam mTeam;

    public ProfileInfoDialog(Context context) {
        super(context);
        mContext = context;
        setCancelable(true);
    }

    public ProfileInfoDialog(Context context, OvourageTeam team) {
        super(context);
        mContext = context;
        mTeam = team;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_crm_profile_info);

        if (mTeam != null) {
            TextView tvEmail = (TextView) findViewById(R.id.tv_email);
            tvEmail.setText(mTeam.getEmail());

            String tel = mTeam.getTel();
            // TextUtils.isEmpty treats null and "" alike, so a team with no landline gets no row
            // at all rather than a blank row that can be tapped.
            if (TextUtils.isEmpty(tel)) {
                findViewById(R.id.layout_tel).setVisibility(View.GONE);
            } else {
                View layoutTel = findViewById(R.id.layout_tel);
                layoutTel.setVisibility(View.VISIBLE);
                layoutTel.setOnClickListener(this);

                TextView tvTel = (TextView) findViewById(R.id.tv_tel);
                tvTel.setText(tel);
            }

            String mobile = mTeam.getMobile();
            if (TextUtils.isEmpty(mobile)) {
                findViewById(R.id.layout_mobile).setVisibility(View.GONE);
            } else {
                View layoutMobile = findViewById(R.id.layout_mobile);
                layoutMobile.setVisibility(View.VISIBLE);
                layoutMobile.setOnClickListener(this);

                TextView tvMobile = (TextView) findViewById(R.id.tv_mobile);
                tvMobile.setText(mobile);
            }
        }

        else {
            // With no team, the email comes from shared preferences and both numbers come from the
            // CRM configs helper, each looked up through the application singleton.
            TextView tvEmail = (TextView) findViewById(R.id.tv_email);
            tvEmail.setText(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserEmail());

            String tel = CRMConfigsHelper.getInstance(IApplication.getInstance()).getCRMProfileTel();
            if (TextUtils.isEmpty(tel)) {
                findViewById(R.id.layout_tel).setVisibility(View.GONE);
            } else {
                View layoutTel = findViewById(R.id.layout_tel);
                layoutTel.setVisibility(View.VISIBLE);
                layoutTel.setOnClickListener(this);

                TextView tvTel = (TextView) findViewById(R.id.tv_tel);
                tvTel.setText(tel);
            }

            String mobile = CRMConfigsHelper.getInstance(IApplication.getInstance()).getCRMProfileMobile();
            if (TextUtils.isEmpty(mobile)) {
                findViewById(R.id.layout_mobile).setVisibility(View.GONE);
            } else {
                View layoutMobile = findViewById(R.id.layout_mobile);
                layoutMobile.setVisibility(View.VISIBLE);
                layoutMobile.setOnClickListener(this);

                TextView tvMobile = (TextView) findViewById(R.id.tv_mobile);
                tvMobile.setText(mobile);
            }
        }

        // Registered after both branches, so the email row is clickable whichever source filled
        // it.
        findViewById(R.id.layout_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_email:
            {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", mTeam == null ? SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserEmail() : mTeam.getEmail(), null));
                mContext.startActivity(emailIntent);
                break;
            }

            case R.id.layout_tel:
            {
                // ACTION_DIAL only opens the dialer with the number filled in, for example
                // "tel:0123", and does not place the call.
                mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (mTeam == null ? CRMConfigsHelper.getInstance(IApplication.getInstance()).getCRMProfileTel() : mTeam.getTel()))));
                break;
            }

            case R.id.layout_mobile:
            {
                // Same as the landline case, but it uses the mobile value from the same source
                // that filled the mobile row.
                mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (mTeam == null ? CRMConfigsHelper.getInstance(IApplication.getInstance()).getCRMProfileMobile() : mTeam.getMobile()))));
                break;
            }
        }
    }
}
