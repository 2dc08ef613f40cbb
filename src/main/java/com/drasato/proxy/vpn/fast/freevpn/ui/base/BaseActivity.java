/*
 * Sets up the shared base for the app's screens. onCreate runs a fixed sequence of layout,
 * toolbar, initViews, initData and initListeners, and loadData runs each time the screen starts.
 * It also handles the toolbar menu and back arrow, status bar and system UI flags, and the release
 * of a popup queued in PopupUtils once the window gains focus. It manages two Google interstitials
 * and one com.facebook.ads interstitial. Subclasses call initAd, then setListenerAd and loadAd,
 * use showAd, and call destroyAd at the end. Closing an ad triggers a reload, so one is ready for
 * the next showAd.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.MenuRes;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.utils.FileUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.PopupUtils;

public abstract class BaseActivity extends RxAppCompatActivity {
    static {
        // Lets AppCompat load vector drawables referenced from resources; set once for the whole
        // process when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected Toolbar toolbar;

    /**
     * Google interstitials, null until initAd runs; both share one listener.
     */
    protected InterstitialAd AdGoogleInterstitial, AdGoogleInterstitial1;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    public AdListener AdGoogleInterstitialListener = new GoogleAdListener();


    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract void loadData();

    /**
     * 布局的layoutId
     */

    @LayoutRes
    protected abstract int getLayoutId();


    /**
     * 菜单id
     */

    @MenuRes
    protected abstract int getMenuId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Marks the UI as not ready, so popups shown during creation are queued until the
            // window gains focus.
            PopupUtils.isUICreated = false;
            // The no-title feature has to be requested before setContentView, or the window
            // throws.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(getLayoutId());
            // The layout must contain R.id.toolbar, because initViews and later code expect the
            // action bar to exist.
            initToolBar();
            initViews(savedInstanceState);
            initData();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadData();
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * 支持左箭头返回
     */
    protected void setDisplayHomeAsUpEnabled(boolean enable) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A subclass returning 0 from getMenuId gets no menu inflated.
        if (getMenuId() == 0) {
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(getMenuId(), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 全屏时隐藏虚拟按键
     */
    protected void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    protected void hideStatusBar() {
        // Color 0 is fully transparent, so the layout drawn under the status bar shows through.
        changeStatusBar(0);
    }

    protected void changeStatusBar(int statusColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // clear the translucent status and navigation flags
                window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                        .FLAG_TRANSLUCENT_NAVIGATION));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // let the window draw the system bar backgrounds
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // set the status bar color
                window.setStatusBarColor(statusColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示出虚拟按键
     */
    protected void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            super.onWindowFocusChanged(hasFocus);
            // The first focus marks the UI as created, and showPopup then releases any popup
            // queued before that.
            PopupUtils.isUICreated = true;
            PopupUtils.showPopup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs Google interstitial events, and after a close requests new ads so the next showAd has
     * one ready.
     */
    class GoogleAdListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            FileUtil.writeLogAdContent("onAdClosed:");
            loadAd();
        }

        @Override
        public void onAdLeftApplication() {
            FileUtil.writeLogAdContent("onAdLeftApplication:");
        }

        @Override
        public void onAdOpened() {
            FileUtil.writeLogAdContent("onAdOpened:");
        }

        @Override
        public void onAdLoaded() {
            FileUtil.writeLogAdContent("onAdLoaded:");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            FileUtil.writeLogAdContent("onAdFailedToLoad: " + errorCode);
        }
    }

    protected void loadAd() {
        try {
            // A request is made only when the ad is neither loaded nor loading, so repeated calls
            // do not stack requests.
            if (AdGoogleInterstitial != null && !AdGoogleInterstitial.isLoaded() && !AdGoogleInterstitial.isLoading()) {
                AdRequest request1 = new AdRequest.Builder().build();
                AdGoogleInterstitial.loadAd(request1);
            }

            if (AdGoogleInterstitial1 != null && !AdGoogleInterstitial1.isLoaded() && !AdGoogleInterstitial1.isLoading()) {
                AdRequest request1 = new AdRequest.Builder().build();
                AdGoogleInterstitial1.loadAd(request1);
            }

            if (fbInterstitialAd != null && !fbInterstitialAd.isAdLoaded()) {
                fbInterstitialAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showAd() {
        try {
            // Shows at most one ad, tried in order: first Google, second Google, then Facebook. A
            // shown Google ad triggers loadAd, which refills any Google slot that is empty.
            if (AdGoogleInterstitial != null && AdGoogleInterstitial.isLoaded()) {
                AdGoogleInterstitial.show();
                loadAd();
            } else if (AdGoogleInterstitial1 != null && AdGoogleInterstitial1.isLoaded()) {
                AdGoogleInterstitial1.show();
                loadAd();
            } else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded() && !fbInterstitialAd.isAdInvalidated()) {
                fbInterstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initAd() {
        try {
            // Must run before setListenerAd, loadAd and isAdLoaded, since all of them read the
            // fields created here.
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            AdGoogleInterstitial = new InterstitialAd(this);
            AdGoogleInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000001");

            AdGoogleInterstitial1 = new InterstitialAd(this);
            AdGoogleInterstitial1.setAdUnitId("ca-app-pub-0000000000000000/0000000002");

            fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setListenerAd() {
        try {
            if (AdGoogleInterstitial != null) {
                AdGoogleInterstitial.setAdListener(AdGoogleInterstitialListener);
            }

            if (AdGoogleInterstitial1 != null) {
                AdGoogleInterstitial1.setAdListener(AdGoogleInterstitialListener);
            }
            if (fbInterstitialAd != null) {
                fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                    // Dismissal plays the part of the Google onAdClosed, logging and reloading.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        FileUtil.writeLogAdContent("onAdClosed:");
                        loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.v("FBERROR", "ERR" + adError.getErrorMessage());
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

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void destroyAd() {
        try {
            if (AdGoogleInterstitial != null) {
                AdGoogleInterstitial.setAdListener(null);
            }
            // The Facebook destroy has its own catch, so a failure there still lets the second
            // Google listener be detached.
            try {

                if (fbInterstitialAd != null) {
                    fbInterstitialAd.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (AdGoogleInterstitial1 != null) {
                AdGoogleInterstitial1.setAdListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isAdLoaded() {
        // Both Google fields must already be set by initAd, as they are read without a null check;
        // the Facebook ad is not counted.
        return AdGoogleInterstitial.isLoaded() || AdGoogleInterstitial1.isLoaded();
    }
}
