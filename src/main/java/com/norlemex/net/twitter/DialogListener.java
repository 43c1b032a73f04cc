package com.norlemex.net.twitter;

import android.os.Bundle;

/**
 * Listeners of the sign-in dialogs.
 */
public interface DialogListener {

	/**
	 * Outcome of Twitter's sign-in; onComplete's values hold "access_token" and "secret_token".
	 */
	interface Twitter {
		void onComplete(Bundle values);

		void onTwitterError(TwitterError e);

		void onError(DialogError e);

		void onCancel();
	}
}
