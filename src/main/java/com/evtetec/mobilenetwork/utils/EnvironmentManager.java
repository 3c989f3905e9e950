/*
 * Process-wide singleton created once by createInstance, which loads the build settings that fix
 * the SKU and the plugin manifest. It answers device, package and audio queries. Focus changes,
 * low memory, headphone plug state and alert dismissal are pushed to a Unity object named
 * EnvironmentManager through UnitySendMessage. Methods that use the activity (alerts, headset
 * listening) need setActivity to have been called first; the rest use the application context.
 * getInstance returns null until createInstance has run.
 */
package com.evtetec.mobilenetwork.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.UserManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;

public class EnvironmentManager {
    /**
     * Minimum width in dp of the screen's shorter side for isTablet to report a tablet.
     */
    public static final int TABLET_MIN_DP_WEIGHT = 450;
    /**
     * Static holder for the receiver registered most recently by listenForHeadphonesConnected.
     */
    private static MusicIntentReceiver mMusicIntentReceiver;
    private BuildSettings mBuildSettings;
    private static EnvironmentManager sInstance = null;
    private Application mApplication = null;
    private Activity mActivity = null;
    private final String BUILD_SETTING_SKU = "mobilenetwork.sku";
    private final String BUILD_SETTING_PLUGINS_MANIFEST_JSON = "mobilenetwork.pluginManifestJson";
    /**
     * Defaults that the application constructor overwrites from build settings.
     */
    private String mSKU = "SKU_NEVER_SET_IN_PLAYER_PREFS";
    private String mSKUPluginManifest = "{ \"Plugins\" : [] }";
    private boolean mIsSystemMusicPlaying = false;

    /**
     * Forwards headset plug state changes to Unity as "true" or "false", skipping the first
     * broadcast it receives.
     */
    private static class MusicIntentReceiver extends BroadcastReceiver {
        private boolean m_didPassInitialOnReceive = false;

        private MusicIntentReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast delivered on registration is ignored.
            if (!this.m_didPassInitialOnReceive) {
                this.m_didPassInitialOnReceive = true;
                return;
            }
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // State 1 sends "true" and 0 sends "false"; -1 (extra missing) or any other value
                // sends nothing.
                int value = intent.getIntExtra("state", -1);
                switch (value) {
                    case 0:
                        UnityPlayer.UnitySendMessage("EnvironmentManager", "OnHeadphonesConnected", "false");
                        return;
                    case 1:
                        UnityPlayer.UnitySendMessage("EnvironmentManager", "OnHeadphonesConnected", "true");
                        return;
                    default:
                        return;
                }
            }
        }
    }

    private EnvironmentManager() {
    }

    /**
     * Settings are loaded before the SKU is read. The SKU is upper-cased with the root locale so
     * the result doesn't depend on device language, for example "android" becomes "ANDROID".
     */
    private EnvironmentManager(Application application) {
        this.mApplication = application;
        this.mBuildSettings = new BuildSettings(this.mApplication);
        this.mBuildSettings.LoadSettings();
        this.mSKU = this.mBuildSettings.getString(BUILD_SETTING_SKU).toUpperCase(Locale.ROOT);
        this.mSKUPluginManifest = this.mBuildSettings.getString(BUILD_SETTING_PLUGINS_MANIFEST_JSON);
    }

    /**
     * Later calls return the first instance and ignore their argument.
     */
    public static EnvironmentManager createInstance(Application application) {
        if (sInstance == null) {
            sInstance = new EnvironmentManager(application);
        }
        return sInstance;
    }

    public static EnvironmentManager getInstance() {
        return sInstance;
    }

    /**
     * Prints the tag to standard output, then forwards it to Unity; it is called from the alert's
     * button listener.
     */
    protected static void onAlertViewDismissed(String tagName) {
        System.out.println("onalertviewdismissed: " + tagName);
        UnityPlayer.UnitySendMessage("EnvironmentManager", "OnAlertViewDismissed", tagName);
    }

    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(mApplication).areNotificationsEnabled();
    }

    public int getAPILevel() {
        return Build.VERSION.SDK_INT;
    }

    public boolean getAreHeadphonesConnected() {
        AudioManager audioManager = (AudioManager) mApplication.getSystemService(Context.AUDIO_SERVICE);
        // Only output devices are checked.
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        // The loop scans every output device without stopping early, and the result is true if any
        // device matches a counted type.
        boolean headPhonesConnected = false;
        for (AudioDeviceInfo device : devices) {
            int deviceType = device.getType();
            switch (deviceType) {
                // Wired headsets and headphones, Bluetooth SCO and A2DP all count as headphones.
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    headPhonesConnected = true;
                    break;
                // Analog line out also counts.
                case AudioDeviceInfo.TYPE_LINE_ANALOG:
                    headPhonesConnected = true;
                    break;
                case AudioDeviceInfo.TYPE_LINE_DIGITAL:
                case AudioDeviceInfo.TYPE_HDMI:
                case AudioDeviceInfo.TYPE_HDMI_ARC:
                case AudioDeviceInfo.TYPE_USB_DEVICE:
                case AudioDeviceInfo.TYPE_USB_ACCESSORY:
                case AudioDeviceInfo.TYPE_DOCK:
                default:
                    break;
                // A USB headset counts. HDMI, digital line and the other listed types do not.
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    headPhonesConnected = true;
                    break;
            }
        }
        return headPhonesConnected;
    }

    public BuildSettings getBuildSettings() {
        return this.mBuildSettings;
    }

    public String getBuildSettingsJson() {
        return this.mBuildSettings.GetSettingsFileContents();
    }

    public String getBundleIdentifier() {
        return mApplication.getPackageName();
    }

    public String getBundleVersion() {
        try {
            return mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nnfException) {
            Log.e("EnvironmentManager", "No package info for package named " + mApplication.getPackageName() + ". Error getBundleVersion() " + nnfException.toString());
            return "";
        } catch (Exception e) {
            Log.e("EnvironmentManager", "Error getBundleVersion() " + e.toString());
            return "";
        }
    }

    public String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Multiplies available blocks by block size, then divides by 1024 twice to get megabytes:
     * 1,000,000 blocks of 4096 bytes give 3906. The mask keeps the low 32 bits before the int
     * cast.
     */
    public int getDiskSpaceFreeMegabytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return (int) ((((statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong()) / 1024) / 1024) & 4294967295L);
    }

    public boolean getIsExternalLinksRestricted() {
        int apiVersion = getAPILevel();
        boolean bRestricted = false;
        // Application restrictions are read only on API 17 and above; below that the method
        // returns false.
        if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            UserManager umObj = (UserManager) mApplication.getSystemService(Context.USER_SERVICE);
            Bundle rsBundle = umObj.getApplicationRestrictions(mApplication.getPackageName());
            // Only an externalLinks entry that is present can make the result true.
            if (rsBundle.containsKey("externalLinks")) {
                bRestricted = rsBundle.getBoolean("externalLinks", false);
            }
        }
        return bRestricted;
    }

    public boolean getIsMusicPlaying() {
        return this.mIsSystemMusicPlaying;
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public String getSKU() {
        return this.mSKU;
    }

    public String getSKUPluginManifestJson() {
        return this.mSKUPluginManifest;
    }

    /**
     * Returns the package name with ".v2.playerprefs" appended when that XML file exists as a
     * regular file under the app's shared_prefs directory, and the plain package name otherwise;
     * for package a.b it checks /data/data/a.b/shared_prefs/a.b.v2.playerprefs.xml.
     */
    public String getSharedPreferences() {
        String bundleName = getBundleIdentifier();
        String legacyBundleName = bundleName + ".v2.playerprefs";
        File officialSharedPrefs = new File("/data/data/" + bundleName + "/shared_prefs/" + legacyBundleName + ".xml");
        if (officialSharedPrefs.exists() && !officialSharedPrefs.isDirectory()) {
            bundleName = legacyBundleName;
        }
        return bundleName;
    }

    /**
     * An exact, case-sensitive match against the upper-cased SKU, so callers must pass upper case
     * to match.
     */
    public boolean isSKU(String compareSKU) {
        return this.mSKU.equals(compareSKU);
    }

    public boolean isTablet() {
        DisplayMetrics metrics = mApplication.getResources().getDisplayMetrics();
        // Uses the shorter screen side in dp: 1200x1920 px at density 2.0 gives 600 dp, which is
        // at least 450, so the device counts as a tablet.
        int dp = (int) ((metrics.widthPixels >= metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels) / metrics.density);
        return dp >= TABLET_MIN_DP_WEIGHT;
    }

    /**
     * Needs setActivity first, because the receiver is registered on the activity rather than the
     * application.
     */
    public void listenForHeadphonesConnected() {
        mMusicIntentReceiver = new MusicIntentReceiver();
        IntentFilter musicFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        this.mActivity.registerReceiver(mMusicIntentReceiver, musicFilter);
    }

    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            UnityPlayer.UnitySendMessage("EnvironmentManager", "OnFocusChanged", "1");
        } else {
            UnityPlayer.UnitySendMessage("EnvironmentManager", "OnFocusChanged", "0");
        }
    }

    public void onLowMemory() {
        Log.w("EnvironmentManager", "OnMemoryLow!");
        UnityPlayer.UnitySendMessage("EnvironmentManager", "OnLowMemory", "");
    }

    public void openSettings(Activity activity) {
        Intent myIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mApplication.getPackageName()));
        activity.startActivity(myIntent);
    }

    /**
     * Only samples whether music is active and caches the result for getIsMusicPlaying.
     */
    public void requestAudioFocus() {
        AudioManager am = (AudioManager) mApplication.getSystemService(Context.AUDIO_SERVICE);
        this.mIsSystemMusicPlaying = am.isMusicActive();
    }

    public void setActivity(Activity instance) {
        this.mActivity = instance;
    }

    /**
     * Builds the dialog on the UI thread, and its buttons report "1" for OK and "0" for cancel to
     * Unity. With both labels non-empty both buttons show, and with only a cancel label just that
     * button shows. A non-empty OK label with an empty cancel label shows no dialog, and a null
     * label throws on isEmpty.
     */
    public void showAlert(final String alertTitle, final String alertMessage, final String okBtnName, final String cancelBtnName) {
        this.mActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                EnvironmentManager.onAlertViewDismissed("0");
                                return;
                            case DialogInterface.BUTTON_POSITIVE:
                                EnvironmentManager.onAlertViewDismissed("1");
                                return;
                            // Any other button value sends nothing.
                            default:
                                return;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(EnvironmentManager.this.mActivity);
                if (!okBtnName.isEmpty() && !cancelBtnName.isEmpty()) {
                    builder.setTitle(alertTitle).setMessage(alertMessage).setPositiveButton(okBtnName, listener)
                            .setNegativeButton(cancelBtnName, listener).show();
                } else if (okBtnName.isEmpty() && !cancelBtnName.isEmpty()) {
                    builder.setTitle(alertTitle).setMessage(alertMessage).setNegativeButton(cancelBtnName, listener).show();
                }
            }
        });
    }
}
