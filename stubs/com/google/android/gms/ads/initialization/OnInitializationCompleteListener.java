// Stand-in for Google Mobile Ads: the initialisation listener.
package com.google.android.gms.ads.initialization;

/**
 * Library's is an interface.
 */
public abstract class OnInitializationCompleteListener {
    public abstract void onInitializationComplete(InitializationStatus status);
}
