/*
 * Exercises the app end to end under Robolectric: each test launches MainActivity, opens a row or
 * the liked list, clicks views of ShowWallpaper and checks intents, toasts, the database, saved
 * files and log output. Images come from a local HTTP server started once per class; AsyncTasks
 * run in place and the main looper is idled after each step so downloads and posted callbacks
 * finish before assertions. Wallpaper names run from "1" to "12", so row n shows image n+1.
 */
package mirator.developer.mahakal_wallpaper_project;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import mirator.developer.mahakal_wallpaper_project.ui.TextCursive;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import wallpaper.app.data.DatabaseHelper;
import wallpaper.host.WallpaperHost;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    static HttpServer host;

    @BeforeClass
    public static void startHost() throws Exception
    {
        host = WallpaperHost.start();
        // The more specific context wins over the host's "/" handler, so broken.jpg answers 200
        // with no body at all.
        host.createContext("/images/mahakal/broken.jpg", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
    }

    @AfterClass
    public static void stopHost()
    {
        host.stop(0);
    }

    @Before
    public void runTasksInPlace()
    {
        // Runs each AsyncTask's background work synchronously on the calling thread; onPostExecute
        // is still posted to the main looper, which is why next and tap idle it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    MainActivity main;

    MainActivity start()
    {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("mirator.developer.mahakal_wallpaper_project");
        // setup takes the activity through create, start and resume; keeping it in main lets next
        // read the intent it started.
        return main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    ShowWallpaper openRow(int row)
    {
        shadowOf((ListView) start().findViewById(R.id.list)).performItemClick(row);
        return next();
    }

    ShowWallpaper next()
    {
        ShowWallpaper show = Robolectric.buildActivity(ShowWallpaper.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Idling delivers posted image results and the ad listener's onAdLoaded before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return show;
    }

    void tap(ShowWallpaper show, int id)
    {
        show.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ImageView currentPage(ShowWallpaper show)
    {
        // The page on screen is the child whose left edge equals the pager's scroll offset; child
        // index need not match page position.
        for (int i = 0; ; i++)
            if (show.pager.getChildAt(i).getLeft() == show.pager.getScrollX())
                return (ImageView) show.pager.getChildAt(i);
    }

    File removeSaved(String name)
    {
        // Deletes the save folder and its files so a later isFile check proves the test itself
        // wrote the file; returns where that name would be saved.
        File dir = new File("/sdcard/Mahakal HD Wallpapers");
        if (dir.listFiles() != null)
            for (File file : dir.listFiles()) file.delete();
        dir.delete();
        return new File(dir, name);
    }

    int likeImageRes()
    {
        // Reads which drawable resource the static like image was created from, telling the liked
        // and not-liked hearts apart.
        return shadowOf(ShowWallpaper.likeImage.getDrawable()).getCreatedFromResId();
    }

    int likedInDatabase()
    {
        // A separate helper on the same database file, so the count reflects what ShowWallpaper
        // stored.
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllWallpapers().getCount();
    }

    @Test
    public void launcherListsWallpapersAndRowOpensIt()
    {
        ListView list = start().findViewById(R.id.list);
        assertEquals(12, list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            System.out.println("main screen lists: " + list.getAdapter().getItem(i));
        // Names follow positions plus one: index 11 holds "12".
        assertEquals("12", MainActivity.wallpapers.get(11).name);
        assertTrue(OpenApp.likedWallpapers.isEmpty());
        shadowOf(list).performItemClick(3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowWallpaper.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("position", -1));
        assertEquals("MainActivity", intent.getStringExtra("activityName"));
    }

    @Test
    public void pagerShowsTheDownloadedImageOfThatWallpaper()
    {
        ShowWallpaper show = openRow(3);
        assertEquals(3, show.pager.getCurrentItem());
        // Page 3 should show image 4: the pixel at (5, 5) of the loaded bitmap must equal the same
        // pixel of stubs/wallpapers/4.jpg read from disk.
        int pixel = ((BitmapDrawable) currentPage(show).getDrawable()).getBitmap().getPixel(5, 5);
        assertEquals(BitmapFactory.decodeFile("stubs/wallpapers/4.jpg").getPixel(5, 5), pixel);
    }

    @Test
    public void tapOnImageShowsThenHidesTheBars()
    {
        ShowWallpaper show = openRow(0);
        // The first tap only sets barsHidden while both bars are still visible; the second clears
        // it and starts the top bar's slide-up animation.
        currentPage(show).performClick();
        assertTrue(ShowWallpaper.barsHidden);
        assertEquals(View.VISIBLE, ShowWallpaper.topBar.getVisibility());
        assertEquals(View.VISIBLE, ShowWallpaper.bottomBar.getVisibility());
        currentPage(show).performClick();
        assertFalse(ShowWallpaper.barsHidden);
        assertSame(ShowWallpaper.slideUpAnim, ShowWallpaper.topBar.getAnimation());
    }

    @Test
    public void swipeShowsNextHidesBarsResetsHeartAndLoadsAdOnTenthPage()
    {
        ShowWallpaper show = openRow(9);
        // barsHidden must be true before the swipe so that its reset afterwards is observable.
        tap(show, R.id.like_image);
        assertTrue(ShowWallpaper.barsHidden);
        // Clearing the log makes the ad count below cover only the move to index 10.
        ShadowLog.clear();
        show.pager.setCurrentItem(10, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, show.pager.getCurrentItem());
        assertFalse(ShowWallpaper.barsHidden);
        assertEquals(R.drawable.ic_dis_like, likeImageRes());
        // Exactly one log entry under the InterstitialAd tag, which InterstitialAd.show writes.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void likeThenUnlike()
    {
        ShowWallpaper show = openRow(4);
        tap(show, R.id.like_image);
        // Row 4 is wallpaper "5": one tap stores one database row and one in-memory entry; the
        // second tap removes both.
        assertEquals(1, likedInDatabase());
        assertEquals(R.drawable.ic_like, likeImageRes());
        assertEquals("5", OpenApp.likedWallpapers.get(0).name);
        tap(show, R.id.like_image);
        assertEquals(0, likedInDatabase());
        assertEquals(R.drawable.ic_dis_like, likeImageRes());
        assertTrue(OpenApp.likedWallpapers.isEmpty());
    }

    @Test
    public void likedButtonBrowsesLikedWallpapersAndTheyOutlastARestart()
    {
        start().findViewById(R.id.liked_button).performClick();
        assertEquals("No Liked Wallpapers Yet!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(openRow(2), R.id.like_image);
        // Nulling the list and rerunning OpenApp.onCreate simulates a restart, so the liked entry
        // must come back from the database.
        OpenApp.likedWallpapers = null;
        ((OpenApp) RuntimeEnvironment.getApplication()).onCreate();
        start().findViewById(R.id.liked_button).performClick();
        // The liked pager must hold only wallpaper "3", the one liked from row 2.
        ShowWallpaper show = next();
        assertEquals("LikedWallPaper", show.activityName);
        assertEquals(1, show.pager.getAdapter().getCount());
        assertEquals("3", show.wallpapers.get(0).name);
    }

    @Test
    public void setWallpaperGivesTheImageToWallpaperManagerOrFails()
    {
        ShowWallpaper show = openRow(1);
        tap(show, R.id.setWallpaper_image);
        assertNotNull(shadowOf(WallpaperManager.getInstance(show)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Wallpaper Set Successfully!!", ShadowToast.getTextOfLatestToast());
        // With the name changed to missing, the same tap is expected to report failure.
        show.wallpapers.get(1).name = "missing";
        tap(show, R.id.setWallpaper_image);
        assertEquals("Setting WallPaper Failed!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAsksPermissionAndSavesTheImage()
    {
        File file = removeSaved("7.jpg");
        ShowWallpaper show = openRow(6);
        tap(show, R.id.download_image);
        // Without the storage permission the tap requests WRITE_EXTERNAL_STORAGE, saves nothing
        // and shows the failure toast.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(show).getLastRequestedPermission().requestedPermissions);
        assertFalse(file.exists());
        assertEquals("Download Failed...", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(show, R.id.download_image);
        assertTrue(file.isFile());
        assertEquals("Downloaded Successfully!!!!! ", ShadowToast.getTextOfLatestToast());
        show.wallpapers.get(6).name = "missing";
        tap(show, R.id.download_image);
        assertEquals("Download Failed...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSavesTheImageAndOffersIt()
    {
        File file = removeSaved("8.jpg");
        ShowWallpaper show = openRow(7);
        tap(show, R.id.share_image);
        assertTrue(file.isFile());
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND of image/jpeg whose stream is the file URI of the saved
        // 8.jpg.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Refusing invalid image data makes the empty broken.jpg body decode to null, after which
        // no chooser may start.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        show.wallpapers.get(7).name = "broken";
        tap(show, R.id.share_image);
        assertNull(shadowOf(show).getNextStartedActivity());
    }

    @Test
    public void backFinishesAndHomeStartsMain()
    {
        ShowWallpaper show = openRow(0);
        tap(show, R.id.home_image);
        Intent home = shadowOf(show).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home must carry exactly CLEAR_TOP and SINGLE_TOP, no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        tap(show, R.id.back_btn);
        assertTrue(show.isFinishing());
    }

    @Test
    public void interstitialIsLoadedAndShownOnOpen()
    {
        ShadowLog.clear();
        openRow(1);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void textCursiveOfTheLayoutIsInTheAppFont()
    {
        // The second child of parentTop must be a TextCursive using Poppins.ttf from the app
        // assets.
        TextCursive back = (TextCursive) ((ViewGroup) openRow(0).findViewById(R.id.parentTop)).getChildAt(1);
        assertEquals(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "font/Poppins.ttf"), back.getTypeface());
    }
}
