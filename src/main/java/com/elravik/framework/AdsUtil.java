package com.elravik.framework;

public class AdsUtil {
    private static final String ADS_PARAMS = "";
    
    // ad parameters are kept encoded and decoded by the native plugin
    public static String getAdsParams() {
        // Callers parse the result as a JSON object keyed by ad type name.
        return Wrapper.nativePluginDecode("WeHVlSkd3cygXVOl1V1pmVJp2Zz82VzlVVHFlSkd3cygXVOl1V1plVWdDcFVGZstkanl2bJ1EaX5HTGd2Q3NVMkdEd6lnTjpEV412ZNpGNUtXTJdEVw8WVOljeqhjTBJEVz4XUOpENu1XSwMESpl1cRV0RXpHZ4NlM5VlTadVdXZnV1AWRrRGbJp2Zp9US5oFWgwJTNE");
    }
}
