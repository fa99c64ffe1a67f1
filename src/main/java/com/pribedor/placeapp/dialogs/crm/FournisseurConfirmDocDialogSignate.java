/*
 * Shows a prompt that cannot be cancelled. Its validate button starts DrawSignedActivity for a
 * result through the owning activity, and the dialog stays open during the drawing. The owning
 * activity must forward its onActivityResult to this dialog's method. On an OK result that carries
 * a data URI, that method closes the dialog and hands a File built from the URI's path to
 * onValidate. Back only closes the dialog.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DrawSignedActivity;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.io.File;

/**
 * Step of the supplier document flow: opens the drawing screen for the signature. The activity
 * that shows this dialog hands its onActivityResult on to it; the saved drawing is the signature
 * file.
 */
public abstract class FournisseurConfirmDocDialogSignate extends Dialog {

	/**
	 * Request code that marks the drawing result; any other request of the owning activity using
	 * 200 would be read as a signature too.
	 */
	private static final int REQUEST_SIGNATE = 200;

	/** The activity that shows this dialog and receives the drawing's result. */
	private final Context mOwner;

	public FournisseurConfirmDocDialogSignate(Context context) {
		super(context);
		// Kept because startActivityForResult needs an Activity; a context that is not an Activity
		// makes the cast in the validate listener throw ClassCastException.
		mOwner = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceStates) {
		super.onCreate(savedInstanceStates);
		setCancelable(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_fournisseur_confirm_doc_message);
		((TextView) findViewById(R.id.tv_content)).setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_signate", "Sign").getValue());
		// The result goes to the owning activity, not to this dialog, which is why
		// onActivityResult below must be called from there.
		findViewById(R.id.btn_validate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) mOwner).startActivityForResult(new Intent(mOwner, DrawSignedActivity.class), REQUEST_SIGNATE);
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FournisseurConfirmDocDialogSignate.this.dismiss();
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled drawing leaves the dialog open for another try.
		if (requestCode == REQUEST_SIGNATE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			dismiss();
			// Only the path part of the URI becomes the File, so the drawing screen is expected to
			// return a URI whose path is a file on disk.
			onValidate(new File(data.getData().getPath()));
		}
	}

	/**
	 * Receives the signature file, and is called only after a successful drawing result.
	 */
	public abstract void onValidate(File signate);
}
