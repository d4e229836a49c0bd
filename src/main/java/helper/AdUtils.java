/*
 * Static helpers used across the app. The image work shares one four-thread pool, so loads and
 * downloads never block the caller, at most four run at once and the rest wait in a queue.
 * loadImage ties a view to its current source through the view's tag, so late results for a reused
 * view are dropped. Saved pictures go through MediaStore under the one relative path from
 * picturesPath, which saveImage writes and getSavedPhotos filters on, and getContentUri finds them
 * by name. decodeUri and rotateToOrientation turn a picked image into an upright, downsized
 * bitmap.
 */
package helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.dorrinor.photoframes.smokytextphotoframes.Global;
import com.dorrinor.photoframes.smokytextphotoframes.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Preferences, ad unit ids of the stored placements, images (shown from a file or the server,
 * downloaded, captured, flipped) and the images that the app saved to the shared pictures.
 */
public class AdUtils {
    public static final String KEY_APP_BG = "app_bg";
    /** The frame type of the chosen category: 0 frames, 1 backgrounds. */
    public static final String KEY_FRAME_TYPE = "frame_type";
    /** Decoding options of the images that loadImage shows. */
    public static final BitmapFactory.Options defaultOptions = new BitmapFactory.Options();

    /**
     * Shared by loadImage and downloadFile; tasks beyond four wait in the pool's unbounded queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Both methods use the "settings" preferences file; apply writes in the background, but getInt
     * sees the new value at once.
     */
    public static void saveInt(String key, int value, Context context) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue, Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /** The ad unit id that the server gave the placement (ad type plus screen), or "". */
    public static String getAdUnitId(String placementName) {
        // A missing store gives "" just as an unknown placement does, so callers test a single
        // empty value.
        return Global.dataStore == null ? "" : Global.dataStore.getPlacement(placementName);
    }

    public static boolean isEmpty(String text) {
        // Blank text counts as empty too: "  " gives true.
        return text == null || text.trim().isEmpty();
    }

    /**
     * Shows an image from a file path or a URL in the view, decoded off the main thread. A view
     * that is given a new source shows nothing until that one loads, and nothing if it fails; a
     * view that was given another source meanwhile keeps that one.
     */
    public static void loadImage(Context context, BitmapFactory.Options options, ImageView view, String source) {
        // Reloading the same source keeps the current image until the new one lands. Views are
        // touched here, so call this from the main thread.
        if (!source.equals(view.getTag())) {
            view.setImageDrawable(null);
        }
        view.setTag(source);
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Bitmap bitmap = null;
            // A source starting with "http", https included, is opened as a URL; anything else is
            // opened as a file path.
            try (InputStream in = source.startsWith("http") ? new URL(source).openStream() : new FileInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                Log.w("AdUtils", "cannot load " + source, e);
            }
            Bitmap loaded = bitmap;
            main.post(() -> {
                // The tag check drops a result whose view was given another source while this one
                // loaded; a failed decode leaves the view empty.
                if (loaded != null && source.equals(view.getTag())) {
                    view.setImageBitmap(loaded);
                }
            });
        });
    }

    /** Downloads url into dest in the background, creating its folder. */
    public static void downloadFile(Context context, String name, File dest, String url) {
        executor.execute(() -> {
            // The download is written to a .part file that is renamed only after a full copy, so
            // dest never holds half a file; a failure deletes the part and leaves dest as it was.
            File part = new File(dest.getPath() + ".part");
            dest.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Log.w("AdUtils", "cannot download " + name + " from " + url, e);
                part.delete();
                return;
            }
            part.renameTo(dest);
        });
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must be laid out, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public Bitmap flip(Bitmap source) {
        Matrix matrix = new Matrix();
        // A scale of -1 on x mirrors left to right; createBitmap moves the result back into place
        // at the same size.
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Decodes a content Uri at about requiredSize pixels on its longer side, turned as its EXIF
     * orientation says, or gives null.
     */
    public static Bitmap decodeUri(Uri uri, Context context, int requiredSize) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // The first pass reads only the size. Each pass reopens the Uri, because a stream is
            // used up once it is read.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample while the halved longer side stays at or above requiredSize. For
            // 4000 by 3000 and a requiredSize of 1000: 2000 ≥ 1000 gives 2, 1000 ≥ 1000 gives 4,
            // and 500 stops the loop, so about 1000 by 750 is decoded.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= requiredSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            int orientation;
            try (InputStream in = resolver.openInputStream(uri)) {
                orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            return bitmap == null ? null : rotateToOrientation(bitmap, orientation);
        } catch (IOException | SecurityException e) {
            Log.w("AdUtils", "cannot decode " + uri, e);
            return null;
        }
    }

    /**
     * The bitmap turned as the EXIF orientation says. Only the three pure rotations turn it; a
     * flipped orientation leaves it as it is.
     */
    public static Bitmap rotateToOrientation(Bitmap bitmap, int orientation) {
        // 90 and 270 swap width and height, so a 400 by 300 bitmap becomes 300 by 400.
        int angle = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static String picturesPath(Context context) {
        // Gives a relative path such as Pictures/ followed by the app_path text and a slash;
        // saveImage writes it and getSavedPhotos compares against it, so both must use this
        // method.
        return Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.app_path) + "/";
    }

    /** Saves the image as a JPEG named fileName in the shared pictures, in the app's folder. */
    public static void saveImage(Context context, Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, picturesPath(context));
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Quality 100; a failure is only logged, so the caller is not told.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException | RuntimeException e) {
            Log.w("AdUtils", "cannot save " + fileName, e);
        }
    }

    /** The images saved in the app's folder of the shared pictures, newest first. */
    public static ArrayList<SavedPhoto> getSavedPhotos(Context context) {
        ArrayList<SavedPhoto> photos = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.RELATIVE_PATH};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Images.Media.RELATIVE_PATH + " = ?", new String[]{picturesPath(context)},
                MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC")) {
            // A null cursor gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                // The second argument joins the relative path with the display name, for example
                // the app's folder followed by "a.jpg".
                photos.add(new SavedPhoto(uri, cursor.getString(2) + cursor.getString(1), cursor.getString(1)));
            }
        }
        return photos;
    }

    /** The content Uri of the saved image named displayName, or null. */
    public static Uri getContentUri(String displayName, Context context) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DISPLAY_NAME + " = ?",
                new String[]{displayName}, null)) {
            return cursor != null && cursor.moveToFirst()
                    ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)) : null;
        }
    }
}
