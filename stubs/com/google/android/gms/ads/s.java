// Stand-in for Google Mobile Ads: RequestConfiguration, named as the app calls it.
package com.google.android.gms.ads;

import java.util.List;

public class s {
    public static class a {
        /** Sets the test device ids. */
        public a b(List<String> testDeviceIds) {
            return this;
        }

        /** Builds the configuration. */
        public s a() {
            return new s();
        }
    }
}
