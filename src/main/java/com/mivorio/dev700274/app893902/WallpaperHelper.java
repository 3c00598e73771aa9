/*
 * Fixed answers for the wallpaper flow (the chooser is always preferred and no fallback exists),
 * plus an action that opens a picker for ACTION_SET_WALLPAPER.
 */
package com.mivorio.dev700274.app893902;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo becomes the wallpaper.
 */
public final class WallpaperHelper {
    /**
     * Whether the photo goes through the ATTACH_DATA chooser even where WallpaperManager could take it directly.
     */
    public static boolean preferChooser() {
        return true;
    }

    /**
     * Whether a fallback is shown where no app takes ATTACH_DATA. This app has none, so the photo is then set
     * through WallpaperManager.
     */
    public static boolean hasFallback() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void showFallback(Activity activity) {
        // A null title leaves the chooser's heading to the system.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
    }
}
