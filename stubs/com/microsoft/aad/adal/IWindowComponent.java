/*
 * Stand-in for ADAL's IWindowComponent (Azure AD sign-in library, not served by any registry): a
 * screen (here a fragment) that a token request is made from.
 */
package com.microsoft.aad.adal;

import android.content.Intent;

public interface IWindowComponent {

    void startActivityForResult(Intent intent, int requestCode);
}
