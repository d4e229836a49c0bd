/*
 * Plain holder that AdDataStore.getAdConfig fills by writing the package-private fields directly;
 * the getters only read them.
 */
package helper;

/**
 * The server's ad configuration. A new one, before any is stored, has every ad off.
 */
public class AdConfig {
    /**
     * Each flag is true only when its stored column holds exactly 1, so a 0, a missing value or a
     * 2 all give false.
     */
    boolean admobEnabled;
    boolean adsEnabled;
    boolean bannerEnabled;
    boolean interstitialEnabled;
    boolean nativeEnabled;
    boolean backupNetworkEnabled;
    boolean backupInterstitialEnabled;
    int retryLimit;
    int interval;
    String shareLink;
    /**
     * Starts as "" and stays "" when the stored time is NULL, so it is never null.
     */
    String lastAccessTime = "";

    public boolean isAdmobEnabled() {
        return admobEnabled;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public boolean isBackupNetworkEnabled() {
        return backupNetworkEnabled;
    }

    public boolean isBackupInterstitialEnabled() {
        return backupInterstitialEnabled;
    }

    /** How many times a failed ad is retried. */
    public int getRetryLimit() {
        return retryLimit;
    }

    /** Minutes between two fetches of the configuration. */
    public int getInterval() {
        return interval;
    }

    /** The link shared with a saved image, or null for the app's store page. */
    public String getShareLink() {
        return shareLink;
    }

    /** When the configuration was fetched, as yyyy-MM-dd HH:mm:ss. */
    public String getLastAccessTime() {
        return lastAccessTime;
    }
}
