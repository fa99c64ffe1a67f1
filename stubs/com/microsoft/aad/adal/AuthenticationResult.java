/*
 * Stand-in for ADAL's AuthenticationResult (Azure AD sign-in library, not served by any registry):
 * the access token of a sign-in and the signed-in user.
 */
package com.microsoft.aad.adal;

public class AuthenticationResult {

    private final String accessToken;
    private final UserInfo userInfo;

    AuthenticationResult(String accessToken, UserInfo userInfo) {
        this.accessToken = accessToken;
        this.userInfo = userInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
