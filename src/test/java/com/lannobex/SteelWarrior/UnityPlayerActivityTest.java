/*
 * Launches UnityPlayerActivity through a fresh controller for each test and checks what reaches
 * the player and the plug-in layer. Their calls are read back from log lines under the
 * UnityPlayer, PluginProtocol and PluginWrapper tags, along with the registered headset receivers,
 * toasts and the finishing flag.
 */
package com.lannobex.SteelWarrior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /**
     * JUnit makes a new test instance for each test, so each test drives its own activity.
     */
    private final ActivityController<UnityPlayerActivity> controller =
            Robolectric.buildActivity(UnityPlayerActivity.class);

    /**
     * Package-private so that GunDeviceTest reads logs the same way.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static List<Object> headsetReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).stream()
                .map(Object::getClass).collect(Collectors.toList());
    }

    @Test
    public void launchShowsThePlayerFullScreenAndStartsThePlugins() {
        // After setup, the player view is the content's first child, the only headset receiver is
        // HeadsetPlugReceiver, plug-ins are loaded once, and this activity is the static instance.
        UnityPlayerActivity activity = controller.setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertTrue(logs("UnityPlayer").contains("init gles_mode=1 trueColor8888=false"));
        assertEquals(List.of(HeadsetPlugReceiver.class), headsetReceivers());
        assertEquals(List.of("nativeLoadPlugins"), logs("PluginProtocol"));
        assertSame(activity, UnityPlayerNativeActivity.getInstance());
    }

    @Test
    public void lifecycleEventsReachThePlayerAndThePlugins() {
        UnityPlayerActivity activity = controller.setup().get();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        // Trace: setup's resume and this resume log on both sides; pause logs on the player alone,
        // since PluginWrapper has no pause; stop and restart log on PluginWrapper alone; the
        // landscape change logs configurationChanged 2 and focus loss logs windowFocusChanged
        // false on the player; the activity result (RESULT_OK is -1) and the new intent reach
        // PluginWrapper alone; destroy logs quit and onDestroy and unregisters the headset
        // receiver.
        controller.pause().stop().restart().start().resume();
        controller.configurationChange(landscape);
        controller.windowFocusChanged(false);
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        controller.newIntent(new Intent("com.lannobex.TEST"));
        controller.pause().stop().destroy();

        assertEquals(List.of("resume", "pause", "resume", "configurationChanged 2",
                "windowFocusChanged false", "pause", "quit"),
                logs("UnityPlayer").subList(2, 9));
        assertEquals(List.of("onResume", "onStop", "onRestart", "onResume", "onActivityResult(7, -1)",
                "onNewIntent(Intent { act=com.lannobex.TEST })", "onStop", "onDestroy"),
                logs("PluginWrapper"));
        assertEquals(List.of(), headsetReceivers());
    }

    @Test
    public void keyAndMotionEventsGoToThePlayer() {
        UnityPlayerActivity activity = controller.setup().get();
        long now = SystemClock.uptimeMillis();
        MotionEvent joystick = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, 1, 0);
        joystick.setSource(InputDevice.SOURCE_JOYSTICK);

        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.dispatchGenericMotionEvent(joystick);

        // Splitting on a space or a brace keeps just the call name: the repeated-key event goes to
        // onKeyMultiple, while key down, key up, touch and joystick motion each go through
        // injectEvent.
        List<String> calls = logs("UnityPlayer").stream().map(msg -> msg.split("[ {]")[0])
                .filter(name -> name.startsWith("injectEvent") || name.startsWith("onKey"))
                .collect(Collectors.toList());
        assertEquals(List.of("onKeyMultiple", "injectEvent", "injectEvent", "injectEvent", "injectEvent"), calls);
        // The fixed index counts the launch lines and the onKeyMultiple line before the first
        // injection, so more logging at launch moves it.
        assertTrue(logs("UnityPlayer").get(4).startsWith("injectEvent KeyEvent { action=ACTION_DOWN"));
    }

    @Test
    public void clickReturnToastsAndQuitsOnASecondPress500To2000MsLater() throws Exception {
        UnityPlayerActivity activity = controller.setup().get();

        activity.ClickReturn();
        assertEquals("Click again to QUIT!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        // 300 ms is under the 500 ms floor, so the second press toasts again instead of quitting.
        activity.ClickReturn();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // The third press comes about 700 ms after the second and 1000 ms after the first, inside
        // the window either way. It finishes the activity and calls System.exit(0), which this
        // manager turns into an exception while allowing every other permission, so the restore
        // below works.
        Thread.sleep(700);
        SecurityManager saved = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.ClickReturn();
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(saved);
        }
        assertTrue(activity.isFinishing());
        // The quitting press shows no toast of its own.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void versionCallsSendTheManifestVersionName() {
        UnityPlayerActivity activity = controller.setup().get();

        // Across launch and this call, the player gets exactly two UnitySendMessage lines, both
        // SetAppVersion with the manifest version name 1.0.
        activity.getVersion();
        assertEquals(100000, UnityPlayerNativeActivity.GetDebugValue());
        assertFalse(UnityPlayerNativeActivity.IsDebugEnmy());

        String sent = "UnitySendMessage MMSDK.SetAppVersion(1.0)";
        assertEquals(List.of(sent, sent), logs("UnityPlayer").stream()
                .filter(msg -> msg.startsWith("UnitySendMessage")).collect(Collectors.toList()));
    }
}
