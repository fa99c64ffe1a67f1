/*
 * Stand-in for ADAL's AuthenticationSettings (Azure AD sign-in library, not served by any
 * registry): holds the key that cached credentials are encrypted with.
 */
package com.microsoft.aad.adal;

public enum AuthenticationSettings {
    INSTANCE;

    private byte[] secretKeyData;

    public byte[] getSecretKeyData() {
        return secretKeyData;
    }

    public void setSecretKey(byte[] rawKey) {
        secretKeyData = rawKey;
    }
}
