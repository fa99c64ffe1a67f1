/*
 * Asks for a code to unlock a store. The OK button sends the entered code through StoreWSControl,
 * and a non-cancelable loading dialog shows while the request is open. An UNLOCK_STORE response
 * that passes isUnlockSuccess marks the store type unlocked in the session and calls the
 * dashboard's onStore. Any other unlock response shows a translated wrong-code toast. setIdAndType
 * must be called before the button is pressed, since the id is sent and the type is recorded.
 */
package com.pribedor.placeapp.fragments.stores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.StoreWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

public class StoreUnlockFragment extends BaseFragment implements
		WebServiceCommunicatorListener {

	/**
	 * The id is sent with the code; the type is the key stored in the session on success.
	 */
	private long mStoreId;
	private LoadingDialog mLoadingDialog;
	private EditText mEdtCode;
	private SessionManager mSessionManager;
	private int mStoreType;
	private TranslationsDataHelper mTATranslations;

	public void setIdAndType(long id, int storeType) {
		this.mStoreId = id;
		this.mStoreType = storeType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_unlock_store, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConnectionOpen(BaseWSControl baseWS,
			WebServiceFlag webServiceFlag) {
		// The dialog is not cancelable, so it stays until a done or error callback dismisses it.
		mLoadingDialog.show();
	}

	@Override
	public void onConnectionError(BaseWSControl baseWS,
			WebServiceFlag webServiceFlag, String message) {
		// An error only closes the dialog, and no message is shown.
		mLoadingDialog.dismiss();
	}

	@Override
	public void onConnectionDone(BaseWSControl baseWS,
			WebServiceFlag webServiceFlag, String strRet) {
		mLoadingDialog.dismiss();
		if (webServiceFlag == WebServiceFlag.UNLOCK_STORE) {
			if (StoreWSControl.isUnlockSuccess(strRet)) {
				// The host activity is cast to DashboardFragmentActivity to open the now unlocked
				// store.
				mSessionManager.setUnlockedStore(mStoreType, true);
				((DashboardFragmentActivity) getActivity()).onStore();
			} else {
				Toast.makeText(
						getActivity(),
						mTATranslations.getTranslation("wrong_code",
								"Wrong code").getValue(), Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	@Override
	protected void initComponents() {
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.setCancelable(false);
		TextView title = (TextView) getView().findViewById(R.id.tv_title);
		title.setTextColor(((BaseActivity) getActivity()).getTextColor());
		title.setText(mTATranslations.getTranslation("entrer_code",
				"Enter code").getValue());
		Button btnOk = (Button) getView().findViewById(R.id.btn_ok);
		((BaseActivity) getActivity()).setBtnBackground(btnOk);
		btnOk.setTextColor(((BaseActivity) getActivity()).getColorNavText());
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty code is not sent; a translated toast asks for one instead.
				if (mEdtCode.getText().toString().length() > 0) {
					unLockStore();
				} else {
					Toast.makeText(
							getActivity(),
							mTATranslations.getTranslation("alert_code",
									"Code is required").getValue(),
							Toast.LENGTH_LONG).show();
				}

			}
		});
		// mEdtCode is assigned after the click listener is set, but the listener only reads it on
		// a click, so the order here does not matter.
		mEdtCode = (EditText) getView().findViewById(R.id.edt_passcode);
	}

	@Override
	protected void addListener() {
	}

	/**
	 * A new control is made for each attempt with this fragment as listener, so the result arrives
	 * in onConnectionDone.
	 */
	private void unLockStore() {
		new StoreWSControl(getActivity(), this).unLockStore(mStoreId,
				mEdtCode.getText().toString());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


}
