package com.elravik.framework.unity;

public class ElraVikActivity {

    /**
     * Has the native plug-in layer create the plug-ins, each with the running activity.
     */
    public static native void nativeLoadPlugins();
}
