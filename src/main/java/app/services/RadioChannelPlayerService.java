/*
 * Plays the stream of the last played channel, whose URL it reads from AppSettings, in a service
 * that can only be started and never bound. Each start command replaces any running MediaPlayer
 * with a new one that is prepared asynchronously and started once ready. When no URL is stored or
 * the setup fails, the service stops itself. The player is released when the service is destroyed.
 */
package app.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import app.App;
import app.utils.AppSettings;

public class RadioChannelPlayerService extends Service {
    private MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service runs only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String streamUrl = AppSettings.getLastPlayedChannelStreamUrl(this);
        if (streamUrl == null) {
            stopSelf(startId);
            // Not sticky, so the system does not recreate the stopped service by itself.
            return START_NOT_STICKY;
        }
        // Releasing the old player first keeps a repeated start from leaving two streams open.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(streamUrl);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            // Returns at once; the listener then calls start on the thread that created the
            // player.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            App.newGo("RadioChannelPlayerService").e(e);
            // The player that failed stays in the field until onDestroy releases it.
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) mediaPlayer.release();
        super.onDestroy();
    }

    public static final class IntentBuilder extends JobService.IntentBuilder {
        private IntentBuilder(Context context) {
            // A null action is enough, because onStartCommand ignores the intent and reads the URL
            // from settings.
            super(context, RadioChannelPlayerService.class, null);
        }

        public static IntentBuilder newLastPlayResumer(Context context) {
            return new IntentBuilder(context);
        }
    }
}
