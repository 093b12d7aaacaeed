/*
 * STAND-IN for Google Mobile Ads' banner sizes, which are not served here.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
