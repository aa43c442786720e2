// Stand-in for the Facebook Audience Network SDK's interstitial ad. It never fills: a load
// reports a "No fill" error to the listener, b() (is loaded) is false and c() (show) shows nothing.
package com.facebook.ads;

import android.content.Context;

public class h implements a {
    private j listener;

    public h(Context context, String placementId) {
    }

    public void a(j listener) {
        this.listener = listener;
    }

    public void a() {
        if (listener != null) {
            listener.a(this, new c("No fill"));
        }
    }

    public boolean b() {
        return false;
    }

    public boolean c() {
        return false;
    }
}
