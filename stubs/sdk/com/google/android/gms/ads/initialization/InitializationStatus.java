// Stand-in for AdMob's InitializationStatus (com.google.android.gms:play-services-ads): what
// MobileAds.initialize reports; the app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
