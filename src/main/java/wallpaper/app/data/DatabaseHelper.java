/*
 * Keeps liked wallpaper names in a single-column liked table of wallpapers.db, schema version 1,
 * with insert, delete-by-name and read-all helpers.
 */
package wallpaper.app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{

    public DatabaseHelper(Context context)
    {
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // No key or unique constraint, so inserting a name twice stores two rows, and
        // deleteWallpaper then removes every row with that name.
        db.execSQL("CREATE TABLE liked (name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public void putData(String name)
    {
        getWritableDatabase().execSQL("INSERT INTO liked (name) VALUES (?)", new Object[]{name});
    }

    public void deleteWallpaper(String name)
    {
        getWritableDatabase().execSQL("DELETE FROM liked WHERE name = ?", new Object[]{name});
    }

    public Cursor getAllWallpapers()
    {
        // The caller receives an open cursor and must close it; column 0 is the name.
        return getReadableDatabase().rawQuery("SELECT name FROM liked", null);
    }
}
