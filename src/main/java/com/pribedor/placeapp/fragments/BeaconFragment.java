/*
 * Sets up the beacon screen: the layout is inflated and initComponents gets the translation and
 * config helpers and looks up the status, details, connected-state and minor-entry views.
 */
package com.pribedor.placeapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

/**
 * Main beacon screen
 *
 *
 */
public class BeaconFragment extends BaseFragment {

	protected static final String TAG = "RangingActivity";
	private TextView mTvStatus;
	private TextView mTvBeaconDetails;
	private View afterConnectedView;
	private EditText mEdtMinorEdit;
	private TranslationsDataHelper mTATranslation;
	private ConfigsDataHelper mTAConfigs;


	/**
	 * Only delegates, so the share URL that BaseFragment.onCreate loads is still set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_beacon, container, false);
	}

	@Override
	protected void initComponents() {
		mTATranslation = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

		mTvStatus = (TextView) getView().findViewById(R.id.status);
		mTvBeaconDetails = (TextView) getView().findViewById(R.id.beacon_details);
		afterConnectedView = getView().findViewById(R.id.after_connected);
		mEdtMinorEdit = (EditText) getView().findViewById(R.id.minor);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Delegates so BaseFragment can detach the view and clear the shared image set.
		super.onDestroyView();
	}

	/**
	 * Reads the minor field as a decimal integer, so 42 gives 42; empty text, letters such as 12a,
	 * or a value beyond int range raise NumberFormatException and give -1 instead.
	 */
	private int parseMinorFromEditView() {
		try {
			return Integer.parseInt(String.valueOf(mEdtMinorEdit.getText()));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	protected void addListener() {

	}
}
