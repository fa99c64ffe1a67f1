/*
 * Starts and stops the payment SDK's background service for a given context. The service gets a
 * configuration built once per manager, with the mock environment and fixed merchant details.
 */
package com.pribedor.placeapp.controls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalService;

public class PayPalManager {

    private static final String CONFIG_ENVIRONMENT = "mock";

    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";

    private PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID)
            .merchantName("Hipster Store")
            .merchantPrivacyPolicyUri(Uri.parse("https://www.example.com/privacy"))
            .merchantUserAgreementUri(Uri.parse("https://www.example.com/legal"));

    private Context mContext;

    public PayPalManager(Context context) {

        mContext = context;
    }

    public void startService() {

        Intent intent = new Intent(mContext, PayPalService.class);

        // The configuration travels as an intent extra under the SDK's configuration key and is
        // attached on every start.
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);

        mContext.startService(intent);
    }

    public void stopService() {

        // Stopping needs only the target component, so no configuration is attached.
        Intent intent = new Intent(mContext, PayPalService.class);

        mContext.stopService(intent);
    }

}
