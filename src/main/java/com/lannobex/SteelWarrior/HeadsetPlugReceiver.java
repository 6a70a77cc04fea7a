/*
 * Listens for wired headset plug broadcasts and passes the plugged or unplugged state to the game
 * activity. InitUnityActivity must be called before the first broadcast arrives, because onReceive
 * calls the activity directly.
 */
package com.lannobex.SteelWarrior;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 耳机插拔监听广播
 *
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    private UnityPlayerNativeActivity unityActivity;
    public Boolean iHeadset = false;

    /**
     * 初始化UnityActivity上下文
     */
    public void InitUnityActivity(UnityPlayerNativeActivity unityActivity){
        this.unityActivity = unityActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.hasExtra("state")) {
            // State 0 means unplugged and state 1 means plugged. Any other value, or an intent
            // without the extra, changes nothing.
            if (intent.getIntExtra("state", 0) == 0) {
                unityActivity.SetHeadsetPlugState(false);
                Log.v("UnityJava","设备拔出");
            } else if (intent.getIntExtra("state", 0) == 1) {
                unityActivity.SetHeadsetPlugState(true);
                Log.v("UnityJava","设备连接");
            }
        }
    }

}
