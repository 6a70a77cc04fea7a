/*
 * Each test launches the activity and drives the headset jack by broadcasting ACTION_HEADSET_PLUG
 * through the application, and the device through ActionPublish.deviceAction. It idles the main
 * looper after each so that receivers and posted work run. Outcomes come from the game messages
 * sent through the player, the gpgcomm log, the registered SpeakerphonePlugListenner receivers and
 * activity.DeviceInitialise().
 */
package com.lannobex.SteelWarrior;

import static com.lannobex.SteelWarrior.UnityPlayerActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.lannobex.gpg.comm.jni.ActionPublish;
import com.lannobex.gpg.comm.jni.SpeakerphonePlugListenner;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The gun device through the headset jack, played as its native library does: plug broadcasts
 * and ActionPublish.deviceAction. The device's native stand-in logs its calls under "gpgcomm".
 */
@RunWith(RobolectricTestRunner.class)
public class GunDeviceTest {

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    /** Unplugs and closes the app, which resets the static device state for the next test. */
    @After
    public void close() {
        // Tests that destroy the activity themselves have already closed it.
        if (!activity.isDestroyed()) {
            plug(0);
            controller.pause().stop().destroy();
        }
    }

    /**
     * The tests expect this wired-headset flag to decide whether a plug-in starts the device.
     */
    private void headset(boolean on) {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(on);
    }

    /**
     * A null state sends the broadcast with no state extra.
     */
    private void plug(Integer state) {
        Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
        if (state != null) {
            intent.putExtra("state", state);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void device(int action) {
        new ActionPublish().deviceAction(action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the argument of each MMSDK.ReceiveSdkAction message: the greedy regex takes the text
     * in the last parentheses, so "...ReceiveSdkAction(88)" gives "88".
     */
    private static List<String> sent() {
        return logs("UnityPlayer").stream().filter(msg -> msg.startsWith("UnitySendMessage MMSDK.ReceiveSdkAction"))
                .map(msg -> msg.replaceAll(".*\\((.*)\\)", "$1")).collect(Collectors.toList());
    }

    /**
     * Keeps just SpeakerphonePlugListenner receivers, leaving out the HeadsetPlugReceiver
     * registered at launch.
     */
    private static List<Object> plugListeners() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).stream()
                .filter(receiver -> receiver instanceof SpeakerphonePlugListenner).collect(Collectors.toList());
    }

    @Test
    public void plugInWithAWiredHeadsetStartsTheDevice() {
        headset(true);
        plug(1);

        assertEquals(1, plugListeners().size());
        assertEquals(List.of("deviceInitialize"), logs("gpgcomm"));
    }

    /**
     * A listener is still registered, yet with the flag off neither the plug-in nor the later
     * destroy reaches the device library.
     */
    @Test
    public void withoutAWiredHeadsetTheDeviceIsNeverInitialisedNorUninitialised() {
        headset(false);
        plug(1);

        assertEquals(1, plugListeners().size());
        controller.pause().stop().destroy();
        assertEquals(List.of(), logs("gpgcomm"));
    }

    /**
     * No headset flag is set, so only game messages count. Action 3 is passed on as "3" and leaves
     * DeviceInitialise at -1; the first 0 sends "88" and sets it to 0, the second 0 sends nothing,
     * and 9 and 10 each send "8".
     */
    @Test
    public void deviceActionsReachTheGameAndZeroReportsTheDeviceIn() {
        plug(1);
        device(3);
        assertEquals(-1, activity.DeviceInitialise());
        device(0);
        assertEquals(0, activity.DeviceInitialise());
        device(0);
        device(9);
        device(10);

        assertEquals(List.of("3", "88", "8", "8"), sent());
    }

    @Test
    public void unplugAfterReportInUninitialisesSends99AndRearms88() {
        headset(true);
        plug(1);
        device(0);
        plug(0);

        assertEquals(List.of("88", "99"), sent());
        assertEquals(List.of("deviceInitialize", "deviceUninitialize"), logs("gpgcomm"));
        assertEquals(List.of(), plugListeners());
        assertEquals(-1, activity.DeviceInitialise());
        plug(1);
        device(0);
        assertEquals(List.of("88", "99", "88"), sent());
    }

    @Test
    public void unplugBeforeReportInAndBroadcastsWithoutStateSendNothing() {
        plug(1);
        plug(0);
        assertEquals(List.of(), sent());

        device(0);
        plug(null);
        assertEquals(List.of("88"), sent());
        assertEquals(0, activity.DeviceInitialise());
    }

    @Test
    public void destroyAfterPlugInUninitialisesTheDevice() {
        headset(true);
        plug(1);
        controller.pause().stop().destroy();

        assertEquals(List.of("deviceInitialize", "deviceUninitialize"), logs("gpgcomm"));
        assertEquals(List.of(), plugListeners());
    }

    @Test
    public void speakerphoneListenerRunsNativeCallsOnlyOnAChange() {
        SpeakerphonePlugListenner listener = new SpeakerphonePlugListenner(false);
        for (int state : new int[] {1, 1, 0, 0, 1}) {
            listener.onReceive(activity, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        }

        assertEquals(List.of("deviceInitialize", "deviceUninitialize", "deviceInitialize"), logs("gpgcomm"));
    }
}
