/*
 * Shows a progress layout with a message that can be set before or after its view exists.
 */
package com.pribedor.placeapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stopebolawhoofficial.R;

public class ProgressBarFragment extends BaseFragment {
	/**
	 * Holds the message until mTvMessage is found; initComponents then applies it through setText.
	 */
	private String mText;
	private TextView mTvMessage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.layout_progressbar, container, false);
	}
	
	public void setText(String text){
		mText = text;
		// Before the view is found, the text is only stored.
		if(mTvMessage != null)mTvMessage.setText(mText);
	}

	@Override
	protected void initComponents() {
		mTvMessage = (TextView)getView().findViewById(R.id.tv_progressbar);
		setText(mText);
	}

	@Override
	protected void addListener() {
		
	}
}
