/*
 * Stand-in for an obfuscated outside library that MobileNetworkActivity calls first in onCreate.
 * Its work is unknown here, so this does nothing.
 */
package m.i.n;

import android.app.Activity;

public class i {
    public static void onCreate(Activity activity) {
    }
}
