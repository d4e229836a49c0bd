// Stand-in for Google Mobile Ads: the initialisation status.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
