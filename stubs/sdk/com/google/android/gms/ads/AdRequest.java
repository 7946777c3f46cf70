// Stand-in for the Google Mobile Ads SDK (not served by any registry here; the ad service can't be
// had): lets the app's own load and show paths run, with blank ads.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
