// Stand-in for Google Mobile Ads: a native ad, named as the app calls it. No loader ever hands
// one out, since no ad ever fills.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {
    /** Destroys the ad. */
    public abstract void a();

    /** The body. */
    public abstract String c();

    /** The call to action. */
    public abstract String d();

    /** The headline. */
    public abstract String e();

    /** The icon. */
    public abstract Image f();

    /** The video controller. */
    public abstract VideoController k();

    public abstract static class Image {
        /** The drawable. */
        public abstract Drawable a();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
