/*
 * Stand-in for ADAL's PromptBehavior (Azure AD sign-in library, not served by any registry): when
 * a token request may show the sign-in screen.
 */
package com.microsoft.aad.adal;

public enum PromptBehavior {
    Auto
}
