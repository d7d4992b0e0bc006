/*
 * Feeds a ViewPager one ImageView per WallpaperItem, each filled by a LoadImageTask that downloads
 * NAME.jpg from the wallpaper host in the background and sets the bitmap on the main thread.
 * Tapping any page calls ShowWallpaper.toggleBars. The page view itself is the object the pager
 * tracks, which is why isViewFromObject compares identity and destroyItem removes that same view.
 */
package wallpaper.app.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mirator.developer.mahakal_wallpaper_project.ShowWallpaper;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class WallpaperAdapter extends PagerAdapter
{

    public Context context;
    public ArrayList<WallpaperItem> wallpapers;

    public WallpaperAdapter(Context context, ArrayList<WallpaperItem> wallpapers)
    {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    @Override
    public int getCount()
    {
        return wallpapers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ShowWallpaper.toggleBars();
            }
        });
        // The page is returned before its image arrives and stays empty until onPostExecute runs;
        // for a name such as 4 the request goes to /images/mahakal/4.jpg.
        new LoadImageTask(imageView).execute(wallpapers.get(position).name);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    public static class LoadImageTask extends AsyncTask<String, Void, Bitmap>
    {
        public ImageView imageView;

        public LoadImageTask(ImageView imageView)
        {
            this.imageView = imageView;
        }

        @Override
        public Bitmap doInBackground(String... names)
        {
            try
            {
                URL url = new URL("http://www.wallpaper-host.example/images/mahakal/" + names[0] + ".jpg");
                URLConnection connection = url.openConnection();
                // An HTTP error status makes getInputStream throw an IOException, which is caught
                // below; decodeStream itself gives null for data it cannot decode.
                return BitmapFactory.decodeStream(connection.getInputStream());
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap)
        {
            // A null bitmap, from a failed download or undecodable data, leaves the page with no
            // image.
            imageView.setImageBitmap(bitmap);
        }
    }
}
