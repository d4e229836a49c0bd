/*
 * Wraps one SQLite database, app_data.db at version 1, whose tables onCreate builds, with a save
 * and a read for each kind of server data. Saves take JSONObject fields through opt calls, so a
 * missing field is stored as 0 or "" instead of failing. The two single-row tables are emptied
 * before each save. The keyed tables replace or update the row with the same key, and apps is
 * emptied by clearApps and refilled row by row. Frames are scoped by AppConfig.packageName on both
 * save and read.
 */
package helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrinor.photoframes.smokytextphotoframes.AppConfig;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's SQLite store of what the server sent: the ad configuration with its fetch time, the
 * ad placements, the publisher's other apps, the frames of each category and the sticker packs
 * with their stickers. Each list getter answers null when nothing is stored.
 */
public class AdDataStore extends SQLiteOpenHelper {

    public AdDataStore(Context context) {
        super(context, "app_data.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters because getAdConfig reads this table by position, so adding or
        // moving a column shifts every index there.
        db.execSQL("CREATE TABLE ad_config (admob_enabled INTEGER, ads_enabled INTEGER, banner_enabled INTEGER,"
                + " interstitial_enabled INTEGER, native_enabled INTEGER, backup_network_enabled INTEGER,"
                + " backup_interstitial_enabled INTEGER, retry_limit INTEGER, interval INTEGER, share_link TEXT,"
                + " last_access_time TEXT)");
        // placement_name is the key, so savePlacement overwrites the ad unit of a placement that
        // is already stored.
        db.execSQL("CREATE TABLE placements (placement_name TEXT PRIMARY KEY, ad_unit_id TEXT)");
        db.execSQL("CREATE TABLE apps (position INTEGER, app_name TEXT, app_package TEXT, app_icon TEXT)");
        db.execSQL("CREATE TABLE state (value INTEGER)");
        // The composite key lets the same frame_id exist once for each type, category and pack.
        db.execSQL("CREATE TABLE frames (frame_id INTEGER, frame_name TEXT, frame_path TEXT, frame_type INTEGER,"
                + " category_name TEXT, package_name TEXT, PRIMARY KEY (frame_type, category_name, package_name, frame_id))");
        // added starts at 0 and changes only through addStickerPack; saveStickerFolder never
        // writes it.
        db.execSQL("CREATE TABLE sticker_packs (pack_id INTEGER PRIMARY KEY, name TEXT, package_path TEXT,"
                + " sticker_count INTEGER, image_file TEXT, folder TEXT, added INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE stickers (sticker_id INTEGER, pack_id INTEGER, file_name TEXT, path TEXT,"
                + " PRIMARY KEY (pack_id, sticker_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveAdConfig(JSONObject config, String time) {
        ContentValues values = new ContentValues();
        // optInt gives 0 for a missing or non-numeric flag, which getAdConfig reads as off.
        for (String flag : new String[]{"admob_enabled", "ads_enabled", "banner_enabled", "interstitial_enabled",
                "native_enabled", "backup_network_enabled", "backup_interstitial_enabled"}) {
            values.put(flag, config.optInt(flag));
        }
        values.put("retry_limit", config.optInt("retry_limit"));
        values.put("interval", config.optInt("interval"));
        values.put("share_link", config.optString("share_link", null));
        values.put("last_access_time", time);
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps ad_config to one row, so the first row getAdConfig reads is the
        // latest save.
        db.delete("ad_config", null, null);
        db.insert("ad_config", null, values);
    }

    public AdConfig getAdConfig() {
        // With no column list the cursor holds the columns in CREATE TABLE order, which the
        // indexes 0 to 10 below follow.
        try (Cursor cursor = getReadableDatabase().query("ad_config", null, null, null, null, null, null)) {
            if (!cursor.moveToFirst()) {
                // No configuration has been saved yet.
                return null;
            }
            AdConfig config = new AdConfig();
            config.admobEnabled = cursor.getInt(0) == 1;
            config.adsEnabled = cursor.getInt(1) == 1;
            config.bannerEnabled = cursor.getInt(2) == 1;
            config.interstitialEnabled = cursor.getInt(3) == 1;
            config.nativeEnabled = cursor.getInt(4) == 1;
            config.backupNetworkEnabled = cursor.getInt(5) == 1;
            config.backupInterstitialEnabled = cursor.getInt(6) == 1;
            config.retryLimit = cursor.getInt(7);
            config.interval = cursor.getInt(8);
            config.shareLink = cursor.getString(9);
            config.lastAccessTime = cursor.isNull(10) ? "" : cursor.getString(10);
            return config;
        }
    }

    public void savePlacement(JSONObject placement) {
        ContentValues values = new ContentValues();
        values.put("placement_name", placement.optString("placement_name"));
        values.put("ad_unit_id", placement.optString("ad_unit_id"));
        // The row with the same placement_name is replaced, and a placement without a name is
        // stored under "".
        getWritableDatabase().insertWithOnConflict("placements", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The ad unit id of a placement, or "" when there is none. */
    public String getPlacement(String placementName) {
        try (Cursor cursor = getReadableDatabase().query("placements", new String[]{"ad_unit_id"},
                "placement_name = ?", new String[]{placementName}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    public void clearApps() {
        getWritableDatabase().delete("apps", null, null);
    }

    public void saveApp(JSONObject app, int position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        values.put("app_name", app.optString("app_name"));
        values.put("app_package", app.optString("app_package"));
        values.put("app_icon", app.optString("app_icon"));
        // Rows are only ever added, so without clearApps first the earlier list stays and the new
        // rows join it.
        getWritableDatabase().insert("apps", null, values);
    }

    public ArrayList<AppItem> getOurApps() {
        ArrayList<AppItem> apps = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("apps", new String[]{"app_name", "app_package", "app_icon"},
                null, null, null, null, "position")) {
            while (cursor.moveToNext()) {
                apps.add(new AppItem(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        // An empty table gives null, not an empty list, so callers must check for null.
        return apps.isEmpty() ? null : apps;
    }

    /** Records the app's state (1 once the home screen has opened). */
    public void setState(int state) {
        ContentValues values = new ContentValues();
        values.put("value", state);
        SQLiteDatabase db = getWritableDatabase();
        // Same delete-then-insert as saveAdConfig, keeping a single state row.
        db.delete("state", null, null);
        db.insert("state", null, values);
    }

    /**
     * Stores a frame of the chosen pack (AppConfig.packageName), which the frame chooser asked the
     * server for, under its type and category.
     */
    public void saveFrame(JSONObject frame, int frameType, String categoryName) {
        ContentValues values = new ContentValues();
        values.put("frame_id", frame.optInt("frame_id"));
        values.put("frame_name", frame.optString("frame_name"));
        values.put("frame_path", frame.optString("frame_path"));
        values.put("frame_type", frameType);
        values.put("category_name", categoryName);
        values.put("package_name", AppConfig.packageName);
        // Replacing deletes the old row and inserts a new one with a new rowid, so a re-saved
        // frame sorts after frames saved before it in getFrames.
        getWritableDatabase().insertWithOnConflict("frames", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored frames of the chosen pack (AppConfig.packageName) of that type and category. */
    public ArrayList<FrameItem> getFrames(int frameType, String categoryName) {
        ArrayList<FrameItem> frames = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("frames", new String[]{"frame_id", "frame_name", "frame_path"},
                "frame_type = ? AND category_name = ? AND package_name = ?",
                new String[]{String.valueOf(frameType), String.valueOf(categoryName), String.valueOf(AppConfig.packageName)},
                null, null, "rowid")) {
            while (cursor.moveToNext()) {
                FrameItem frame = new FrameItem();
                frame.setId(cursor.getInt(0));
                frame.setName(cursor.getString(1));
                frame.setPath(cursor.getString(2));
                frames.add(frame);
            }
        }
        return frames.isEmpty() ? null : frames;
    }

    /** Stores one pack of the store, whose thumbnail lies in the hidden folder stickerFolderPath. */
    public void saveStickerFolder(JSONObject pack, String stickerFolderPath) {
        ContentValues values = new ContentValues();
        values.put("name", pack.optString("sticker_pkg_name"));
        values.put("package_path", pack.optString("sticker_pkg_path"));
        values.put("sticker_count", pack.optInt("total_sticker"));
        values.put("image_file", pack.optString("sticker_pkg_image"));
        values.put("folder", stickerFolderPath);
        String[] id = {String.valueOf(pack.optInt("sticker_pkg_id"))};
        SQLiteDatabase db = getWritableDatabase();
        // Updating first keeps an existing pack's added flag, so pack 7, already added, stays
        // added after a refresh. The row is inserted, with its id, only when no row has this
        // pack_id; a pack without sticker_pkg_id is keyed 0.
        if (db.update("sticker_packs", values, "pack_id = ?", id) == 0) {
            values.put("pack_id", pack.optInt("sticker_pkg_id"));
            db.insert("sticker_packs", null, values);
        }
    }

    /** Every pack of the store. */
    public ArrayList<StickerPack> getStickerPacks() {
        return readPacks(null, null);
    }

    /** The packs added to the collection. */
    public ArrayList<StickerPack> getPacks() {
        // The text "1" matches the INTEGER column because SQLite converts it for the comparison.
        return readPacks("added = ?", new String[]{"1"});
    }

    private ArrayList<StickerPack> readPacks(String selection, String[] selectionArgs) {
        ArrayList<StickerPack> packs = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("sticker_packs", new String[]{"pack_id", "name", "package_path",
                "sticker_count", "image_file", "folder", "added"}, selection, selectionArgs, null, null, "pack_id")) {
            while (cursor.moveToNext()) {
                packs.add(new StickerPack(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                        cursor.getString(4), cursor.getString(5), cursor.getInt(6) == 1));
            }
        }
        return packs.isEmpty() ? null : packs;
    }

    public void addStickerPack(String packId) {
        ContentValues values = new ContentValues();
        values.put("added", 1);
        // An unknown packId updates no row, and nothing changes.
        getWritableDatabase().update("sticker_packs", values, "pack_id = ?", new String[]{packId});
    }

    public void saveSticker(JSONObject sticker, int packId) {
        ContentValues values = new ContentValues();
        values.put("sticker_id", sticker.optInt("sticker_id"));
        values.put("pack_id", packId);
        values.put("file_name", sticker.optString("sticker_name"));
        values.put("path", sticker.optString("sticker_path"));
        // The key is (pack_id, sticker_id), so a sticker sent again replaces its row.
        getWritableDatabase().insertWithOnConflict("stickers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<StickerPackItem> getStickersByPack(int packId) {
        ArrayList<StickerPackItem> stickers = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("stickers", new String[]{"sticker_id", "file_name", "path"},
                "pack_id = ?", new String[]{String.valueOf(packId)}, null, null, "sticker_id")) {
            while (cursor.moveToNext()) {
                stickers.add(new StickerPackItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return stickers.isEmpty() ? null : stickers;
    }
}
