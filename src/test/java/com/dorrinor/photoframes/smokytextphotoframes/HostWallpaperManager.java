package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric's own shadow of WallpaperManager names a class that SDK 35 lacks
 * (android.app.wallpaper.WallpaperDescription), so this one takes its place and leaves the
 * platform's WallpaperManager as it is.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {
}
