// Test-only stand-in: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which the SDK 35
// runtime lacks, so WallpaperManager can't load without it. Nothing uses it.
package android.app.wallpaper;

/**
 * Declares no members, so loading it by name is all it supports.
 */
public final class WallpaperDescription {
}
