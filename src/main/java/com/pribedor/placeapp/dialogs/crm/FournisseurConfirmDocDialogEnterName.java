/*
 * Shows a dialog with no title that the back key cannot close, holding a translated prompt and a
 * text field. The validate button trims the entry and marks the field with an error when it is
 * blank. Otherwise it closes the dialog and passes the trimmed name to the subclass's onValidate.
 * The back button only closes the dialog, so onValidate is never called on that path.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

/**
 * Step of the supplier document flow: asks the name of the person who signs.
 */
public abstract class FournisseurConfirmDocDialogEnterName extends Dialog {

	public FournisseurConfirmDocDialogEnterName(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceStates) {
		super.onCreate(savedInstanceStates);
		// Back key and outside taps cannot close it, so the dialog ends only through its two
		// buttons.
		setCancelable(false);
		// This must come before setContentView, because requesting a window feature after content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background lets only the layout's own background show around the
		// content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_fournisseur_confirm_doc_input);
		TranslationsDataHelper translations = TranslationsDataHelper.getInstance(getContext());
		((TextView) findViewById(R.id.tv_content)).setText(translations.getTranslation("crm_enter_name", "Your name").getValue());
		final EditText edtInput = (EditText) findViewById(R.id.edt_input);
		findViewById(R.id.btn_validate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The step goes on only with a non-blank entry.
				String value = edtInput.getText().toString().trim();
				if (value.length() == 0) {
					// The error text reuses the prompt's translation, so the field repeats the
					// label's words.
					edtInput.setError(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_enter_name", "Your name").getValue());
					return;
				}
				// The dialog is dismissed before onValidate runs, so a dialog opened from
				// onValidate does not appear under this one.
				FournisseurConfirmDocDialogEnterName.this.dismiss();
				FournisseurConfirmDocDialogEnterName.this.onValidate(value);
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FournisseurConfirmDocDialogEnterName.this.dismiss();
			}
		});
	}

	/**
	 * Receives the trimmed, non-empty name, and is called only from the validate button.
	 */
	public abstract void onValidate(String name);
}
