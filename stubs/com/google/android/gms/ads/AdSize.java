/*
 * STAND-IN for the AdMob banner size (Google Mobile Ads SDK); ads are not rebuilt here.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
