// Stand-in for Google Mobile Ads: a banner size. No ad ever fills, so no size is drawn.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** The fixed 320x50 banner. */
    public static final AdSize BANNER = new AdSize();

    /** The anchored adaptive banner for a width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // Ignores both arguments, unlike the library's computed size.
        return new AdSize();
    }
}
