// Stand-in for the ad SDK's interstitial ad. It never fills: a load reports error 3 (no fill) to
// the listener and the ad is never loaded.
package unnamed;

import android.content.Context;

public class FullScreenAd {
    public static final int ERROR_CODE_NO_FILL = 3;
    private FullScreenAdListener listener;

    public FullScreenAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // No ad is ever served, so the unit is not needed.
    }

    public void setAdListener(FullScreenAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdLoadRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }
}
