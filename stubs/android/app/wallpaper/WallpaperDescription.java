// Stand-in: Robolectric 4.18.1's ShadowWallpaperManager refers to this SDK 36 class, which SDK 35 lacks.
package android.app.wallpaper;

public class WallpaperDescription
{
}
