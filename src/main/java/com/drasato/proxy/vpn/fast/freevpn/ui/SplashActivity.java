/*
 * Shows a splash screen while it asks the server for an SsUrl, then opens MainActivity with
 * whatever it got. initData starts the request. If it fails, it is retried against
 * UtilGlob.SERVER_BASE_IP_ADDRESS up to MAX_COUNT times, after which MainActivity opens with the
 * default empty SsUrl. An errCode of "1001" instead shows a CommonPopup whose dismissal ends the
 * process.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui;

import android.content.Intent;
import android.os.Bundle;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.http.ApiFactory;
import com.drasato.proxy.vpn.fast.freevpn.http.BaseAppResponse;
import com.drasato.proxy.vpn.fast.freevpn.http.api.SSHttpUtil;
import com.drasato.proxy.vpn.fast.freevpn.http.api.UnifySubscriber;
import com.drasato.proxy.vpn.fast.freevpn.model.SsUrl;
import com.drasato.proxy.vpn.fast.freevpn.ui.Tips.CommonPopup;
import com.drasato.proxy.vpn.fast.freevpn.ui.base.BaseActivity;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;

import razerdp.basepopup.BasePopupWindow;

public class SplashActivity extends BaseActivity {

    /**
     * Number of retries after the first failure; with 2, the count goes 0, 1, 2, so at most three
     * requests are made before MainActivity is opened anyway.
     */
    private static final int MAX_COUNT = 2;
    private int count = 0;
    /**
     * Sent to MainActivity; it stays a fresh SsUrl unless a successful response replaces it, so
     * the error path still passes an SsUrl object.
     */
    private SsUrl data = new SsUrl();

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        hideStatusBar();


    }

    private void getSSUrl() {
        SSHttpUtil.getSSUrl(this).subscribe(new UnifySubscriber<BaseAppResponse<SsUrl>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // retry against the fallback server address before giving up
                if (count < MAX_COUNT) {
                    ApiFactory.reset();
                    // Every retry goes to SERVER_BASE_IP_ADDRESS, and nothing here switches back,
                    // so UtilGlob.SERVER_BASE keeps that value for the rest of the process.
                    UtilGlob.SERVER_BASE = UtilGlob.SERVER_BASE_IP_ADDRESS;
                    getSSUrl();
                    count++;
                } else {
                    startMainActivity();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(BaseAppResponse<SsUrl> baseAppResponse) {
                // Error code 1001 blocks entry: MainActivity is never started, and dismissing the
                // popup calls System.exit(0), which closes the app.
                if ("1001".equals(baseAppResponse.errCode)) {
                    CommonPopup popup = new CommonPopup(SplashActivity.this,
                            getString(R.string.deny_tip), getString(R.string.deny_tip_button));
                    popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            System.exit(0);
                        }
                    });
                    popup.showPopupWindow();
                } else {
                    data = baseAppResponse.data;
                    startMainActivity();
                }
            }
        });
    }

    @Override
    protected void initData() {
        getSSUrl();
    }

    @Override
    protected void initListeners() {

    }


    /**
     * Finishing the splash right after starting MainActivity takes it off the back stack, so
     * pressing back from MainActivity does not return here.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(UtilGlob.INTENT_WELTOMAIN, data);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
