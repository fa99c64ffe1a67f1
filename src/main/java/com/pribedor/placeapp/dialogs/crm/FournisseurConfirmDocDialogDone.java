/*
 * This step stays cancellable, so the back key also closes it. Both buttons share one listener
 * that only dismisses, and nothing is reported back to the caller.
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
 * Tells the supplier that the signed document was sent; closing it ends the flow.
 */
public class FournisseurConfirmDocDialogDone extends Dialog {

	public FournisseurConfirmDocDialogDone(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceStates) {
		super.onCreate(savedInstanceStates);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The message in tv_content is looked up under the key crm_doc_sent.
		setContentView(R.layout.dialog_fournisseur_confirm_doc_message);
		((TextView) findViewById(R.id.tv_content)).setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_doc_sent", "The document has been sent.").getValue());
		// One handler for both buttons: validate and back do the same thing here.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FournisseurConfirmDocDialogDone.this.dismiss();
			}
		};
		findViewById(R.id.btn_validate).setOnClickListener(close);
		findViewById(R.id.btn_back).setOnClickListener(close);
	}
}
