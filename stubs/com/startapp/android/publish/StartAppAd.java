// Stand-in for the StartApp SDK's StartAppAd: keeps the requested mode but never has an ad.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public enum AdMode { AUTOMATIC, FULLPAGE, OFFERWALL }

    private final Context context;
    private AdMode adMode;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public void loadAd(AdMode mode) {
        adMode = mode;
    }

    public boolean showAd() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
