/*
 * Stand-in for the R class of the Twitter kit's Digits library (com.digits.sdk.android, not served
 * by any registry). The code looks up R.id.imageView through it; the id is the app's own
 * R.id.imageView, which the layouts those views inflate declare.
 */
package com.digits.sdk.android;

public final class R {

    private R() {
    }

    public static final class id {

        public static final int imageView = com.stopebolawhoofficial.R.id.imageView;

        private id() {
        }
    }
}
