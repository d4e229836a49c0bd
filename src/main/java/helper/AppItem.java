/*
 * Immutable holder of one row of the apps table, built by AdDataStore.getOurApps; icon is the
 * stored app_icon text, used as it is.
 */
package helper;

/**
 * One of the publisher's other apps shown on the exit screen.
 */
public class AppItem {
    private final String name;
    private final String packageName;
    private final String icon;

    public AppItem(String name, String packageName, String icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }
}
