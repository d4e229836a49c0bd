// Stand-in for Google Mobile Ads: a native ad. No loader ever hands
// one out, since no ad ever fills.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {
    /** Destroys the ad. */
    public abstract void destroy();

    /** The body. */
    public abstract String getBody();

    /** The call to action. */
    public abstract String getCallToAction();

    /** The headline. */
    public abstract String getHeadline();

    /** The icon. */
    public abstract Image getIcon();

    /** The video controller. */
    public abstract VideoController getVideoController();

    public abstract static class Image {
        /** The drawable. */
        public abstract Drawable getDrawable();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
