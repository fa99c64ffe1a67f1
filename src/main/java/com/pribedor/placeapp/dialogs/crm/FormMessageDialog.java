/*
 * Asks the user whether to save and quit, quit without saving or stay, and reports the choice as
 * one of three int codes. Each button's label comes from the translation helper, and each click
 * reports its code to the callback before dismissing.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

/**
 * This dialog is used to tell the user to SAVE & QUIT, QUIT or cancel
 *
 */
public class FormMessageDialog extends Dialog {
    
    /**
     * Codes passed to CallBack.onButtonClicked, one for each button.
     */
    public static final int SAVE_AND_QUIT = 0;
    public static final int QUIT = 1;
    public static final int CANCEL = 2;
    
    private CallBack mCallback;
    
    public FormMessageDialog(Context context, CallBack callback) {
        super(context);
        // Not cancelable, so a back press or an outside tap cannot close it; the user must press
        // one of the three buttons.
        setCancelable(false);
        mCallback = callback;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_form_message);
        
        Button button = (Button) findViewById(R.id.btn_save_and_quit);
        // The button's current text from the layout is passed as the default to getTranslation.
        button.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_quit_save", button.getText().toString()).getValue());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, while the dialog is still showing; with a null
                // callback the button just closes the dialog.
                if (mCallback != null) {
                    mCallback.onButtonClicked(SAVE_AND_QUIT);
                }
                dismiss();
            }
        });
        button = (Button) findViewById(R.id.btn_quit);
        button.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_quit_nosave", button.getText().toString()).getValue());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onButtonClicked(QUIT);
                }
                dismiss();
            }
        });
        button = (Button) findViewById(R.id.btn_cancel);
        button.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_noquit", button.getText().toString()).getValue());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onButtonClicked(CANCEL);
                }
                dismiss();
            }
        });
    }
    
    /**
     * Receives SAVE_AND_QUIT, QUIT or CANCEL.
     */
    public interface CallBack {
        void onButtonClicked(int which);
    }
}
