// Stand-in for the ad SDK's AdListener: the callbacks ShowWallpaper overrides, doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdFailedToLoad(int errorCode) {}

    public void onAdClosed() {}

    public void onAdLeftApplication() {}

    public void onAdOpened() {}

    public void onAdLoaded() {}
}
