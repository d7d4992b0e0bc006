// Stand-in for the ad SDK's InterstitialAd: no ad is served; loadAd answers its listener with onAdLoaded
// on the main thread, and show() only logs that the ad was shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd
{
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    /**
     * The request is ignored and loading always succeeds; the real SDK can call onAdFailedToLoad
     * instead.
     */
    public void loadAd(AdRequest request)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    public void show()
    {
        Log.i("InterstitialAd", "shown " + adUnitId);
    }
}
