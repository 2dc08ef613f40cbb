/*
 * Puts a banner ad into a caller-supplied LinearLayout. It tries an AdMob smart banner first; if
 * that banner reports a load failure, it replaces it with a Facebook Audience Network 50dp banner
 * in the same layout. When Glob.isOnline reports no connection, nothing is done. Exceptions from
 * either path are caught and printed, not thrown to the caller.
 */
package com.drasato.proxy.vpn.fast.freevpn.adss;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drasato.proxy.vpn.fast.freevpn.Glob;

public class AdssGlob {
    /**
     * Context used for the online check and to build both ad views; it is held for the whole life
     * of this object.
     */
    private Context _context;

    public AdssGlob(Context context) {
        _context = context;
    }

    public void showBannersAdsAMFB(final LinearLayout linearLayout) {
        try {
            // When offline, the layout is left untouched, so any views it already holds stay in
            // place.
            if (Glob.isOnline(_context)) {
                final AdView adView = new AdView(_context);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                adView.setAdSize(AdSize.SMART_BANNER);
                // Clearing first leaves only this banner in the layout, so repeated calls do not
                // stack ads.
                linearLayout.removeAllViews();
                linearLayout.addView(adView);
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Fall back to a Facebook banner when AdMob fails
                        try{
                            // This runs inside the AdMob failure callback, so the Facebook banner
                            // is created only after AdMob gives up, and it goes into the same
                            // enclosing linearLayout.
                            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(_context,"",com.facebook.ads.AdSize.BANNER_HEIGHT_50);

                            // Removes the failed AdMob view so the Facebook banner takes its place
                            // rather than sitting beside it.
                            linearLayout.removeAllViews();
                            linearLayout.addView(adView);

                            adView.setAdListener(new com.facebook.ads.AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // Facebook load failures are only logged under the FB_ADS tag;
                                    // there is no further fallback.
                                    Log.v("FB_ADS", "FB: " + adError.getErrorMessage());
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });

                            adView.loadAd();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
