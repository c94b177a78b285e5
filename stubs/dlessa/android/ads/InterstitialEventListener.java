// Replacement for dlessa's ads library: hears an interstitial ad's events.
package dlessa.android.ads;

public interface InterstitialEventListener {
    void onLoaded();

    void onFailedToLoad(int errorCode);

    void onClosed();
}
