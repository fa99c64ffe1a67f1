/*
 * Runs the scan screen for a signed-in Valeo user: it shows the account name, opens
 * ScannerActivity after checking camera permission, and handles logout. A scanned product arrives
 * as JSON; once its reference number passes isValidCode it is kept in mValeo. Online, the raw JSON
 * goes to ValeoGetProductDetailWSControl, and the reply reaches the three listener callbacks,
 * filtered by the VALEO_PRODUCT_DETAIL flag. The reply adds details and PDF files to mValeo, which
 * is then saved through mTableAdapter and shown. Offline, the scanned fields alone go to
 * ValeoDetailActivity and nothing is saved.
 */
package com.pribedor.placeapp.fragments.valeo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.ScannerActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.valeo.ValeoDetailActivity;
import com.pribedor.placeapp.activities.valeo.ValeoViewActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.ValeoTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.valeo.ValeoGetProductDetailWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Valeo;
import com.pribedor.placeapp.utils.Base64;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ValeoFragment extends BaseFragment implements WebServiceCommunicatorListener {
    private Button          mBtnScan;
    private Button          mBtnLogout;
    private TextView        mTvAccountName;
    /**
     * Written to only after a successful server lookup, with each product stored under the
     * session's Valeo user id.
     */
    private ValeoTableAdapter   mTableAdapter;
    /**
     * Product from the latest valid scan. onActivityResult creates it and onConnectionDone
     * completes it, so a detail reply always applies to whatever was scanned last.
     */
    private Valeo           mValeo;

    private LoadingDialog mLoadingDialog;
    private TranslationsDataHelper  mTATranslation;
    private SessionManager  mSessionManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_valeo, container, false);
    }

    @Override
    protected void initComponents() {
        mTATranslation = TranslationsDataHelper.getInstance(getActivity());
        mSessionManager = new SessionManager(getActivity());
        mTableAdapter = new ValeoTableAdapter(getContext());
        mBtnScan = (Button) getView().findViewById(R.id.btn_scan);
        mBtnLogout = (Button) getView().findViewById(R.id.btn_logout);

        mTvAccountName = (TextView) getView().findViewById(R.id.tv_account_name);
        // Shows the account stored at login, which ValeoLoginFragment sets to the Google email.
        mTvAccountName.setText(mSessionManager.getValeoUserAccount());

         /* scan */
        mBtnScan.setText(mTATranslation.getTranslation("Valeo_scan", "Scan").getValue());
        mBtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check for camera permission
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED){
                    onScan();
                }else{
                    // The request code 10 must match the case in onRequestPermissionsResult, which
                    // starts the scan once the user grants access.
                    final int REQUEST_CAMERA = 10;
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA);
                }
            }
        });

        /* logout */
        mBtnLogout.setText(mTATranslation.getTranslation("valeo_logout", "Logout").getValue());
        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(mTATranslation.getTranslation("valeo_logout", "Logout").getValue() + "?")
                        .setPositiveButton(mTATranslation.getTranslation("yes", "Yes").getValue(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // free user id
                                SessionManager session = new SessionManager(getActivity());
                                // An empty id marks the user as signed out; ValeoLoginFragment
                                // tests the id with TextUtils.isEmpty.
                                session.setValeoUserId("");
                                ((BaseActivity) getActivity()).setNewPage(new ValeoLoginFragment());
                            }
                        }).setNegativeButton(mTATranslation.getTranslation("no", "No").getValue(), null)
                        .create()
                        .show();
            }
        });


        mLoadingDialog = new LoadingDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while a lookup runs; only
        // onConnectionError or onConnectionDone closes it.
        mLoadingDialog.setCancelable(false);
    }

    private void onScan(){
        final int SCANNER_REQUEST_CODE = 1001;
        Intent i = new Intent(getActivity(), ScannerActivity.class);
        i.putExtra("mode", 1);
        // The code 1001 is declared again in onActivityResult, and both values must stay equal or
        // scan results are ignored.
        startActivityForResult(i, SCANNER_REQUEST_CODE);
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
            {
                // grantResults is empty if the request was interrupted; a denial does nothing, and
                // the user can tap Scan again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    onScan();
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final int SCANNER_REQUEST_CODE = 1001;

        if (requestCode == SCANNER_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            // The scanner returns the product as a JSON string. A missing "productId",
            // "productReferenceNumber" or "productName" key throws JSONException and shows
            // "Product unknown".
            String jsonProduct = data.getStringExtra("data");
            try {
                JSONObject productJson = new JSONObject(jsonProduct);
                String productId = productJson.getString("productId");
                String refNumber = productJson.getString("productReferenceNumber");
                String productName = productJson.getString("productName");

                if (isValidCode(refNumber)){
                    mValeo = new Valeo();
                    mValeo.setId(productId);
                    mValeo.setReferenceNumber(refNumber);
                    mValeo.setProductName(productName);


                    mValeo.setReferenceNumber(refNumber);
                    mValeo.setProductName(productName);

                    if (Utils.isNetworkConnected(getActivity())){
                        // The unmodified scanned JSON is the request payload, and progress and
                        // replies arrive through onConnectionOpen, onConnectionError and
                        // onConnectionDone.
                        new ValeoGetProductDetailWSControl(getActivity(), this, jsonProduct).execute();
                    }else{
                        // Offline path: the product is not saved, and the detail screen gets only
                        // the three scanned fields with has_network false.
                        Intent i = new Intent(getActivity(), ValeoDetailActivity.class);
                        i.putExtra("valeo", mValeo);
                        i.putExtra("has_network", false);
                        i.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
                        startActivity(i);
                    }
                }else{
                    Toast.makeText(getActivity(), mTATranslation.getTranslation("", "Product unknown").getValue(), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getActivity(), mTATranslation.getTranslation("", "Product unknown").getValue(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag flaag) {
        // Only the product-detail request shows the dialog; other flags are ignored by all three
        // callbacks.
        if (flaag == WebServiceCommunicator.WebServiceFlag.VALEO_PRODUCT_DETAIL){
            mLoadingDialog.show();
        }
    }

    @Override
    public void onConnectionError(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag flaag, String errorMsg) {
        if (flaag == WebServiceCommunicator.WebServiceFlag.VALEO_PRODUCT_DETAIL){
            mLoadingDialog.dismiss();
            // An error with a null message closes the dialog without a toast.
            if (errorMsg != null){
                Toast.makeText(getActivity(), mTATranslation.getTranslation("web_connexion_problem", "Connection error").getValue(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag flaag, String result) {
        if (flaag == WebServiceCommunicator.WebServiceFlag.VALEO_PRODUCT_DETAIL){
            mLoadingDialog.dismiss();
            try {
                // Expects {"msg":{"product_name","current_status","setup_pdf","key_pdf"}}; any
                // missing key throws and shows "Product unknown", and then nothing is saved or
                // opened.
                JSONObject resultJson = new JSONObject(result);
                JSONObject msgJson = resultJson.getJSONObject("msg");
                String pdtName = msgJson.getString("product_name");
                String sttName = msgJson.getString("current_status");
                String setUpPdf = msgJson.getString("setup_pdf");
                String keyPdf = msgJson.getString("key_pdf");
                mValeo.setProductName(pdtName);
                mValeo.setCurrentStatus(sttName);

                // An empty PDF field is skipped. If writing the file fails, the path stays unset,
                // but the product is still saved and shown.
                if (!TextUtils.isEmpty(setUpPdf)) {
                    File file = decodeBase64(setUpPdf, "setup_pdf");
                    if (file != null) mValeo.setSetUpPdf(file.getAbsolutePath());
                }

                if (!TextUtils.isEmpty(keyPdf)) {
                    File file1 = decodeBase64(keyPdf, "key_pdf");
                    if (file1 != null) mValeo.setKeyPdf(file1.getAbsolutePath());
                }

                // Stored together with the current user id, so records belong to whoever is signed
                // in at scan time.
                mTableAdapter.saveValeo(mValeo, mSessionManager.getValeoUserId());

                Intent i = new Intent(getActivity(), ValeoViewActivity.class);
                i.putExtra("valeo", mValeo);
                i.putExtra("has_network", true);
                i.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
                startActivity(i);
            } catch (JSONException e) {
                Toast.makeText(getActivity(), mTATranslation.getTranslation("", "Product unknown").getValue(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private File decodeBase64(String base64, String name){
        try {
            byte[] b = Base64.decode(base64.toString(), 0);
            // The file names are fixed at the root of external storage, so each lookup overwrites
            // the previous setup_pdf.pdf and key_pdf.pdf; append false truncates an existing file.
            File file = new File(Environment.getExternalStorageDirectory() + "/"+name+".pdf");
            FileOutputStream f = new FileOutputStream(file, false);
            f.write(b);
            f.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private  boolean isValidCode(String refNumber){
        // Needs three underscore-separated groups of word characters followed by 1 to 5 digits.
        // For example, "ABC_DEF_GHI_42" passes, while "ABC_DEF_42" fails because it has one group
        // too few.
        final String regex = "^[\\w]{3}+_([\\w]{3})+_([\\w]{3})+_([\\d]{1,5})$";

        final String string = refNumber;

        final Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        final Matcher matcher = pattern.matcher(string);

        if (matcher.matches()) {
            return true;
        }

        return false;
    }
}
