/*
 * Reads the AdMob switch and ids from the ad settings JSON kept by AppSettings.Ads, re-reading and
 * parsing the stored text on every call.
 */
package app.ads;

import android.content.Context;

import app.utils.AppSettings;

public final class AdMob {
    public static boolean isSupported(Context context) {
        return AppSettings.Ads.getSettings(context).optBoolean("admob_supported");
    }

    public static String getAppId(Context context) {
        // Null when the key is absent, including before any settings are stored.
        return AppSettings.Ads.getSettings(context).optString("admob_app_id", null);
    }

    public static String getPublisherId(Context context) {
        return AppSettings.Ads.getSettings(context).optString("admob_publisher_id", null);
    }
}
