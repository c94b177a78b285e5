/*
 * Tells from the cached ad settings whether the consent form is on; an absent key gives false.
 */
package app.ads;

import android.content.Context;

import app.utils.AppSettings;

public final class Ads {
    public static boolean isUserConsentFormEnabled(Context context) {
        return AppSettings.Ads.getSettings(context).optBoolean("user_consent_form_enabled");
    }
}
