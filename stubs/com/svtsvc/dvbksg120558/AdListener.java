// Stand-in for the Airpush SDK's AdListener: the callbacks the app implements.
package com.svtsvc.dvbksg120558;

public interface AdListener {
    void onAdCached(AdConfig.AdType adType);

    void onAdClickedListener();

    void onAdClosed();

    void onAdError(String message);

    void onAdExpandedListner();

    void onAdLoadedListener();

    void onAdLoadingListener();

    void onAdShowing();

    void onCloseListener();

    void onIntegrationError(String message);

    void noAdListener();
}
