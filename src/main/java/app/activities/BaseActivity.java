/*
 * Base activity that makes the toolbar the action bar unless the intent already says otherwise,
 * and fixes portrait orientation on screens not marked large. When the concrete class is exactly
 * MainActivity, it counts app starts to schedule or send retention analytics events, resumes the
 * last play, installs a phone-state permission handler and refreshes stale ad settings. On a fresh
 * creation, not a restore, it asks the consent SDK for the AdMob status, shows the consent form
 * when the status is UNKNOWN, and stores the result in AppSettings. Back presses go first to Fad7
 * fragments at every nesting depth.
 */
package app.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;

import app.App;
import app.BuildConfig;
import app.R;
import app.ads.Ads;
import app.services.JobService;
import app.services.RadioChannelPlayerService;
import app.services.RadioWebService;
import app.utils.AppSettings;
import app.utils.GoogleAnalytics;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import haibison.android.ads.AdMob;
import haibison.android.fad7.ActivityWithFragments;
import haibison.android.fad7.Fad7;
import haibison.android.go.Go;
import haibison.android.underdogs.CallSuper;
import haibison.android.underdogs.NonNull;
import haibison.android.underdogs.Nullable;
import haibison.android.wls.CommandReceiver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

@SuppressLint("Registered")
@SuppressWarnings("StatementWithEmptyBody")
public class BaseActivity extends ActivityWithFragments {

    private final Go go = App.newGo("BaseActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An intent that already carries the extra keeps its own choice. This runs before
        // super.onCreate, so the change is in place when the base class's onCreate runs.
        if (!getIntent().hasExtra(EXTRA_USE_TOOLBAR_AS_ACTION_BAR)) {
            assignIntentBuilder().setUseToolbarAsActionBar();
        }
        super.onCreate(savedInstanceState);

        // Only screens whose large_screen resource is true may rotate.
        if (!getResources().getBoolean(R.bool.large_screen))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Exact class comparison, so subclasses of MainActivity skip these startup tasks.
        if (getClass() == MainActivity.class) {
            // Schedule to send Analytics event if this is an old user.
            final int appStartCount = AppSettings.incrementAppStartCount(this);
            // With the incremented count: 1 (first start) schedules the 3-day event, 3 sends the
            // third-open event now, and 2 or 4 and above do nothing here.
            switch (appStartCount) {
                case 1:
                    // Delay for 3 days.
                    CommandReceiver.scheduleCommand(this, JobService.IntentBuilder.newAnalyticsEventSender(this, GoogleAnalytics.Action.USER_KEPT_APP_FOR_3PLUS_DAYS).buildPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT),
                            UUID.randomUUID(), System.currentTimeMillis() + 3 * DateUtils.DAY_IN_MILLIS, 30000);
                    break;
                case 3:
                    GoogleAnalytics.Action.USER_OPENS_APP_AT_3RD_TIME.sendEvent(this);
                    break;
                default:
                    // Do nothing.
            }

            // From the second start on, the same retention event is also sent at once if the
            // install is more than 3 days old. For example, count 2 with an install 4 days old
            // sends it now. Any failure, such as a failed package lookup, is only logged.
            if (appStartCount > 1) {
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(BuildConfig.APPLICATION_ID, 0);
                    long installedElapsedTime = System.currentTimeMillis() - packageInfo.firstInstallTime;
                    if (installedElapsedTime > 3 * DateUtils.DAY_IN_MILLIS) {
                        JobService.IntentBuilder.newAnalyticsEventSender(this, GoogleAnalytics.Action.USER_KEPT_APP_FOR_3PLUS_DAYS).start();
                    }
                } catch (Throwable t) {
                    go.e(t);
                }
            }

            // Resume the last play, if any.
            RadioChannelPlayerService.IntentBuilder.newLastPlayResumer(this).start();

            // Phone State Permissions.
            //noinspection deprecation
            setPermissionsHandler(new PermissionsHandler() {
                @Override
                public String[] getPermissions() {
                    return new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.PROCESS_OUTGOING_CALLS};
                }

                @Override
                public CharSequence getPermissionsDetailsMessage() {
                    return null;
                }

                @Override
                public CharSequence getUserDenialExplainingMessage() {
                    return null;
                }

                @Override
                public void onPermissionsApproved() {
                    // Do nothing.
                }

                @Override
                public boolean shouldFinishWhenRequestingPermissionsNotApproved() {
                    return false;
                }
            });

            // Start job to get ads configuration if have not done it a long time ago.
            if (System.currentTimeMillis() - AppSettings.Ads.getLastServerSynced(this) >= 30 * DateUtils.MINUTE_IN_MILLIS) {
                JobService.IntentBuilder.newAdSettingsUpdater(this).start();
            }
        }

        // Skipped on recreation from saved state, so a rotation does not repeat the consent
        // request.
        if (savedInstanceState == null) {
            checkToUpdateAdConsentStatuses();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when no fragment consumed the press.
        if (!checkIfSubFragmentsHandledBackPressEvent(getSupportFragmentManager()))
            super.onBackPressed();
    }

    /**
     * Hook for subclasses; the default adds nothing, and the annotation asks overrides to call
     * super.
     */
    @CallSuper
    protected void setupCommonOptionMenu(@NonNull Menu menu) {

    }

    /**
     * Returns false to mean "not handled"; overrides should call super as annotated.
     */
    @CallSuper
    protected boolean handleCommonMenuItemClicks(int itemId) {
        return false;
    }

    /**
     * Walks the fragments depth-first and does not stop at the first handler: every Fad7 at any
     * depth gets onBackPressed, and the result is true if any of them returned true. A null
     * manager or list gives false.
     */
    protected boolean checkIfSubFragmentsHandledBackPressEvent(@Nullable FragmentManager fragmentManager) {
        boolean result = false;
        List<Fragment> fragmentList = fragmentManager != null ? fragmentManager.getFragments() : null;

        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof Fad7 && ((Fad7) fragment).onBackPressed())
                    result = true;

                FragmentManager childFragmentManager;
                try {
                    childFragmentManager = fragment.getChildFragmentManager();
                } catch (Throwable t) {
                    // When the child manager cannot be read, that fragment's subtree is skipped
                    // and the loop continues.
                    go.e(t);
                    continue;
                }

                if (checkIfSubFragmentsHandledBackPressEvent(childFragmentManager)) result = true;
            }
        }

        return result;
    }

    /*******************************************************
     * AD CONFIG
     */

    private void checkToUpdateAdConsentStatuses() {
        // Gated by the ads configuration, and only MainActivity asks for consent on creation.
        if (!Ads.isUserConsentFormEnabled(this)) return;

        if (getClass() == MainActivity.class) updateAdConsentStatusesForAdMob();
    }

    private void updateAdConsentStatusesForAdMob() {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        // Test devices are registered before the request so they apply to it.
        for (String testDeviceId : AdMob.TEST_DEVICE_IDS) {
            consentInformation.addTestDevice(testDeviceId);
        }

        String[] publisherIds = {app.ads.AdMob.getPublisherId(this)};

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d(BuildConfig.TAG, BaseActivity.this.getClass() + "#onConsentInfoUpdated() -> " + consentStatus);
                // Known statuses are saved. UNKNOWN opens the form, whose result is saved when it
                // closes. A failed update is only logged and leaves the stored status as it was.
                switch (consentStatus) {
                    case PERSONALIZED:
                    case NON_PERSONALIZED:
                        AppSettings.Ads.setAdMobConsentStatus(BaseActivity.this, consentStatus);
                        break;
                    case UNKNOWN:
                        collectUserAdConsentForAdMob();
                        break;
                    default:
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String msg) {
                Log.d(BuildConfig.TAG, BaseActivity.this.getClass() + "#onFailedToUpdateConsentInfo() -> " + msg);
            }
        });
    }

    /**
     * Lets any subclass open the consent form on demand, under the same config gate but without
     * the MainActivity restriction.
     */
    protected final void collectUserAdConsent() {
        if (!Ads.isUserConsentFormEnabled(this)) return;

        collectUserAdConsentForAdMob();
    }

    private void collectUserAdConsentForAdMob() {
        URL privacyPolicyUrl;
        try {
            // The privacy-policy address comes from the radio server. If it is not a valid URL,
            // the error is logged and no form is shown.
            privacyPolicyUrl = new URL(RadioWebService.ServerFactory.getServer(this).getUrlOfPrivacyPolicies(this).toString());
        } catch (MalformedURLException e) {
            Log.e(BuildConfig.TAG, e.getMessage(), e);
            return;
        }

        // The holder lets the listener reach the form, which is created only after the listener
        // object exists.
        final AtomicReference<ConsentForm> form = new AtomicReference<>();
        form.set(new ConsentForm.Builder(this, privacyPolicyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                Log.d(BuildConfig.TAG, BaseActivity.this.getClass() + "#onConsentFormLoaded()");
                // Loading is asynchronous, so the form is not shown if the activity began
                // finishing meanwhile.
                if (!isFinishing()) form.get().show();
            }

            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Saves whatever status the form returns. userPrefersAdFree is unused because the
                // form offers only personalized and non-personalized options.
                AppSettings.Ads.setAdMobConsentStatus(BaseActivity.this, consentStatus);
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                Log.e(BuildConfig.TAG, BaseActivity.this.getClass() + "#onConsentFormError() -> " + errorDescription);
            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build());

        // Only starts loading; showing happens in onConsentFormLoaded.
        form.get().load();
    }
}
