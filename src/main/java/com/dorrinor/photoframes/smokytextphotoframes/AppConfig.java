/*
 * Holds app-wide constants plus mutable static fields that act as shared state between screens.
 * One screen writes a choice, such as the category, pack, frame or text style, and a later screen
 * reads it. Nothing in this class resets these fields, so a value stays until it is overwritten,
 * and a reader must run after its writer.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.graphics.Color;
import android.graphics.Shader;

/**
 * The app's constants, and the choices that one screen hands to the next (the category, pack,
 * frame, sticker pack and text style) with the screen size that the splash measures.
 */
public class AppConfig {
    public static final String channelId = "photo_frames";
    public static final String defaultTopic = "frames";
    public static final String otherTopic = "backgrounds";
    public static final String providerAuthoritySuffix = ".provider";
    /** Frames asked of the server per page. */
    public static final String totalFrames = "10";
    /** Stickers asked of the server per request. */
    public static final String totalStickers = "8";
    /** What a downloaded sticker-pack thumbnail is called in the log. */
    public static final String storageDirName = "sticker thumbnails";

    /**
     * These stay zero until something assigns them, so any size worked out from them before then
     * comes out as zero.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static String categoryName;
    public static int categoryId;
    public static String appIconUrl;
    public static String packageName;
    public static int packageId;
    public static String packageTitle;
    public static String frameName;
    public static String frameUrl;

    /**
     * Font index 0 and white text apply until a screen sets them. textFill stays null until it is
     * set.
     */
    public static int fontIndex = 0;
    public static int textColor = Color.WHITE;
    public static Shader textFill;

    public static String packId;
    public static String packPath;
    public static String packName;
    public static int stickerCount;
    public static String imagePath;
    public static String selectedPackId;
    public static String selectedPackName;
    public static String selectedPackPath;
}
