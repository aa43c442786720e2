// Stand-in for the ad SDK's interstitial listener: each callback does nothing unless overridden.
package unnamed;

public abstract class FullScreenAdListener {
    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
