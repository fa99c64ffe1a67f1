/*
 * Shows the closing message after an ad is submitted: the layout is inflated, then initComponents,
 * which BaseFragment runs from onActivityCreated, colours the single text view with the host
 * activity's text colour and fills it with a translated string.
 */
package com.pribedor.placeapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class AddAnnonceoResultFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_add_annonceo_result, container, false);
	}

	@Override
	protected void initComponents() {
		TextView tvResult = (TextView) getView().findViewById(R.id.tv_result);
		// Requires the host activity to be a BaseActivity, since the cast fails otherwise.
		tvResult.setTextColor(((BaseActivity) getActivity()).getTextColor());
		tvResult.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ads_create_end", getString(R.string.add_annonceo_result)).getValue());
	}

	@Override
	protected void addListener() {

	}
	
}
