/*
 * Shows a translated clause in a non-cancelable dialog with a transparent window background.
 * Tapping the checkbox row calls the subclass's onConfirm and closes the dialog, while the back
 * button closes it without confirming.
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
 * Dialog to confirm that the fournisseur has taken note of document
 *
 */
public abstract class FournisseurConfirmDocDialog extends Dialog {

	public FournisseurConfirmDocDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceStates) {
		super.onCreate(savedInstanceStates);
		setCancelable(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Makes the window transparent, so it adds no background of its own behind the layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_fournisseur_confirm_doc);
		((TextView) findViewById(R.id.tv_content)).setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_valide_clause", "crm_valide_clause").getValue());
		findViewById(R.id.layout_checkbox).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// onConfirm runs before dismiss, so the subclass acts while the dialog is still
				// showing.
				FournisseurConfirmDocDialog.this.onConfirm();
				FournisseurConfirmDocDialog.this.dismiss();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FournisseurConfirmDocDialog.this.dismiss();
			}
		});
	}

	/**
	 * Called once for each tap on the checkbox row.
	 */
	public abstract void onConfirm();
}
