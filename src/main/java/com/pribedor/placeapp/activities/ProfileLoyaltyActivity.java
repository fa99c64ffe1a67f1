/*
 * Shows the current user's loyalty program: its label, point count and expiry date, plus buttons
 * that start LoyaltyViewGiftActivity and LoyaltyShowQRCodeActivity. Program rows are cached per
 * user in LoyaltyProgramTableAdapter. The cached values are shown at once, a web-service request
 * refreshes them, and a result replaces the user's rows. The loading dialog and the two buttons
 * follow the request through the listener callbacks. On failure, the buttons come back if the
 * cache has rows; if it has none, an alert offers to retry or leave.
 */
package com.pribedor.placeapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.db.LoyaltyProgramTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.LoyaltyWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.LoyaltyProgram;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ProfileLoyaltyActivity extends BaseActivity implements WebServiceCommunicatorListener {

    private TextView mTvNbLabel;
    private TextView mTvNbValue;
    private TextView mTvLoyaltyLabel;
    private TextView mTvExpireLabel;
    private TextView mTvExpireValue;
    private Button mBtnViewGift;
    private Button mBtnShowQRCode;
    /**
     * Assigned in initComponents and set to null in onDestroy after cancelling.
     */
    private LoyaltyWSControl mWSLoyalty;
    /**
     * Loading dialog for the current request; null when none is showing.
     */
    private LoadingDialog mDialog;
    private AlertDialog mAlertDialog;
    private LoyaltyProgramTableAdapter mTALoyaltyProgram;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mWSLoyalty is only assigned in initComponents, so this call needs that method to have
        // run first. setTextValue then fills the views from the cache while the request is
        // pending.
        mWSLoyalty.getLoyaltyPrograms(mSessionManager.getAppCode(), mSessionManager.getUserID(), "CH");
        setTextValue();
    }

    @Override
    protected void initComponents() {
        mTALoyaltyProgram = new LoyaltyProgramTableAdapter(this);
        mWSLoyalty = new LoyaltyWSControl(this, this);
        setNavTitle(mTATranslations.getTranslation("menu_loyalty", "Loyalty program").getValue());

        mTvNbLabel = (TextView) findViewById(R.id.tv_nb_label);
        mTvNbValue = (TextView) findViewById(R.id.tv_nb_value);

        mTvLoyaltyLabel = (TextView) findViewById(R.id.tv_label);
        mTvExpireLabel = (TextView) findViewById(R.id.tv_expire_label);
        mTvExpireValue = (TextView) findViewById(R.id.tv_expire_value);

        mBtnViewGift = (Button) findViewById(R.id.btn_view_gift);
        mBtnShowQRCode = (Button) findViewById(R.id.btn_show_qrcode);

        // Each translation falls back to the text already set in the layout, and the points label
        // gets a trailing colon and space.
        mTvNbLabel.setText(mTATranslations.getTranslation("nb_point", mTvNbLabel.getText().toString()).getValue() + ": ");
        mTvExpireLabel.setText(mTATranslations.getTranslation("expired", mTvExpireLabel.getText().toString()).getValue());

        mBtnViewGift.setText(mTATranslations.getTranslation("view_gift", mBtnViewGift.getText().toString()).getValue());
        mBtnShowQRCode.setText(mTATranslations.getTranslation("show_qrcode", mBtnShowQRCode.getText().toString()).getValue());

        mBtnViewGift.setTextColor(getColorNavText());
        mBtnShowQRCode.setTextColor(getColorNavText());

        mTvNbValue.setTextColor(getTextColor());
        mTvNbLabel.setTextColor(getTextColor());
        mTvExpireLabel.setTextColor(getTextColor());
        mTvExpireValue.setTextColor(getTextColor());
        mTvLoyaltyLabel.setTextColor(getTextColor());
        setBtnBackground(mBtnViewGift);
        setBtnBackground(mBtnShowQRCode);

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                onBackPressed();
            }
        });
    }

    @Override
    protected void addListener() {
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    public void onConnectionOpen(BaseWSControl baseControl, WebServiceCommunicator.WebServiceFlag flag) {
        // Any earlier loading dialog is dismissed first, so only one shows at a time.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = new LoadingDialog(this);
        mDialog.setCancelable(false);
        mDialog.show();
        // INVISIBLE keeps the buttons' space, so the layout does not shift while loading.
        showButton(false);
    }

    @Override
    public void onConnectionError(BaseWSControl baseControl, WebServiceCommunicator.WebServiceFlag flag, String message) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        // Cached rows from an earlier load keep the screen usable, so no alert is shown in that
        // case.
        if (mTALoyaltyProgram.getCount() > 0) {
            showButton(true);
        } else {
            // Dismisses an alert left over from an earlier failure before building a new one.
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            mAlertDialog = new AlertDialog.Builder(this).create();
            // The server's message is the fallback when no web_connexion_problem translation
            // exists.
            mAlertDialog.setMessage(mTATranslations.getTranslation("web_connexion_problem", message).getValue());
            mAlertDialog.setCancelable(false);
            mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    mTATranslations.getTranslation("retry", "Try Again").getValue(),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Repeats the same request, and the callbacks above then show the
                            // loading dialog and handle the outcome again.
                            mWSLoyalty.getLoyaltyPrograms(mSessionManager.getAppCode(), mSessionManager.getUserID(), "CH");
                        }
                    });

            mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    mTATranslations.getTranslation("exit", "Exit").getValue(),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAlertDialog.dismiss();
                            finish();
                        }
                    });
            mAlertDialog.show();
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl baseControl, WebServiceCommunicator.WebServiceFlag flag, String result) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        // Only program results are handled; other flags just close the dialog.
        if (flag == WebServiceCommunicator.WebServiceFlag.GET_LOYALTY_PROGRAM) {

            ArrayList<LoyaltyProgram> list = mWSLoyalty.parseLoyaltyPrograms(result);
            int i = 0;
            long userID = mSessionManager.getUserID();
            // The user's old rows are cleared before the new list is stored, so the cache holds
            // only the latest result. After an empty result the user has no rows, and setTextValue
            // blanks the views.
            mTALoyaltyProgram.clear(userID);
            for (LoyaltyProgram loyaltyProgram : list) {

                // The loop index is stored as each row's position, so three programs are saved at
                // 0, 1 and 2 in the order the parser returned them.
                mTALoyaltyProgram.add(loyaltyProgram, userID, i);
                i++;
            }
            showButton(true);
            setTextValue();
        }

    }

    private void setTextValue() {

        // Which of the user's stored rows comes back is decided inside the table adapter.
        LoyaltyProgram loyaltyProgram = mTALoyaltyProgram.getItem(mSessionManager.getUserID());
        if (loyaltyProgram != null) {

            mTvLoyaltyLabel.setText(loyaltyProgram.getLabel() + " " + loyaltyProgram.getCondition());
            mTvNbValue.setText(loyaltyProgram.getNB() + "");
            String lang = mSessionManager.getLanguage("en");
            SimpleDateFormat df = null;
            // English puts the month first and every other language puts the day first, so day 4
            // of month 3 prints as 03/04 in English and 04/03 otherwise, followed by the
            // four-digit year.
            if ("en".equals(lang)) {

                df = new SimpleDateFormat("MM/dd/yyyy", new Locale(lang));

            } else {

                df = new SimpleDateFormat("dd/MM/yyyy", new Locale(lang));
            }
            // getDateExpire is passed to Date as milliseconds since the epoch.
            mTvExpireValue.setText(df.format(new Date(loyaltyProgram.getDateExpire())));
        } else {

            // With no cached program, all three values are blanked.
            mTvLoyaltyLabel.setText(null);
            mTvNbValue.setText(null);
            mTvExpireValue.setText(null);
        }

    }

    private void showButton(boolean isShow) {

        if (isShow) {

            mBtnShowQRCode.setVisibility(View.VISIBLE);
            mBtnViewGift.setVisibility(View.VISIBLE);
        } else {
            mBtnShowQRCode.setVisibility(View.INVISIBLE);
            mBtnViewGift.setVisibility(View.INVISIBLE);
        }

    }

    public void onViewGift(View v) {
        startActivity(new Intent(this, LoyaltyViewGiftActivity.class));
    }

    public void onShowMyQRCode(View v) {
        startActivity(new Intent(this, LoyaltyShowQRCodeActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending request and closes the loading dialog so it does not outlive the
        // activity.
        if (mWSLoyalty != null) {
            mWSLoyalty.cancel();
            mWSLoyalty = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_profile_loyalty;
    }

}
