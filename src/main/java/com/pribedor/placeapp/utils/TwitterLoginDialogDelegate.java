/*
 * Callbacks from the Twitter login dialog: a callback URL on success, or an error text.
 */
package com.pribedor.placeapp.utils;

public interface TwitterLoginDialogDelegate {

	public void onComplete(String url);
	public void onError(String error);

}
