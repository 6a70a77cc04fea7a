package com.elravik.framework;

public class Wrapper {

    /**
     * Decodes the plug-in parameters kept encoded in the app; the native plug-in layer does it.
     */
    public static native String nativePluginDecode(String encoded);
}
