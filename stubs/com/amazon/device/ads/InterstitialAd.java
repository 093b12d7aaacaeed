/*
 * STAND-IN for Amazon Mobile Ads' interstitial, which is not served here: a load fetches
 * nothing, so it is never loaded and never shows.
 */
package com.amazon.device.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
    }

    /**
     * Always false here; the SDK's returns true once a fetch starts.
     */
    public boolean loadAd() {
        return false;
    }

    public boolean showAd() {
        return false;
    }
}
