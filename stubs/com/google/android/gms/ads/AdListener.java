// Stand-in for the ads SDK's ad listener, which no registry here serves. The InterstitialAd
// stand-in never shows an ad, so onAdClosed is never called.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
