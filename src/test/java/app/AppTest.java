/*
 * Robolectric tests that start the app as a user would and check what it did through the log,
 * shared preferences, scheduled alarms, dialogs, fragments and media players. launch builds the
 * main activity from the package's launch intent and takes it to the resumed state.
 * runStartedServices then runs each queued service intent and idles every looper, so background
 * jobs and posted callbacks finish before the assertions run. Many checks search the log with
 * logged, since the library classes these tests run against log their calls.
 */
package app;

import static android.Manifest.permission.*;
import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import app.activities.MainActivity;
import app.utils.AppSettings;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.sun.net.httpserver.*;
import dlessa.android.ads.*;
import haibison.android.fad7.Fad7;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Robolectric gives each test a fresh application, so preferences, logs and started services
     * start out empty.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * The same file that AppSettings uses, and mode 0 is MODE_PRIVATE; this lets the tests read
     * and plant keys directly.
     */
    private final SharedPreferences settings = app.getSharedPreferences("app_settings", 0);

    private static boolean logged(String text) {
        // Tag, a space and the message are matched together, so a search text may span both, as in
        // the BuildConfig.TAG check.
        return ShadowLog.getLogs().stream().anyMatch(log -> (log.tag + " " + log.msg).contains(text));
    }

    private MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // setup() runs create, start, postCreate, resume and visible, so the startup work has run
        // by the time this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Runs every queued service intent, then drains all loopers so that IntentService workers and
     * main-thread posts, such as the consent answer, complete.
     */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        // getNextStartedService removes what it returns, and services started while these run are
        // queued as well, so the loop ends only when none are left.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // A fresh service is made for each intent and given start id 1; its class comes from
            // the intent's explicit component.
            Robolectric.buildService((Class<Service>) Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, 1);
        }
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
    }

    /**
     * Startup must set up the SDKs and the app's logger, whose lines carry BuildConfig.TAG and
     * then the sub tag before the exception.
     */
    @Test
    public void startSetsUpSdksAndLogger() {
        App.newGo("Sub").e(new Exception("x"));
        for (String log : new String[]{"setApplicationId(0)", "activateApp", "Fresco initialize", "MultiDex ",
                "setModuleListener(app.App", "startSession(leadbolt-key", BuildConfig.TAG + " Sub: java.lang.Exception: x"})
            assertTrue(log, logged(log));
        // With no ad settings stored yet, startup must not initialize MobileAds.
        assertFalse(logged("MobileAds"));
    }

    /**
     * Records ad and back-press events in the order they arrive; being both a fragment and a
     * rewarded-video listener, one class serves two tests.
     */
    public static class Recorder extends Fad7 implements RewardedVideoEventListener {
        final List<String> events = new ArrayList<>();
        /**
         * The value onBackPressed returns; false unless a test sets it.
         */
        boolean handlesBack;

        public void onLoaded() { events.add("loaded"); }

        public void onFailedToLoad(int errorCode) { events.add("failed" + errorCode); }

        public void onClosed() { events.add("closed"); }

        public void onRewarded(Object rewardItem) { events.add("rewarded" + rewardItem); }

        @Override
        public boolean onBackPressed() { events.add("back"); return handlesBack; }
    }

    @Test
    public void leadboltEventsReachAddedListeners() throws Exception {
        // The app's listener is taken from AppTracker's private field by reflection, because
        // AppTracker has no getter for it.
        Field field = AppTracker.class.getDeclaredField("moduleListener");
        field.setAccessible(true);
        AppModuleListener module = (AppModuleListener) field.get(null);
        Recorder recorder = new Recorder();
        // Added to both lists, so each module event is expected once per list.
        App.addLeadboltInterstitialEventListener(recorder);
        App.addLeadboltRewardedVideoEventListener(recorder);
        module.onModuleLoaded("x");
        module.onModuleFailed("x", "error", false);
        module.onModuleClosed("x", false);
        module.onModuleClosed("x", true);
        App.removeLeadboltInterstitialEventListener(recorder);
        App.removeLeadboltRewardedVideoEventListener(recorder);
        module.onModuleLoaded("x");
        // Trace: loaded twice; the failure twice, as code 0; the plain close twice; the rewarded
        // close twice more and then one onRewarded(null) from the rewarded list; the load after
        // removal adds nothing.
        assertEquals("[loaded, loaded, failed0, failed0, closed, closed, closed, closed, rewardednull]", recorder.events.toString());
    }

    @Test
    public void mainScreenHasToolbarAndIsPortraitUnlessLarge() throws Exception {
        MainActivity activity = launch();
        runStartedServices();
        assertNotNull(activity.getActionBar());
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // sw600dp is a large-screen qualifier, and a new launch under it must leave the
        // orientation unlocked.
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, launch().getRequestedOrientation());
    }

    @Test
    public void startsScheduleAndSendAnalyticsEvents() throws Exception {
        launch();
        // Launch schedules an alarm about three days ahead: 259,000,000 ms is just below 3 ×
        // 86,400,000 = 259,200,000, which leaves slack for the time the test takes.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 259_000_000);
        runStartedServices();
        assertFalse(logged("USER_KEPT_APP_FOR_3PLUS_DAYS"));
        // Firing the alarm is simulated by starting the service intent it carries.
        app.startService(shadowOf(alarm.operation).getSavedIntent());
        // start is the launch count reached in that round; only the third launch may send the
        // 3rd-time event, and the log is cleared so that each round checks only its own launch.
        for (int start = 2; start <= 4; start++) {
            runStartedServices();
            assertTrue(logged("USER_KEPT_APP_FOR_3PLUS_DAYS"));
            ShadowLog.clear();
            launch();
            assertEquals(start == 3, logged("USER_OPENS_APP_AT_3RD_TIME"));
        }
    }

    @Test
    public void mainScreenAsksForPhoneStatePermissions() {
        MainActivity activity = launch();
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{READ_PHONE_STATE, PROCESS_OUTGOING_CALLS}, permissions);
        shadowOf(app).grantPermissions(permissions);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void backPressReachesEveryFad7() {
        MainActivity activity = launch();
        Recorder parent = new Recorder(), child = new Recorder();
        parent.handlesBack = true;
        activity.getSupportFragmentManager().beginTransaction().add(parent, null).commitNow();
        parent.getChildFragmentManager().beginTransaction().add(child, null).commitNow();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        parent.handlesBack = false;
        activity.onBackPressed();
        assertEquals("[back, back]", child.events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adSettingsSyncAtMostEvery30Minutes() throws Exception {
        launch();
        runStartedServices();
        // Nothing listens on the base URL yet, so the first sync fails and the sync time stays 0.
        assertEquals(0, AppSettings.Ads.getLastServerSynced(app));
        // Serves files from stubs/radio-web-service on localhost:8765, the base URL the app uses,
        // so that ad-settings.json can be fetched.
        HttpServer server = SimpleFileServer.createFileServer(new InetSocketAddress("localhost", 8765),
                Paths.get("stubs/radio-web-service").toAbsolutePath(), SimpleFileServer.OutputLevel.NONE);
        server.start();
        launch();
        runStartedServices();
        server.stop(0);
        long synced = AppSettings.Ads.getLastServerSynced(app);
        // Starting the app again applies the downloaded settings, which must make it initialize
        // MobileAds with the served app id.
        app.onCreate();
        assertTrue(logged("MobileAds initialize(ca-app-pub-0000000000000000~0000000000)"));
        // Backdates the last sync by 29 and then 30 minutes; only at 30 may a launch queue
        // UPDATE_AD_SETTINGS.
        for (long minutes = 29; minutes <= 30; minutes++) {
            AppSettings.Ads.setSettings(app, AppSettings.Ads.getSettings(app), synced - minutes * 60_000);
            launch();
            assertEquals(minutes == 30, shadowOf(app).getAllStartedServices().toString().contains("UPDATE_AD_SETTINGS"));
            shadowOf(app).clearStartedServices();
        }
    }

    @Test
    public void adConsentIsAskedOnTheFormAndStored() throws Exception {
        // Turns the consent form on with a publisher id, so launch must ask for consent and show
        // the form, whose message is the privacy-policy URL.
        AppSettings.Ads.setSettings(app, new JSONObject("{user_consent_form_enabled: true, admob_publisher_id: pub-1}"), 0);
        launch();
        runStartedServices();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("http://localhost:8765/privacy-policies.html", shadowOf(dialog).getMessage().toString());
        // Choosing non-personalized ads must be stored by enum name.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runStartedServices();
        assertEquals("NON_PERSONALIZED", settings.getString("ads__admob_consent_status", null));
        // With the stored choice removed, the next launch must get it back from the consent status
        // and store it again without showing a new form.
        settings.edit().remove("ads__admob_consent_status").apply();
        launch();
        runStartedServices();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("NON_PERSONALIZED", settings.getString("ads__admob_consent_status", null));
    }

    @Test
    public void lastPlayIsResumed() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String url = "http://localhost/stream";
        // Registers the URL with the shadow player as 1000 ms long with no prepare delay, so
        // prepareAsync can succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (int start = 1; start <= 2; start++) {
            launch();
            runStartedServices();
            assertEquals(start - 1, players.size());
            settings.edit().putString("last_played_channel_stream_url", url).apply();
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
    }
}
