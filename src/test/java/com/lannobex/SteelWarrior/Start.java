package com.lannobex.SteelWarrior;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elravik.framework.AdsAdmob;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, its host here: Android launches UnityPlayerActivity (create,
 * start, resume), and every log line, the stand-ins' included, is printed. Given the plug-in
 * parameters in the system property elravik.plugin.params, it then plays the plug-in layer: it
 * creates AdsAdmob with the activity and shows banner 1 and full-screen 1. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class)
                .create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (System.getProperty("elravik.plugin.params") != null) {
            AdsAdmob ads = new AdsAdmob(activity);
            ads.showAds(new JSONObject("{\"Param1\":0,\"Param2\":1}"));
            ads.showAds(new JSONObject("{\"Param1\":1,\"Param2\":1}"));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
