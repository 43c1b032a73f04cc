package com.norlemex.net.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.Facebook;

import org.json.JSONObject;

/**
 * Facebook requests made off the UI thread; the listener is called from that thread.
 */
public class FacebookManager {

	private static final String TAG = FacebookManager.class.getCanonicalName();

	public static void logout(final Activity activity, final Facebook facebook, final FacebookRequestListener listener) {
		new Thread("facebookLogoutThread") {
			@Override
			public void run() {
				try {
					facebook.logout(activity);
				} catch (Exception e) {
					Log.e(TAG, "logout: " + e);
					listener.onError();
					return;
				}
				listener.onComplete();
			}
		}.start();
	}

	/**
	 * Posts the message to the user's feed, with the title and the predefined text as its name and
	 * description. An error answer counts as an error.
	 */
	public static void postOnWall(final Facebook facebook, final String title, final String message, final String predefinedText,
			final FacebookRequestListener listener) {
		new Thread("facebookPostThread") {
			@Override
			public void run() {
				try {
					Bundle parameters = new Bundle();
					parameters.putString("message", message);
					parameters.putString("name", title);
					parameters.putString("description", predefinedText);
					JSONObject answer = new JSONObject(facebook.request("me/feed", parameters, "POST"));
					if (answer.has("error") || !answer.has("id")) {
						Log.e(TAG, "postOnWall: " + answer);
						listener.onError();
						return;
					}
				} catch (Exception e) {
					Log.e(TAG, "postOnWall: " + e);
					listener.onError();
					return;
				}
				listener.onComplete();
			}
		}.start();
	}

	public interface FacebookRequestListener {
		void onComplete();

		void onError();
	}
}
