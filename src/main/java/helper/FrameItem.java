/*
 * A mutable record that parsing code fills through setters, with no constructor arguments. One
 * class carries two kinds of entry. Frames and backgrounds use id, name and path. Packs use
 * multiAppsId and the app fields. Fields that are never set keep Java defaults: null for the
 * strings, 0 for the ints and false for the flag. A reader can therefore tell an unset id only by
 * its value 0. Getters return exactly what was last set, and nothing is checked or copied on the
 * way in.
 */
package helper;

/**
 * One frame or background of a pack (id, file name and hidden path on the server), or one pack of
 * a category (the app fields), as the server lists them.
 */
public class FrameItem {
    private int id;
    private String name;
    private String path;
    /**
     * Id of the pack record. It is kept apart from id, so a frame and a pack may carry equal
     * numbers without clashing.
     */
    private int multiAppsId;
    private String appName;
    private String appPackage;
    private String appIcon;
    private String appBanner;
    private String appIconUrl;
    private boolean trending;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMultiAppsId() {
        return multiAppsId;
    }

    public void setMultiAppsId(int multiAppsId) {
        this.multiAppsId = multiAppsId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppBanner() {
        return appBanner;
    }

    public void setAppBanner(String appBanner) {
        this.appBanner = appBanner;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setTrending(boolean trending) {
        this.trending = trending;
    }
}
