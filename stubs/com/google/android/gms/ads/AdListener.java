// Stand-in for Google Mobile Ads: the callbacks, named as the app calls them. The stand-ins never
// call them, since no ad ever fills.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Closed. */
    public void A() {
    }

    /** Loaded. */
    public void N() {
    }

    /** Opened. */
    public void V() {
    }

    /** Left the application. */
    public void W() {
    }

    /** Clicked. */
    public void t() {
    }
}
