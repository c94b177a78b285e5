// Replacement for dlessa's AdMob helper: only its debug flag is used.
package dlessa.android.ad_mob;

public final class AdMob {
    public static boolean DEBUG;
}
