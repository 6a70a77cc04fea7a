/*
 * Bridges the AdMob SDK to the framework's InterfaceAds contract by turning JSON commands into ad
 * requests: Param1 selects banner (0) or full-screen (1), and Param2 selects a 1-based ad index.
 * Each index's unit ID, position and size are read from the JSON returned by AdsUtil.getAdsParams,
 * under the type name "Banner" or "FullScreen". All view and ad work is posted through
 * PluginWrapper.runOnMainThread. Live banners and interstitials are kept in two maps keyed by that
 * index, so later show or hide calls can find them. SDK listener events go back through
 * AdsWrapper.onAdsResult: 0 on load, 1 when opened, 2 when closed, and 5 or 6 on load failure.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsAdmob implements InterfaceAds {

	private static final String PLUGIN_VERSION 		= "2.0.37.5";
	private static final String PLUGIN_ID			= "46";
	private static final String SDK_VERSION			= "7.5";
    /**
     * Only the keys of this JSON matter: isAdTypeSupported reports a type as supported when its
     * name from AdsWrapper is present here.
     */
    private static final String SUPPORTFUNCTION_STRING = "{\"AD_TYPE_BANNER\":\"\",\"AD_TYPE_FULLSCREEN\":\"\"}";
    
    private static final String LOG_TAG = "AdsAdmob";
	private Context mContext	= null;
    /**
     * Holds the outer instance so the anonymous AdListener callbacks can pass this adapter to
     * AdsWrapper.onAdsResult; inside those callbacks, this refers to the listener instead.
     */
    private AdsAdmob mAdapter 	= null;
	private boolean mDebug 		= false;

    /**
     * Banners currently attached to the window, keyed by the 1-based index from Param2; read and
     * changed only inside main-thread runnables.
     */
    private Map<Integer, AdView> mapBanner = new HashMap<Integer, AdView>();
    /**
     * Interstitials that are loading or loaded, keyed by the same index; both showFullScreenAd and
     * preloadFullScreenAd store their new request here.
     */
    private Map<Integer, InterstitialAd> mapInterstitial = new HashMap<Integer, InterstitialAd>();
    /**
     * Stays null until addTestDevice is first called, so ad requests add no test devices by
     * default.
     */
    private Set<String> mTestDevices = null;
    
    /**
     * Fetched lazily on the first banner display and reused by hideBannerAd; while it is null,
     * hideBannerAd skips window removal.
     */
    private WindowManager mWm = null;
    
	public AdsAdmob(Context context) {
		// The cast makes construction throw ClassCastException when the context is not an
		// Activity, so callers must pass an Activity.
		mContext = (Activity)context;
		mAdapter = this;
		mDebug = PluginHelper.getDebugModeStatus();
	}
	
	
	protected void LogE(String msg, Exception e) {
		if (null == e) {
			PluginHelper.LogE(LOG_TAG, msg);
		} else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
		
	}

	protected void LogD(String msg) {
		try{		
			PluginHelper.LogD(LOG_TAG, msg);
		}catch(Exception e){
			LogE("LogD error",e);
		}
	}	

	@Override
	public void setDebugMode(boolean bDebug) {
		LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
	}

	@Override
	public String getSDKVersion() {
		LogD("getPluginVersion() invoked!");
		return SDK_VERSION;
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return PLUGIN_VERSION;
	}

    @Override
    public boolean isAdTypeSupported(int adType) {
        boolean bRet = false;
        // A type with no name in AdsWrapper returns false without parsing the JSON; a parse
        // failure also leaves the result false.
        String nameString = AdsWrapper.getAdNameWithType(adType);
        if (null != nameString) {
            try {
                JSONObject object = new JSONObject(SUPPORTFUNCTION_STRING);
                if (!object.isNull(nameString)) {
                    bRet = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
        
        return bRet;
    }
    
    @Override
    public void showAds(JSONObject info) {
        try {
            // Both keys are required: if either is missing, getInt throws, and the catch below
            // logs the error without showing anything.
            int adsType = info.getInt("Param1");
            int idx = info.getInt("Param2");
            
            // Example: {"Param1":1,"Param2":2} shows the full-screen ad whose settings are the
            // second entry of the "FullScreen" array.
            switch (adsType) {
            case 0:
                {
                    showBannerAd("Banner", idx);
                }
                break;
            case 1:
                {
                    showFullScreenAd("FullScreen", idx);
                }
                break;
            default:
                LogD("Now not support  in Admob");
                break;
            }
            
        } catch (Exception e) {
            LogE("Error when show Ads ", e);
        }
    }

    @Override
    public void hideAds(JSONObject info) {
        try {
            int adsType = info.getInt("Param1");
            int idx = info.getInt("Param2");
            
            switch (adsType) {
            case 0:
            {
                hideBannerAd(idx);
            }
            break;
            case 1:
            {
                hideFullScreenAd(idx);
            }
            break;
            default:
                LogD("Now not support  in Admob");
                break;
            }
            
        } catch (Exception e) {
            LogE("Error when hide Ads ", e);
        }
    }
    
    @Override
    public void preloadAds(JSONObject info) {
        try {
            int adsType = info.getInt("Param1");
            int idx = info.getInt("Param2");
            
            // Banners cannot be preloaded; only type 1 starts a request ahead of display.
            switch (adsType) {
            case 0:
            {
                LogD("Now not support  in Admob");
            }
            break;
            case 1:
            {
                preloadFullScreenAd("FullScreen", idx);
            }
            break;
            default:
                LogD("Now not support  in Admob");
                break;
            }
            
        } catch (Exception e) {
            LogE("Error when hide Ads ", e);
        }
    }
    
    @Override
    public float queryPoints() {
        LogD("Admob does not support the function of querying the points !");
        return 0;
    }

    
    @Override
    public void spendPoints(int points) {
        LogD("Admob does not support the function of spending the points !");
    }

    /**
     * Removes any banner at the same index, then builds, loads and attaches a new one on the main
     * thread; nothing is reported if no unit ID is configured.
     */
    private void showBannerAd(String typeName, final int idx) {
        final int curIdx = idx;
        final String curTypeName = typeName;
        // The hide runnable is posted before the show runnable, so the old banner at this index is
        // detached and destroyed instead of being left on screen under the new one.
        hideBannerAd(idx);
        
        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run() {
                
                String unitId = null;
                int pos = 0;
                AdSize size  = AdSize.BANNER;
                
                try {
                    // Missing ABBannerPos or ABBannerSize keep the defaults of position 0 and
                    // AdSize.BANNER; a parse error keeps whatever values were read before it.
                    JSONObject jsonObject = getAdsParamWithTypeAndIdx(curTypeName, curIdx);
                    if (null != jsonObject ) {
                        if (!jsonObject.isNull("ABBannerUnitId")) {
                            unitId = jsonObject.getString("ABBannerUnitId");
                        }
                        if (!jsonObject.isNull("ABBannerPos")) {
                            String posName = jsonObject.getString("ABBannerPos");
                            pos = getPos(posName);
                        }
                        if (!jsonObject.isNull("ABBannerSize")) {
                            size = getSize(jsonObject.getString("ABBannerSize"));
                        }
                    }
                } catch (Exception e) {
                    LogE("Error during get parameters", e);
                }
                
                // Without a unit ID no AdView is created and no result callback fires, so the
                // caller gets no notification.
                if (null == unitId) {
                    Log.i(LOG_TAG, "unitId is null.");
                    return;
                }
                
                final AdView curAdView = new AdView(mContext);
                curAdView.setAdSize(size);
                curAdView.setAdUnitId(unitId);
                // The request carries every registered test device plus a network-extras bundle
                // tagging the ad plugin.
                AdRequest.Builder builder = new AdRequest.Builder();
                try {
                    if (mTestDevices != null) {
                        Iterator<String> ir = mTestDevices.iterator();
                        while (ir.hasNext()) {
                            String device = ir.next();
                            builder.addTestDevice(device);
                        }
                    }
                } catch (Exception e) {
                    LogE("Error during add test device", e);
                }
                Bundle bundle = new Bundle();
                bundle.putString("ua_plugin", "cocos");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                curAdView.loadAd(builder.build());
                curAdView.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        LogD("onAdClosed invoked");
                        hideBannerAd(curIdx);
                        curAdView.destroy();
                        AdsWrapper.onAdsResult(mAdapter, 2, "Ads view dismissed!");
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        LogD("onAdClosed invoked");
                        // Maps SDK error codes to plugin result codes: invalid request and network
                        // errors become 5; internal error, no fill and unknown codes stay 6.
                        int errorNo = 6;
                        String errorMsg = "Unknown error";
                        switch (error) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            errorMsg = "Internal error";
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            errorNo = 5;
                            errorMsg = "The ad request is invalid";
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            errorNo = 5;
                            errorMsg = "Network error";
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            errorMsg = "The ad request is successful, but no ad was returned due to lack of ad inventory.";
                            break;
                        default:
                            break;
                        }
                        LogD("failed to receive ad : " + errorNo + " , " + errorMsg);
                        AdsWrapper.onAdsResult(mAdapter, errorNo, errorMsg);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        LogD("onLeaveApplication invoked");
                    }

                    @Override
                    public void onAdOpened() {
                        LogD("onAdOpened invoked");
                        // Load reports code 0, opening reports 1 and closing reports 2, the same
                        // as for interstitials.
                        AdsWrapper.onAdsResult(mAdapter, 1, "Ads view shown!");    
                    }
                    
					@Override
					public void onAdLoaded() {
						LogD("onAdLoaded invoked");
                        AdsWrapper.onAdsResult(mAdapter, 0, "Ads request received success!");
					}
                });
                
                
                // Cached so that hideBannerAd uses the same WindowManager to remove the view it
                // was added to.
                if (mWm == null) {
                    mWm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
                }
                try {
                    // Placement is delegated to AdsWrapper with the position code from getPos; an
                    // exception here is swallowed, and the view is still recorded below.
                    AdsWrapper.addAdView(mWm, curAdView, pos);
                } catch (Exception e) {
                }
                // Recording the view even when attaching failed lets a later hide still destroy
                // it; the matching removeView failure is caught there.
                mapBanner.put(curIdx, curAdView);
            }
        });
        
    }
    
    /**
     * Detaches the banner at idx from the window, destroys it and drops it from mapBanner; an
     * index with no banner is a no-op.
     */
    private void hideBannerAd(int idx) {
        final int curIdx = idx;
        
        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run() {
                AdView bannerView = mapBanner.get(curIdx);
                if (null != bannerView) {
                    if (mWm != null) {
                        try {
                            mWm.removeView(bannerView);
                        } catch (Exception e) {
                        }
                    }
                    bannerView.destroy();
                    mapBanner.remove(curIdx);
                }
            }
        });
    }
    
    /**
     * Shows the cached interstitial for idx if it has finished loading; otherwise it starts a
     * fresh request, which is shown from onAdLoaded once it arrives.
     */
    private void showFullScreenAd(String typeName, int idx) {
        final int curIdx = idx;
        final String curTypeName = typeName;
        
        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run() {
                
                InterstitialAd interstitialAd = mapInterstitial.get(curIdx);
                // A cached ad that is still loading fails isLoaded, so a second call during
                // loading starts another request and replaces the map entry.
                if (interstitialAd!=null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // Unit ID comes from ABFullScreenUnitId in the idx-th "FullScreen" entry;
                    // without one, the method returns silently.
                    String unitId = getFullScreenUnitID(curTypeName, curIdx);
                    
                    if (null == unitId) {
                        Log.i(LOG_TAG, "unitId is null.");
                        return;
                    }
                    InterstitialAd curInterstitialAd = new InterstitialAd(mContext);
                    curInterstitialAd.setAdUnitId(unitId);
                    if (null != curInterstitialAd) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        try {
                            if (mTestDevices != null) {
                                Iterator<String> ir = mTestDevices.iterator();
                                while (ir.hasNext()) {
                                    String device = ir.next();
                                    builder.addTestDevice(device);
                                }
                            }
                        } catch (Exception e) {
                            LogE("Error during add test device", e);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("ua_plugin", "cocos");
                        builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                        curInterstitialAd.loadAd(builder.build());
                        curInterstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                LogD("onAdClosed invoked");
                                // Dropping the map entry after dismissal forces the next showAds
                                // call to request a new interstitial.
                                hideFullScreenAd(curIdx);
                                AdsWrapper.onAdsResult(mAdapter, 2, "Ads view dismissed!");
                            }

                            @Override
                            public void onAdFailedToLoad(int error) {
                                // Uses the same error-code mapping as the banner listener.
                                int errorNo = 6;
                                String errorMsg = "Unknown error";
                                switch (error) {
                                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                    errorMsg = "Internal error";
                                    break;
                                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                    errorNo = 5;
                                    errorMsg = "The ad request is invalid";
                                    break;
                                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                    errorNo = 5;
                                    errorMsg = "Network error";
                                    break;
                                case AdRequest.ERROR_CODE_NO_FILL:
                                    errorMsg = "The ad request is successful, but no ad was returned due to lack of ad inventory.";
                                    break;
                                default:
                                    break;
                                }
                                LogD("failed to receive ad : " + errorNo + " , " + errorMsg);
                                AdsWrapper.onAdsResult(mAdapter, errorNo, errorMsg);
                            }

                            @Override
                            public void onAdLeftApplication() {
                                LogD("onLeaveApplication invoked");
                            }

                            @Override
                            public void onAdOpened() {
                                LogD("onAdOpened invoked");
                                AdsWrapper.onAdsResult(mAdapter, 1, "Ads view shown!");    
                            }
                            
                            
							@Override
							public void onAdLoaded() {
								 LogD("onAdLoaded invoked");
								 // Looks the ad up in the map rather than using curInterstitialAd. If
								 // hideFullScreenAd removed the entry before loading finished, the
								 // ad loads but is not shown.
								 InterstitialAd interstitialAd = mapInterstitial.get(curIdx);
								 if (interstitialAd!=null && interstitialAd.isLoaded()) {
									 interstitialAd.show();
				                 }
								AdsWrapper.onAdsResult(mAdapter, 0, "Ads request received success!");
							}
                            
                        });
                        // Stored after the listener is attached, so onAdLoaded can find this ad by
                        // index and show it.
                        mapInterstitial.put(curIdx, curInterstitialAd);
                    }
                    
                }
            }
        });
    }
    
    /**
     * Only removes the map entry; it does not close an interstitial already on screen.
     */
    private void hideFullScreenAd(int idx) {
        final int curIdx = idx;
        
        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run() {
                InterstitialAd interstitialAd = mapInterstitial.get(curIdx);
                if ( null != interstitialAd ) {
                    mapInterstitial.remove(curIdx);
                }
            }
        });
    }
    
    /**
     * Loads an interstitial into mapInterstitial without showing it, so a later showAds with the
     * same index finds it loaded and shows it at once.
     */
    private void preloadFullScreenAd(String typeName, int idx) {
        final int curIdx = idx;
        final String curTypeName = typeName;
        
        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run() {
                
                String unitId = getFullScreenUnitID(curTypeName, curIdx);
                
                if (null == unitId) {
                    Log.i(LOG_TAG, "unitId is null.");
                    return;
                }
                InterstitialAd curInterstitialAd = new InterstitialAd(mContext);
                curInterstitialAd.setAdUnitId(unitId);
                if (null != curInterstitialAd) {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    try {
                        if (mTestDevices != null) {
                            Iterator<String> ir = mTestDevices.iterator();
                            while (ir.hasNext()) {
                                String device = ir.next();
                                builder.addTestDevice(device);
                            }
                        }
                    } catch (Exception e) {
                        LogE("Error during add test device", e);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("ua_plugin", "cocos");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                    curInterstitialAd.loadAd(builder.build());
                    curInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            // Unlike the listener in showFullScreenAd, this one does not remove
                            // the map entry when the ad is closed.
                            LogD("onAdClosed invoked");
                            AdsWrapper.onAdsResult(mAdapter, 2, "Ads view dismissed!");
                        }

                        @Override
                        public void onAdFailedToLoad(int error) {
                            int errorNo = 6;
                            String errorMsg = "Unknown error";
                            switch (error) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                errorMsg = "Internal error";
                                break;
                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                errorNo = 5;
                                errorMsg = "The ad request is invalid";
                                break;
                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                errorNo = 5;
                                errorMsg = "Network error";
                                break;
                            case AdRequest.ERROR_CODE_NO_FILL:
                                errorMsg = "The ad request is successful, but no ad was returned due to lack of ad inventory.";
                                break;
                            default:
                                break;
                            }
                            LogD("failed to receive ad : " + errorNo + " , " + errorMsg);
                            AdsWrapper.onAdsResult(mAdapter, errorNo, errorMsg);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            LogD("onLeaveApplication invoked");
                        }

                        @Override
                        public void onAdOpened() {
                            LogD("onAdOpened invoked");
                            AdsWrapper.onAdsResult(mAdapter, 1, "Ads view shown!");    
                        }
                        
                        
						@Override
						public void onAdLoaded() {
							 // Only reports success; display waits for a showAds call.
							 LogD("onAdLoaded invoked");
							AdsWrapper.onAdsResult(mAdapter, 0, "Ads request received success!");
						}
                        
                    });
                    // Replaces any interstitial already stored for this index, whether loaded or
                    // not.
                    mapInterstitial.put(curIdx, curInterstitialAd);
                }
                
            }
        });
    }
    
    /**
     * Devices are kept in a HashSet, so adding the same ID twice has no effect; the IDs are used
     * by every ad request built afterwards.
     */
    public void addTestDevice(String deviceID) {
    	LogD("addTestDevice invoked : " + deviceID);
    	if (mTestDevices == null) {
    		mTestDevices = new HashSet<String>();
		}
    	mTestDevices.add(deviceID);
    }
    
    // idx is 1-based: the first ad of a type is at array index 0
    private JSONObject getAdsParamWithTypeAndIdx(String typeName, int idx) {
        JSONObject res = null;
        try {
            // The settings JSON is decoded again on every call, so changes in AdsUtil take effect
            // on the next request.
            JSONObject jsonObject = new JSONObject(AdsUtil.getAdsParams());
            if (!jsonObject.isNull(typeName)) {
                JSONArray jsonArray = jsonObject.getJSONArray(typeName);
                if (jsonArray != null) {
                    // Index 0, negative indexes and indexes past the array end all yield null; for
                    // example, idx 2 reads array element 1.
                    if (idx-1 > -1 && !jsonArray.isNull(idx-1)) {
                        res = jsonArray.getJSONObject(idx-1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    
    /**
     * Translates a position name into the integer code passed to AdsWrapper.addAdView: center 0,
     * top-middle 1, top-left 2, top-right 3, bottom-middle 4, bottom-left 5, bottom-right 6. Null
     * or unknown names give 0, the same as center.
     */
    private int getPos(String posName) {
        int pos = 0;
        
        if (null != posName) {
            if (posName.equals("center")) {
                pos = 0;
            } else if (posName.equals("top-middle")) {
                pos = 1;
            } else if (posName.equals("top-left")) {
                pos = 2;
            } else if (posName.equals("top-right")) {
                pos = 3;
            } else if (posName.equals("bottom-middle")) {
                pos = 4;
            } else if (posName.equals("bottom-left")) {
                pos = 5;
            } else if (posName.equals("bottom-right")) {
                pos = 6;
            }
        }
        
        return pos;
    }
    
    /**
     * Matches the exact, case-sensitive AdSize constant name; null or unrecognised names fall back
     * to AdSize.BANNER.
     */
    private AdSize getSize(String sizeName) {
        AdSize size  = AdSize.BANNER;
        
        if (null != sizeName) {
            if (sizeName.equals("BANNER")) {
                size = AdSize.BANNER;
            } else if (sizeName.equals("LARGE_BANNER")) {
                size = AdSize.LARGE_BANNER;
            } else if (sizeName.equals("MEDIUM_RECTANGLE")) {
                size = AdSize.MEDIUM_RECTANGLE;
            } else if (sizeName.equals("FULL_BANNER")) {
                size = AdSize.FULL_BANNER;
            } else if (sizeName.equals("LEADERBOARD")) {
                size = AdSize.LEADERBOARD;
            } else if (sizeName.equals("SMART_BANNER")) {
                size = AdSize.SMART_BANNER;
            }
        }
        
        return size;
    }
    
    /**
     * Returns null when the entry or its ABFullScreenUnitId key is missing, so both callers skip
     * the request.
     */
    private String getFullScreenUnitID(String typeName, int idx) {
        String unitId = null;
        
        try {
            JSONObject jsonObject = getAdsParamWithTypeAndIdx(typeName, idx);
            if (null != jsonObject ) {
                if (!jsonObject.isNull("ABFullScreenUnitId")) {
                    unitId = jsonObject.getString("ABFullScreenUnitId");
                }
            }
        } catch (Exception e) {
            LogE("Error during get parameters", e);
        }
        
        return unitId;
    }
}
