/*
 * Subclasses supply onValidate, which receives the picked day; the dialog dismisses itself first
 * and then calls it. Back only dismisses. Because setCancelable(false) stops the back key and
 * outside touches from closing the dialog, the user leaves through one of the two buttons.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.Calendar;

/**
 * Step of the supplier document flow: asks the signing date, today by default.
 */
public abstract class FournisseurConfirmDocDialogChooseDate extends Dialog {

	public FournisseurConfirmDocDialogChooseDate(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceStates) {
		super.onCreate(savedInstanceStates);
		setCancelable(false);
		// Requested before setContentView, as Android requires; the window background is cleared
		// so only the layout draws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_fournisseur_confirm_doc_date);
		((TextView) findViewById(R.id.tv_content)).setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_choose_date", "Date").getValue());
		final DatePicker datePicker = (DatePicker) findViewById(R.id.date_picker);
		findViewById(R.id.btn_validate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen day at midnight, local time.
				Calendar date = Calendar.getInstance();
				// Without clear(), the hour, minute, second and millisecond of the current time
				// would stay in the result.
				date.clear();
				// DatePicker.getMonth is 0-based, as Calendar.set expects, so no conversion is
				// needed.
				date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				// Dismissed before onValidate, so a dialog the subclass opens there does not
				// appear over this one.
				FournisseurConfirmDocDialogChooseDate.this.dismiss();
				FournisseurConfirmDocDialogChooseDate.this.onValidate(date);
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FournisseurConfirmDocDialogChooseDate.this.dismiss();
			}
		});
	}

	public abstract void onValidate(Calendar date);
}
