/*
 * Shows the splash screen and records whether bitmaps should be downsized. Once a network is
 * found, it starts the data load and opens StartActivity after a randomized delay.
 */
package com.norlemex.tours;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlemex.tours.ctes.ConfigProperties;
import com.norlemex.tours.db.ConfigPropertiesHelper;
import com.norlemex.tours.managers.RepudosManager;
import com.norlemex.utils.NetworkUtils;

public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		// low-memory devices get flagged in config property DOWNSIZE_BITMAPS
		ConfigPropertiesHelper.putBoolean(ConfigProperties.DOWNSIZE_BITMAPS, false);
		// getMemoryClass is the per-app heap limit in megabytes. For example, 24 sets the flag to
		// true, while 32 keeps the false just written, which also clears a flag left by an earlier
		// run.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getMemoryClass() <= 24) {
			ConfigPropertiesHelper.putBoolean(ConfigProperties.DOWNSIZE_BITMAPS, true);
		}
		
		// With no network, the app moves on only through the dialog's positive button. The
		// negative button does nothing here.
		boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this, true, R.string.dialog_no_internet_text, R.string.dialog_no_internet_close, new NetworkUtils.NetworkUtilsListener() {
			@Override
			public void onPositiveButton() {
				callStartActivity();
			}
			@Override
			public void onNegativeButton() { }
		});
		if (isNetworkAvailable) {
			callStartActivity();
		}
	}
	
	private void callStartActivity() {
	    // iniciar peticion de datos
	    RepudosManager.getInstance(true);

		// iniciar la actividad
	    new Thread() {
	    	@Override
	    	public void run() {
	    		try {
	    			// Math.random is in [0,1), so the wait is SPLASH_TIMEOUT (1500 ms) up to just under
	    			// twice that. An interruption only shortens it.
	    			sleep((long) (Math.random() * ConfigProperties.SPLASH_TIMEOUT + ConfigProperties.SPLASH_TIMEOUT));
				} catch (Exception e) { }
				
	    		Intent intent = new Intent(SplashActivity.this, StartActivity.class);
	    		startActivity(intent);
	    	}
	    }.start();
	}
}
