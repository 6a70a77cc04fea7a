/*
 * Thin static wrappers over android.util.Log at debug and error level, plus a debug check that
 * reads the debuggable flag of the context PluginWrapper.init stored.
 */
package com.elravik.framework;

import android.content.pm.ApplicationInfo;
import android.util.Log;

public class PluginHelper {

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogE(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    /**
     * True when the app that PluginWrapper was initialised with is debuggable.
     */
    public static boolean getDebugModeStatus() {
        // Returns false before PluginWrapper.init has stored a context.
        return PluginWrapper.sContext != null
                && (PluginWrapper.sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
