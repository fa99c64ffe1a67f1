/*
 * Lists the user's vehicles so that mileage data can be sent for one. Every onResume calls
 * loadData, which requests an ADAL token through the context built in onCreate. When the result
 * has user info, loadData starts GetVehiclesTask with the access token. The ApiListener callbacks
 * branch on the task type: the vehicle list switches between the progress bar, the no-result text
 * and the RecyclerView, while a GetVehicleDetailTask uses the modal loading dialog. A tapped
 * vehicle or a detail result opens HorusSendActivity for a result, with the Vehicle as the "data"
 * extra and request code 100.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribedor.placeapp.activities.HorusSendActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.horus.VehicleAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.horus.GetVehicleDetailTask;
import com.pribedor.placeapp.controls.ws.horus.GetVehiclesTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.horus.Vehicle;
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
import java.util.List;

public class HorusSendFragment extends BaseFragment implements ApiListener, IWindowComponent {

    private RecyclerView mList;
    private ProgressBar mProgressBar;
    /**
     * Modal dialog for requests other than the vehicle list; the list itself uses the inline
     * progress bar.
     */
    private LoadingDialog mLoadingDialog;
    private AuthenticationContext mAuthContext;
    private AuthenticationResult mResult;

    /**
     * Visible after a failed token or list request, and hidden while the list loads and after it
     * loads successfully.
     */
    private TextView mTvNoResult;

    public HorusSendFragment() {
        // Required empty public constructor
    }

    @Override
    protected void initComponents() {
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);
        mProgressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
        mTvNoResult = (TextView) getView().findViewById(R.id.tv_nodata);

        mList = (RecyclerView) getView().findViewById(R.id.recycler_view);
        // Vertical linear list with a divider drawn between rows.
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        //translations
        TextView tv = (TextView) getView().findViewById(R.id.tv_header);
        // Headers are translated by key, with readable text passed as the second argument.
        tv.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_km_datas", "Données kilométriques de votre véhicule").getValue());

        tv = (TextView) getView().findViewById(R.id.tv_header_car);
        tv.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_car", "Vehicule").getValue());

        tv = (TextView) getView().findViewById(R.id.tv_header_period);
        tv.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_periode", "Période").getValue());

        // The progress bar is visible from the start, so the screen shows loading until the token
        // and list callbacks change it.
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    protected void addListener() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because loading runs on every resume, the list is fetched again after returning from
        // HorusSendActivity.
        loadData();
    }

    @Override
    public void loadData() {
        // mAuthContext is null when onCreate failed. In that case nothing loads and the progress
        // bar stays as initComponents left it.
        if (mAuthContext == null) {
            return;
        }
        // Same token request as the contract screen: configured resource, client id and redirect
        // URI, empty login hint, automatic prompting and "nux=1".
        mAuthContext.acquireToken(this, ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceADALRessourceUri"),
                ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceADALClientId"),
                ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceADALRedirectUri"),
                "", PromptBehavior.Auto, "nux=1", new AuthenticationCallback<AuthenticationResult>() {
                    @Override
                    public void onSuccess(AuthenticationResult authenticationResult) {
                        final View view = getView();
                        if (view == null) {
                            return;
                        }
                        // On any success the dialog is closed, before user info is checked.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                            }
                        });

                        mResult = authenticationResult;
                        // Without user info no list request starts, and the progress bar stays
                        // visible.
                        if (mResult.getUserInfo() != null) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    new GetVehiclesTask(getActivity(), HorusSendFragment.this, mResult.getAccessToken()).execute();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Exception e) {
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

                                // After a token error the no-result text takes the place of the
                                // progress bar.
                                mProgressBar.setVisibility(View.GONE);
                                mTvNoResult.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_horus_send, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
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
        // Every result is passed to ADAL, including those for request code 100 from
        // HorusSendActivity.
        mAuthContext.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // A list request hides the list and the no-result text behind the progress bar; any other
        // task shows the modal dialog.
        if (task instanceof GetVehiclesTask) {
            mProgressBar.setVisibility(View.VISIBLE);
            mTvNoResult.setVisibility(View.GONE);
            mList.setVisibility(View.GONE);
        } else {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        if (task instanceof GetVehiclesTask) {
            mList.setVisibility(View.VISIBLE);

            // The raw List cast expects GetVehiclesTask to yield Vehicle items. A tap opens
            // HorusSendActivity directly with the tapped item, without a detail request.
            mList.setAdapter(new VehicleAdapter((List) result, new VehicleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Vehicle item) {
                    Intent intent = new Intent(getActivity(), HorusSendActivity.class);
                    intent.putExtra("data", item);
                    startActivityForResult(intent, 100);
                }
            }));

            mProgressBar.setVisibility(View.GONE);
            mTvNoResult.setVisibility(View.GONE);
        } else if (task instanceof GetVehicleDetailTask) {
            mLoadingDialog.dismiss();

            // A detail result opens the same screen as a tap, this time with the fetched Vehicle.
            Intent intent = new Intent(getActivity(), HorusSendActivity.class);
            intent.putExtra("data", (Vehicle) result);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        if (task instanceof GetVehiclesTask) {
            // For the list, a socket timeout shows the translated message and any other failure
            // shows the generic network error. In both cases the no-result text replaces the
            // progress bar.
            if (e instanceof SocketTimeoutException) {
                ((BaseActivity) getActivity()).showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_error_message", "horus_error_message").getValue());
            } else {
                ((BaseActivity) getActivity()).showNetworkError();
            }
            mProgressBar.setVisibility(View.GONE);
            mTvNoResult.setVisibility(View.VISIBLE);
        } else {
            ((BaseActivity) getActivity()).showNetworkError();
            // Any other task gets the generic network error, and the modal dialog is closed.
            mLoadingDialog.dismiss();
        }
    }
}
