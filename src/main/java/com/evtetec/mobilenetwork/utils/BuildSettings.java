package com.evtetec.mobilenetwork.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;

/**
 * Key-value settings decrypted from the BuildSettings.txt asset. Every getter needs a successful
 * LoadSettings; otherwise m_keyValueStore is null and they throw.
 */
public class BuildSettings {
    protected final String SETTINGS_FILE = "BuildSettings.txt";
    protected Context m_context;
    protected Map m_keyValueStore;

    private byte[] m_saltBytes;

    public BuildSettings(Context context) {
        this.m_keyValueStore = null;
        // Placeholder salt; the key derivation requires exactly 32 bytes.
        this.m_saltBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.m_context = context;
    }

    public String GetSettingsFileContents() {
        // The key password includes the package name, so the asset must be encrypted for this
        // exact package.
        String me = this.m_context.getPackageName() + "BuildSettingsKey";
        // The asset holds Base64 text. The decoded bytes follow AesCipher's IV-then-cipher-text
        // layout.
        byte[] asset = AssetHelper.loadByteArrayFromAsset(this.m_context, "BuildSettings.txt");
        if (asset == null) {
            return null;
        }
        byte[] fileAsEncodedHashSet = Base64.decode(asset, 0);
        AesCipher scipher = new AesCipher(me, this.m_saltBytes, 1000);
        Cryptographer cipher = new Cryptographer(scipher);
        String AsJsonString = cipher.decrypt(fileAsEncodedHashSet);
        return AsJsonString;
    }

    public void LoadSettings() {
        String AsJsonString = GetSettingsFileContents();
        // Null or empty contents leave the store null.
        if (AsJsonString == null || AsJsonString.isEmpty()) {
            Log.e("BuildSettings", "Could not find BuildSettings.txt");
            return;
        }
        try {
            // On a JSON error the store also stays null.
            this.m_keyValueStore = JsonHelper.toMap(JsonHelper.parseJson(AsJsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getBool(String key) {
        // Values must be stored as Integer, with non-zero meaning true. A missing key or another
        // type throws.
        boolean returnValue = ((Integer) this.m_keyValueStore.get(key)).intValue() != 0;
        return returnValue;
    }

    public boolean getBool(String key, boolean defaultVal) {
        if (this.m_keyValueStore.containsKey(key)) {
            boolean defaultVal2 = getBool(key);
            return defaultVal2;
        }
        return defaultVal;
    }

    public int getInt(String key) {
        int returnValue = ((Integer) this.m_keyValueStore.get(key)).intValue();
        return returnValue;
    }

    public int getInt(String key, int defaultVal) {
        if (this.m_keyValueStore.containsKey(key)) {
            int defaultVal2 = getInt(key);
            return defaultVal2;
        }
        return defaultVal;
    }

    public String getString(String key) {
        // A missing key throws NullPointerException. Any other value type is converted with
        // toString.
        String returnValue = this.m_keyValueStore.get(key).toString();
        return returnValue;
    }

    public String getString(String key, String defaultVal) {
        if (this.m_keyValueStore.containsKey(key)) {
            String defaultVal2 = getString(key);
            return defaultVal2;
        }
        return defaultVal;
    }
}
