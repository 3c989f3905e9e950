package com.belbeza.centraltech;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * A proxy Activity that redirects intent requests to main Unity Activity.
 *
 * Sends All Deep Link / App Link related intent data via the
 * UnitySendMessage command.
 */
public class DeeplinkActivity extends Activity {

    private static final String LOG_TAG = "DeeplinkActivity";

    /**
     * Holds the last formatted message, not the raw URL. It stays null until onCreate has run in
     * this process.
     */
    private static String lastDeeplink;

    // convenience method for the formatting message for the Unity SDK
    private static String formatDeeplinkUrlMessage(String url) {
        // The text before the first colon tells the Unity side which kind of URL follows. For
        // example, "x?a=1" becomes "deeplink_url:x?a=1".
        return String.format("%s:%s", "deeplink_url", url);
    }

    // convenience method for the formatting message for the Unity SDK
    private static String formatRetrievalUrlMessage(String url) {
        return String.format("%s:%s", "retrieval_url", url);
    }

    public static String getLastDeeplink() {
        return lastDeeplink;
    }

    // Resolves the class of the package's launch Activity, falling back to UnityPlayerActivity.
    private Class<?> getMainActivityClass() {
        String packageName = getPackageName();
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        String className;
        try {
            // getLaunchIntentForPackage can return null. The resulting exception, like a
            // ClassNotFoundException, ends in the catch and falls back to UnityPlayerActivity.
            ActivityInfo info = getPackageManager().getActivityInfo(launchIntent.getComponent(), 0);
            className = info.targetActivity != null ? info.targetActivity : info.name;
            Log.d(LOG_TAG, String.format("Launch intent class: %s", className));
            return Class.forName(className);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unable to find Main Activity Class");
            return UnityPlayerActivity.class;
        }
    }

    // Returns the clipboard text as a retrieval message if it parses to a URI with a query.
    public static String readClipboard() {
        // UnityPlayer.currentActivity must already be set when this is called.
        ClipboardManager clipboard =
                (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData != null) {
            int itemCount = clipData.getItemCount();
            if (itemCount > 0) {
                // Only the first clip item is read.
                CharSequence clipText = clipData.getItemAt(0).getText();
                if (clipText != null) {
                    Uri clipboardUri = Uri.parse(clipText.toString());

                    // Text that parses without a query part gives null, so clipboard text with no
                    // '?' is never reported.
                    if (clipboardUri.getQuery() != null) {
                        return formatRetrievalUrlMessage(clipboardUri.toString());
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Get Intent, pass it along to the MainActivity class.
        Intent intent = getIntent();
        // Reusing the incoming intent keeps its data and extras when forwarding. Only the target
        // class is changed.
        intent.setClass(this, getMainActivityClass());

        String url = intent.getData().toString();
        Log.d(LOG_TAG, String.format("Received App Link URL: %s", url));
        // The message is stored before forwarding, so the main activity can read it through
        // getLastDeeplink as well as receive it below.
        lastDeeplink = formatDeeplinkUrlMessage(url);
        startActivity(intent);
        UnityPlayer.UnitySendMessage("BelbeZa.DeepLinksSdk", "ReceiveNativeMessage", lastDeeplink);

        // Finishing keeps this proxy off the back stack once the intent has been handed on.
        finish();

    }

}
