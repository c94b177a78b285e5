// Stand-in for Google Analytics: a tracker that logs each hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        // Only logs the hit; nothing is sent.
        Log.d("Tracker", "send(" + trackingId + ", " + hit + ")");
    }
}
