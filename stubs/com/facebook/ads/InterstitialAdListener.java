/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: ad events plus the
 * interstitial's display and dismissal.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
