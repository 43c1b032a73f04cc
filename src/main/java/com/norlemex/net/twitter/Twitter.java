/*
 * Keeps the consumer key and secret and, once set, a user's access token and secret, and builds
 * twitter4j clients from them. Sign-in moves across threads in three steps. A worker thread gets a
 * request token. The UI thread then shows its authorisation page in a WebView dialog. When that
 * page loads the callback address, a second worker thread trades the verifier for the access
 * token, stores it here and posts it to the listener through the handler. Cancelling the dialog is
 * the one outcome reported directly on the UI thread instead of through the handler.
 */
package com.norlemex.net.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * A Twitter session of this app's consumer key: the user's access token and secret, got through
 * OAuth 1.0a sign-in in a WebView dialog.
 */
public class Twitter {

	static final String CALLBACK_URL = "tours-twitter://callback";

	private final String consumerKey;
	private final String consumerSecret;
	/**
	 * The session counts as valid only while both tokens are non-null; setting either to null ends
	 * it.
	 */
	private String accessToken;
	private String secretToken;

	public Twitter(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setSecretToken(String secretToken) {
		this.secretToken = secretToken;
	}

	public boolean isSessionValid() {
		return accessToken != null && secretToken != null;
	}

	/**
	 * A twitter4j client of the consumer and, when there is one, the session.
	 */
	twitter4j.Twitter getClient() {
		ConfigurationBuilder configuration = new ConfigurationBuilder()
				.setOAuthConsumerKey(consumerKey)
				.setOAuthConsumerSecret(consumerSecret);
		// Without both tokens the client carries only the consumer credentials, which is all that
		// getting a request token needs.
		if (isSessionValid()) {
			configuration.setOAuthAccessToken(accessToken).setOAuthAccessTokenSecret(secretToken);
		}
		return new TwitterFactory(configuration.build()).getInstance();
	}

	/**
	 * Gets a request token, shows its authorisation page and, once the page calls back, trades the
	 * verifier for the session. The listener is called through the handler.
	 */
	public void authorize(final Activity activity, final Handler handler, final DialogListener.Twitter listener) {
		// The client is built on the caller's thread and shared by both worker threads, so the
		// request token and the later exchange use the same consumer settings.
		final twitter4j.Twitter client = getClient();
		new Thread("twitterRequestTokenThread") {
			@Override
			public void run() {
				try {
					// This is a network call, so it runs off the UI thread, while the dialog must
					// be built on the UI thread, hence runOnUiThread.
					final RequestToken requestToken = client.getOAuthRequestToken(CALLBACK_URL);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							showDialog(activity, handler, listener, client, requestToken);
						}
					});
				} catch (TwitterException e) {
					postTwitterError(handler, listener, e);
				}
			}
		}.start();
	}

	private void showDialog(final Activity activity, final Handler handler, final DialogListener.Twitter listener,
			final twitter4j.Twitter client, final RequestToken requestToken) {
		final Dialog dialog = new Dialog(activity);
		WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every page except the callback itself.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				// From here the outcome is reported below, so the cancel listener is cleared
				// before the dialog closes.
				dialog.setOnCancelListener(null);
				dialog.dismiss();
				final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// A callback with no verifier is reported as a cancel, and returning true keeps
				// the WebView from loading the callback address.
				if (verifier == null) {
					handler.post(new Runnable() {
						public void run() {
							listener.onCancel();
						}
					});
					return true;
				}
				new Thread("twitterAccessTokenThread") {
					@Override
					public void run() {
						try {
							// The exchange is a network call and runs on its own thread. Both
							// tokens are stored on this object before onComplete is posted, so
							// isSessionValid is already true when the listener runs.
							AccessToken token = client.getOAuthAccessToken(requestToken, verifier);
							setAccessToken(token.getToken());
							setSecretToken(token.getTokenSecret());
							final Bundle values = new Bundle();
							values.putString("access_token", token.getToken());
							values.putString("secret_token", token.getTokenSecret());
							handler.post(new Runnable() {
								public void run() {
									listener.onComplete(values);
								}
							});
						} catch (TwitterException e) {
							postTwitterError(handler, listener, e);
						}
					}
				}.start();
				return true;
			}

			@Override
			public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl) {
				dialog.setOnCancelListener(null);
				dialog.dismiss();
				handler.post(new Runnable() {
					public void run() {
						listener.onError(new DialogError(description, errorCode, failingUrl));
					}
				});
			}
		});
		// Cancelling the dialog, for example with the back key, reaches the listener at once on
		// the UI thread.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				listener.onCancel();
			}
		});
		dialog.setContentView(webView);
		webView.loadUrl(requestToken.getAuthorizationURL());
		dialog.show();
	}

	/**
	 * Only the exception's message is passed on, wrapped in a TwitterError posted through the
	 * handler.
	 */
	private static void postTwitterError(Handler handler, final DialogListener.Twitter listener, final TwitterException e) {
		handler.post(new Runnable() {
			public void run() {
				listener.onTwitterError(new TwitterError(e.getMessage()));
			}
		});
	}
}
