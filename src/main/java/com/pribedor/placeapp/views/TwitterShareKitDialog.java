/*
 * Share editor that builds its own layout: an EditText prefilled by tweetText, with Cancel and
 * Tweet buttons. Tweet creates a TwitterLoginHelper with this dialog as its delegate. The helper's
 * onSuccess builds the StatusUpdate from the edited text, dismisses the dialog, and posts on an
 * AsyncTask, turning any exception into an error message for the delegate. The helper's onFail is
 * passed straight on. If the delegate is null, results are dropped.
 */
package com.pribedor.placeapp.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.TwitterLoginHelper;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * Lets the user check and edit the text of a share before it is tweeted. A status shares its
 * message; a story shares its message followed by its link, with its picture attached when that
 * is a local file. The user signs in to Twitter first when no token is stored
 * (TwitterLoginHelper); the delegate hears whether the tweet went out.
 */
public class TwitterShareKitDialog extends Dialog implements TwitterLoginHelper.TwitterLoginDelegate {

	/** The app's Twitter consumer key and secret, as IApplication gives them to the Twitter kit. */
	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private static final String CALLBACK_URL = "placeapp://twitter-callback";

	public interface TwitterShareDialogDelegate {
		void onSuccess();

		void onFail(String cause);
	}

	private final Activity mActivity;
	private final TwitterShareDialogDelegate mDelegate;
	private final ShareKitMessage mMessage;
	/**
	 * Holds the user's edits; onSuccess reads its text rather than the message, so the edited text
	 * is what gets posted.
	 */
	private EditText mEdtText;

	public TwitterShareKitDialog(Activity activity, TwitterShareDialogDelegate delegate, ShareKitMessage message) {
		super(activity);
		this.mActivity = activity;
		this.mDelegate = delegate;
		this.mMessage = message;
	}

	public static TwitterShareKitDialog share(Activity activity, TwitterShareDialogDelegate delegate, ShareKitMessage message) {
		TwitterShareKitDialog dialog = new TwitterShareKitDialog(activity, delegate, message);
		dialog.show();
		return dialog;
	}

	/**
	 * The text the tweet starts from: the message, and for a story its link after a space.
	 */
	static String tweetText(ShareKitMessage message) {
		// A null message counts as empty. For a story, message "Hi" with link L gives "Hi L", and
		// an empty message gives L alone; a status ignores its link.
		String text = message.getMessage() == null ? "" : message.getMessage();
		if (message.getType() == ShareKitMessage.MessageType.NMShareTypeStory && !TextUtils.isEmpty(message.getLink())) {
			text = text.length() == 0 ? message.getLink() : text + " " + message.getLink();
		}
		return text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		mEdtText = new EditText(getContext());
		mEdtText.setMinLines(3);
		mEdtText.setText(tweetText(mMessage));
		layout.addView(mEdtText);

		LinearLayout buttons = new LinearLayout(getContext());
		Button btnCancel = new Button(getContext());
		btnCancel.setText(android.R.string.cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button btnTweet = new Button(getContext());
		btnTweet.setText("Tweet");
		btnTweet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a stored token the helper only checks it; otherwise it opens the sign-in.
				new TwitterLoginHelper(mActivity, CONSUMER_KEY, CONSUMER_SECRET, CALLBACK_URL, TwitterShareKitDialog.this).login();
			}
		});
		buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(btnTweet, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
	}

	@Override
	public void onSuccess(final Twitter twitter, AccessToken accessToken, User user) {
		// The text is read when sign-in completes, so any edits made up to that moment are
		// included.
		final StatusUpdate update = new StatusUpdate(mEdtText.getText().toString());
		// Only a story attaches a picture, and only when its path names an existing regular file;
		// any other path leaves the tweet as text only.
		if (mMessage.getType() == ShareKitMessage.MessageType.NMShareTypeStory && !TextUtils.isEmpty(mMessage.getPicture())) {
			File picture = new File(mMessage.getPicture());
			if (picture.isFile())
				update.setMedia(picture);
		}
		// The dialog closes before posting starts; the result arrives later through the delegate.
		dismiss();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// The network call runs on the background thread, off the main thread.
					twitter.updateStatus(update);
					return null;
				} catch (Exception e) {
					// A null return means success, so an exception without a message gets a fixed
					// text and is never mistaken for success.
					return e.getMessage() == null ? "Cannot post to Twitter" : e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(String error) {
				// onPostExecute runs on the main thread, and the result is dropped when no
				// delegate was given.
				if (mDelegate == null)
					return;
				if (error == null)
					mDelegate.onSuccess();
				else
					mDelegate.onFail(error);
			}
		}.execute();
	}

	@Override
	public void onFail(String message) {
		// Sign-in failures are forwarded as they are; this method does not dismiss the dialog.
		if (mDelegate != null)
			mDelegate.onFail(message);
	}
}
