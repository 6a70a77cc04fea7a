// Stand-in for the AdMob SDK's InterstitialAd (com.google.android.gms.ads), which fetches no
// ads: its loads answer as AdRequest says; show() opens a plain full-screen dialog and reports
// opened, and dismissing the dialog reports closed. It shows once: isLoaded() is false after it.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

public final class InterstitialAd {

    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(AdRequest request) {
        request.load(mAdUnitId, new AdRequest.Answer() {
            @Override
            public void loaded() {
                mLoaded = true;
                mAdListener.onAdLoaded();
            }

            @Override
            public void failed(int errorCode) {
                mAdListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        View placeholder = new View(mContext);
        placeholder.setBackgroundColor(Color.rgb(63, 81, 181));
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                mAdListener.onAdOpened();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mAdListener.onAdClosed();
            }
        });
        dialog.show();
    }
}
