// Stand-in for Leadbolt's AppTracker SDK: logs each call and keeps the module listener for module events.
package com.apptracker.android.track;

import android.content.Context;
import android.util.Log;

import com.apptracker.android.listener.AppModuleListener;

public final class AppTracker {
    private static AppModuleListener moduleListener;

    public static void setModuleListener(AppModuleListener listener) {
        Log.d("AppTracker", "setModuleListener(" + listener + ")");
        moduleListener = listener;
    }

    /**
     * Only logs here; the SDK's call starts its ad session.
     */
    public static void startSession(Context context, String apiKey, boolean autoCache) {
        Log.d("AppTracker", "startSession(" + apiKey + ", " + autoCache + ")");
    }
}
