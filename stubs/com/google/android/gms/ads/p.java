// Stand-in for Google Mobile Ads: MobileAds, named as the app calls it. Initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class p {
    /** Initialises the SDK. */
    public static void a(Context context, com.google.android.gms.ads.z.c_2 listener) {
    }

    /** Sets the request configuration. */
    public static void b(s configuration) {
    }
}
