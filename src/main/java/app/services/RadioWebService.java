/*
 * Builds URLs on the radio web service from a base URL held in a string resource; ServerFactory
 * reads that resource and makes a new instance on each call.
 */
package app.services;

import android.content.Context;
import android.net.Uri;

import app.R;

public final class RadioWebService {
    private final Uri baseUrl;

    private RadioWebService(Uri baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static final class ServerFactory {
        public static RadioWebService getServer(Context context) {
            return new RadioWebService(Uri.parse(context.getString(R.string.radio_web_service__base_url)));
        }
    }

    public Uri getUrlOfPrivacyPolicies(Context context) {
        return Uri.withAppendedPath(baseUrl, "privacy-policies.html");
    }

    public Uri getUrlOfAdSettings() {
        return Uri.withAppendedPath(baseUrl, "ad-settings.json");
    }
}
