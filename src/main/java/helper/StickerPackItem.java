/*
 * An immutable triple of sticker id, file name and path, set in the constructor and read back
 * through getters. Nothing is checked, so null names or paths come back as given.
 */
package helper;

/**
 * One sticker of a pack: its file name in the pack's folder and its hidden path on the server.
 */
public class StickerPackItem {
    private final int stickerId;
    private final String fileName;
    private final String path;

    public StickerPackItem(int stickerId, String fileName, String path) {
        this.stickerId = stickerId;
        this.fileName = fileName;
        this.path = path;
    }

    public int getStickerId() {
        return stickerId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }
}
