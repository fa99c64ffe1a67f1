/*
 * Holds the base address and Context that subclasses build request URLs from and pass on.
 */
package com.pribedor.placeapp.controls;

import android.content.Context;

/**
 * Represents a base API
 *
 */
public class BaseApi {
    String mDomain;
    Context mContext;

    public BaseApi(Context context, String domain) {
        this.mDomain = domain;
        this.mContext = context;
    }
}
