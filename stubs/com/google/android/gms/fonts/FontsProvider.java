// Stand-in for Google Play services' downloadable-fonts provider (authority
// com.google.android.gms.fonts): it serves this machine's font files. A query "name=<family>..."
// finds <family without spaces>.ttf under the fonts folder; a family it lacks gives no rows. The
// host's part registers it under package com.google.android.gms with the app's certificate.
package com.google.android.gms.fonts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class FontsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.google.android.gms.fonts";
    private static final String[] COLUMNS = {"_id", "file_id", "font_ttc_index", "font_variation_settings",
            "font_weight", "font_italic", "result_code"};

    private final List<File> files = new ArrayList<>();
    private File fontsFolder = new File("/usr/share/fonts");

    public void setFontsFolder(File fontsFolder) {
        this.fontsFolder = fontsFolder;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        String family = null;
        // Only the name= part of the query is read, the last one winning; weight, italic and other
        // parts are ignored.
        for (String part : selectionArgs[0].split("&")) {
            if (part.startsWith("name=")) {
                family = part.substring(5);
            }
        }
        File file = family == null ? null : find(fontsFolder, family.replace(" ", "") + ".ttf");
        if (file != null) {
            files.add(file);
            // Weight 400, upright and result code 0 (FontsContract's OK) are fixed; the row's id
            // is the file's index, which openFile reads back from the URI's last segment.
            cursor.addRow(new Object[]{files.size() - 1, files.size() - 1, 0, null, 400, 0, 0});
        }
        return cursor;
    }

    private static File find(File folder, String name) {
        File[] entries = folder.listFiles();
        if (entries == null) {
            return null;
        }
        for (File entry : entries) {
            File found = entry.isDirectory() ? find(entry, name) : entry.getName().equals(name) ? entry : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int id = Integer.parseInt(uri.getLastPathSegment());
        return ParcelFileDescriptor.open(files.get(id), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "font/ttf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
