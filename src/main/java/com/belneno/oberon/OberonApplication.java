/*
 * Initializes the shared image loader with default settings when the app process starts.
 */
package com.belneno.oberon;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader once for the whole app: every screen, including one opened straight
 * from a push, calls ImageLoader.getInstance().
 */
public class OberonApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so the loader is ready before the first
		// screen uses it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
