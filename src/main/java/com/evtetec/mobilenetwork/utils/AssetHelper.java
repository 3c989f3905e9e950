/*
 * Reads a whole file from the app's packaged assets, returned either as a UTF-8 string or as raw
 * bytes. Both methods return null when opening or reading throws IOException, after printing the
 * stack trace.
 */
package com.evtetec.mobilenetwork.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetHelper {
    public static String loadTextFromAsset(Context context, String fileName) {
        String text = null;
        try {
            InputStream input = context.getAssets().open(fileName);
            if (input != null) {
                // The buffer is sized from available() and filled by a single read call.
                int size = input.available();
                byte[] buffer = new byte[size];
                input.read(buffer);
                input.close();
                text = new String(buffer, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Reads the same way as loadTextFromAsset but skips the decoding; BuildSettings uses it to
     * fetch its encrypted settings file.
     */
    public static byte[] loadByteArrayFromAsset(Context context, String fileName) {
        byte[] buffer = null;
        try {
            InputStream input = context.getAssets().open(fileName);
            if (input != null) {
                int size = input.available();
                buffer = new byte[size];
                input.read(buffer);
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }
}
