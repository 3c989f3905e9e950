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

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkActivityTest {
    @Test
    public void forwardsLinkToLaunchActivityAndUnity() {
        String url = "belbezapdt://open?level=3";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("from", "mail");
        DeeplinkActivity proxy = Robolectric.buildActivity(DeeplinkActivity.class, link).create().get();

        Intent started = shadowOf(proxy).getNextStartedActivity();
        assertEquals("com.unity3d.player.UnityPlayerActivity", started.getComponent().getClassName());
        assertEquals(url, started.getDataString());
        assertEquals("mail", started.getStringExtra("from"));
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        assertEquals("UnitySendMessage BelbeZa.DeepLinksSdk/ReceiveNativeMessage: deeplink_url:" + url,
                unity.get(unity.size() - 1).msg);
        assertEquals("deeplink_url:" + url, DeeplinkActivity.getLastDeeplink());
        assertTrue(proxy.isFinishing());

        UnityPlayer.currentActivity = proxy;
        ClipboardManager clipboard = (ClipboardManager) proxy.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://belbeza.example/get?ref=ad7"));
        assertEquals("retrieval_url:https://belbeza.example/get?ref=ad7", DeeplinkActivity.readClipboard());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://belbeza.example/get"));
        assertNull(DeeplinkActivity.readClipboard());
    }
}
