// Stand-in for the Facebook SDK's app events: logs each call with its arguments.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public final class AppEventsLogger {
    /**
     * Only logs here; no activation event is sent.
     */
    public static void activateApp(Application application) {
        Log.d("AppEventsLogger", "activateApp(" + application + ")");
    }
}
