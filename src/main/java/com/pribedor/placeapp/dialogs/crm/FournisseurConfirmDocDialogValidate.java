/*
 * Shows a translated confirmation question in a dialog that cannot be cancelled, with no title.
 * Validate closes the dialog and then calls the subclass's onValidate, and back only closes it.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

/**
 * Last step of the supplier document flow: confirms sending the signed document.
 */
public abstract class FournisseurConfirmDocDialogValidate extends Dialog {

	public FournisseurConfirmDocDialogValidate(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceStates) {
		super.onCreate(savedInstanceStates);
		setCancelable(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Same message layout as the signature step, with only the text changed.
		setContentView(R.layout.dialog_fournisseur_confirm_doc_message);
		((TextView) findViewById(R.id.tv_content)).setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_validate_doc", "Send the signed document?").getValue());
		findViewById(R.id.btn_validate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before onValidate so a dialog opened from onValidate is not left
				// underneath this one.
				FournisseurConfirmDocDialogValidate.this.dismiss();
				FournisseurConfirmDocDialogValidate.this.onValidate();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FournisseurConfirmDocDialogValidate.this.dismiss();
			}
		});
	}

	/**
	 * Takes no arguments, so the subclass must already hold what it sends.
	 */
	public abstract void onValidate();
}
