/*
 * Builds a confirmation that cannot be cancelled, with a translated message and Continue and
 * Cancel buttons, and reports the choice through Callback. The constructor sets the layout and
 * calls init, so the views are filled and wired before the caller shows the dialog.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class TimesheetAlertDialog extends Dialog {

    /**
     * Tells the caller which button was tapped. Because the dialog is not cancelable, the back key
     * and taps outside it trigger neither method.
     */
    public interface Callback {
        void onContinue();
        void onCancelled();
    }

    Activity mActivity;

    Callback mCallback;

    public TimesheetAlertDialog(Activity activity, Callback callback) {
        super(activity, R.style.FullScreenDialog2);
        mActivity = activity;
        mCallback = callback;
        setContentView(R.layout.dialog_timesheet_alert);
        setCancelable(false);
        init();
    }

    void init() {
        TextView tvMessage = (TextView) findViewById(R.id.tv_message);
        tvMessage.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("alert_timesheet_moredefault", "alert_timesheet_moredefault").getValue());

        TextView btnContinue = (TextView) findViewById(R.id.btn_continue);
        btnContinue.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("continue", "Continue").getValue());
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, Continue neither dismisses nor notifies, so the dialog stays
                // open. Cancel dismisses in either case.
                if (mCallback != null) {
                    // The dialog is dismissed before the callback runs, so it is already closed
                    // when the callback acts.
                    dismiss();
                    mCallback.onContinue();
                }
            }
        });

        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cancel", "Cancel").getValue());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.onCancelled();
                }
            }
        });
    }
}
