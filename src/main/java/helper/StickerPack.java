/*
 * An immutable description of a pack, except for the selected flag. The constructor sets every
 * other field once. Nothing is validated, so null strings and any counts pass through unchanged.
 */
package helper;

/**
 * A sticker pack of the store: its thumbnail lies under the hidden folder on the server, and it
 * shows the download badge until it is added to the collection.
 */
public class StickerPack {
    private final int packId;
    private final String name;
    private final String packagePath;
    private final int stickerCount;
    private final String imageFile;
    private final String folder;
    private final boolean added;
    /**
     * The only field that can change after construction. It starts false until setSelected is
     * called.
     */
    private boolean selected;

    public StickerPack(int packId, String name, String packagePath, int stickerCount, String imageFile, String folder,
                       boolean added) {
        this.packId = packId;
        this.name = name;
        this.packagePath = packagePath;
        this.stickerCount = stickerCount;
        this.imageFile = imageFile;
        this.folder = folder;
        this.added = added;
    }

    public int getPackId() {
        return packId;
    }

    public String getName() {
        return name;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public int getStickerCount() {
        return stickerCount;
    }

    public String getImageFile() {
        return imageFile;
    }

    public String getFolder() {
        return folder;
    }

    /**
     * Derived rather than stored. A pack built with added false reports a badge (true), and one
     * built with added true reports none.
     */
    public boolean hasDownloadBadge() {
        return !added;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
