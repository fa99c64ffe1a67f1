/*
 * Shows the signed-in user's loyalty program from a local table that is refreshed by a web-service
 * call: its label with condition, point count and expiry date. initComponents binds the views,
 * applies translated labels and configured colors, sends the request and fills the text from rows
 * already stored. The fragment is its own web-service listener. On open it shows a blocking
 * loading dialog and hides the buttons; on success it replaces the user's rows and redraws; on
 * error it keeps cached rows or offers retry and exit. The two buttons open the gift and QR-code
 * screens.
 */
package com.pribedor.placeapp.fragments.profiles;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.LoyaltyShowQRCodeActivity;
import com.pribedor.placeapp.activities.LoyaltyViewGiftActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.LoyaltyProgramTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.LoyaltyWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.LoyaltyProgram;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Implementing the listener lets mWSLoyalty report open, error and done events back to this
 * fragment.
 */
public class ProfileLoyaltyFragment extends BaseFragment implements WebServiceCommunicatorListener{

    private TextView mTvNbLabel;
    private TextView mTvNbValue;
    private TextView mTvLoyaltyLabel;
    private TextView mTvExpireLabel;
    private TextView mTvExpireValue;
    private Button mBtnViewGift;
    private Button mBtnShowQRCode;
    
    /**
     * Created in initComponents with this fragment as listener; cancelled and set to null in
     * onDestroy.
     */
    private LoyaltyWSControl mWSLoyalty;
    /**
     * Kept so that a later error can dismiss the previous alert before building a new one.
     */
    private AlertDialog mAlertDialog;
    /**
     * The loading dialog on screen while a request runs, or null; each web-service callback
     * dismisses and clears it.
     */
    private LoadingDialog mDialog;
    
    private SessionManager mSessionManager;
    private LoyaltyProgramTableAdapter mTALoyaltyProgram;
    private TranslationsDataHelper mTATranslations;
    private ConfigsDataHelper mTAConfigs;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {        
        return inflater.inflate(R.layout.fragment_profile_loyalty, container, false);
    }

    @Override
    @SuppressLint("NewApi")
    protected void initComponents() {
        mTvNbLabel = (TextView) getView().findViewById(R.id.tv_nb_label);
        mTvNbValue = (TextView) getView().findViewById(R.id.tv_nb_value);
        mTvLoyaltyLabel = (TextView) getView().findViewById(R.id.tv_label);
        mTvExpireLabel = (TextView) getView().findViewById(R.id.tv_expire_label);
        mTvExpireValue = (TextView) getView().findViewById(R.id.tv_expire_value);
        mBtnViewGift = (Button) getView().findViewById(R.id.btn_view_gift);
        mBtnShowQRCode = (Button) getView().findViewById(R.id.btn_show_qrcode);
        
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        // Each fragment creates its own session manager and table adapter, which give the app
        // code, user id and language, and the cached loyalty rows.
        mSessionManager = new SessionManager(getActivity());
        mTALoyaltyProgram = new LoyaltyProgramTableAdapter(getActivity());
        mWSLoyalty = new LoyaltyWSControl(getActivity(), this);
        
        // The layout text is the fallback for a missing translation, and ": " is appended after
        // the point label.
        mTvNbLabel.setText(mTATranslations.getTranslation("nb_point", mTvNbLabel.getText().toString()).getValue()+": ");
        mTvExpireLabel.setText(mTATranslations.getTranslation("expired", mTvExpireLabel.getText().toString()).getValue());
        mBtnViewGift.setText(mTATranslations.getTranslation("view_gift", mBtnViewGift.getText().toString()).getValue());
        mBtnShowQRCode.setText(mTATranslations.getTranslation("show_qrcode", mBtnShowQRCode.getText().toString()).getValue());
        
        String colorNavText = mTAConfigs.getConfig("color_nav_text");
        if(colorNavText != null) {
            int intColorNavText = Color.parseColor("#" + colorNavText);
            mBtnViewGift.setTextColor(intColorNavText);
            mBtnShowQRCode.setTextColor(intColorNavText);
        }
        
        // "color_text" tints the five informational text views, with the same '#'-prefixed parsing
        // as the button text color.
        String colorText = mTAConfigs.getConfig("color_text");
        if(colorText != null) {
            int intColorText = Color.parseColor("#"+colorText);
            mTvNbValue.setTextColor(intColorText);
            mTvNbLabel.setTextColor(intColorText);
            mTvExpireLabel.setTextColor(intColorText);
            mTvExpireValue.setTextColor(intColorText);
            mTvLoyaltyLabel.setTextColor(intColorText);
        }
        
        String colorNav = mTAConfigs.getConfig("color_nav", null);
        String colorActive = mTAConfigs.getConfig("color_active", null);
        // The buttons are restyled only when both colors exist; otherwise the layout backgrounds
        // remain.
        if(colorNav != null && colorActive != null) {
            if(Build.VERSION.SDK_INT >= 16) {
                mBtnViewGift.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
                mBtnShowQRCode.setBackground(new IStateListDrawable(colorNav, colorActive));
            } else {
                mBtnViewGift.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
                mBtnShowQRCode.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
            }
        }
        
        
        // The request is sent first. setTextValue right after fills the views from rows already
        // stored, and onConnectionDone redraws once the reply has been saved; "CH" is passed as
        // is.
        mWSLoyalty.getLoyaltyPrograms(mSessionManager.getAppCode(), mSessionManager.getUserID(), "CH");
        
        setTextValue();
    }

    @Override
    protected void addListener(){
        // Both click handlers only forward to the public methods below.
        mBtnViewGift.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onViewGift(v);  
            }
        });
        
        mBtnShowQRCode.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onShowMyQRCode(v);   
            }
        });
    }
    
    @Override
    public void onConnectionOpen(BaseWSControl ws, WebServiceCommunicator.WebServiceFlag flag) {
        // Any earlier loading dialog is dismissed first, so a repeated request such as a retry
        // never stacks two dialogs.
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = new LoadingDialog(getActivity());
        // Not cancelable, so back cannot close it while the request runs.
        mDialog.setCancelable(false);
        mDialog.show();
        
        // The buttons stay hidden until the success path or the cached-data error path shows them
        // again.
        showButton(false);
        
    }

    @Override
    public void onConnectionError(BaseWSControl ws, WebServiceCommunicator.WebServiceFlag flag,
            String errorMessage) {
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // If the table already holds rows, the cached data stays on screen and the buttons return;
        // only an empty table leads to the blocking alert.
        if(mTALoyaltyProgram.getCount() > 0) {
            showButton(true);
        } else {
            // The previous alert is dismissed so two alerts never stack.
            if(mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            mAlertDialog = new AlertDialog.Builder(getActivity()).create();
            // The service's error text is the fallback when no translation exists.
            mAlertDialog.setMessage(mTATranslations.getTranslation("web_connexion_problem", errorMessage).getValue());
            mAlertDialog.setCancelable(false);
            mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mTATranslations.getTranslation("retry", "Try Again").getValue(), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry repeats the same request, which reports back through these same
                    // callbacks.
                    mWSLoyalty.getLoyaltyPrograms(mSessionManager.getAppCode(), mSessionManager.getUserID(), "CH");
                    
                }
            });
            
            mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mTATranslations.getTranslation("exit", "Exit").getValue(), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mAlertDialog.dismiss();
                    // Exit sends a dashboard host to its home section and closes any other host
                    // activity.
                    if(getActivity() instanceof DashboardFragmentActivity) {
                        ((DashboardFragmentActivity) getActivity()).showHome();
                    } else {
                        getActivity().finish();                        
                    }
                }
            });
            mAlertDialog.show();
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl ws, WebServiceCommunicator.WebServiceFlag flag,
            String result) {
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        
        // Only GET_LOYALTY_PROGRAM replies are parsed; for other flags this method only closes the
        // loading dialog.
        if(flag == WebServiceCommunicator.WebServiceFlag.GET_LOYALTY_PROGRAM) {
        
            ArrayList<LoyaltyProgram> lstLoyalty = mWSLoyalty.parseLoyaltyPrograms(result);
            int position = 0;
            long userId = mSessionManager.getUserID();
            // The user's rows are cleared before the reply is inserted, so the table holds only
            // the latest reply, with positions 0, 1, 2 and so on in reply order. An empty reply
            // leaves no rows, and setTextValue then blanks the views.
            mTALoyaltyProgram.clear(userId);
            for(LoyaltyProgram item : lstLoyalty) {
                mTALoyaltyProgram.add(item, userId, position);
                position++;
            }
            
            // The buttons are shown even when the reply held no programs.
            showButton(true);
            setTextValue();
        }
    }
    
    private void setTextValue() {
        // A null result means no stored program for this user, and all three value views are
        // cleared.
        LoyaltyProgram loyalty = mTALoyaltyProgram.getItem(mSessionManager.getUserID());
        if(loyalty != null) {
            mTvLoyaltyLabel.setText(loyalty.getLabel()+" "+loyalty.getCondition());
            // Concatenating with "" turns the number into its decimal text.
            mTvNbValue.setText(""+loyalty.getNB());
            
            SimpleDateFormat sdf ;
            String lang = mSessionManager.getLanguage("en");
            // English puts the month first and other languages the day: the 5th of March shows as
            // 03/05/ plus the year in English, and as 05/03/ plus the year otherwise.
            if("en".equals(lang)) {
                sdf = new SimpleDateFormat("MM/dd/yyyy", new Locale(lang));
            } else {
                sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale(lang));
            }
            // getDateExpire is used as milliseconds since the epoch, the unit that the long
            // constructor of java.util.Date takes.
            mTvExpireValue.setText(sdf.format(new Date(loyalty.getDateExpire())));
        } else {
            mTvLoyaltyLabel.setText(null);
            mTvNbValue.setText(null);
            mTvExpireValue.setText(null);
        }
    }
    
    private void showButton(boolean show) {
        if(show) {
            mBtnShowQRCode.setVisibility(View.VISIBLE);
            mBtnViewGift.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the buttons' space in the layout, so the screen does not shift when
            // they come back.
            mBtnShowQRCode.setVisibility(View.INVISIBLE);
            mBtnViewGift.setVisibility(View.INVISIBLE);
        }
    }
    
    public void onViewGift(View v) {
        Intent intent = new Intent(getActivity(), LoyaltyViewGiftActivity.class);
        // Started without extras and without expecting a result.
        startActivity(intent);
    }
    
    public void onShowMyQRCode(View v) {
        Intent intent = new Intent(getActivity(), LoyaltyShowQRCodeActivity.class);
        startActivity(intent);
    }
    
    @Override
    public void onDestroy() {
        // The pending request is cancelled and the loading dialog dismissed before
        // super.onDestroy; a dialog still showing after its activity is gone would leak its
        // window.
        if(mWSLoyalty != null) {
            mWSLoyalty.cancel();
            mWSLoyalty = null;
        }
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }
}
