// Replacement for haibison's wls library: schedules a command's PendingIntent with AlarmManager.
package haibison.android.wls;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.UUID;

public final class CommandReceiver {
    public static void scheduleCommand(Context context, PendingIntent command, UUID commandId, long time, long windowLength) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setWindow(AlarmManager.RTC_WAKEUP, time, windowLength, command);
    }
}
