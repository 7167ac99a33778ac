// Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its methods; SDK 35's
// android-all lacks it, so the shadow cannot load without this empty stand-in (tests only).
package android.app.wallpaper

/**
 * It has no members; the shadow needs only the class name to resolve.
 */
class WallpaperDescription
