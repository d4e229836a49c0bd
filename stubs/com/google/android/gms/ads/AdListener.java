// Stand-in for Google Mobile Ads: the callbacks. The stand-ins never
// call them, since no ad ever fills.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Closed. */
    public void onAdClosed() {
    }

    /** Loaded. */
    public void onAdLoaded() {
    }

    /** Opened. */
    public void onAdOpened() {
    }

    /** Left the application. */
    public void onAdLeftApplication() {
    }

    /** Clicked. */
    public void onAdClicked() {
    }
}
