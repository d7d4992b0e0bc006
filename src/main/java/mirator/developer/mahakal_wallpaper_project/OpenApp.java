/*
 * At application start, reads every name stored in the liked table into the static likedWallpapers
 * list, one WallpaperItem per row in cursor order, then closes the cursor.
 */
package mirator.developer.mahakal_wallpaper_project;

import android.app.Application;
import android.database.Cursor;

import wallpaper.app.data.DatabaseHelper;
import wallpaper.app.data.WallpaperItem;

import java.util.ArrayList;

public class OpenApp extends Application
{

    public static ArrayList<WallpaperItem> likedWallpapers;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // A fresh list each time, so calling onCreate again reloads from the database instead of
        // appending.
        likedWallpapers = new ArrayList<>();
        Cursor cursor = new DatabaseHelper(this).getAllWallpapers();
        while (cursor.moveToNext())
        {
            WallpaperItem wallpaperItem = new WallpaperItem();
            wallpaperItem.name = cursor.getString(0);
            likedWallpapers.add(wallpaperItem);
        }
        cursor.close();
    }
}
