/*
 * Mutable holder filled through its setters. Until they are called, id is 0, the text fields are
 * null and trending is false.
 */
package helper;

/**
 * One category of frames or backgrounds, as the server lists it.
 */
public class CategoryItem {
    private int id;
    private String name;
    private String appIconUrl;
    private String icon;
    private String banner;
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

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setTrending(boolean trending) {
        this.trending = trending;
    }
}
