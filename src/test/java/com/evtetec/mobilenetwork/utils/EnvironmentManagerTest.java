/*
 * Exercises EnvironmentManager on a freshly started application and activity. It covers device and
 * app facts read from Robolectric shadows, headphone and music state, alert dialogs whose buttons
 * report to Unity, and the app settings intent. Messages to Unity are read back from the log
 * through MobileNetworkActivityTest.unityMessages.
 */
package com.evtetec.mobilenetwork.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.UserManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentManagerTest {
    private Application app;
    private EnvironmentManager environment;
    private MobileNetworkActivity activity;

    @Before
    public void startApp() throws Exception {
        // The singleton outlives Robolectric's per-test application; tie it to this test's one.
        Field instance = EnvironmentManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // Robolectric already ran onCreate when it built the application, before the field was
        // cleared, so it is run again here for this test.
        app.onCreate();
        environment = EnvironmentManager.getInstance();
        // Takes the activity through create, start and resume; the broadcasts and openSettings
        // below go through it.
        activity = Robolectric.setupActivity(MobileNetworkActivity.class);
    }

    @Test
    public void answersDeviceAndAppFacts() {
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 100000, 50000, 40000);
        // The arguments are total, free and available blocks. Only the data directory's available
        // count shows up below.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 30000, 20000);
        Bundle restrictions = new Bundle();
        restrictions.putBoolean("externalLinks", true);
        // Checked once before the restrictions exist and once after, so the value must be read at
        // call time and not kept from construction.
        assertFalse(environment.getIsExternalLinksRestricted());
        shadowOf((UserManager) app.getSystemService(Context.USER_SERVICE)).setApplicationRestrictions(app.getPackageName(), restrictions);

        assertEquals(35, environment.getAPILevel());
        assertEquals("com.belbeza.pdt", environment.getBundleIdentifier());
        assertEquals("11.0.0", environment.getBundleVersion());
        assertEquals(Locale.getDefault().getLanguage(), environment.getDeviceLanguage());
        assertEquals(Locale.getDefault().toString(), environment.getLocale());
        assertFalse(environment.isTablet());
        // With Robolectric's 4096-byte blocks, 20000 * 4096 = 81,920,000 bytes. Dividing by 1024
        // twice in long arithmetic gives 78 MB.
        assertEquals(20000L * ShadowStatFs.BLOCK_SIZE / 1024 / 1024, environment.getDiskSpaceFreeMegabytes());
        assertTrue(environment.areNotificationsEnabled());
        assertTrue(environment.getIsExternalLinksRestricted());
        assertEquals("com.belbeza.pdt", environment.getSharedPreferences());
        assertEquals("GOOGLE", environment.getSKU());
        // getSKU gives upper case while the build settings hold the lowercase name, and isSKU
        // rejects the lowercase form.
        assertFalse(environment.isSKU("google"));
        assertTrue(environment.getBuildSettingsJson().contains("\"mobilenetwork.sku\": \"google\""));
    }

    @Test
    public void reportsHeadphonesAndMusic() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        environment.listenForHeadphonesConnected();
        for (int state : new int[] {0, 1, 0}) {
            // The broadcasts go unplugged, plugged, unplugged. The leading unplug sends nothing,
            // so only two messages reach Unity.
            activity.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", state));
        }
        // The receivers run on the main looper, so the messages exist only after it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("UnitySendMessage EnvironmentManager/OnHeadphonesConnected: true",
                "UnitySendMessage EnvironmentManager/OnHeadphonesConnected: false"),
                MobileNetworkActivityTest.unityMessages().stream().filter(m -> m.contains("Headphones")).toList());

        // The broadcasts leave this false. The answer turns true only once the audio manager lists
        // a wired headphone output.
        assertFalse(environment.getAreHeadphonesConnected());
        shadowOf(audio).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()));
        assertTrue(environment.getAreHeadphonesConnected());

        shadowOf(audio).setIsMusicActive(true);
        // Active music alone still reads as not playing. The answer turns true only after
        // requestAudioFocus.
        assertFalse(environment.getIsMusicPlaying());
        environment.requestAudioFocus();
        assertTrue(environment.getIsMusicPlaying());
    }

    @Test
    public void alertButtonsReportToUnityAndSettingsOpen() {
        // With both button labels empty, no dialog is shown.
        environment.showAlert("Title", "Message", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            environment.showAlert("Title", "Message", "OK", "Cancel");
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Message", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The positive button reports 1 and the negative reports 0, in the order they were
        // clicked.
        assertEquals(Arrays.asList("UnitySendMessage EnvironmentManager/OnAlertViewDismissed: 1",
                "UnitySendMessage EnvironmentManager/OnAlertViewDismissed: 0"),
                MobileNetworkActivityTest.unityMessages().stream().filter(m -> m.contains("Alert")).toList());

        environment.openSettings(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.belbeza.pdt", settings.getDataString());
    }
}
