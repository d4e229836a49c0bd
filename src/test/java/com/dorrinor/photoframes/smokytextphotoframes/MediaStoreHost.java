/*
 * A ContentProvider that serves MediaStore's images table from an in-memory SQLite database and
 * keeps each image's bytes in a file named by its row id inside a temporary folder. insert returns
 * the row's content Uri, and openFile maps that Uri's id to the file. So a caller inserts the row
 * first and then writes the bytes through openFile. delete throws RecoverableSecurityException for
 * the ids in othersImages.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The host's part: the device's shared pictures (MediaStore's images), a table of the images'
 * columns with each image's bytes in a file. Deleting an image of another app asks for the user's
 * consent, as RecoverableSecurityException does.
 */
public class MediaStoreHost extends ContentProvider {
    /** The ids of the images that another app saved, until the user allows their delete. */
    static final Set<Long> othersImages = new HashSet<>();
    private SQLiteDatabase db;
    private File folder;

    @Override
    public boolean onCreate() {
        // The set is static but a new provider is built for every run, so it is emptied here.
        othersImages.clear();
        // create(null) opens an in-memory database, so the rows last only as long as this provider
        // does.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, mime_type TEXT,"
                + " relative_path TEXT, date_added INTEGER)");
        try {
            // A unique temporary name is reserved, and the file is then replaced by a folder with
            // the same name.
            folder = File.createTempFile("media", "");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        folder.delete();
        folder.mkdirs();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The caller's values are copied, so adding date_added (in seconds) leaves them untouched.
        // The Uri passed in is not read, and every row goes to the images table.
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // The returned Uri carries the AUTOINCREMENT id, for example EXTERNAL_CONTENT_URI/7.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Uri is ignored, so every query reads the whole table, filtered only by the
        // selection.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The id comes from the Uri's last segment, so parseId throws on a Uri that does not end
        // in a number.
        if (othersImages.contains(ContentUris.parseId(uri))) {
            PendingIntent consent = PendingIntent.getActivity(getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            throw new RecoverableSecurityException(new SecurityException(uri + " is another app's"), "Allow the delete?",
                    new RemoteAction(Icon.createWithResource(getContext(), android.R.drawable.ic_delete), "Allow", "Allow", consent));
        }
        // The id is always part of the where clause, and a caller's selection is ANDed to it, for
        // example "_id = 7 AND mime_type = ?".
        String where = "_id = " + ContentUris.parseId(uri) + (selection == null ? "" : " AND " + selection);
        return db.delete("images", where, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The bytes live in a file named by the id, for example "7". A write mode creates that
        // file on its first open, while reading a file that was never written throws
        // FileNotFoundException.
        File file = new File(folder, String.valueOf(ContentUris.parseId(uri)));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports JPEG, whatever its mime_type column holds.
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates change nothing and report zero rows.
        return 0;
    }
}
