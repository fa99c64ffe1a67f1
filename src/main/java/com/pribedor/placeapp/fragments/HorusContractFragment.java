/*
 * Shows the signed-in user's lease contract. onCreate builds an ADAL AuthenticationContext, and
 * initComponents posts a token request through it. When that request succeeds and returns user
 * info, the user's name goes into the pilot field and GetContractTask starts with the access
 * token. The task reports back through the ApiListener callbacks, which open and close the loading
 * dialog and hand the Contract to showData. onActivityResult passes results on to the
 * AuthenticationContext so that an interactive sign-in can complete the pending callback.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.horus.GetContractTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.horus.Contract;
import com.pribedor.placeapp.utils.AADLUtils;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.IWindowComponent;
import com.microsoft.aad.adal.PromptBehavior;
import com.stopebolawhoofficial.R;

import java.net.SocketTimeoutException;

public class HorusContractFragment extends BaseFragment implements ApiListener, IWindowComponent {

    /**
     * Non-cancelable modal dialog for the contract request. It is created in initComponents, so
     * the ApiListener callbacks depend on initComponents having run first.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Set in onCreate. It stays null if key setup or construction throws, and then the posted
     * token request returns without doing anything.
     */
    private AuthenticationContext mAuthContext;
    /**
     * Latest token result. Its user info supplies the pilot name and its access token is handed to
     * GetContractTask.
     */
    private AuthenticationResult mResult;

    TextView mTvPilot;

    TextView mTvLouer;

    TextView mTvDuration;

    TextView mTvEngageKm;

    TextView mTvTerme;

    TextView mTvDetail;

    /**
     * Contract from the last successful request, kept after showData renders it.
     */
    Contract mData;

    private ProgressBar mProgressBar;

    public HorusContractFragment() {
        // Required empty public constructor
    }

    @Override
    protected void initComponents() {
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);

        mTvPilot = (TextView) getView().findViewById(R.id.tv_pilot);
        mTvLouer = (TextView) getView().findViewById(R.id.tv_loueur);
        mTvDuration = (TextView) getView().findViewById(R.id.tv_duration);
        mTvEngageKm = (TextView) getView().findViewById(R.id.tv_engage_km);
        mTvTerme = (TextView) getView().findViewById(R.id.tv_terme);
        mTvDetail = (TextView) getView().findViewById(R.id.tv_detail);

        // setSelected(true) is what a TextView needs for marquee scrolling to run when its layout
        // asks for marquee ellipsizing. The detail field is not selected.
        mTvPilot.setSelected(true);
        mTvLouer.setSelected(true);
        mTvDuration.setSelected(true);
        mTvEngageKm.setSelected(true);
        mTvTerme.setSelected(true);

        //translations
        TextView tv = (TextView) getView().findViewById(R.id.tv_pilot_header);
        // Each header is looked up by its translation key, and the same key is passed again as the
        // second argument.
        tv.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_pilot", "horus_pilot").getValue());

        tv = (TextView) getView().findViewById(R.id.tv_loueur_header);
        tv.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_loueur", "horus_loueur").getValue());

        tv = (TextView) getView().findViewById(R.id.tv_duration_header);
        tv.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_duration", "horus_duration").getValue());

        tv = (TextView) getView().findViewById(R.id.tv_engage_km_header);
        tv.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_engage_km", "horus_engage_km").getValue());

        tv = (TextView) getView().findViewById(R.id.tv_terme_header);
        tv.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_terme", "horus_terme").getValue());

        tv = (TextView) getView().findViewById(R.id.tv_detail_header);
        tv.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_detail", "horus_detail").getValue());

        // Posting to the detail view runs the token request on a later pass of the UI thread
        // rather than inside initComponents.
        mTvDetail.post(new Runnable() {
            @Override
            public void run() {
                if (mAuthContext == null) {
                    return;
                }
                // Requests a token for the configured resource, client id and redirect URI with an
                // empty login hint. PromptBehavior.Auto lets ADAL reuse a cached token and prompt
                // only when needed, and "nux=1" goes in as extra query parameters.
                mAuthContext.acquireToken(HorusContractFragment.this, ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceADALRessourceUri"),
                        ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceADALClientId"),
                        ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceADALRedirectUri"),
                        "", PromptBehavior.Auto, "nux=1", new AuthenticationCallback<AuthenticationResult>() {
                            @Override
                            public void onSuccess(AuthenticationResult authenticationResult) {
                                // The result is stored first. If the fragment's view is already
                                // gone it is ignored; otherwise view work is posted so that it
                                // runs on the UI thread.
                                mResult = authenticationResult;
                                final View view = getView();
                                if (view == null) {
                                    return;
                                }
                                if (mResult.getUserInfo() != null) {
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The pilot text is the given name, a space, then the
                                            // family name.
                                            mTvPilot.setText(mResult.getUserInfo().getGivenName() + " " + mResult.getUserInfo().getFamilyName());

                                            // The contract request starts only after a result with
                                            // user info arrives, and its outcome comes back
                                            // through onConnectionOpen, onConnectionSuccess or
                                            // onConnectionError.
                                            new GetContractTask(getActivity(), HorusContractFragment.this, mResult.getAccessToken()).execute();
                                        }
                                    });
                                } else {
                                    // Without user info no contract is requested; only a dialog
                                    // that is showing gets closed.
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                                mLoadingDialog.dismiss();
                                            }
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onError(Exception e) {
                                // As in onSuccess, a missing view drops the error. Otherwise the
                                // dialog is closed and the translated error alert is shown on the
                                // UI thread.
                                final View view = getView();
                                if (view == null) {
                                    return;
                                }
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                            mLoadingDialog.dismiss();
                                        }

                                        ((BaseActivity) getActivity()).showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_error_message", "horus_error_message").getValue());
                                    }
                                });
                            }
                        });
            }
        });

    }

    @Override
    protected void addListener() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_horus_contract, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // On API levels below 18, AADLUtils.setupKey runs before the context is built. An
            // exception from either step leaves mAuthContext null and shows "Encryption failed".
            if (Build.VERSION.SDK_INT < 18) {
                AADLUtils.setupKey();
            }

            // Get the authority from shared configuration file
            mAuthContext = new AuthenticationContext(this.getActivity(), ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceADALAuthority"), false);
        } catch (Exception e) {
            ((BaseActivity) getActivity()).showAlert("Encryption failed");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gives ADAL the sign-in activity's result so that the callback registered in
        // initComponents gets called.
        mAuthContext.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // The check keeps the dialog from being shown a second time if it is already up.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mLoadingDialog.dismiss();
        // The cast expects a Contract, and GetContractTask is the only task this fragment starts.
        mData = (Contract) result;
        showData(mData);
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mLoadingDialog.dismiss();
        // A socket timeout shows the translated error message; any other failure shows the
        // activity's generic network error.
        if (e instanceof SocketTimeoutException) {
            ((BaseActivity) getActivity()).showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_error_message", "horus_error_message").getValue());
        } else {
            ((BaseActivity) getActivity()).showNetworkError();
        }
    }

    private void showData(Contract data) {
        // The lessor is written exactly as received. Missing duration, distance and term each
        // display "0" instead of an empty field.
        mTvLouer.setText(data.getLoueur());
        if (data.getDuree() != null) {
            mTvDuration.setText(data.getDuree());
        } else {
            mTvDuration.setText("0");
        }
        if (data.getDistance() != null) {
            mTvEngageKm.setText(data.getDistance());
        } else {
            mTvEngageKm.setText("0");
        }
        if (data.getTerme() != null) {
            mTvTerme.setText(data.getTerme());
        } else {
            mTvTerme.setText("0");
        }

        // Slashes in the comment become line breaks. A null comment leaves the field empty.
        if (data.getCommentaire() != null) {
            mTvDetail.setText(data.getCommentaire().replaceAll("/", "\n"));
        } else {
            mTvDetail.setText("");
        }
    }
}
