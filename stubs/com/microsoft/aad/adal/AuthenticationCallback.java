/*
 * Stand-in for ADAL's AuthenticationCallback (Azure AD sign-in library, not served by any
 * registry): receives the result of a token request.
 */
package com.microsoft.aad.adal;

public interface AuthenticationCallback<T> {

    void onSuccess(T result);

    void onError(Exception exc);
}
