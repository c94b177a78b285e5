/*
 * Sets up app-wide services once per process: it copies the build's debug flag into three helper
 * libraries, then starts the Facebook SDK, Fresco, Mobile Ads and the Leadbolt AppTracker session
 * in that order. Each SDK is gated by a resource flag, a support check or a non-null key. Leadbolt
 * module events reach the rest of the app through two static listener lists, which callers fill
 * and empty with the add and remove methods. MultiDex is installed in attachBaseContext, which
 * runs before onCreate.
 */
package app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.MobileAds;

import dik.arch.Da;

import dlessa.android.ad_mob.AdMob;
import dlessa.android.ads.InterstitialEventListener;
import dlessa.android.ads.RewardedVideoEventListener;
import dlessa.android.leadbolt.Leadbolt;

import haibison.android.go.Go;
import haibison.android.underdogs.NonNull;
import haibison.android.underdogs.Nullable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class App extends Application {
    @NonNull
    public static Go newGo(@Nullable String subTag) {
        // Every instance made here shares BuildConfig.TAG, so callers differ only by subTag, which
        // may be null.
        return new Go(BuildConfig.TAG, subTag);
    }

    /**
     * Static, so registered listeners stay here across activities until removed. Each list
     * receives every Leadbolt module event, whatever its location.
     */
    private static final List<InterstitialEventListener> LEADBOLT_INTERSTITIAL_EVENT_LISTENERS = new ArrayList<>();
    private static final List<RewardedVideoEventListener> LEADBOLT_REWARDED_VIDEO_EVENT_LISTENERS = new ArrayList<>();

    /**
     * No duplicate check: a listener added twice is called twice per event.
     */
    public static void addLeadboltInterstitialEventListener(InterstitialEventListener listener) {
        LEADBOLT_INTERSTITIAL_EVENT_LISTENERS.add(listener);
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry, so a listener added twice needs
     * two removals.
     */
    public static void removeLeadboltInterstitialEventListener(InterstitialEventListener listener) {
        LEADBOLT_INTERSTITIAL_EVENT_LISTENERS.remove(listener);
    }

    public static void addLeadboltRewardedVideoEventListener(RewardedVideoEventListener listener) {
        LEADBOLT_REWARDED_VIDEO_EVENT_LISTENERS.add(listener);
    }

    public static void removeLeadboltRewardedVideoEventListener(RewardedVideoEventListener listener) {
        LEADBOLT_REWARDED_VIDEO_EVENT_LISTENERS.remove(listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // All three flags follow BuildConfig.DEBUG, which is false in this release build, and they
        // are set before any SDK starts.
        Da.DEBUG = BuildConfig.DEBUG;
        AdMob.DEBUG = BuildConfig.DEBUG;
        Leadbolt.DEBUG = BuildConfig.DEBUG;

        //========== FACEBOOK SDK ==========//
        if (getResources().getBoolean(R.bool.facebook_sdk__enabled)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // The app ID is set before sdkInitialize, and activateApp runs only after
            // initialisation. All three are skipped when the resource flag is false or the API
            // level is below 15.
            FacebookSdk.setApplicationId(getString(R.string.facebook_sdk__app_id));
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        }

        //========== FRESCO ==========//
        Fresco.initialize(getApplicationContext());

        //========== MOBILE ADS ==========//
        if (app.ads.AdMob.isSupported(this)) {
            // Fully qualified because the imported AdMob class has the same simple name. A null
            // app ID skips MobileAds.initialize.
            String appId = app.ads.AdMob.getAppId(this);
            if (appId != null) {
                MobileAds.initialize(getApplicationContext(), appId);
            }
        }

        //========== APP-TRACKER ==========//
        if (Leadbolt.isEnabled(this)) {
            // A null API key skips both the module listener and the session.
            String apiKey = Leadbolt.getApiKey(this);
            if (apiKey != null) {
                // Every callback ignores location and notifies the interstitial list before the
                // rewarded list.
                AppTracker.setModuleListener(new AppModuleListener() {
                    @Override
                    public void onModuleLoaded(String location) {
                        for (InterstitialEventListener listener : LEADBOLT_INTERSTITIAL_EVENT_LISTENERS) {
                            listener.onLoaded();
                        }
                        for (RewardedVideoEventListener listener : LEADBOLT_REWARDED_VIDEO_EVENT_LISTENERS) {
                            listener.onLoaded();
                        }
                    }

                    @Override
                    public void onModuleFailed(String location, String error, boolean isCache) {
                        for (InterstitialEventListener listener : LEADBOLT_INTERSTITIAL_EVENT_LISTENERS) {
                            // The error text and isCache flag are not forwarded; every listener
                            // gets onFailedToLoad(0).
                            listener.onFailedToLoad(0);
                        }
                        for (RewardedVideoEventListener listener : LEADBOLT_REWARDED_VIDEO_EVENT_LISTENERS) {
                            listener.onFailedToLoad(0);
                        }
                    }

                    @Override
                    public void onModuleClicked(String location) {
                    }

                    @Override
                    public void onModuleClosed(String location, boolean rewarded) {
                        for (InterstitialEventListener listener : LEADBOLT_INTERSTITIAL_EVENT_LISTENERS) {
                            listener.onClosed();
                        }
                        for (RewardedVideoEventListener listener : LEADBOLT_REWARDED_VIDEO_EVENT_LISTENERS) {
                            listener.onClosed();
                            // onRewarded(null) follows onClosed for the same listener, and only
                            // when rewarded is true. For example, a closed module with rewarded
                            // false gives each rewarded listener onClosed alone.
                            if (rewarded) listener.onRewarded(null);
                        }
                    }

                    @Override
                    public void onModuleCached(String location) {
                    }
                });
                // Started after the listener is set, so events raised by the session reach the
                // lists.
                AppTracker.startSession(getApplicationContext(), apiKey, true);
            }
        }
    }

    /**
     * For {@link MultiDex}.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed right after the base context is attached and before onCreate, so classes in
        // secondary dex files are loadable when the SDKs start.
        MultiDex.install(this);
    }
}
