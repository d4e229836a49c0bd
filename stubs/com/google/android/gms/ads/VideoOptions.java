// Stand-in for Google Mobile Ads: video options, named as the app calls them.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        /** Starts muted. */
        public Builder b(boolean startMuted) {
            return this;
        }

        /** Builds the options. */
        public VideoOptions a() {
            return new VideoOptions();
        }
    }
}
