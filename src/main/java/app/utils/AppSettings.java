/*
 * Keeps the app's small persistent state in one private SharedPreferences file named app_settings.
 * It holds a launch counter and the last channel's stream URL, and under Ads the downloaded ad
 * settings JSON with its sync time and the AdMob consent choice. Writes use apply(), so later
 * reads see them at once while the disk write happens asynchronously.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.ads.consent.ConsentStatus;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppSettings {
    /**
     * Every accessor goes through this, so all keys share the one file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static int incrementAppStartCount(Context context) {
        // No stored count reads as 0, so the first call stores and returns 1 and the second
        // returns 2.
        final int count = getPreferences(context).getInt("app_start_count", 0) + 1;
        getPreferences(context).edit().putInt("app_start_count", count).apply();
        return count;
    }

    public static String getLastPlayedChannelStreamUrl(Context context) {
        return getPreferences(context).getString("last_played_channel_stream_url", null);
    }

    public static final class Ads {
        public static long getLastServerSynced(Context context) {
            // 0 until setSettings has stored a time.
            return getPreferences(context).getLong("ads__last_server_synced", 0);
        }

        /**
         * One edit writes both keys, so the settings and their sync time are applied together.
         */
        public static void setSettings(Context context, JSONObject settings, long serverSynced) {
            getPreferences(context).edit().putString("ads__settings", settings.toString())
                    .putLong("ads__last_server_synced", serverSynced).apply();
        }

        public static JSONObject getSettings(Context context) {
            try {
                // With nothing stored, "{}" parses to an empty object, so every opt lookup falls
                // back to its default.
                return new JSONObject(getPreferences(context).getString("ads__settings", "{}"));
            } catch (JSONException e) {
                // Stored text that does not parse also gives an empty object rather than an
                // exception.
                return new JSONObject();
            }
        }

        public static void setAdMobConsentStatus(Context context, ConsentStatus consentStatus) {
            // Stored as the enum name, e.g. NON_PERSONALIZED, which the consent test reads back.
            getPreferences(context).edit().putString("ads__admob_consent_status", consentStatus.name()).apply();
        }
    }
}
