package com.hd.Islandwallpaper.island.background.images;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * The host's part: the device's wallpaper service, holding the wallpaper last set. Robolectric
 * 4.18.1's own shadow of WallpaperManager names classes that SDK 35 lacks and cannot load there.
 */
@Implements(WallpaperManager.class)
public class WallpaperServiceShadow {
    static Bitmap wallpaper;

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = BitmapFactory.decodeStream(data);
        return 1;
    }
}
