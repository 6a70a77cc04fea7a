package com.lannobex.gpg.comm.jni;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Process-wide singleton; it holds at most one handler and one plug receiver at a time.
 */
public class Jni {

	static {
		System.loadLibrary("gpgcomm");
	}
	
	private static Jni instance = new Jni();
	
	private Handler handler = null;
	private SpeakerphonePlugListenner receiver = null;
	
	private Jni() {
		
	}
	
	private AudioManager getAudioManager(Context context) {
		return (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public static Jni getInstance() {
		return instance;
	}
	
	private void registerSpeakerphonePlugListener(Context context, boolean isWiredHeadsetOn) {
		// Overwrites the field, so only the latest receiver can be unregistered later.
		receiver = new SpeakerphonePlugListenner(isWiredHeadsetOn);
		
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(receiver, intentFilter);
	}
	
	private void unregisterSpeakerphonePlugListener(Context context) {
		context.unregisterReceiver(receiver);
	}
	
	
	/**
	 * Actions are dropped silently when no handler is set. The action travels as decimal text, so
	 * 9 becomes "9".
	 */
	public void deviceAction(int action)
	{
		if (handler != null) {
            Message message = new Message();
            message.what = 0;
            Bundle bundle = new Bundle();
			bundle.putString("action", String.valueOf(action));
            message.setData(bundle);
            handler.sendMessage(message);
        }
	}
	
	public int deviceInitialise(Context context) {
    	 AudioManager audioManager = getAudioManager(context);
         boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
         // The listener is registered either way. Native init runs now only if a headset is
         // already on; otherwise this returns -1 and the listener initialises on plug-in.
         registerSpeakerphonePlugListener(context, isWiredHeadsetOn);
         if (isWiredHeadsetOn) {
         	return deviceInitialize();
         } else {
         	return -1;
         }
	}
	
	public int deviceUninitialise(Context context) {
    	// Needs an earlier deviceInitialise on this context, since unregistering a receiver that
    	// was never registered throws. Native uninit runs only if the listener last left the device
    	// initialised, and the listener then counts it as off, so it never runs twice in a row or
    	// without an init; otherwise this returns -1.
    	unregisterSpeakerphonePlugListener(context);
    	if (receiver.isWiredHeadsetOn) {
    		receiver.isWiredHeadsetOn = false;
    		return deviceUninitialize();
    	} else {
    		return -1;
    	}
    }

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}
	
	public native int deviceInitialize();
    
    public native int deviceUninitialize();
}
