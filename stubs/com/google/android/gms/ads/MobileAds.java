// Stand-in for Google Mobile Ads: MobileAds. Initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Initialises the SDK. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }

    /** Sets the request configuration. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
