/*
 * Forwards an integer device action to the Jni singleton, printing any exception instead of
 * passing it on.
 */
package com.lannobex.gpg.comm.jni;

public class ActionPublish {

	public void deviceAction(int action) {
		try {
			Jni.getInstance().deviceAction(action);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
