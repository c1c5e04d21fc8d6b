// Stands in for the host class of SDK 36 that Robolectric 4.18.1's WallpaperManager shadow names.
package android.app.wallpaper;

public final class WallpaperDescription {
}
