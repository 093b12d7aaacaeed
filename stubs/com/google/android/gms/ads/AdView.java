/*
 * STAND-IN for Google Mobile Ads' banner view, which is not served here: an empty view; a load
 * fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View here; the SDK's AdView is a ViewGroup.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
