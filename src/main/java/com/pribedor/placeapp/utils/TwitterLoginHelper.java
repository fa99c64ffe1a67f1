/*
 * Signs a user in to Twitter through twitter4j OAuth and reports the result to a
 * TwitterLoginDelegate. With a saved token, login only verifies the account. Otherwise authorize
 * gets a request token, TwitterLoginDialog opens its URL, and the callback URL comes back through
 * onComplete to processToken, which trades the verifier for an access token. Worker threads report
 * to MyHandler: what is 1 for failure and 0 for success, and arg1 is 1 for the request-token stage
 * and 2 for the access or verify stage. Worker threads write twitter, requestToken, accessToken
 * and mUser, and the handler reads them.
 */
package com.pribedor.placeapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.pribedor.placeapp.views.TwitterLoginDialog;

import java.net.MalformedURLException;
import java.net.URL;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLoginHelper implements TwitterLoginDialogDelegate {
	private String callBackURL;
	private String consumerKey;
	private String secretKey;
	private static final String TAG = TwitterLoginHelper.class.getSimpleName();
	private ProgressDialog progressDialog;
	private Activity activity;
	private Twitter twitter;
	private RequestToken requestToken;
	private MyHandler mHandler;
	private AccessToken accessToken;
	private User mUser;
	private TwitterLoginDelegate mDelegate;
	
	public TwitterLoginHelper(Activity activity, String consumerKey, String secretKey, String callBack, TwitterLoginDelegate delegate) {
		this.activity = activity;
		this.secretKey = secretKey;
		this.consumerKey = consumerKey;
		this.callBackURL = callBack;
		this.progressDialog = new ProgressDialog(activity);
		this.mDelegate = delegate;
		
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A Handler binds to the looper of the thread running this constructor, so the helper must
		// be built on a thread with a looper, normally the main thread, where delegate callbacks
		// then run.
		mHandler = new MyHandler(this);
		
		accessToken = SharedPreferenceHelper.getInstance(activity).getTwitterAccessToken();
		// With a saved token, the client is ready at once and login only verifies it; without one,
		// twitter stays null until authorize creates it.
		if(accessToken != null){
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(consumerKey);
			builder.setOAuthConsumerSecret(this.secretKey);
			Configuration configuration = builder.build();
			twitter = new TwitterFactory(configuration).getInstance();
			twitter.setOAuthAccessToken(accessToken);
		}
	}
	
	/**
	 * Only checks that a token pair is stored, not that Twitter still accepts it.
	 */
	public static boolean isLogedIn(Context context){
		return SharedPreferenceHelper.getInstance(context).getTwitterAccessToken() != null;
	}

	public void login(){
		if(accessToken == null){
			authorize();
		}
		else{
			// verifyCredentials runs on a worker thread, as in authorize and processToken; a failure
			// reaches the delegate through the handler's thread.
			new Thread() {
				@Override
				public void run() {
					try {
						mUser = twitter.verifyCredentials();
						// what 0 with arg1 2 takes the handler's success branch, which saves the
						// token and name and calls onSuccess.
						mHandler.sendMessage(mHandler.obtainMessage(0, 2, 0));
					} catch (TwitterException e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(mDelegate != null){
									mDelegate.onFail("Cannot get user's information");
								}
							}
						});
					}
				}
			}.start();
		}
	}
	
	public void authorize(){
		progressDialog.setMessage("Initializing ...");
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				String authUrl = "";
				// what turns 0 only once the request token and its URL are in hand; a failure
				// leaves it 1, so the delegate hears onFail.
				int what = 1;

				try {
					ConfigurationBuilder builder = new ConfigurationBuilder();
					builder.setOAuthConsumerKey(consumerKey);
					builder.setOAuthConsumerSecret(secretKey);
					Configuration configuration = builder.build();
					
					TwitterFactory factory = new TwitterFactory(configuration);
					twitter = factory.getInstance();

					try {
						requestToken = twitter.getOAuthRequestToken(callBackURL);
						authUrl = requestToken.getAuthenticationURL();
						what = 0;
					} catch (TwitterException e) {
						e.printStackTrace();
					}

					Log.d(TAG, "Request token url " + authUrl);
				} catch (Exception e) {
					Log.d(TAG, "Failed to get request token");
					e.printStackTrace();
				}
				// arg1 1 marks the request-token stage; on success obj carries the authentication
				// URL that the handler opens in TwitterLoginDialog.
				mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0, authUrl));
			}
		}.start();
	}

	@Override
	public void onComplete(String value) {
		Log.d(TAG, "onComplete");
		// Receives the callback URL through the TwitterLoginDialogDelegate that the handler passes
		// to TwitterLoginDialog.show.
		processToken(value);
	}

	/**
	 * Relies on the twitter client and requestToken that authorize set earlier.
	 */
	public void processToken(String callbackUrl) {
		progressDialog.setMessage("Finalizing ...");
		progressDialog.show();
		final String verifier = getVerifier(callbackUrl);

		new Thread() {
			@Override
			public void run() {
				int what = 0;

				try {
					accessToken = twitter.getOAuthAccessToken(requestToken,	verifier);
					mUser = twitter.verifyCredentials();
					
				} catch (Exception e) {
					Log.d(TAG, "Error getting access token");
					e.printStackTrace();
					// A failure in either call reports what 1, so the delegate hears onFail; on
					// success accessToken and mUser are left for the handler to save and pass on.
					what = 1;
				}

				mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0));
			}
		}.start();
	}

	/**
	 * Get the oauth_verifier parameter from the callback URL's query.
	 */
	private String getVerifier(String callbackUrl) {
		String verifier = "";

		try {
			URL url = new URL(callbackUrl);
			String query = url.getQuery();

			// For a query oauth_token=t&oauth_verifier=v the split gives two parameters, and the
			// second yields v; if no parameter matches or the URL is malformed, "" is returned.
			String array[] = query.split("&");

			for (String parameter : array) {
				String v[] = parameter.split("=");
				if (v[0].equals("oauth_verifier")) {
					verifier = v[1];
					break;
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return verifier;
	}

	@Override
	public void onError(String value) {
		Toast.makeText(activity, "Twitter connection failed", Toast.LENGTH_LONG).show();
		// Clearing both the stored pair and the field makes the next login run authorize again.
		resetAccessToken();
	}

	private void resetAccessToken() {
		SharedPreferenceHelper.getInstance(activity).resetTwitterAccessToken(); 
		accessToken = null;
	}

	private static class MyHandler extends Handler {

		private TwitterLoginHelper twitterHelper;

		public MyHandler(TwitterLoginHelper twitterHelper) {
			this.twitterHelper = twitterHelper;
		}

		@Override
		public void handleMessage(Message msg) {
			// Dismissing first closes the progress dialog whatever stage or outcome the message
			// reports.
			twitterHelper.progressDialog.dismiss();

			if (msg.what == 1) {
				if (msg.arg1 == 1)
					Log.d(TAG, "Error getting request token");
				else
					Log.d(TAG, "Error getting access token");

				if(twitterHelper.mDelegate != null){
					twitterHelper.mDelegate.onFail("Error getting access token");
				}
			} else {
				if (msg.arg1 == 1)
					TwitterLoginDialog.show(twitterHelper.activity, twitterHelper.callBackURL, (String) msg.obj, twitterHelper);
				else{
					if(twitterHelper.mDelegate != null){
						// The token and screen name are saved only when a delegate is set; on the
						// verify-only path this rewrites values already stored.
						SharedPreferenceHelper.getInstance(twitterHelper.activity).setTwitterAccessToken(twitterHelper.accessToken);
						SharedPreferenceHelper.getInstance(twitterHelper.activity).setTwitterName(twitterHelper.mUser.getScreenName());
						twitterHelper.mDelegate.onSuccess(twitterHelper.twitter, twitterHelper.accessToken, twitterHelper.mUser);
					}
				}
			}
		}
	}

	/**
	 * Both results arrive on the handler's thread.
	 */
	public interface TwitterLoginDelegate{
		void onSuccess(Twitter twitter, AccessToken accessToken, User user);
		void onFail(String message);
	}
}
