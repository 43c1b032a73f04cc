package com.norlemex.managers;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows the top-bar progress bar of the screen in front while any background request runs.
 * Screens hand in their bar on resume; requests report their start and end from any thread.
 */
public class NotificationsManager {

	private static ProgressBar progressBar;
	private static int runningRequests = 0;

	public static synchronized void setProgressBar(ProgressBar bar) {
		progressBar = bar;
		showProgress();
	}

	public static synchronized void requestStarted() {
		runningRequests++;
		showProgress();
	}

	public static synchronized void requestFinished() {
		runningRequests--;
		showProgress();
	}

	private static void showProgress() {
		final ProgressBar bar = progressBar;
		if (bar == null) {
			return;
		}
		final int visibility = runningRequests > 0 ? View.VISIBLE : View.GONE;
		bar.post(new Runnable() {
			public void run() {
				bar.setVisibility(visibility);
			}
		});
	}
}
