/*
 * Shows a swipeable pager of wallpapers, taken from one of two shared lists chosen by the
 * "activityName" intent extra, with a top bar and a bottom bar of actions for the current page.
 * Like, set-as-wallpaper, download and share each run an AsyncTask. Its onPreExecute toggles the
 * bars and shows the loading indicator, its doInBackground works on the item at the pager's
 * current position, and its onPostExecute hides the indicator and, for all but share, reports by
 * toast. Bar state, animations and the like button are static so the static helpers can reach
 * them. The like state of the visible page lives in the like image's tag, and the liked list is
 * rebuilt from the database after each like or unlike. An interstitial ad is requested on create,
 * on every tenth page, and after set or download, and it is shown as soon as it loads.
 */
package mirator.developer.mahakal_wallpaper_project;

import support.app.permission.helper.PermissionHelper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.wang.avi.AVLoadingIndicatorView;

import wallpaper.app.data.DatabaseHelper;
import wallpaper.app.data.WallpaperAdapter;
import wallpaper.app.data.WallpaperItem;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ShowWallpaper extends AppCompatActivity
{

    /**
     * Static so toggleBars, slideUp and slideDown can use them; onCreate must assign these before
     * any toggle or task runs.
     */
    public static View bottomBar;
    public static View topBar;
    /**
     * When true, the next toggleBars slides the bars out of view; when false, it slides them in
     * and then sets this to true.
     */
    public static boolean barsHidden;
    /**
     * Result flags for the set, download and like tasks, written on the background thread and read
     * in the matching onPostExecute.
     */
    public static boolean wallpaperSet;
    public static boolean downloaded;
    /**
     * Its tag holds the drawable id of the icon currently shown (ic_like or ic_dis_like), and the
     * click handler uses that tag to choose between unlike and like.
     */
    public static ImageView likeImage;
    public static boolean liked;
    public static Animation slideDownAnim;
    public static Animation slideUpAnim;
    public static ImageView backButton;
    public String activityName;
    /**
     * Refers to the same shared list the adapter displays, so pager positions index straight into
     * it.
     */
    public ArrayList<WallpaperItem> wallpapers;
    public AVLoadingIndicatorView loadingIndicator;
    public ImageView homeImage;
    public ImageView setWallpaperImage;
    public ImageView downloadImage;
    public ImageView shareImage;
    public ViewPager pager;
    public WallpaperAdapter pagerAdapter;
    public int currentPosition;
    /**
     * Holds the last image fetched by whichever task ran most recently; each task overwrites it.
     */
    public Bitmap bitmap;
    /**
     * Replaced with a new helper on the application context each time the liked list is rebuilt.
     */
    public DatabaseHelper databaseHelper;
    /**
     * Replaced by a fresh ad object on every loadInterstitialAd call.
     */
    public InterstitialAd interstitialAd;

    /**
     * With barsHidden true, the bottom bar slides down by its own height and the top bar plays the
     * slide-up animation. Otherwise the bottom bar slides back up, the top bar is made visible and
     * slides down. The flag is flipped afterwards in both cases.
     */
    public static void toggleBars()
    {
        if (barsHidden)
        {
            slideDown(bottomBar);
            topBar.startAnimation(slideUpAnim);
        } else
        {
            slideUp(bottomBar);
            topBar.setVisibility(View.VISIBLE);
            topBar.startAnimation(slideDownAnim);
        }
        barsHidden = !barsHidden;
    }

    public static void slideDown(View view)
    {
        // Moves the view from its layout position down by its own height over 500 ms. fillAfter
        // keeps it drawn at the end point, so it stays off-screen although its visibility is not
        // changed.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public static void slideUp(View view)
    {
        // Made visible first so the animation is drawn. It starts one view-height below and ends
        // at the layout position.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views must be found before the animations and listeners below use them, because the
        // static bar and like fields are read by later callbacks.
        setContentView(R.layout.activity_show_wallpaper);
        bottomBar = findViewById(R.id.parentBottom);
        topBar = findViewById(R.id.parentTop);
        homeImage = findViewById(R.id.home_image);
        setWallpaperImage = findViewById(R.id.setWallpaper_image);
        downloadImage = findViewById(R.id.download_image);
        shareImage = findViewById(R.id.share_image);
        likeImage = findViewById(R.id.like_image);
        backButton = findViewById(R.id.back_btn);
        loadingIndicator = findViewById(R.id.gif1);
        databaseHelper = new DatabaseHelper(ShowWallpaper.this);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        loadInterstitialAd();
        pager = findViewById(R.id.pager);
        wallpapers = new ArrayList<>();
        // Seeds the tag with ic_dis_like so the first tap on like takes the like branch.
        likeImage.setTag(R.drawable.ic_dis_like);
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra("position", 0);
        // The extras bundle must be present. Only the exact value "LikedWallPaper" selects the
        // liked list, and any other value selects the main list.
        activityName = intent.getExtras().getString("activityName");

        if (activityName.equals("LikedWallPaper"))
        {
            pagerAdapter = new WallpaperAdapter(ShowWallpaper.this, OpenApp.likedWallpapers);
            wallpapers = OpenApp.likedWallpapers;
        } else
        {
            pagerAdapter = new WallpaperAdapter(ShowWallpaper.this, MainActivity.wallpapers);
            wallpapers = MainActivity.wallpapers;
        }

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetPix)
            {
                // Any swipe slides the bars out if they are in view and resets the like icon and
                // tag to not-liked, whatever the state of the new page.
                if (barsHidden)
                {
                    slideDown(bottomBar);
                    topBar.startAnimation(slideUpAnim);
                    barsHidden = !barsHidden;
                }
                likeImage.setImageResource(R.drawable.ic_dis_like);
                likeImage.setTag(R.drawable.ic_dis_like);
            }

            // Example: selecting page 20 gives 20 % 10 == 0 and requests a new ad, page 21 does
            // not; page 0 also qualifies.
            @Override
            public void onPageSelected(int pos)
            {
                // Reload the interstitial on every tenth page
                if (pos%10==0)
                    loadInterstitialAd();
            }
        });

        // Set after the adapter is attached so the pager opens on the item the caller passed in
        // "position", defaulting to 0.
        pager.setCurrentItem(currentPosition);
        likeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Integer tag = (Integer) likeImage.getTag();
                // A missing tag becomes 0, which matches neither drawable, so the click falls
                // through to the like branch.
                int id = tag == null ? 0 : tag;
                if (id == R.drawable.ic_like)
                {
                    likeImage.setImageResource(R.drawable.ic_dis_like);
                    likeImage.setTag(R.drawable.ic_dis_like);
                    // Removes the current page's wallpaper by name, then replaces
                    // OpenApp.likedWallpapers with a new list read from column 0 of every stored
                    // row. With no rows, the list is left empty.
                    databaseHelper.deleteWallpaper(wallpapers.get(pager.getCurrentItem()).name);
                    OpenApp.likedWallpapers = new ArrayList<>();
                    databaseHelper = new DatabaseHelper(ShowWallpaper.this.getApplicationContext());
                    Cursor cursor = databaseHelper.getAllWallpapers();
                    if (cursor.getCount() == 0)
                    {
                        cursor.close();
                        return;
                    }
                    while (cursor.moveToNext())
                    {
                        WallpaperItem wallpaperItem = new WallpaperItem();
                        wallpaperItem.name = cursor.getString(0);
                        OpenApp.likedWallpapers.add(wallpaperItem);
                    }
                    cursor.close();
                } else
                {
                    new LikeWallpaperTask().execute();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ShowWallpaper.this.finish();
            }
        });

        homeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and
                // finishes the activities above it, instead of stacking a new copy.
                toggleBars();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        setWallpaperImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The ad is requested right after the task starts, so it may appear while the
                // wallpaper is still being set.
                new SetWallpaperTask().execute();
                loadInterstitialAd();
            }
        });
        downloadImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new DownloadWallpaperTask().execute();
                loadInterstitialAd();
            }
        });
        shareImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new ShareWallpaperTask().execute();
            }
        });


    }

    /**
     * Each call builds a new ad object and requests it. Only onAdLoaded acts: it shows the ad at
     * once, so every call leads to an ad being displayed if one arrives.
     */
    public void loadInterstitialAd()
    {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialAdRequest);

        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {

            }

            @Override
            public void onAdClosed()
            {

            }

            @Override
            public void onAdLeftApplication()
            {

            }

            @Override
            public void onAdOpened()
            {

            }

            @Override
            public void onAdLoaded()
            {
                interstitialAd.show();
            }
        });


    }

    /**
     * Stores the current page's name in the database off the UI thread, then refreshes the like
     * icon and the shared liked list on the UI thread.
     */
    public class LikeWallpaperTask extends AsyncTask
    {
        @Override
        public Object doInBackground(Object[] objects)
        {
            liked = false;
            try
            {
                // If putData throws, liked stays false and onPostExecute shows the failure toast
                // instead of switching the icon.
                databaseHelper.putData(wallpapers.get(pager.getCurrentItem()).name);
                liked = true;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            if (loadingIndicator.isShown())
            {
                loadingIndicator.setVisibility(View.GONE);
            }
            if (liked)
            {
                likeImage.setImageResource(R.drawable.ic_like);
            } else Toast.makeText(ShowWallpaper.this.getApplicationContext(), "Loading Failed!!", Toast.LENGTH_SHORT).show();

            // The liked list is rebuilt from every stored row, as in the unlike path. The tag is
            // set to ic_like only at the end, so on the empty-cursor return it keeps its previous
            // value.
            OpenApp.likedWallpapers = new ArrayList<>();
            databaseHelper = new DatabaseHelper(ShowWallpaper.this.getApplicationContext());
            Cursor cursor = databaseHelper.getAllWallpapers();
            if (cursor.getCount() == 0)
            {
                cursor.close();
                return;
            }
            while (cursor.moveToNext())
            {
                WallpaperItem wallpaperItem = new WallpaperItem();
                wallpaperItem.name = cursor.getString(0);
                OpenApp.likedWallpapers.add(wallpaperItem);
            }
            cursor.close();
            likeImage.setTag(R.drawable.ic_like);
        }

        /**
         * The bars are toggled and the indicator is shown before the background work starts, on
         * the UI thread.
         */
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            toggleBars();
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Downloads the current page's JPEG from a fixed image host and passes the decoded bitmap to
     * WallpaperManager, recording success in wallpaperSet.
     */
    public class SetWallpaperTask extends AsyncTask
    {
        @Override
        public Object doInBackground(Object[] objects)
        {
            wallpaperSet = false;
            final WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try
            {
                // The image path is the item name plus ".jpg"; for example, name "abc" requests a
                // file ending in "/abc.jpg". Any exception on the way leaves wallpaperSet false.
                URL url = new URL("http://www.wallpaper-host.example/images/mahakal/" + wallpapers.get(pager.getCurrentItem()).name + ".jpg");
                URLConnection connection = url.openConnection();
                bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                wallpaperManager.setBitmap(bitmap);
                wallpaperSet = true;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            if (loadingIndicator.isShown())
            {
                loadingIndicator.setVisibility(View.GONE);
            }
            if (wallpaperSet)
                Toast.makeText(ShowWallpaper.this.getApplicationContext(), "Wallpaper Set Successfully!!", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(ShowWallpaper.this.getApplicationContext(), "Setting WallPaper Failed!!", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            toggleBars();
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks storage-write permission first. If it is missing, a request is made and the task
     * returns with downloaded false, so the failure toast shows and the user must tap again once
     * the permission is granted.
     */
    public class DownloadWallpaperTask extends AsyncTask
    {

        @Override
        public Object doInBackground(Object[] objects)
        {
            downloaded = false;
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!PermissionHelper.hasPermissions(getApplicationContext(), permissions))
            {
                ActivityCompat.requestPermissions(ShowWallpaper.this, permissions, 1);
                return null;
            }
            try
            {
                URL url = new URL("http://www.wallpaper-host.example/images/mahakal/" + wallpapers.get(pager.getCurrentItem()).name + ".jpg");
                URLConnection connection = url.openConnection();
                bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                // Saved under a fixed folder with the wallpaper's name. mkdirs creates the folder
                // when it is absent, and a file of the same name is overwritten.
                File file = new File("/sdcard/Mahakal HD Wallpapers", wallpapers.get(pager.getCurrentItem()).name + ".jpg");
                file.getParentFile().mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Re-encodes the decoded bitmap as JPEG at quality 100 rather than copying the
                // downloaded bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                downloaded = true;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            if (loadingIndicator.isShown())
            {
                loadingIndicator.setVisibility(View.GONE);
            }
            if (downloaded) Toast.makeText(ShowWallpaper.this.getApplicationContext(), "Downloaded Successfully!!!!! ", Toast.LENGTH_SHORT).show();
            else Toast.makeText(ShowWallpaper.this.getApplicationContext(), "Download Failed...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            toggleBars();
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches and saves the image in the same way as the download task, then opens a share chooser
     * with a file Uri pointing at the saved copy. It sets no result flag and shows no toast.
     */
    public class ShareWallpaperTask extends AsyncTask
    {

        @Override
        public Object doInBackground(Object[] objects)
        {
            try
            {
                URL url = new URL("http://www.wallpaper-host.example/images/mahakal/" + wallpapers.get(pager.getCurrentItem()).name + ".jpg");
                URLConnection connection = url.openConnection();
                bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                // Default VM policy so a file:// Uri can be passed to the share intent
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                File file = new File("/sdcard/Mahakal HD Wallpapers", wallpapers.get(pager.getCurrentItem()).name + ".jpg");
                file.getParentFile().mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // Readable by all users, not just the owner, so the app chosen in the share sheet
                // can open the file.
                file.setReadable(true, false);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK is set on the send intent, which is wrapped in a chooser titled "Share
                // Wallpaper via".
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.setType("image/jpeg");
                startActivity(Intent.createChooser(intent, "Share Wallpaper via"));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            if (loadingIndicator.isShown())
            {
                loadingIndicator.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            toggleBars();
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

}
