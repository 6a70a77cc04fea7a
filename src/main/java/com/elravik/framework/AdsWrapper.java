package com.elravik.framework;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class AdsWrapper {

    private static final int[] GRAVITY_WITH_POS = {
        Gravity.CENTER,
        Gravity.TOP | Gravity.CENTER_HORIZONTAL,
        Gravity.TOP | Gravity.LEFT,
        Gravity.TOP | Gravity.RIGHT,
        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
        Gravity.BOTTOM | Gravity.LEFT,
        Gravity.BOTTOM | Gravity.RIGHT,
    };

    /**
     * The names that the plug-ins' support strings use for the ad types.
     */
    public static String getAdNameWithType(int adType) {
        switch (adType) {
        case 0:
            return "AD_TYPE_BANNER";
        case 1:
            return "AD_TYPE_FULLSCREEN";
        default:
            return null;
        }
    }

    /**
     * Adds the view to the window at a position code of AdsAdmob.getPos: 0 center, 1 top-middle,
     * 2 top-left, 3 top-right, 4 bottom-middle, 5 bottom-left, 6 bottom-right.
     */
    public static void addAdView(WindowManager wm, View adView, int pos) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = GRAVITY_WITH_POS[pos];
        wm.addView(adView, layoutParams);
    }

    /**
     * Hands an ad result, under the plug-in's class name, to the native plug-in layer, which
     * passes it on to the game.
     */
    public static void onAdsResult(InterfaceAds adapter, int code, String msg) {
        nativeOnAdsResult(adapter.getClass().getName(), code, msg);
    }

    private static native void nativeOnAdsResult(String className, int code, String msg);
}
