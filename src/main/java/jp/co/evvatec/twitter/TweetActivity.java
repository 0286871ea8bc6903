/*
 * Reads the consumer key and secret, the callback scheme and host, and the text from the launching
 * intent. Network calls run on worker threads and report back through runOnUiThread. The twitter
 * and requestToken fields carry the sign-in from onCreate over to onNewIntent, so a callback only
 * works in an instance whose token request has finished. Every failure goes through fail, which
 * toasts and finishes without setting a result.
 */
package jp.co.evvatec.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;

/**
 * Posts the text that mimikaki2.launchTwitter hands over: signs in by OAuth in the browser, whose
 * callback comes back through onNewIntent, then tweets and finishes with RESULT_OK.
 */
public class TweetActivity extends Activity {

	private Twitter twitter;
	private RequestToken requestToken;
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		final String callbackUrl = intent.getStringExtra(getString(R.string.extra_twitter_callback_scheme))
				+ "://" + intent.getStringExtra(getString(R.string.extra_twitter_callback_host));
		text = intent.getStringExtra(getString(R.string.extra_twitter_text));

		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(intent.getStringExtra(getString(R.string.extra_twitter_consumer_key)),
				intent.getStringExtra(getString(R.string.extra_twitter_consumer_secret)));

		// Network calls stay off the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(callbackUrl);
				} catch (TwitterException e) {
					fail(e.getMessage());
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL())));
					}
				});
			}
		}).start();
	}

	/**
	 * The OAuth callback scheme://host?oauth_token=...&oauth_verifier=... from the browser.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		// A callback with no data at all is handled like one without oauth_verifier: both end the
		// activity through fail.
		final String verifier = uri == null ? null : uri.getQueryParameter("oauth_verifier");
		if (verifier == null) {
			// The user did not allow the app.
			fail("Twitter sign-in was not allowed");
			return;
		}

		new Thread(new Runnable() {
			public void run() {
				try {
					// The access token is stored in this twitter instance, so updateStatus must
					// come after it.
					twitter.getOAuthAccessToken(requestToken, verifier);
					twitter.updateStatus(text);
				} catch (TwitterException e) {
					fail(e.getMessage());
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * Called from worker threads, so the toast and finish are posted to the UI thread.
	 */
	private void fail(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(TweetActivity.this, message, Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}
}
