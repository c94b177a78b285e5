/*
 * Carries out two background jobs, each chosen by the intent action: sending one Google Analytics
 * event, or downloading the ad settings JSON from the radio web service and caching it with the
 * time of the download. IntentBuilder makes the explicit intents for these jobs, and each intent
 * is either started at once or wrapped in a PendingIntent to be delivered later. An event travels
 * as its enum name in an extra whose key is the action string. IntentService calls onHandleIntent
 * on its own worker thread, one intent at a time, so the download never blocks the main thread.
 */
package app.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.App;
import app.utils.AppSettings;
import app.utils.GoogleAnalytics;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

// Runs the app's jobs off the main thread.
public class JobService extends IntentService {
    /**
     * Also the extra key that carries the event's enum name.
     */
    private static final String ACTION_SEND_ANALYTICS_EVENT = "SEND_ANALYTICS_EVENT";
    private static final String ACTION_UPDATE_AD_SETTINGS = "UPDATE_AD_SETTINGS";

    public JobService() {
        super("JobService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any other action, including null, matches neither branch, and the intent is dropped.
        if (ACTION_SEND_ANALYTICS_EVENT.equals(intent.getAction())) {
            // The name put by newAnalyticsEventSender is turned back into the enum by valueOf.
            GoogleAnalytics.Action.valueOf(intent.getStringExtra(ACTION_SEND_ANALYTICS_EVENT)).sendEvent(this);
        } else if (ACTION_UPDATE_AD_SETTINGS.equals(intent.getAction())) {
            // try-with-resources closes the scanner and its stream on success and on failure
            // alike.
            try (Scanner scanner = new Scanner(new URL(RadioWebService.ServerFactory.getServer(this).getUrlOfAdSettings().toString()).openStream(), "UTF-8")) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body; an empty body throws and lands in the catch.
                JSONObject settings = new JSONObject(scanner.useDelimiter("\\A").next());
                // Settings and the current time are stored only after a good parse, so any failure
                // leaves the previous settings and sync time as they were.
                AppSettings.Ads.setSettings(this, settings, System.currentTimeMillis());
            } catch (Exception e) {
                // Network, empty-body and JSON errors are all only logged.
                App.newGo("JobService").e(e);
            }
        }
    }

    /**
     * Builds the explicit intents for this service or for a subclass's service; the one intent is
     * either started or wrapped in a PendingIntent.
     */
    public static class IntentBuilder {
        private final Context context;
        private final Intent intent;

        /**
         * Package-private so that a subclass can aim at another service class, as
         * RadioChannelPlayerService does with a null action.
         */
        IntentBuilder(Context context, Class<?> service, String action) {
            this.context = context;
            intent = new Intent(action, null, context, service);
        }

        public static IntentBuilder newAnalyticsEventSender(Context context, GoogleAnalytics.Action action) {
            IntentBuilder builder = new IntentBuilder(context, JobService.class, ACTION_SEND_ANALYTICS_EVENT);
            // Stored as a name string so the intent carries only plain data, e.g.
            // USER_OPENS_APP_AT_3RD_TIME.
            builder.intent.putExtra(ACTION_SEND_ANALYTICS_EVENT, action.name());
            return builder;
        }

        public static IntentBuilder newAdSettingsUpdater(Context context) {
            return new IntentBuilder(context, JobService.class, ACTION_UPDATE_AD_SETTINGS);
        }

        /**
         * Wraps the same intent for later delivery, e.g. by an alarm; the test fires such an alarm
         * by starting the intent saved in it.
         */
        public PendingIntent buildPendingIntent(int requestCode, int flags) {
            return PendingIntent.getService(context, requestCode, intent, flags);
        }

        public void start() {
            context.startService(intent);
        }
    }
}
