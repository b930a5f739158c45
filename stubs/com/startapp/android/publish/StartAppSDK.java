// Stand-in for the StartApp SDK's StartAppSDK: init only keeps the values it is given.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
    private static String developerId;
    private static String appId;
    private static boolean returnAds;

    public static synchronized void init(Context context, String devId, String applicationId,
            boolean enableReturnAds) {
        developerId = devId;
        appId = applicationId;
        returnAds = enableReturnAds;
    }
}
