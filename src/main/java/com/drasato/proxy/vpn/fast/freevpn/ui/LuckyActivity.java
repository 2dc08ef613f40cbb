/*
 * Runs a lucky-draw screen where a step 1 server request decides where a spinning
 * LuckyMonkeyPanelView stops, kept in luckyIndex. The Get button starts spins and stops them
 * through tryToStop once both a 2-second timer and that request are done. When the panel reports
 * zero stars, an interstitial is shown after a second. Closing it sends a step 2 request with the
 * click flag and the seconds watched. The step 2 reply's total_time replaces the remaining time in
 * VPNUtils, which the panel then counts up to after the star popup.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.http.BaseAppResponse;
import com.drasato.proxy.vpn.fast.freevpn.http.api.SSHttpUtil;
import com.drasato.proxy.vpn.fast.freevpn.http.api.UnifySubscriber;
import com.drasato.proxy.vpn.fast.freevpn.model.LuckyData;
import com.drasato.proxy.vpn.fast.freevpn.ui.Tips.StarPopUp;
import com.drasato.proxy.vpn.fast.freevpn.ui.base.BaseActivity;
import com.drasato.proxy.vpn.fast.freevpn.utils.DeviceCuidUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.EnyUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.FileUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.VPNUtils;
import com.drasato.proxy.vpn.fast.freevpn.widgets.LuckyMonkeyPanelView;
import com.drasato.proxy.vpn.fast.freevpn.widgets.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import razerdp.basepopup.BasePopupWindow;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class LuckyActivity extends BaseActivity implements LuckyMonkeyPanelView.LuckyListener {

    private ImageView btn_back;
    private Button btn_get;
    private LuckyMonkeyPanelView lucky_panel;
    /**
     * Start of the current ad display in milliseconds. onAdClosed turns the gap into whole
     * seconds, e.g. shown at 10000 ms and closed at 17500 ms gives 7500 / 1000 = 7.
     */
    private long adStartTime = 0;
    View.OnClickListener btnGetListener = new GetButtonListener();
    private ProgressLinearLayout container;
    /**
     * True only when the last showAd call displayed an interstitial. addTime and the Get button
     * check it to decide whether seconds and clicked are sent.
     */
    private boolean isAd = false;
    /**
     * Click flag for the current ad: showAd resets it to 0, onAdLeftApplication sets it to 1, and
     * onAdClosed forwards it as clicked.
     */
    private int isAdClick = 0;
    /**
     * The first Get tap runs a fixed 2-second spin that stops at the index from initData without a
     * new request. Later taps go through the state checks instead.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lucky;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        container = findViewById(R.id.container);
        // Loading stays on screen until LuckySubscriber receives the first reply or an error.
        container.showLoading();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        btn_back = findViewById(R.id.ico_back);
        btn_get = findViewById(R.id.btn_got);
        lucky_panel = findViewById(R.id.lucky_panel);
    }

    @Override
    protected void loadData() {
        // lucky_panel is assigned in initViews, so this must run after it. The panel starts from
        // the current remaining time.
        lucky_panel.setLifeTime(VPNUtils.getInstance().getLeftTime());
    }

    @Override
    protected void initData() {
        // Loading an interstitial here gives it time to be ready when a zero-star result calls
        // showAd.
        initAd();
        loadAd();
        Map<String, Object> params = new HashMap<>();
        int lefttime = (int) VPNUtils.getInstance().getLeftTime();
        params.put("left_time", lefttime);
        // The secret is computed from the device id and the same truncated lefttime that is sent
        // as left_time, so both must come from one read.
        params.put("secret", EnyUtils.getSecretStr(DeviceCuidUtil.getDeviceUuid(this), lefttime));
        params.put("step", 1);
        // Step 1 with -1 placeholders asks only for a stop index, and its reply goes to
        // LuckySubscriber.
        params.put("seconds", -1);
        params.put("clicked", -1);
        SSHttpUtil.getLucky(params).subscribe(new LuckySubscriber());
    }

    @Override
    protected void initListeners() {
        // InterstitialListener feeds isAdClick and OnAdClosed. It is stored in the inherited field
        // before setListenerAd runs.
        AdGoogleInterstitialListener = new InterstitialListener();
        btn_back.setOnClickListener(new BackButtonListener());
        btn_get.setOnClickListener(btnGetListener);
        // The panel calls back OnFinish when a spin ends and ButtonChange when its state changes.
        lucky_panel.setListener(this);
        setListenerAd();
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    /**
     * Only a zero-star result leads to an ad, after a 1-second delay on the main thread. Any other
     * star count ends the round here.
     */
    @Override
    public void OnFinish(int stars) {

        if (stars == 0) {
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new ShowAdAfterDelay());
        }

    }

    @Override
    public void ButtonChange(int IsGameRunning) {
        // The null check covers a call made while btn_get is still unassigned. GAME_UNGET shows
        // the get artwork, and every other state shows the start artwork.
        if (null != btn_get) {
            if (IsGameRunning == LuckyMonkeyPanelView.GAME_UNGET) {
                btn_get.setBackground(getResources().getDrawable(R.drawable.btn_lucky_get_press));
            } else {
                btn_get.setBackground(getResources().getDrawable(R.drawable.btn_lucky_start_press));
            }
        }
    }

    @Override
    protected void showAd() {

        // The primary interstitial is tried first, then the second one. If neither is loaded, time
        // is requested directly, and with no ad shown no seconds or click are sent.
        if (null != AdGoogleInterstitial && AdGoogleInterstitial.isLoaded()) {
            AdGoogleInterstitial.show();
            isAd = true;
        } else if (null != AdGoogleInterstitial1 && AdGoogleInterstitial1.isLoaded()) {
            AdGoogleInterstitial1.show();
            isAd = true;
        } else {
            isAd = false;
            // With no ad, addTime gets isStarShow false, so the new time is animated at once
            // without the star popup.
            addTime(1, 10, false);

        }
        // Set after show() because the close callback that reads these values runs later. loadAd
        // then prepares the next interstitial.
        adStartTime = System.currentTimeMillis();
        isAdClick = 0;
        loadAd();

    }

    /**
     * After a real ad the star popup is always shown, and the time animation waits for it to
     * close.
     */
    private void OnAdClosed(int clicked, int seconds) {
        addTime(clicked, seconds, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAd();
    }

    // Animates the displayed remaining time from the old value up to the new one in 33 steps
    private void timeChange(final int firstLifeTime) {

        // Integer step per tick, e.g. old 100 and new 760 give a gap of 660 and a step of 20, so
        // 100, 120 … 760 appear every 30 ms. A gap under 33 gives a step of 0, which holds the old
        // value until the count passes 33.
        int timeGap = (int) VPNUtils.getInstance().getLeftTime() - firstLifeTime;
        final int timerInterval = timeGap / 33;

        Observable.interval(30, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Long mCount) {
                float mValue = firstLifeTime + timerInterval * mCount;
                lucky_panel.setLifeTime(mValue);
                // Stops once the count passes 33 or the value reaches the target, then shows the
                // exact target to cover rounding. E.g. a gap of 670 with step 20 stops at count
                // 34. A smaller new value meets the check on the first tick and is shown at once.
                if (mCount > 33 || mValue >= VPNUtils.getInstance().getLeftTime()) {
                    unsubscribe();
                    lucky_panel.setLifeTime(VPNUtils.getInstance().getLeftTime());
                }
            }
        });


    }

    private void addTime(int clicked, int seconds, final boolean isStarShow) {
        // Read before the step 2 request changes the remaining time, so it is the animation's
        // starting point.
        final int firstLifeTime = (int) VPNUtils.getInstance().getLeftTime();


        // The dismiss hook starts the count-up animation, so when the popup is shown the new time
        // appears only after it closes.
        final StarPopUp popUp = new StarPopUp(this, 3);
        popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                timeChange(firstLifeTime);
            }
        });

        Map<String, Object> params = new HashMap<>();
        // This depends on the isAd field rather than on the arguments, so the seconds and clicked
        // passed in are dropped whenever the last showAd displayed nothing.
        if (isAd) {
            params.put("seconds", seconds);
            params.put("clicked", clicked);
        }
        int lefttime = (int) VPNUtils.getInstance().getLeftTime();
        params.put("left_time", lefttime);
        // Step 2 asks the server to grant time; its reply carries the new total and the star rank.
        params.put("step", 2);
        params.put("secret", EnyUtils.getSecretStr(DeviceCuidUtil.getDeviceUuid(LuckyActivity.this), lefttime));

        SSHttpUtil.getLucky(params).subscribe(new UnifySubscriber<BaseAppResponse<LuckyData>>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the remaining time is left as it was, and GAME_STOPPING lets the next
                // Get tap start another spin.
                lucky_panel.setIsGameRunning(LuckyMonkeyPanelView.GAME_STOPPING);
            }

            @Override
            public void onNext(BaseAppResponse<LuckyData> luckyData) {
                // Get stays disabled for 2 seconds, until the timer below re-enables it and
                // dismisses the popup.
                btn_get.setEnabled(false);
                // total_time replaces the remaining time before timeChange reads it as the
                // animation target.
                VPNUtils.getInstance().setLeftTime(luckyData.data.getTotal_time());

                lucky_panel.setIsGameRunning(LuckyMonkeyPanelView.GAME_STOPPING);
                popUp.setRank(luckyData.data.getStars());
                if (isStarShow) {
                    popUp.showPopupWindow();
                } else {
                    timeChange(firstLifeTime);
                }

                // The reply's index becomes the stop position for the next spin.
                luckyIndex = luckyData.data.getIndex();
                Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        btn_get.setEnabled(true);
                        popUp.dismiss();
                    }
                });


            }
        });
    }

    /**
     * Panel stop position passed to tryToStop. It is 0 until a reply sets it and is reset to 0
     * when a Get request fails.
     */
    private int luckyIndex = 0;

    class ShowAdAfterDelay implements Action1<Long> {

        @Override
        public void call(Long aLong) {
            // GAME_STOPPING is set before the ad so that a Get tap afterwards can start a new
            // spin.
            lucky_panel.setIsGameRunning(LuckyMonkeyPanelView.GAME_STOPPING);
            showAd();
        }
    }

    class InterstitialListener extends AdListener {
        @Override
        public void onAdOpened() {
            FileUtil.writeLogAdContent("onAdOpened:");
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // The next interstitial is loaded before the time request, which carries the click
            // flag and the whole seconds the ad was open.
            loadAd();

            OnAdClosed(isAdClick, (int) (System.currentTimeMillis() - adStartTime) / 1000);

        }

        @Override
        public void onAdLeftApplication() {
            // Leaving the app from an ad counts as a click for the next step 2 request.
            isAdClick = 1;
            FileUtil.writeLogAdContent("onAdLeftApplication:");
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            FileUtil.writeLogAdContent("onAdFailedToLoad: " + i);
        }

        @Override
        public void onAdLoaded() {
            FileUtil.writeLogAdContent("onAdLoaded:");
        }
    }

    /**
     * Handles the step 1 reply from initData. Content is shown on both success and error so
     * loading never stays up, but only success stores the stop index.
     */
    class LuckySubscriber extends UnifySubscriber<BaseAppResponse<LuckyData>> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

            super.onError(e);

            container.showContent();

        }

        @Override
        public void onNext(BaseAppResponse<LuckyData> luckyData) {

            luckyIndex = luckyData.data.getIndex();
            container.showContent();

        }

    }

    class GetButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // First tap: start a spin and stop it 2 seconds later at luckyIndex, sending no
            // request.
            if (isFirst) {
                isFirst = false;
                lucky_panel.startGame();
                Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new StopGameOnDelay());
            } else {
                // On later taps, GAME_STOPPING starts a new spin and requests a fresh index, and
                // GAME_UNGET shows an ad instead. Any other state, such as a spin in progress,
                // ignores the tap.
                if (lucky_panel.isGameRunning() == LuckyMonkeyPanelView.GAME_STOPPING) {
                    lucky_panel.startGame();
                } else if (lucky_panel.isGameRunning() == LuckyMonkeyPanelView.GAME_UNGET) {
                    // Posts showAd to the main-thread scheduler through an empty stream's
                    // completion instead of calling it inline.
                    Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new ShowAdOnComplete()).subscribe();
                    return;
                } else {
                    return;
                }

                Map<String, Object> params = new HashMap<>();
                int lefttime = (int) VPNUtils.getInstance().getLeftTime();
                params.put("left_time", lefttime);
                params.put("secret", EnyUtils.getSecretStr(DeviceCuidUtil.getDeviceUuid(LuckyActivity.this), lefttime));
                params.put("step", 1);
                // When the last showAd displayed an ad, the seconds and clicked keys are left out
                // of this step 1 request entirely.
                if (!isAd) {
                    params.put("seconds", -1);
                    params.put("clicked", -1);
                }
                // The panel stops only once both the 2s timer and the request have finished
                final boolean[] stop = {false};

                // Whichever of the timer and the request finishes first only sets the flag, and
                // the second one calls tryToStop. E.g. a reply at 0.5 s stops the panel at 2 s on
                // the new index, while a reply at 3 s stops it at 3 s.
                Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (stop[0]) {
                            lucky_panel.tryToStop(luckyIndex);
                        } else {
                            stop[0] = true;
                        }
                    }
                });

                SSHttpUtil.getLucky(params).subscribe(new UnifySubscriber<BaseAppResponse<LuckyData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request still stops the spin, at index 0, rather than leaving
                        // it running.
                        super.onError(e);
                        if (stop[0]) {
                            luckyIndex = 0;
                            lucky_panel.tryToStop(luckyIndex);
                        } else {
                            luckyIndex = 0;
                            stop[0] = true;
                        }
                    }

                    @Override
                    public void onNext(BaseAppResponse<LuckyData> luckyData) {
                        luckyIndex = luckyData.data.getIndex();
                        if (stop[0]) {
                            lucky_panel.tryToStop(luckyIndex);
                        } else {
                            stop[0] = true;
                        }
                    }
                });

            }

        }

        /**
         * luckyIndex is read when the timer fires, so if the initData reply has not arrived the
         * first spin stops at 0.
         */
        class StopGameOnDelay implements Action1<Long> {
            @Override
            public void call(Long aLong) {
                lucky_panel.tryToStop(luckyIndex);
            }
        }

        class ShowAdOnComplete implements Action0 {
            @Override
            public void call() {
                showAd();
            }
        }
    }

    class BackButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

}
