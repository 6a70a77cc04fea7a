// Stand-in for the AdMob SDK's AdRequest (com.google.android.gms.ads), which fetches no ads: a
// load is logged under the tag "Ads" with its unit id and test devices, and answered on the main
// thread after loadAd returns. A blank unit id fails with ERROR_CODE_INVALID_REQUEST; any other
// loads.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final List<String> mTestDevices;

    private AdRequest(Builder builder) {
        mTestDevices = new ArrayList<String>(builder.mTestDevices);
    }

    /** What a loaded or failed request does to the ad that sent it. */
    interface Answer {
        void loaded();

        void failed(int errorCode);
    }

    void load(String unitId, final Answer answer) {
        Log.i("Ads", "load " + unitId + " test devices " + mTestDevices);
        final boolean valid = unitId != null && !unitId.trim().isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    answer.loaded();
                } else {
                    answer.failed(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public static final class Builder {
        private final List<String> mTestDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        /** The extras go to ad networks, and no network is asked here. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
