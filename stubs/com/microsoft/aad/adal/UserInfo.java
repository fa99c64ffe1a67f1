/*
 * Stand-in for ADAL's UserInfo (Azure AD sign-in library, not served by any registry): the signed-in
 * user's names.
 */
package com.microsoft.aad.adal;

public class UserInfo {

    private final String givenName;
    private final String familyName;

    UserInfo(String givenName, String familyName) {
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
