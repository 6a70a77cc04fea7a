package com.elravik.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the activity that runs the plug-ins and receives its lifecycle events. No plug-in here
 * takes those events, so they are only logged.
 */
public class PluginWrapper {

    private static final String LOG_TAG = "PluginWrapper";

    static Context sContext = null;
    private static Handler sMainThreadHandler = null;

    public static void init(Context context) {
        sContext = context;
        sMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Posts to the main thread, so runnables run in the order they were given.
     */
    public static void runOnMainThread(Runnable r) {
        sMainThreadHandler.post(r);
    }

    public static void onResume() {
        PluginHelper.LogD(LOG_TAG, "onResume");
    }

    public static void onStop() {
        PluginHelper.LogD(LOG_TAG, "onStop");
    }

    public static void onRestart() {
        PluginHelper.LogD(LOG_TAG, "onRestart");
    }

    public static void onDestroy() {
        PluginHelper.LogD(LOG_TAG, "onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        PluginHelper.LogD(LOG_TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
    }

    public static void onNewIntent(Intent intent) {
        PluginHelper.LogD(LOG_TAG, "onNewIntent(" + intent + ")");
    }
}
