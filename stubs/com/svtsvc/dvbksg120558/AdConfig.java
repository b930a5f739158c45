// Stand-in for the Airpush SDK's AdConfig: the setters only keep their values.
package com.svtsvc.dvbksg120558;

public class AdConfig {

    public enum AdType { smartwall, interstitial, appwall, landing_page, video, overlay }

    private static int appId;
    private static String apiKey;
    private static AdListener adListener;
    private static boolean cachingEnabled;
    private static int placementId;
    private static boolean testMode;

    public static void setAppId(int id) {
        appId = id;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    /**
     * This stub never calls the listener, whereas in the Airpush SDK it receives the ad events.
     */
    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void setCachingEnabled(boolean enabled) {
        cachingEnabled = enabled;
    }

    public static void setPlacementId(int id) {
        placementId = id;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }
}
