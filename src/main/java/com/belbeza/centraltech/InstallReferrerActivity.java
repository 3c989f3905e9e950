package com.belbeza.centraltech;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.unity3d.player.UnityPlayer;

/**
 * Activity class to handle {@link InstallReferrerClient} connection.
 * If the connection succeeds, it sends install referrer url to DeepLinksSdk.
 * If the connection fails, it sends an error message to DeepLinksSdk.
 * In any case it calls <code>endConnection</code> at the end.
 * */
public class InstallReferrerActivity extends Activity {

    private static final String LOG_TAG = "InstallReferrerActivity";

    // DeepLinksSdk game object
    private static final String UNITY_MONOBEHAVIOUR = "BelbeZa.DeepLinksSdk.InstallReferrer";

    /**
     * Serves a single connection. disconnect ends it after the first setup result.
     */
    private InstallReferrerClient referrerClient;

    /**
     * Constructor
     *
     * @param context Activity context
     */
    public InstallReferrerActivity(Context context) {
        // The client is built from the passed context rather than from this object, which is used
        // here as a plain helper.
        referrerClient =
                InstallReferrerClient.newBuilder(context).build();
    }

    /**
     * Disconnects the {@link InstallReferrerClient} if it is still in a ready state.
     */
    private void disconnect() {
        // endConnection runs only on a ready client, so calling this after a failed setup does
        // nothing.
        if (referrerClient != null && referrerClient.isReady()) {
            Log.d(LOG_TAG, "Disconnecting install referrer client");
            referrerClient.endConnection();
        }
    }

    /**
     * Sends an error message to the DeepLinksSdk.
     *
     * @param error description of the error.
     */
    private void sendErrorMessage(String error) {
        UnityPlayer.UnitySendMessage(UNITY_MONOBEHAVIOUR, "ReceiveNativeErrorMessage", error);
    }

    /**
     * Sends <code>referrerUrl</code> to UnitySendMessage as a message.
     */
    private void sendInstallReferrer() {
        String referrerUrl;
        try {
            // This is reached only from the OK branch of the setup listener, after the connection
            // is established.
            referrerUrl = referrerClient.getInstallReferrer().getInstallReferrer();
            Log.d(LOG_TAG, "Referrer url: " + referrerUrl);
            sendMessage(referrerUrl);
        } catch (RemoteException e) {
            // The failure is reported to Unity as an error message rather than thrown on the
            // connecting thread.
            sendErrorMessage(String.format("Unexpected exception while trying to get install referrer. %s", e.getMessage()));
        }
    }

    /**
     * Sends <code>message</code> to the DeepLinksSdk.
     *
     * @param message the link value
     */
    private void sendMessage(String message) {
        UnityPlayer.UnitySendMessage(UNITY_MONOBEHAVIOUR, "ReceiveNativeMessage", message);
    }

    public void startConnection() {
        // The connection is started off the caller's thread, so startConnection returns at once.
        // The result arrives later through the listener.
        Runnable install_referrer = new Runnable() {
            @Override
            public void run() {
                referrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                // Connection established successfully.
                                Log.d(LOG_TAG, "Install referrer client connected");
                                sendInstallReferrer();
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                // Connection couldn't be established.
                                Log.d(LOG_TAG, "onInstallReferrerSetupFinished service unavailable");
                                sendErrorMessage("Install referrer setup failed: could not connect to service");
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                // API not available on the current Play Store app.
                                Log.d(LOG_TAG, "onInstallReferrerSetupFinished feature not supported");
                                sendErrorMessage("Install referrer setup failed because API is not available on the current Play Store app");
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                                Log.d(LOG_TAG, "onInstallReferrerSetupFinished service disconnected");
                                sendErrorMessage("Install referrer setup failed: disconnected");
                                break;
                            // Any other code is passed to Unity with its number. For example, 3
                            // gives "Install referrer setup failed with error code 3".
                            default:
                                Log.d(LOG_TAG, "onInstallReferrerSetupFinished error with code " + responseCode);
                                sendErrorMessage(String.format("Install referrer setup failed with error code %s", responseCode));
                                break;
                        }
                        // Runs after every branch, so each setup result sends exactly one message
                        // to Unity and then tries to disconnect.
                        disconnect();
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {
                        // Only logged. Nothing is sent to Unity and no reconnect is attempted.
                        Log.d(LOG_TAG, "Install referrer client disconnected");
                    }
                });
            }
        };

        new Thread(install_referrer).start();
    }
}
