// Stand-in for Google's consent SDK: answers on the main thread with the status chosen on the form
// (UNKNOWN until then); a missing publisher id fails.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public final class ConsentInformation {
    static ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public void addTestDevice(String deviceId) {
        Log.d("ConsentInformation", "addTestDevice(" + deviceId + ")");
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        Log.d("ConsentInformation", "requestConsentInfoUpdate(" + Arrays.toString(publisherIds) + ")");
        new Handler(Looper.getMainLooper()).post(() -> {
            // No network call: fails only on an empty id, else answers the last status chosen on a
            // form.
            if (Arrays.stream(publisherIds).anyMatch(TextUtils::isEmpty)) listener.onFailedToUpdateConsentInfo("No publisher id");
            else listener.onConsentInfoUpdated(consentStatus);
        });
    }
}
