// Stand-in for Google Mobile Ads: logs each call with its arguments.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        // Only logs; nothing is initialized.
        Log.d("MobileAds", "initialize(" + applicationCode + ")");
    }
}
