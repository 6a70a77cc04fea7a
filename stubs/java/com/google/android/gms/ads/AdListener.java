// Stand-in for the AdMob SDK's AdListener (com.google.android.gms.ads): the callbacks an ad
// reports through. Part of the small AdMob stand-in in stubs/, which fetches no ads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
