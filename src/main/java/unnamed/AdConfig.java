/*
 * Holds a global ads switch, on by default, and returns the ad unit id it is given as it is.
 */
package unnamed;

import android.content.Context;

/**
 * Whether ads are shown, and the ad unit ids, which come from the app's key store.
 */
public class AdConfig {
    public static boolean adsEnabled = true;

    public static String getAdUnitId(Context context, String storedId) {
        return storedId;
    }
}
