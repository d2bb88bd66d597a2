// Stand-in for AdMob's AdRequest (com.google.android.gms:play-services-ads): an ad request, with the
// no-fill error code the stand-in's loads fail with.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
