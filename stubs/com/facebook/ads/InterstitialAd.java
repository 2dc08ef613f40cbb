/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd: never fills; loadAd reports a
 * "No fill" error.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener mAdListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Reports the error later on the main looper, to whichever listener is set by then.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener != null) {
                mAdListener.onError(this, new AdError("No fill"));
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void show() {
    }

    /**
     * Drops the listener, so an error still pending does not reach a destroyed activity.
     */
    public void destroy() {
        mAdListener = null;
    }
}
