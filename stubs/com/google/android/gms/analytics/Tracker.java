// Stand-in for the Google Analytics v4 SDK's Tracker: keeps its settings and writes each hit
// to the Android log instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String propertyId;
    private String screenName;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;

    Tracker(String propertyId) {
        this.propertyId = propertyId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void send(Map<String, String> params) {
        Log.i("GAv4", "hit tid=" + propertyId + " cd=" + screenName + " " + params);
    }
}
