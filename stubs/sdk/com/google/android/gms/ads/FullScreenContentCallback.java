// Stand-in for AdMob's FullScreenContentCallback (com.google.android.gms:play-services-ads): events
// of a shown full-screen ad (the stand-in never shows one).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
