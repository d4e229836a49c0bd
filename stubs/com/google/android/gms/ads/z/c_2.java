// Stand-in for Google Mobile Ads: the initialisation listener, named as the app calls it.
package com.google.android.gms.ads.z;

public abstract class c_2 {
    /** Initialisation completed. */
    public abstract void a(b_2 status);
}
