/*
 * Prepares the beacon scan screen by checking at start whether the device can use Bluetooth Low
 * Energy and whether the adapter is switched on. When the adapter is off the user is asked to
 * enable it, and the answer arrives in onActivityResult; once Bluetooth is on, connectToService
 * shows the scanning section. On devices without BLE support or without an adapter the scanning
 * section stays hidden. The message and scanning texts take their colour from the configured text
 * colour, or from a bundled blue when none is set.
 */
package com.pribedor.placeapp.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

/**
 * Beacon Scan Fragments
 *
 *
 */
public class BeaconScanFragment extends BaseFragment {
	private static final String TAG = "BeaconScanFragment";
	/**
	 * Request code that ties the enable-Bluetooth result back to this fragment.
	 */
	private static final int REQUEST_ENABLE_BT = 1234;
	private ListView mListView;
	private View mLayoutScanning;
	private TextView mTvMessage;
	private TextView mTvScanning;
	private int mTextColor;
	private TranslationsDataHelper mTATranslation;
	private ConfigsDataHelper mTAConfigs;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_beacon_scanner, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	protected void initComponents() {
		mTATranslation = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTvMessage = (TextView) getView().findViewById(R.id.tv_message);

		mTvScanning = (TextView) getView().findViewById(R.id.tv_scanning);

		mListView = (ListView) getView().findViewById(R.id.list);

		mLayoutScanning = getView().findViewById(R.id.layout_scanning);

		/* Update content */
		String mColor = mTAConfigs.getConfig("color_text");
		// A null config falls back to the color_blue resource; a set value such as 336699 is
		// prefixed with # before parsing.
		if (mColor != null) {
			mTextColor = Color.parseColor("#" + mColor);
		} else {
			mTextColor = getActivity().getResources().getColor(R.color.color_blue);
		}
		mTvMessage.setTextColor(mTextColor);
		mTvScanning.setTextColor(mTextColor);
	}

	@Override
	protected void addListener() {
		mListView.setOnItemClickListener(createOnItemClickListener());
	}

	@Override
	public void onStart() {
		super.onStart();

		// BLE APIs need API 18 (Jelly Bean MR2), so the feature check is skipped on older
		// releases.
		final boolean isAndroid43BleSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
		boolean isBleSupported = false;
		if (isAndroid43BleSupported) {
			isBleSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		}

		// getDefaultAdapter returns null on hardware with no Bluetooth, which the check below
		// handles.
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (isAndroid43BleSupported && isBleSupported && null != adapter) {
			if (!adapter.isEnabled()) {
				final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The scanning section stays hidden while the system dialog is up and is shown
				// only if the user agrees.
				mLayoutScanning.setVisibility(View.GONE);
				startActivityForResult(intent, REQUEST_ENABLE_BT);
			} else {
				connectToService();
			}

		} else {
			mLayoutScanning.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Other request codes pass straight to the superclass; a refusal only shows a toast and
		// leaves scanning hidden.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				connectToService();

			} else {
				Toast.makeText(getActivity(), "Bluetooth not enabled", Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void connectToService() {
		mLayoutScanning.setVisibility(View.VISIBLE);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @return OnItemClickListener
	 */
	private AdapterView.OnItemClickListener createOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> av, final View v, final int index, final long arg3) {
			}
		};
	}
}
