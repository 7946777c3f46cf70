// Stand-in for the Google Mobile Ads SDK (not served by any registry here): what the blank
// interstitial and app-open ads share. A load delivers the ad on the main thread, as the SDK does;
// show logs under the tag "Ads", then reports the ad shown and, on the next pass of the main
// thread, dismissed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd {
    private final String kind;
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    protected FullScreenAd(String kind, String adUnitId) {
        this.kind = kind;
        this.adUnitId = adUnitId;
    }

    protected static void deliver(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        Log.i("Ads", kind + " shown: " + adUnitId + " over " + activity.getClass().getSimpleName());
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            deliver(callback::onAdDismissedFullScreenContent);
        }
    }
}
