/*
 * WebView dialog for the sign-in step. onCreate builds a full-size WebView with JavaScript on and
 * loads mAuthUrl. The client checks each URL both when navigation is requested and when a page
 * starts loading. mFinished ensures the delegate hears exactly one of onComplete or onError,
 * however many of these callbacks fire.
 */
package com.pribedor.placeapp.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribedor.placeapp.utils.TwitterLoginDialogDelegate;

/**
 * Shows Twitter's sign-in page for the OAuth request token. When the page sends the browser to the
 * callback URL, the dialog closes and hands that URL (which carries the verifier) to the delegate;
 * a page that fails to load closes it with onError.
 */
public class TwitterLoginDialog extends Dialog {

	private final String mCallbackUrl;
	private final String mAuthUrl;
	private final TwitterLoginDialogDelegate mDelegate;
	/**
	 * Set by the first outcome; later callbacks see it and do nothing.
	 */
	private boolean mFinished;

	public TwitterLoginDialog(Activity activity, String callbackUrl, String authUrl, TwitterLoginDialogDelegate delegate) {
		super(activity);
		this.mCallbackUrl = callbackUrl;
		this.mAuthUrl = authUrl;
		this.mDelegate = delegate;
	}

	public static TwitterLoginDialog show(Activity activity, String callbackUrl, String authUrl, TwitterLoginDialogDelegate delegate) {
		TwitterLoginDialog dialog = new TwitterLoginDialog(activity, callbackUrl, authUrl, delegate);
		dialog.show();
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the callback URL itself.
				return isCallback(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The check runs again when a page starts, so the callback is caught even if
				// loading began without shouldOverrideUrlLoading returning true; the return value
				// is not needed here.
				isCallback(url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (!mFinished) {
					mFinished = true;
					// The dialog closes before the delegate is told of the error.
					dismiss();
					mDelegate.onError(description);
				}
			}
		});
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(mAuthUrl);
	}

	/**
	 * A URL that starts with the callback URL ends the sign-in.
	 */
	private boolean isCallback(String url) {
		// This is a prefix match, so the callback URL followed by a query string still counts; a
		// null URL or a null callback never matches.
		if (url == null || mCallbackUrl == null || !url.startsWith(mCallbackUrl))
			return false;
		if (!mFinished) {
			mFinished = true;
			dismiss();
			mDelegate.onComplete(url);
		}
		return true;
	}
}
