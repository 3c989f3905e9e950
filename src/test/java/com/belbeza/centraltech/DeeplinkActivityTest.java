/*
 * Checks that DeeplinkActivity passes a VIEW link to MobileNetworkActivity with its data and
 * extras, sends it to Unity, records it and finishes, also after an icon swap has changed the
 * launcher entry. Both tests go through forward; the first also checks readClipboard, which
 * prefixes a link carrying a ref query with retrieval_url: and gives null for the same link
 * without it.
 */
package com.belbeza.centraltech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belbeza.IconSwapper;
import com.evtetec.mobilenetwork.utils.MobileNetworkActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkActivityTest {
    @Test
    public void forwardsLinkToGameActivityAndUnity() {
        DeeplinkActivity proxy = forward("belbezapdt://open?level=3");

        // readClipboard takes no context, so the proxy is set as UnityPlayer.currentActivity
        // before it is called.
        UnityPlayer.currentActivity = proxy;
        ClipboardManager clipboard = (ClipboardManager) proxy.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://belbeza.example/get?ref=ad7"));
        assertEquals("retrieval_url:https://belbeza.example/get?ref=ad7", DeeplinkActivity.readClipboard());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://belbeza.example/get"));
        assertNull(DeeplinkActivity.readClipboard());
    }

    @Test
    public void forwardsLinkToGameActivityAfterIconSwap() throws Exception {
        ActivityController<MobileNetworkActivity> game = Robolectric.buildActivity(MobileNetworkActivity.class).setup();
        // IconSwapper's statics outlive Robolectric's per-test application; tie them to this test's one.
        for (String name : new String[] {"activity", "appExitWatcher"}) {
            // Reflection with setAccessible writes the static fields whatever their visibility.
            Field field = IconSwapper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        IconSwapper.swapIcon("IconBlue");
        // Stopping the game applies the swap, so the link below is forwarded after the launcher
        // entry has changed.
        game.pause().stop();
        assertEquals("IconBlue", IconSwapper.getEnabledIcon());

        forward("belbezapdt://open?lvl=9");
    }

    private static DeeplinkActivity forward(String url) {
        // With checkActivities on, starting an activity that cannot be resolved throws, so the
        // forward must name a resolvable component.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("from", "mail");
        DeeplinkActivity proxy = Robolectric.buildActivity(DeeplinkActivity.class, link).create().get();

        Intent started = shadowOf(proxy).getNextStartedActivity();
        assertEquals(MobileNetworkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getDataString());
        assertEquals("mail", started.getStringExtra("from"));
        // Only the newest Unity line is checked, and it must carry this link.
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        assertEquals("UnitySendMessage BelbeZa.DeepLinksSdk/ReceiveNativeMessage: deeplink_url:" + url,
                unity.get(unity.size() - 1).msg);
        assertEquals("deeplink_url:" + url, DeeplinkActivity.getLastDeeplink());
        // The proxy must be finishing once onCreate has forwarded the link.
        assertTrue(proxy.isFinishing());
        return proxy;
    }
}
