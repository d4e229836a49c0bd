// Stand-in for Google Mobile Ads: the video controller of a native ad, which never has video.
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        // Fixed false here, unlike the library.
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
