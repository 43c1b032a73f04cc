package com.norlemex.tours;

import android.app.Application;
import android.content.Context;

import com.norlemex.tours.ctes.ConfigProperties;

import java.io.File;

/**
 * The application. It hands its context to the classes that have no activity at hand (database,
 * adapters, image loaders) and names the folder where downloaded images are cached.
 */
public class Tours extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static File getToursCacheDir() {
		return new File(context.getCacheDir(), ConfigProperties.CACHE_FOLDER);
	}
}
