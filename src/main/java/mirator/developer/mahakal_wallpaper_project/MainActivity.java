/*
 * Builds the launcher screen: each name in the wallpaper_names resource becomes a WallpaperItem in
 * the static wallpapers list, in array order, and the same names fill a ListView. A row tap and
 * the liked button both go through showWallpaper, which starts ShowWallpaper with a position and a
 * label naming the source list.
 */
package mirator.developer.mahakal_wallpaper_project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import wallpaper.app.data.WallpaperItem;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
{

    /**
     * Static and replaced on every onCreate, so it always mirrors the current names array in the
     * same order.
     */
    public static ArrayList<WallpaperItem> wallpapers;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        wallpapers = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.wallpaper_names);
        for (String name : names)
        {
            WallpaperItem wallpaperItem = new WallpaperItem();
            wallpaperItem.name = name;
            wallpapers.add(wallpaperItem);
        }
        ListView list = findViewById(R.id.list);
        // Built from the same names array as wallpapers, so row n is wallpapers.get(n); tapping
        // row 3 sends position 3.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                showWallpaper("MainActivity", position);
            }
        });
        findViewById(R.id.liked_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With no liked items, a toast is shown instead of opening the liked list at
                // position 0.
                if (OpenApp.likedWallpapers.isEmpty())
                    Toast.makeText(getApplicationContext(), "No Liked Wallpapers Yet!!", Toast.LENGTH_SHORT).show();
                else showWallpaper("LikedWallPaper", 0);
            }
        });
    }

    /**
     * Passes the position and source label as the extras "position" and "activityName".
     */
    public void showWallpaper(String activityName, int position)
    {
        Intent intent = new Intent(MainActivity.this, ShowWallpaper.class);
        intent.putExtra("position", position);
        intent.putExtra("activityName", activityName);
        startActivity(intent);
    }
}
