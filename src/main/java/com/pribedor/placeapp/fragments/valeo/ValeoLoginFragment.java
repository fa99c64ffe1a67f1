/*
 * Signs a user into the Valeo feature by one of two routes. The first is Google sign-in, whose
 * account id, email and split display name are sent through ValeoLoginWSControl. The second is
 * ValeoAdvanceLoginActivity, and after it returns, the session is checked for a stored user id. A
 * successful server reply stores the user id and email in SessionManager and replaces this page
 * with ValeoFragment. mAccount holds the Google account between the sign-in result and the server
 * reply, because the email is stored only after the reply succeeds.
 */
package com.pribedor.placeapp.fragments.valeo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.valeo.ValeoAdvanceLoginActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.valeo.ValeoLoginWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.stopebolawhoofficial.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ValeoLoginFragment extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener, WebServiceCommunicatorListener{

    /**
     * Request codes that let onActivityResult tell the Google sign-in result from the advanced
     * login result.
     */
    private final int   GOOGLE_SIGN_IN = 1000;
    private final int   ADVANCE_SIGN_IN = 1001;
    private GoogleSignInOptions mGSO;
    private GoogleApiClient mGoogleApiClient;
    private Button          mBtnConnect;
    private LoadingDialog   mLoadingDialog;

    private GoogleSignInAccount mAccount;
    private TranslationsDataHelper  mTATranslation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_valeo_login, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        mGSO = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestProfile()
                .build();

        // The client is auto-managed by the host activity and is released in onDestroy; connection
        // failures reach onConnectionFailed, which does nothing.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGSO)
                .build();
    }

    @Override
    protected void initComponents() {
        mTATranslation = TranslationsDataHelper.getInstance(getActivity());

        mBtnConnect = (Button) getView().findViewById(R.id.btn_connect);
        mBtnConnect.setText(mTATranslation.getTranslation("Valeo_Connect_google", "Connect").getValue());
        mBtnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier sign-in held by the client before a new sign-in intent is
                // started.
                if (mGoogleApiClient.isConnected()){
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                }

                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
            }
        });

        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);

        TextView tvNoAccount = (TextView) getView().findViewById(R.id.tv_dont_have_account);
        tvNoAccount.setText(mTATranslation.getTranslation("No_valeomobile", "Don’t have a Valeo mobile?").getValue());

        TextView mBtnAdvance = (TextView) getView().findViewById(R.id.btn_advance_login);
        // The link text is underlined through HTML markup; its click handler is set in
        // addListener.
        mBtnAdvance.setText(Html.fromHtml("<u>"+mTATranslation.getTranslation("valeo_click_here", "Click here").getValue()+"</u>"));
    }

    @Override
    protected void addListener() {
        getView().findViewById(R.id.btn_advance_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ValeoAdvanceLoginActivity.class);
                startActivityForResult(i, ADVANCE_SIGN_IN);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN){
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(signInResult);
        } else if (requestCode == ADVANCE_SIGN_IN){
            SessionManager session = new SessionManager(getActivity());
            // The result code is not checked; success is judged only by whether the session now
            // holds a non-empty Valeo user id.
            if (!TextUtils.isEmpty(session.getValeoUserId())){
                ((BaseFragmentActivity) getActivity()).setNewPage(new ValeoFragment());
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private void handleSignInResult(GoogleSignInResult result){
        if (result.isSuccess()) {
            // Signed in successfully
            mAccount = result.getSignInAccount();

            String firstName, lastName;

            // The name is split at the last space. For example, "Ana Maria Lopez" gives first "Ana
            // Maria" and last "Lopez". "Cher" or "Ana " (trailing space) keeps the whole name as
            // the first name and leaves the last name empty.
            if (!mAccount.getDisplayName().contains(" ") || mAccount.getDisplayName().lastIndexOf(' ') == mAccount.getDisplayName().length() - 1){
                // no last name detected
                firstName = mAccount.getDisplayName();
                lastName = "";
            }else {
                firstName = mAccount.getDisplayName().substring(0, mAccount.getDisplayName().lastIndexOf(' '));
                lastName = mAccount.getDisplayName().substring(mAccount.getDisplayName().lastIndexOf(' ')+1);
            }

            // The reply arrives in onConnectionDone, which uses mAccount for the email.
            new ValeoLoginWSControl(getActivity(), this, mAccount.getId(), mAccount.getEmail(), firstName, lastName).execute();
            Log.d("Valeo", mAccount.getId());
        }else{
            // A failed or cancelled sign-in shows no message; it only signs the client out.
            if (mGoogleApiClient.isConnected()){
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            }
        }

    }

    @Override
    public void onConnectionOpen(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag flag) {
        // No flag check, since this fragment starts only the login request.
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionError(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag flag, String errorMsg) {
        mLoadingDialog.dismiss();

        if (errorMsg != null){
            Toast.makeText(getActivity(), mTATranslation.getTranslation("web_connexion_problem", "Connection error").getValue(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        // Auto-management is stopped before disconnecting and before super.onDestroy, while
        // getActivity is still attached.
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnectionDone(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag flag, String result) {
        Log.i("VALEO", String.valueOf(result));
        mLoadingDialog.dismiss();
        // A null result is treated as a connection error, just like a JSON parse failure.
        if (result == null){
            Toast.makeText(getActivity(), mTATranslation.getTranslation("web_connexion_problem", "Connection error").getValue(), Toast.LENGTH_LONG).show();
        }else {
            try {
                JSONObject resultJson = new JSONObject(result);
                String status = resultJson.getString("status");
                // Expects {"status":"success","msg":{"user_id":...}}; any other status is reported
                // as an unknown user.
                if (status.equals("success")) {
                    JSONObject user = resultJson.getJSONObject("msg");
                    String userId = user.getString("user_id");
                    // The stored user id is what later checks treat as signed in, and the email
                    // becomes the account name shown by ValeoFragment.
                    new SessionManager(getActivity()).setValeoUserId(userId);
                    new SessionManager(getActivity()).setValeoUserAccount(mAccount.getEmail());
                    // go to SCANNER
                    ((BaseFragmentActivity) getActivity()).setNewPage(new ValeoFragment());
                } else {
                    Toast.makeText(getActivity(), mTATranslation.getTranslation("valeo_user_unknow", "User is not valid").getValue(), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getActivity(), mTATranslation.getTranslation("web_connexion_problem", "Connection error").getValue(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
