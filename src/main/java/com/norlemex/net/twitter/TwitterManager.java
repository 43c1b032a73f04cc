package com.norlemex.net.twitter;

import android.util.Log;

/**
 * Twitter requests made off the UI thread; the listener is called from that thread.
 */
public class TwitterManager {

	private static final String TAG = TwitterManager.class.getCanonicalName();

	public static void post(final Twitter twitter, final String text, final TwitterRequestListener listener) {
		new Thread("twitterPostThread") {
			@Override
			public void run() {
				try {
					twitter.getClient().updateStatus(text);
				} catch (Exception e) {
					Log.e(TAG, "post: " + e);
					listener.onError();
					return;
				}
				listener.onComplete();
			}
		}.start();
	}

	public interface TwitterRequestListener {
		void onComplete();

		void onError();
	}
}
