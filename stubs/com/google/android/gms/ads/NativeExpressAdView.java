/*
 * Stand-in for the ad service's native ad view, which is not rebuilt here: an empty view that
 * fetches and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request; the real view loads an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
