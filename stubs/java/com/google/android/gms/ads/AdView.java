// Stand-in for the AdMob SDK's banner view (com.google.android.gms.ads.AdView), which fetches
// no ads: it takes its ad size and shows a plain placeholder of that size, and its loads answer
// as AdRequest says.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public final class AdView extends View {

    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(Math.max(adSize.getWidth(), 0) * density));
        setMinimumHeight(Math.round(Math.max(adSize.getHeight(), 50) * density));
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.load(mAdUnitId, new AdRequest.Answer() {
            @Override
            public void loaded() {
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }

            @Override
            public void failed(int errorCode) {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    /** A destroyed banner reports nothing more. */
    public void destroy() {
        Log.i("Ads", "destroy banner " + mAdUnitId);
        mAdListener = null;
    }
}
