/*
 * Lists event categories so the user can pick one, reporting the choice through
 * OnFormChosenListener. The views are built in onCreate, so the list only appears once the dialog
 * is first shown.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.pribedor.placeapp.adapters.crm.DigitalEventCategoryChosenAdapter;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.stopebolawhoofficial.R;

import java.util.List;

public class DigitalEventCategoryChosenDialog extends Dialog {

	Context mContext;
	List<EventCategory> mData;
	OnFormChosenListener mListener;

	public DigitalEventCategoryChosenDialog(Context context, List<EventCategory> data, OnFormChosenListener listener) {
		super(context, R.style.ChooseFormDialog);
		this.mContext = context;
		this.mData = data;
		this.mListener = listener;
		setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceStates) {
		super.onCreate(savedInstanceStates);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choose_form);
		RecyclerView rvForm = (RecyclerView) findViewById(R.id.list_form);

		rvForm.setLayoutManager(new LinearLayoutManager(this.mContext));
		// A tap dismisses first and then reports the category; with a null listener the tap just
		// closes the dialog.
		rvForm.setAdapter(new DigitalEventCategoryChosenAdapter(mContext, mData, new DigitalEventCategoryChosenAdapter.IOnItemClicklistener() {
			@Override
			public void onItemClick(EventCategory form, int position) {
				DigitalEventCategoryChosenDialog.this.dismiss();
				if (mListener != null) {
					mListener.onFormChosen(form);
				}
			}
		}));
		// Tapping the layout_content view dismisses without reporting a choice, as a back press
		// does, since the dialog is cancelable.
		findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DigitalEventCategoryChosenDialog.this.dismiss();
			}
		});
	}

	/**
	 * Implemented by the caller to receive the chosen category.
	 */
	public interface OnFormChosenListener {
		void onFormChosen(EventCategory form);
	}

}
