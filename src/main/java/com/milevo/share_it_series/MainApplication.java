/*
 * Configures OneSignal push messaging when the process starts: logging first (verbose logcat
 * output, no on-screen alerts), then initialization with the application context, then the app ID.
 */
package com.milevo.share_it_series;

import android.app.Application;

import com.onesignal.OneSignal;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Verbose logging
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // OneSignal Initialization
        OneSignal.initWithContext(this);

        // OneSignal App ID
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }
}
