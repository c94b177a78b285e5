// Replacement for dlessa's Leadbolt helper: reads from the app's resources whether Leadbolt is enabled
// (bool leadbolt__enabled) and its api key (string leadbolt__api_key).
package dlessa.android.leadbolt;

import android.content.Context;

public final class Leadbolt {
    public static boolean DEBUG;

    public static boolean isEnabled(Context context) {
        return context.getResources().getBoolean(getResourceId(context, "leadbolt__enabled", "bool"));
    }

    public static String getApiKey(Context context) {
        return context.getString(getResourceId(context, "leadbolt__api_key", "string"));
    }

    private static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
