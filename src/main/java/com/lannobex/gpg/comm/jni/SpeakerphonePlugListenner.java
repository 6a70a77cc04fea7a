/*
 * Tracks whether a wired headset is plugged in and runs the native init or uninit only when the
 * state actually changes. Repeated broadcasts of the same state therefore do nothing. Jni creates
 * it with the state read at registration, and clears isWiredHeadsetOn when uninitialising.
 */
package com.lannobex.gpg.comm.jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SpeakerphonePlugListenner extends BroadcastReceiver {

	boolean isWiredHeadsetOn = false;
	
	public SpeakerphonePlugListenner(boolean isWiredHeadsetOn) {
		this.isWiredHeadsetOn = isWiredHeadsetOn;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("state")){
			if (intent.getIntExtra("state", 1) == 0)
			{
				if (this.isWiredHeadsetOn) {
					Jni.getInstance().deviceUninitialize();
					this.isWiredHeadsetOn = false;
				}
			}
			else if (intent.getIntExtra("state", 1) == 1)
			{
				if (!this.isWiredHeadsetOn) {
					Jni.getInstance().deviceInitialize();
					this.isWiredHeadsetOn = true;
				}
			}
		}
	}

}
