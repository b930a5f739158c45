/*
 * Application subclass that creates one analytics Tracker per TrackerName on first request and
 * caches it, so repeated getTracker calls with a key return the same instance; synchronized keeps
 * first calls from racing.
 */
package com.app.Milioner;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: keeps one analytics Tracker per TrackerName, made on first use.
 */
public class TrackerClass extends Application {

    private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";

    public enum TrackerName {
        APP_TRACKER
    }

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
