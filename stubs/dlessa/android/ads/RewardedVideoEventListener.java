// Replacement for dlessa's ads library: hears a rewarded video ad's events.
package dlessa.android.ads;

public interface RewardedVideoEventListener extends InterstitialEventListener {
    void onRewarded(Object rewardItem);
}
