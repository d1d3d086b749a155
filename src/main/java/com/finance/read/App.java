/*
 * Sets up process-wide services once, when the application starts. It keeps the application
 * context in a static field, then initializes ActiveAndroid, the Volley request queue and the
 * image loader with default settings.
 */
package com.finance.read;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.finance.read.data.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        ActiveAndroid.initialize(this);
        RequestManager.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
