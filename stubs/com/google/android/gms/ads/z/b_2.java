// Stand-in for Google Mobile Ads: the initialisation status, named as the app calls it.
package com.google.android.gms.ads.z;

public class b_2 {
}
