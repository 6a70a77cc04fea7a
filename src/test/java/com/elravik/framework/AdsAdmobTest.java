/*
 * Each test sets the params property and then creates the activity and an AdsAdmob over it.
 * Outcomes are read back from the result lines, the load lines, the AdView windows of the
 * activity's window manager and the latest dialog. Param1 picks the ad type, 0 for banner or 1 for
 * full-screen, and Param2 a 1-based entry in the matching PARAMS list.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lannobex.SteelWarrior.UnityPlayerActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * AdsAdmob as the plug-in layer uses it: created with the running activity, then called with
 * JSON params. The plug-in layer's native stand-in logs each result under "PluginProtocol", and
 * the AdMob stand-in each request under "Ads".
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAdmobTest {

    /**
     * Banner 2 gives no size, and the tests expect it to become AdSize.BANNER; full-screen 2 has
     * an empty unit id for the invalid-request case; a Param2 of 3 lies past both lists.
     */
    private static final String PARAMS = "{\"Banner\":["
            + "{\"ABBannerUnitId\":\"unit-b1\",\"ABBannerPos\":\"bottom-left\",\"ABBannerSize\":\"LARGE_BANNER\"},"
            + "{\"ABBannerUnitId\":\"unit-b2\",\"ABBannerPos\":\"top-right\"}],"
            + "\"FullScreen\":[{\"ABFullScreenUnitId\":\"unit-f1\"},{\"ABFullScreenUnitId\":\"\"}]}";

    private Activity activity;
    private AdsAdmob ads;

    @Before
    public void launch() {
        // Set before AdsAdmob exists; badParamsShowNothing clears it mid-test and expects later
        // shows to do nothing, so the tests expect the params to be looked up on each call.
        System.setProperty("elravik.plugin.params", PARAMS);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ads = new AdsAdmob(activity);
    }

    @After
    public void clearParams() {
        System.clearProperty("elravik.plugin.params");
    }

    /**
     * Names other than show and hide go to preloadAds. The idle runs what was posted to the main
     * looper, such as the answers AdRequest.load posts, so results are in before any assertion.
     */
    private void call(String method, String params) throws Exception {
        JSONObject info = new JSONObject(params);
        if (method.equals("show")) {
            ads.showAds(info);
        } else if (method.equals("hide")) {
            ads.hideAds(info);
        } else {
            ads.preloadAds(info);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(start)).collect(Collectors.toList());
    }

    /** The result codes that reached the plug-in layer. */
    private static List<String> results() {
        // A result line reads onAdsResult, class name, code, message, so token 2 is the code:
        // "onAdsResult com.elravik.framework.AdsAdmob 5 The ad request is invalid" gives "5".
        return logs("PluginProtocol", "onAdsResult").stream().map(msg -> msg.split(" ")[2])
                .collect(Collectors.toList());
    }

    private static int requests() {
        return logs("Ads", "load").size();
    }

    private List<AdView> banners() {
        // AdsWrapper.addAdView puts banners straight into the window manager, so they are looked
        // for there, not in the content view.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        return windowManager.getViews().stream()
                .filter(view -> view instanceof AdView).map(view -> (AdView) view).collect(Collectors.toList());
    }

    private void dismissFullScreen() {
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerShowsAtItsPositionAndSizeThenHides() throws Exception {
        // Banner 1 is bottom-left, position code 5, which AdsWrapper maps to BOTTOM | LEFT; its
        // result 0 arrives once the posted load answer has run.
        call("show", "{\"Param1\":0,\"Param2\":1}");

        assertEquals(1, banners().size());
        assertSame(AdSize.LARGE_BANNER, banners().get(0).getAdSize());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) banners().get(0).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity);
        assertEquals(List.of("0"), results());

        call("hide", "{\"Param1\":0,\"Param2\":1}");
        assertEquals(List.of(), banners());
    }

    @Test
    public void bannersKeepOneViewAnIndex() throws Exception {
        // A second show of banner 1 adds no view; banner 2, with the default BANNER size and
        // top-right gravity, is listed first.
        call("show", "{\"Param1\":0,\"Param2\":1}");
        call("show", "{\"Param1\":0,\"Param2\":2}");
        call("show", "{\"Param1\":0,\"Param2\":1}");

        assertEquals(2, banners().size());
        assertSame(AdSize.BANNER, banners().get(0).getAdSize());
        assertEquals(Gravity.TOP | Gravity.RIGHT,
                ((WindowManager.LayoutParams) banners().get(0).getLayoutParams()).gravity);
    }

    @Test
    public void fullScreenLoadsShowsAndIsForgottenWhenDismissed() throws Exception {
        // A show without a preload loads, then opens: 0 for the load, 1 on open, and 2 when
        // dismissed; the next show requests again, since InterstitialAd.show clears the loaded
        // flag.
        call("show", "{\"Param1\":1,\"Param2\":1}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("0", "1"), results());

        dismissFullScreen();
        assertEquals(List.of("0", "1", "2"), results());
        call("show", "{\"Param1\":1,\"Param2\":1}");
        assertEquals(2, requests());
    }

    @Test
    public void preloadedFullScreenShowsAtOnceAndOnlyOnce() throws Exception {
        // Requests traced: the preload makes request 1 and reports 0 with no dialog; the show
        // reuses it, giving result 1 and still 1 request; after dismissal a show makes 2; a
        // preload makes 3, hide is expected to drop that ad, so the last show makes 4.
        call("preload", "{\"Param1\":1,\"Param2\":1}");
        assertEquals(List.of("0"), results());
        assertNull(ShadowDialog.getLatestDialog());

        call("show", "{\"Param1\":1,\"Param2\":1}");
        assertEquals(List.of("0", "1"), results());
        assertEquals(1, requests());

        dismissFullScreen();
        call("show", "{\"Param1\":1,\"Param2\":1}");
        assertEquals(2, requests());

        call("preload", "{\"Param1\":1,\"Param2\":1}");
        call("hide", "{\"Param1\":1,\"Param2\":1}");
        call("show", "{\"Param1\":1,\"Param2\":1}");
        assertEquals(4, requests());
    }

    @Test
    public void blankFullScreenUnitIdIsAnInvalidRequest() throws Exception {
        // Full-screen 2 has the empty id, which AdRequest fails as ERROR_CODE_INVALID_REQUEST; the
        // plug-in layer sees code 5 and that message alone, with no dialog.
        call("show", "{\"Param1\":1,\"Param2\":2}");

        assertEquals(List.of("onAdsResult com.elravik.framework.AdsAdmob 5 The ad request is invalid"),
                logs("PluginProtocol", "onAdsResult"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void badParamsShowNothing() throws Exception {
        // Each call is off in one way: no Param2, index 3, index 0, type 7, full-screen index 3,
        // then valid calls with the params property gone; none may add a view, request or report.
        call("show", "{\"Param1\":0}");
        call("show", "{\"Param1\":0,\"Param2\":3}");
        call("show", "{\"Param1\":0,\"Param2\":0}");
        call("show", "{\"Param1\":7,\"Param2\":1}");
        call("preload", "{\"Param1\":1,\"Param2\":3}");
        System.clearProperty("elravik.plugin.params");
        call("show", "{\"Param1\":0,\"Param2\":1}");
        call("show", "{\"Param1\":1,\"Param2\":1}");

        assertEquals(List.of(), banners());
        assertEquals(0, requests());
        assertEquals(List.of(), results());
    }

    @Test
    public void testDevicesGoOnceIntoLaterRequests() throws Exception {
        // Test devices reach only the loads made after they are added, and a repeated id goes in
        // once.
        call("show", "{\"Param1\":0,\"Param2\":1}");
        ads.addTestDevice("dev-1");
        ads.addTestDevice("dev-1");
        call("show", "{\"Param1\":0,\"Param2\":2}");

        assertEquals(List.of("load unit-b1 test devices []", "load unit-b2 test devices [dev-1]"),
                logs("Ads", "load"));
    }

    @Test
    public void onlyBannerAndFullScreenAreSupported() {
        assertTrue(ads.isAdTypeSupported(0));
        assertTrue(ads.isAdTypeSupported(1));
        assertFalse(ads.isAdTypeSupported(2));
        assertFalse(ads.isAdTypeSupported(-1));
    }
}
