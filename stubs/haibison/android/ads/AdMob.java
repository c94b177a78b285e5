// Replacement for haibison's ads library: the AdMob test device ids (none here).
package haibison.android.ads;

public final class AdMob {
    public static final String[] TEST_DEVICE_IDS = {};
}
