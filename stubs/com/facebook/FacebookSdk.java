// Stand-in for the Facebook SDK: logs each call with its arguments.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static void setApplicationId(String applicationId) {
        Log.d("FacebookSdk", "setApplicationId(" + applicationId + ")");
    }

    /**
     * Only logs; the real call initializes the SDK.
     */
    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "sdkInitialize(" + context + ")");
    }
}
