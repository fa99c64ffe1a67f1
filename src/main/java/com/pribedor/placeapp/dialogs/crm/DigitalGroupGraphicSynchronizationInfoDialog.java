/*
 * Full-screen, cancelable dialog that holds a digital group and a graphic and inflates the graphic
 * synchronization layout when it is created. Subclasses define what happens on synchronize and on
 * cancel through the two abstract methods.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.stopebolawhoofficial.R;

public abstract class DigitalGroupGraphicSynchronizationInfoDialog extends Dialog {

	DigitalGroup mGroup;
	DigitalGraphic mGraphic;
	Context mContext;

	public DigitalGroupGraphicSynchronizationInfoDialog(Context context, DigitalGroup group, DigitalGraphic graphic) {
		super(context, R.style.FullScreenDialog);
		this.mGroup = group;
		this.mGraphic = graphic;
		this.mContext = context;
		setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceStates) {
		super.onCreate(savedInstanceStates);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_graphic_synchronize);
	}

	/**
	 * Both methods receive the group and graphic given to the constructor.
	 */
	public abstract void onSynchronization(DigitalGroup group, DigitalGraphic graphic);
	public abstract void onCancel(DigitalGroup group, DigitalGraphic graphic);


}
