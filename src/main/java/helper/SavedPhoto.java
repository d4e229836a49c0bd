/*
 * An immutable record of one saved image: its content Uri, its path and its file name, all fixed
 * at construction. The album tests read getFileName from it to check list order.
 */
package helper;

import android.net.Uri;

/**
 * One image that the app saved to the shared pictures (API 29 and later).
 */
public class SavedPhoto {
    private final Uri uri;
    private final String path;
    private final String fileName;

    public SavedPhoto(Uri uri, String path, String fileName) {
        this.uri = uri;
        this.path = path;
        this.fileName = fileName;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }
}
