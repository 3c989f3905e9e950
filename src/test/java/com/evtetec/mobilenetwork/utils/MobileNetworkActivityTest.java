/*
 * Drives MobileNetworkActivity through a whole lifecycle with RecordingPlugin registered. It
 * checks that every callback reaches the plugin in order, and that orientation, focus and low
 * memory are reported to Unity. unityMessages reads what was sent to Unity from the log and is
 * shared with EnvironmentManagerTest.
 */
package com.evtetec.mobilenetwork.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MobileNetworkActivityTest {
    static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void everyLifecycleCallReachesThePlugins() {
        MobileNetworkApplication app = (MobileNetworkApplication) RuntimeEnvironment.getApplication();
        // no.such.Plugin cannot be loaded, and the test expects it to be skipped without keeping
        // RecordingPlugin from being registered.
        app.getPluginManager().initPlugins("{\"Plugins\": [\"" + RecordingPlugin.class.getName() + "\", \"no.such.Plugin\"]}");
        // calls is static, so anything recorded before this point, by earlier tests or during
        // setup, is dropped.
        RecordingPlugin.calls.clear();

        ActivityController<MobileNetworkActivity> controller = Robolectric.buildActivity(MobileNetworkActivity.class);
        // restart() yields onRestart and then onStart, with no second onResume, as the expected
        // list shows.
        MobileNetworkActivity activity = controller.create().start().resume().pause().stop().restart().get();
        activity.onWindowFocusChanged(true);
        activity.onLowMemory();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The expected list holds onConfigurationChanged with no destroy or create around it, so
        // the activity must take the orientation change without being recreated.
        controller.configurationChange(config);
        activity.onActivityResult(7, 0, null);
        controller.destroy();

        assertEquals(Arrays.asList("setActivity", "onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onStart", "onWindowFocusChanged true", "onLowMemory", "onConfigurationChanged", "onActivityResult 7",
                "onDestroy"), RecordingPlugin.calls);
        List<String> unity = unityMessages();
        assertTrue(unity.contains("UnitySendMessage AppController/DeviceOrientationChange: PORTRAIT"));
        assertTrue(unity.contains("UnitySendMessage AppController/DeviceOrientationChange: LANDSCAPE"));
        assertTrue(unity.contains("UnitySendMessage EnvironmentManager/OnFocusChanged: 1"));
        // Low memory is sent with an empty payload.
        assertTrue(unity.contains("UnitySendMessage EnvironmentManager/OnLowMemory: "));
    }
}
