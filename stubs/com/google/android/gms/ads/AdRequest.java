/*
 * STAND-IN for the AdMob ad request (Google Mobile Ads SDK); ads are not rebuilt here.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
