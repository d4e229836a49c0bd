// Stand-in for Google Mobile Ads: an interstitial that never loads, so the app's flow goes on
// without it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Whether an ad has loaded: never. */
    public boolean isLoaded() {
        // Always false here, unlike the library after a load.
        return false;
    }

    public void show() {
    }
}
