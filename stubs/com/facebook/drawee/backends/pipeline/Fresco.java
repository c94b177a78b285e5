// Stand-in for Fresco, an image pipeline with native decoders: logs its initialization.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.util.Log;

public final class Fresco {
    /**
     * Only logs; real Fresco sets up its pipeline.
     */
    public static void initialize(Context context) {
        Log.d("Fresco", "initialize(" + context + ")");
    }
}
