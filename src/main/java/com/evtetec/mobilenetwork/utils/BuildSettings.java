/*
 * Loads a Base64-encoded, AES-encrypted JSON asset, decrypts it with a key derived from the
 * package name and keeps the parsed result as a key/value map. LoadSettings must run before any
 * getter, because the map stays null until then and every getter dereferences it. Getters without
 * a default expect the key to be present; the overloads with a default check containsKey first.
 */
package com.evtetec.mobilenetwork.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;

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

    /**
     * Returns the decrypted JSON text, or null when the asset can't be read. The password is the
     * package name plus a fixed suffix, used with 1000 PBKDF2 iterations, and decryption failures
     * surface as RuntimeException.
     */
    public String GetSettingsFileContents() {
        String password = this.m_context.getPackageName() + "BuildSettingsKey";
        byte[] asset = AssetHelper.loadByteArrayFromAsset(this.m_context, SETTINGS_FILE);
        if (asset == null) {
            return null;
        }
        byte[] encryptedBytes = Base64.decode(asset, Base64.DEFAULT);
        AesCipher aesCipher = new AesCipher(password, this.m_saltBytes, 1000);
        Cryptographer cipher = new Cryptographer(aesCipher);
        return cipher.decrypt(encryptedBytes);
    }

    public void LoadSettings() {
        String jsonString = GetSettingsFileContents();
        // On missing or empty contents the error is logged and the map stays null.
        if (jsonString == null || jsonString.isEmpty()) {
            Log.e("BuildSettings", "Could not find BuildSettings.txt");
            return;
        }
        try {
            // A JSON parse failure is printed and also leaves the map unchanged.
            this.m_keyValueStore = JsonHelper.toMap(JsonHelper.parseJson(jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getBool(String key) {
        // The stored value must be an Integer; any non-zero number counts as true, so 1 or -1
        // gives true and 0 gives false.
        return (Integer) this.m_keyValueStore.get(key) != 0;
    }

    public boolean getBool(String key, boolean defaultVal) {
        if (this.m_keyValueStore.containsKey(key)) {
            return getBool(key);
        }
        return defaultVal;
    }

    public int getInt(String key) {
        return (Integer) this.m_keyValueStore.get(key);
    }

    public int getInt(String key, int defaultVal) {
        if (this.m_keyValueStore.containsKey(key)) {
            return getInt(key);
        }
        return defaultVal;
    }

    public String getString(String key) {
        // Uses toString, so non-string values such as numbers come back as their text form.
        return this.m_keyValueStore.get(key).toString();
    }

    public String getString(String key, String defaultVal) {
        if (this.m_keyValueStore.containsKey(key)) {
            return getString(key);
        }
        return defaultVal;
    }
}
