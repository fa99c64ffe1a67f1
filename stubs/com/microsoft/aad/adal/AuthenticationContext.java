/*
 * Stand-in for ADAL's AuthenticationContext (Azure AD sign-in library, not served by any
 * registry): a plain sign-in service on this device. A token request signs in one local account
 * and answers, on the main thread, with an access token made here (kept per resource, so a later
 * request reuses it, as a cached token would be); no Azure AD host is reached.
 */
package com.microsoft.aad.adal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthenticationContext {

    private static final Map<String, String> TOKENS = new HashMap<>();

    private final Context context;
    private final String authority;

    public AuthenticationContext(Context context, String authority, boolean validateAuthority) {
        this.context = context;
        this.authority = authority;
    }

    public void acquireToken(Activity activity, String resource, String clientId, String redirectUri,
                             String loginHint, String extraQueryParameters,
                             AuthenticationCallback<AuthenticationResult> callback) {
        answer(resource, callback);
    }

    public void acquireToken(Activity activity, String resource, String clientId, String redirectUri,
                             String loginHint, PromptBehavior prompt, String extraQueryParameters,
                             AuthenticationCallback<AuthenticationResult> callback) {
        answer(resource, callback);
    }

    public void acquireToken(IWindowComponent fragment, String resource, String clientId, String redirectUri,
                             String loginHint, PromptBehavior prompt, String extraQueryParameters,
                             AuthenticationCallback<AuthenticationResult> callback) {
        answer(resource, callback);
    }

    /** No sign-in screen is started here, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(String resource, final AuthenticationCallback<AuthenticationResult> callback) {
        final String token;
        synchronized (TOKENS) {
            String key = authority + "|" + resource;
            if (!TOKENS.containsKey(key)) {
                TOKENS.put(key, UUID.randomUUID().toString());
            }
            token = TOKENS.get(key);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new AuthenticationResult(token, new UserInfo("Local", "User")));
            }
        });
    }
}
