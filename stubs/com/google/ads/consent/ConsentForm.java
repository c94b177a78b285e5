// Stand-in for Google's consent SDK: the form is a plain dialog with the privacy policy URL and a button
// for each ad option offered; a click holds and reports the choice.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

public final class ConsentForm {
    private Context context;
    private URL privacyPolicyUrl;
    private ConsentFormListener listener;
    private boolean personalized, nonPersonalized;

    public void load() {
        // Reports loaded at once and fetches nothing; the SDK's form loads a web page first.
        listener.onConsentFormLoaded();
    }

    public void show() {
        // A plain dialog with the URL as its message, not the SDK's web form.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setMessage(privacyPolicyUrl.toString());
        if (personalized) dialog.setPositiveButton("Personalized ads", (d, which) -> close(ConsentStatus.PERSONALIZED));
        if (nonPersonalized) dialog.setNegativeButton("Non-personalized ads", (d, which) -> close(ConsentStatus.NON_PERSONALIZED));
        dialog.show();
        listener.onConsentFormOpened();
    }

    private void close(ConsentStatus consentStatus) {
        ConsentInformation.consentStatus = consentStatus;
        listener.onConsentFormClosed(consentStatus, false);
    }

    public static final class Builder {
        private final ConsentForm form = new ConsentForm();

        public Builder(Context context, URL privacyPolicyUrl) {
            form.context = context;
            form.privacyPolicyUrl = privacyPolicyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            form.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            form.personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            form.nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return form;
        }
    }
}
