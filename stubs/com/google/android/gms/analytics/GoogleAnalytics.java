// Stand-in for the Google Analytics v4 SDK's GoogleAnalytics: one shared instance that makes
// trackers and logs activity start/stop locally. Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String propertyId) {
        return new Tracker(propertyId);
    }

    public Logger getLogger() {
        return logger;
    }

    public void reportActivityStart(Activity activity) {
        Log.i("GAv4", "activityStart " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i("GAv4", "activityStop " + activity.getClass().getSimpleName());
    }
}
