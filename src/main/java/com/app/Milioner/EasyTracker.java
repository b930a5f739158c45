/*
 * Lazily created single instance that sends Google Analytics screen views and events. setContext
 * must be called before any send, because each send builds a fresh Tracker from the stored
 * Activity. That tracker gets verbose logging and advertising-id collection each time.
 */
package com.app.Milioner;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class EasyTracker {
   private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
   private static EasyTracker tracker;
   private Activity context;

   public static EasyTracker getTracker() {
      return getInstance();
   }

   public static EasyTracker getInstance() {
      if (tracker == null) {
         tracker = new EasyTracker();

      }
      return tracker;
   }

   public void setContext(Context context) {
      // Casts, so a Context that is not an Activity throws ClassCastException here.
      this.context = (Activity) context;
   }

   public void setContext(Activity context) {
      this.context = context;
   }

   /**
    * Builds a new Tracker on every call instead of keeping one.
    */
   synchronized Tracker getGoogleTracker() {
      GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
      analytics.getLogger().setLogLevel(
            Logger.LogLevel.VERBOSE);
      Tracker t = analytics.newTracker(PROPERTY_ID);
      t.enableAdvertisingIdCollection(true);
      return t;
   }

   public void sendEvent(String action, String event, String screenName, long value) {
      Tracker t = getGoogleTracker();
      t.setScreenName(screenName);
      // Sets the action, the label (from event) and the value; no category is set.
      t.send(new HitBuilders.EventBuilder().setAction(action).setLabel(event).setValue(value).build());

   }

   public void sendView(String screenName) {
      Tracker t = getGoogleTracker();
      t.setScreenName(screenName);
      t.send(new HitBuilders.ScreenViewBuilder().build());
   }

   public void activityStart(Activity activity){
      // Gets the analytics instance through the stored context but reports the activity passed in.
      GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
      analytics.reportActivityStart(activity);
   }
}
