/*
 * STAND-IN for Amazon Mobile Ads' banner view, which is not served here: an empty view; a load
 * fetches nothing.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {
    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableAutoShow() {
    }

    public void setListener(AdListener listener) {
    }

    /**
     * Always false here; the SDK's loadAd returns true once a fetch starts.
     */
    public boolean loadAd() {
        return false;
    }

    public void destroy() {
    }
}
