/*
 * Holds one wallpaper's name, which also forms its image URL.
 */
package wallpaper.app.data;

public class WallpaperItem
{
    public String name;
}
