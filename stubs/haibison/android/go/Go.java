// Replacement for haibison's Go logger: logs through android.util.Log under its tag, prefixed with its sub tag.
package haibison.android.go;

import android.util.Log;

public final class Go {
    private final String tag;
    private final String subTag;

    public Go(String tag, String subTag) {
        this.tag = tag;
        this.subTag = subTag;
    }

    public void e(Throwable throwable) {
        Log.e(tag, subTag + ": " + throwable, throwable);
    }
}
