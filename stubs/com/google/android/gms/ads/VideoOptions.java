// Stand-in for Google Mobile Ads: video options.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        /** Starts muted. */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        /** Builds the options. */
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
