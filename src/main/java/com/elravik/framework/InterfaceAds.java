/*
 * Declares what an ads plug-in answers: a debug switch, SDK and plug-in versions, an ad-type
 * check, show, hide and preload driven by JSON params, and a points balance.
 */
package com.elravik.framework;

import org.json.JSONObject;

/**
 * What the plug-in layer calls on an ads plug-in.
 */
public interface InterfaceAds {

    public void setDebugMode(boolean bDebug);

    public String getSDKVersion();

    public String getPluginVersion();

    public boolean isAdTypeSupported(int adType);

    public void showAds(JSONObject info);

    public void hideAds(JSONObject info);

    public void preloadAds(JSONObject info);

    public float queryPoints();

    public void spendPoints(int points);
}
