// Stand-in for the Facebook Audience Network SDK: the interstitial's listener. a(ad): loaded;
// a(ad, error): failed; b, c, d: shown, clicked, logged; e: dismissed.
package com.facebook.ads;

public interface j {
    void a(a ad);

    void a(a ad, c error);

    void b(a ad);

    void c(a ad);

    void d(a ad);

    void e(a ad);
}
