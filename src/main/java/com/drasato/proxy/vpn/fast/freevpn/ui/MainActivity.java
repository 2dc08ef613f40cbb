/*
 * Drives the main VPN screen. It loads the server entry and the remaining time, starts and stops
 * the VPN through the VPNUtils singleton, and reflects VPNUtils' callbacks in a connect toggle, an
 * arc progress view and a progress text. The server entry comes from the launching intent or,
 * failing that, from the JSON saved in preferences. Its ssr URL is XOR-decoded with the device
 * UUID before it is used, both by a TCP ping probe and by VPNUtils. The public IP is looked up by
 * an AsyncTask and confirmed through a Retrofit call, on demand, on connect and on disconnect.
 * Remaining time is shown as text, counted up with an animation when time is added, and running
 * out opens a popup that leads to the reward screen.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.ads.AdSettings;
import com.github.shadowsocks.database.Profile;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.adss.AdssGlob;
import com.drasato.proxy.vpn.fast.freevpn.http.api.SSHttpUtil;
import com.drasato.proxy.vpn.fast.freevpn.ipinfo.ConnectivityReceiver;
import com.drasato.proxy.vpn.fast.freevpn.ipinfo.IpInfoActivity;
import com.drasato.proxy.vpn.fast.freevpn.ipinfo.Utility.Api;
import com.drasato.proxy.vpn.fast.freevpn.ipinfo.Utility.IPINFO;
import com.drasato.proxy.vpn.fast.freevpn.ipinfo.Utility.NetWork;
import com.drasato.proxy.vpn.fast.freevpn.model.SsUrl;
import com.drasato.proxy.vpn.fast.freevpn.ui.Tips.CheckPopup;
import com.drasato.proxy.vpn.fast.freevpn.ui.Tips.FirstPopup;
import com.drasato.proxy.vpn.fast.freevpn.ui.Tips.RunOutPopUp;
import com.drasato.proxy.vpn.fast.freevpn.ui.base.BaseActivity;
import com.drasato.proxy.vpn.fast.freevpn.utils.CountryIcoUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.DeviceCuidUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.EnyUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.FileUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.NetUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.SPUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.TimeUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.ToastUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;
import com.drasato.proxy.vpn.fast.freevpn.utils.VPNUtils;
import com.drasato.proxy.vpn.fast.freevpn.widgets.ArcProgress;
import com.drasato.proxy.vpn.fast.freevpn.widgets.Kawaii_LoadingView;
import com.drasato.proxy.vpn.fast.freevpn.widgets.TextProgress;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import razerdp.basepopup.BasePopupWindow;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Plays three listener roles: VPN status callbacks from VPNUtils (registered in initListeners,
 * removed in onDestroy), state callbacks from the arc progress view, and rewarded-video callbacks,
 * of which only onRewarded does anything.
 */
public class MainActivity extends BaseActivity implements VPNUtils.onStatusChangedListener, ArcProgress.onProgressStateListener, RewardedVideoAdListener {

    /**
     * Created when the class is first initialized and bound to that thread's looper;
     * mSpeedRunnable posts its view updates through it from a worker thread, so views are not
     * touched off that looper.
     */
    private static Handler mHandler = new Handler();

    /**
     * Set by onActivityResult when a different server is picked while the VPN is alive.
     * onDisconnect then restarts the VPN once and clears the flag instead of refreshing the IP. It
     * is static, so every instance shares it.
     */
    public static boolean isRestart = false;

    private TextView text_timeout_tips;
    private ArcProgress arcProgress;
    private Kawaii_LoadingView loading_ping;
    private ToggleButton button_connect;
    private TextView text_address, text_ping, text_add_time;
    private LinearLayout con_add_time, con_check, server_address, lin_ipaddress;
    private ImageView img_country;
    private RewardedVideoAd mRewardedVideoAd;
    ConnectivityReceiver connectivityReceiver;
    private TextProgress text_progress;

    private View.OnClickListener addTimeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            watchAds();
        }
    };
    private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckPopup checkPopup = new CheckPopup(MainActivity.this);
            checkPopup.showPopupWindow();
            // Captured before the popup can change anything, so after dismissal the count-up
            // starts from this value and runs to whatever VPNUtils reports at that point.
            final float leftTime = VPNUtils.getInstance().getLeftTime();
            checkPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    addTimeAnim((int) leftTime, new baseCallBack() {
                        @Override
                        public void doSomething() {
                            // Runs once the count-up ends: a rewarded video is shown if one has
                            // loaded, otherwise showAd is called instead.
                            if (mRewardedVideoAd.isLoaded()) {
                                mRewardedVideoAd.show();
                            } else {
                                showAd();
                            }
                        }
                    });
                }
            });
        }
    };
    private View.OnClickListener connectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The toggle has already flipped when onClick runs, so each early return sets it back
            // to unchecked.
            if (!NetUtils.isNetworkReachable(MainActivity.this)) {
                NetUtils.isNetworkWrong(MainActivity.this);
                button_connect.setChecked(false);
                return;
            }
            // With no time left, onTimeChange is reused to open the run-out popup instead of
            // connecting; it does nothing while arcProgress.isTimeChange is set.
            if (VPNUtils.getInstance().getLeftTime() <= 0) {
                //弹框提示加时
                onTimeChange(VPNUtils.getInstance().getLeftTime());
                button_connect.setChecked(false);
                return;
            }
            // The checked state after the flip picks the action: checked starts the VPN and
            // unchecked stops it; the visual state then follows onProgressChange and onDisconnect.
            if (button_connect.isChecked()) {
                VPNUtils.getInstance().startVPN(MainActivity.this);
            } else {
                VPNUtils.getInstance().stopVPN(MainActivity.this);
            }
        }
    };

    /**
     * Current server entry, set by getSSUrl or onActivityResult; while it is null the ping probe
     * returns at once.
     */
    private SsUrl data = null;

    /**
     * Formatted remaining-time text last pushed to the arc view, not the numeric value.
     */
    private String leftTime = "0";

    /**
     * Runs on a plain thread started in loadData. It decodes the server's host and port, times a
     * TCP connect with a 3000 ms limit, and posts either the elapsed time or the timeout text. Any
     * Throwable, including a parse failure, is caught and only logged.
     */
    private Runnable mSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (null == data) {
                    return;
                }
                // Show the spinner and hide the previous result before the probe starts.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        text_timeout_tips.setVisibility(View.INVISIBLE);
                        loading_ping.setVisibility(View.VISIBLE);
                        loading_ping.startMoving();
                        text_ping.setVisibility(View.GONE);
                    }
                });

                Profile p = new Profile();
                // The stored URL is XOR-decoded with the device UUID, and Profile parses the
                // decoded text into host and remotePort.
                p.parser(EnyUtils.xorPass(DeviceCuidUtil.getDeviceUuid(MainActivity.this), data.getSsrUrl()));
                final long startTime = System.currentTimeMillis();
                Socket sock = new Socket();
                try {
                    // A refused or timed-out connect is only logged; the isConnected check below
                    // decides which result is shown.
                    sock.connect(new InetSocketAddress(p.host, p.remotePort), 3000);
                } catch (IOException e) {
                    e.printStackTrace();

                }
                // The socket is connected only if connect returned without throwing within the
                // timeout. elapsed is that wall-clock time in ms, for example 120, and is shown in
                // green; otherwise the timeout text is shown in red.
                if (sock.isConnected()) {
                    final long elapsed = System.currentTimeMillis() - startTime;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            text_timeout_tips.setVisibility(View.INVISIBLE);
                            loading_ping.stopMoving();
                            loading_ping.setVisibility(View.GONE);

                            text_ping.setTextColor(getResources().getColor(R.color.green));
                            text_ping.setText(String.format(getString(R.string.text_msecond), (int) elapsed));
                            text_ping.setVisibility(View.VISIBLE);
                        }
                    });
                    // Closed after success has been posted; an IOException here goes to the outer
                    // catch, after the UI update is already queued.
                    sock.close();
                    return;
                }
                try {
                    sock.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        text_timeout_tips.setVisibility(View.VISIBLE);
                        loading_ping.stopMoving();
                        loading_ping.setVisibility(View.GONE);

                        text_ping.setTextColor(getResources().getColor(R.color.red));
                        text_ping.setText(getResources().getString(R.string.timeout_tips_short));
                        text_ping.setVisibility(View.VISIBLE);
                    }
                });

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    /**
     * Called from onCreate after the listener is set, so load results reach this activity's
     * callbacks.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        //toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        progressBar = findViewById(R.id.progressbbar);
        connectivityReceiver = new ConnectivityReceiver();
        // The connectivity receiver is registered at runtime only on API 24 and later; onDestroy
        // unregisters it inside a try, which also covers the case where it was never registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                this.registerReceiver(connectivityReceiver,

                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        tvip = findViewById(R.id.ip);
        btnrefresh = findViewById(R.id.refresh);
        btnrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    btnrefresh.setEnabled(false);

                    ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo4G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // The mobile NetworkInfo can be null on devices without a mobile radio, hence
                    // the null check; a network counts when it is either connected or connecting.
                    boolean is4G = activeNetworkInfo4G != null && activeNetworkInfo4G.isConnectedOrConnecting();
                    boolean isWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                    tvip.setText("N/A");

                    if (isWifi || is4G) {
                        try {
                            jsoupAsyncTask = new JsoupAsyncTask();
                            // executeOnExecutor puts the task on the shared thread pool instead of
                            // the serial default, so it does not queue behind other AsyncTasks.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                jsoupAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                jsoupAsyncTask.execute();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts a first IP lookup if ConnectivityReceiver reports a connection; otherwise tvip
        // shows N/A.
        checkConnection();

        LinearLayout adContainer = findViewById(R.id.adView);
        // Fills the banner container through AdssGlob.
        AdssGlob admobGlob = new AdssGlob(this);
        admobGlob.showBannersAdsAMFB(adContainer);
    }

    @Override
    public void onResume() {
        // The rewarded-video instance follows the activity lifecycle: it is resumed and paused
        // before the matching super calls.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    private void checkConnection() {
        isConnectedCheck = ConnectivityReceiver.isConnected();
        showSnack(isConnectedCheck);
    }

    /**
     * Stores the IP found by JsoupAsyncTask in externalip and shows it only when the IPINFO body
     * reports status "success"; the request is the fixed "json/" path on Api.BASE_URL. Every
     * outcome re-enables refresh, restores its icon and hides the progress bar, undoing
     * onPreExecute. Retrofit delivers these callbacks on the Android main thread, so views are
     * changed directly.
     */
    private void getIpInfo(final String ip) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api ipApi = retrofit.create(Api.class);
        Log.e("Public IP", ip);
        try {
            ipApi.getIPINFO("json/").enqueue(new retrofit2.Callback<IPINFO>() {
                @Override
                public void onResponse(Call<IPINFO> call, Response<IPINFO> response) {
                    try {
                        externalip = ip;
                        // A null body or any other status leaves tvip as it was, for example the
                        // N/A set before the lookup.
                        if (response.body() != null && response.body().getStatus().equalsIgnoreCase("success")) {
                            Log.e("Public IP", ip);
                            btnrefresh.setEnabled(true);
                            btnrefresh.setImageResource(R.drawable.refresh_home);
                            progressBar.setVisibility(View.GONE);
                            tvip.setText(" " + externalip);
                            loadDataIP();
                        } else {
                            btnrefresh.setEnabled(true);
                            btnrefresh.setImageResource(R.drawable.refresh_home);
                            progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<IPINFO> call, Throwable t) {
                    btnrefresh.setEnabled(true);
                    btnrefresh.setImageResource(R.drawable.refresh_home);
                    progressBar.setVisibility(View.GONE);
                    t.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the mobile and Wi-Fi state and prints them, then writes externalip into tvip; the
     * inner catch keeps a failing network query from skipping that write.
     */
    public void loadDataIP() {
        try {
            wifiManager.getConnectionInfo();
            try {
                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean is4G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
                boolean isWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                System.out.println(is4G + " net " + isWifi);
                if (is4G) {
                    int rssi = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getRssi();
                    String signal = "0 %" + String.valueOf(rssi) + "dBm";
                    NetWork.isConnected(getApplicationContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvip.setText(externalip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When connected, starts the IP lookup, which shows its own progress; otherwise writes N/A to
     * tvip.
     */
    private void showSnack(boolean isConnected) {
        if (isConnected) {
            jsoupAsyncTask = new JsoupAsyncTask();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                jsoupAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                jsoupAsyncTask.execute();
            }
            return;
        }
        try {
            tvip.setText("N/A");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Looks up the public IP, first via ipify and then via checkip as a fallback
    private class JsoupAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * This stays empty if both lookups fail, and getIpInfo is then called with an empty
         * string.
         */
        String ip = "";
        /**
         * Runs on the main thread before the lookup. It disables refresh and shows the cancel icon
         * and the progress bar until a getIpInfo callback restores them.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnrefresh.setEnabled(false);
            btnrefresh.setImageResource(R.drawable.refresh_cancel);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * onPostExecute never reads the returned Boolean; only the ip field carries the outcome.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://api.ipify.org/")
                        .build();
                okhttp3.Response response = client.newCall(request).execute();
                // Any exception here, including a null body, moves on to the second lookup.
                ip = response.body().string().trim();
            } catch (Exception e) {
                try {
                    // ignoreContentType lets Jsoup accept a reply that is not HTML; the trimmed
                    // text of its body element is taken as the IP.
                    Document doc = Jsoup.connect("http://checkip.amazonaws.com/").ignoreContentType(true).get();
                    ip = doc.select("body").text().trim();
                } catch (IOException e1) {
                    try {
                        ip="";
                        e1.printStackTrace();
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return Boolean.FALSE;
                    }
                }
            }

            return null;
        }

        /**
         * Runs on the main thread; it clears checkFirstTime and passes ip, possibly empty, to
         * getIpInfo.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            try {
                checkFirstTime = false;
                getIpInfo(ip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Disabled while a lookup is pending and re-enabled by getIpInfo's callbacks.
     */
    ImageView btnrefresh;
    ProgressBar progressBar;
    JsoupAsyncTask jsoupAsyncTask;
    boolean isConnectedCheck;

    public boolean checkFirstTime = true;

    WifiManager wifiManager;

    /**
     * Last public IP stored by getIpInfo; loadDataIP writes it into tvip.
     */
    public String externalip;

    private TextView tvip;

    /**
     * Binds the views that the listeners and callbacks use; the IP row opens IpInfoActivity and
     * then calls showAd.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        button_connect = findViewById(R.id.main_toggle_connect);
        server_address = findViewById(R.id.con_server);
        con_add_time = findViewById(R.id.con_daily_in);
        con_check = findViewById(R.id.con_check);
        lin_ipaddress = findViewById(R.id.lin_ipaddress);
        lin_ipaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, IpInfoActivity.class);
                startActivity(i);
                showAd();
            }
        });
        arcProgress = findViewById(R.id.arc_progress);
        text_address = findViewById(R.id.item_text_address);
        loading_ping = findViewById(R.id.item_loading);
        text_ping = findViewById(R.id.item_text_ping);
        text_timeout_tips = findViewById(R.id.text_timeout_tips);
        img_country = findViewById(R.id.item_image_country);
        text_add_time = findViewById(R.id.text_add_time);
        text_progress = findViewById(R.id.text_progress);

    }

    /**
     * Registers with VPNUtils' static listener list (onDestroy removes it) and attaches the click
     * listeners to the views bound in initViews.
     */
    @Override
    protected void initListeners() {
        VPNUtils.addOnStatusChangedListener(this);

        server_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, VpnListActivity.class);
                // Request code 0 is the value onActivityResult matches to take the chosen server.
                startActivityForResult(i, 0);
            }
        });
        con_add_time.setOnClickListener(addTimeListener);
        con_check.setOnClickListener(checkListener);
        button_connect.setOnClickListener(connectListener);
        arcProgress.setProgressStateListener(this);
        setListenerAd();
    }

    /**
     * Shows a network warning when offline, starts the ping probe on a new thread and shows the
     * remaining time on the arc. The probe only shows a result if data was set before it runs.
     */
    @Override
    protected void loadData() {
        if (!NetUtils.isNetworkReachable(this)) {
            NetUtils.isNetworkWrong(this);
        }
        new Thread(mSpeedRunnable).start();
        arcProgress.setTipsText(TimeUtils.getLeftTime(VPNUtils.getInstance().getLeftTime()));
    }

    @Override
    protected void initData() {
        // Add your device ID to the list of test devices
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        // Seeds VPNUtils with the saved remaining time, 3600 when nothing is saved; getSSUrl may
        // replace it with the server entry's left_time.
        float lefttime = (float) SPUtil.getPreferences().get(this, UtilGlob.SP_LEFTTIME, 3600f);
        VPNUtils.getInstance().setLeftTime(lefttime);
        // When offline, this returns before ads are loaded; the server config still comes from the
        // intent or the saved one.
        if (!NetUtils.isNetworkReachable(this)) {
            NetUtils.isNetworkWrong(this);
            button_connect.setChecked(false);
            getSSUrl();
            return;
        }
        initAd();
        initAnalytics();
        loadAd();
        NetUtils.isNetworkConnected(this);
        getSSUrl();
    }

    /**
     * Prefers the SsUrl passed in the launch intent and saves it as JSON for later launches.
     * Otherwise it restores the saved JSON and replaces its left_time with the remaining time
     * saved locally. Any Throwable while restoring is swallowed.
     */
    private void getSSUrl()

    {

        Gson gson = new Gson();
        if (getIntent() != null && getIntent().getSerializableExtra(UtilGlob.INTENT_WELTOMAIN) != null) {
            data = (SsUrl) getIntent().getSerializableExtra(UtilGlob.INTENT_WELTOMAIN);
            // The intent entry is used only with a non-empty URL and a left_time of 0 or more;
            // anything else falls through to the saved copy.
            if (!TextUtils.isEmpty(data.getSsrUrl()) && data.getLeft_time() >= 0) {
                initSSurl(data);
                SPUtil.getPreferences().put(this, UtilGlob.SP_DEFAULT_SSURL, gson.toJson(data));
                return;
            }
        }

        try {
            String jsonConfig = (String) SPUtil.getPreferences().get(this, UtilGlob.SP_DEFAULT_SSURL, "");
            data = gson.fromJson(jsonConfig, SsUrl.class);
            float lefttime = (float) SPUtil.getPreferences().get(this, UtilGlob.SP_LEFTTIME, 3600f);
            // The cast truncates toward zero, so 3599.7 is stored as 3599.
            data.setLeft_time((int) lefttime);
            initSSurl(data);
        } catch (Throwable t) {
        }
    }

    /**
     * Starts from defaults (empty URL, left time -1, "America", not a new user) and overwrites
     * them from data. If a getter throws partway, the fields not yet read keep their defaults. The
     * decoded URL is always handed to VPNUtils, and the check-in count and state go into
     * CheckPopup's static fields.
     */
    private void initSSurl(SsUrl data) {
        String ssurl = "";
        int left_time = -1;
        String address_name = "America";
        int is_new_user = 0;
        try {
            ssurl = EnyUtils.xorPass(DeviceCuidUtil.getDeviceUuid(this), data.getSsrUrl());
            left_time = data.getLeft_time();
            address_name = data.getAddress_name();
            is_new_user = data.getIs_new_user();
            CheckPopup.continuousDay = data.getCheck_in_number();
            CheckPopup.checked = data.isDaily_checked();
        } catch (Exception e) {
        }
        VPNUtils.getInstance().setSSRConfig(ssurl);
        // The -1 default leaves VPNUtils' time unchanged, so a failed read does not reset it to
        // zero.
        if (left_time >= 0) {
            VPNUtils.getInstance().setLeftTime(left_time);
        }
        if (null != text_address) {
            text_address.setText(address_name);
        }
        // Only an is_new_user of exactly 1 opens the first-run popup.
        if (is_new_user == 1) {
            new FirstPopup(this).showPopupWindow();
        }
        SPUtil.getPreferences().put(this, UtilGlob.SP_DEFAULT_SERVERID, data.getServer_id());
    }

    @Override
    @SuppressLint("InlinedApi")
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    public void onLogReceived(String logmsg) {
        FileUtil.writeLogConnectContent(logmsg);
    }

    @Override
    public void onToast(String message) {
        ToastUtil.showLong(message);
    }

    /**
     * Skips the isTimeChange check in onTimeChange, so addTimeAnim can update the text while the
     * arc view is flagged as changing.
     */
    public void onTimeChangeAnim(final float time) {
        timeChange(time);
    }

    /**
     * VPN status callback; ignored while arcProgress.isTimeChange is true, so a running count-up
     * is not overwritten.
     */
    @Override
    public void onTimeChange(float time) {
        if (arcProgress.isTimeChange) {
            return;
        }
        timeChange(time);
    }

    /**
     * Zero or negative time opens the run-out popup, whose dismissal opens the reward screen, and
     * the text is clamped to zero; for example -5 is shown as TimeUtils.getLeftTime(0f).
     */
    public void timeChange(float time) {
        if (time <= 0) {
            RunOutPopUp runOutPopUp = new RunOutPopUp(this);
            runOutPopUp.showPopupWindow();
            runOutPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    watchAds();
                }
            });
            leftTime = TimeUtils.getLeftTime(0f);
        } else {
            leftTime = TimeUtils.getLeftTime(time);
        }
        arcProgress.setTipsText(leftTime);
    }

    /**
     * Calls SSHttpUtil.reduceTimeVoid and resets the toggle, progress text and arc to the
     * disconnected state. If isRestart is set, the VPN is started again with the new config and
     * the method returns without an IP refresh or an ad. Otherwise the public IP is looked up
     * again and showAd is called.
     */
    @Override
    public void onDisconnect() {
        SSHttpUtil.reduceTimeVoid(this);
        button_connect.setBackground(getResources().getDrawable(R.drawable.connect_status_success));
        button_connect.setChecked(false);
        text_progress.setToProgressDirect(0);
        arcProgress.stop_error();
        // The flag is cleared after startVPN, so this restart happens once per server switch.
        if (isRestart) {
            VPNUtils.getInstance().startVPN(this);
            isRestart = false;
            return;
        } else {
            try {
                btnrefresh.setEnabled(false);

                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo4G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean is4G = activeNetworkInfo4G != null && activeNetworkInfo4G.isConnectedOrConnecting();
                boolean isWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                tvip.setText("N/A");

                if (isWifi || is4G) {
                    try {
                        jsoupAsyncTask = new JsoupAsyncTask();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            jsoupAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            jsoupAsyncTask.execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        showAd();
    }

    /**
     * Progress 0 marks the start of a connection: the arc starts and the toggle is checked.
     * Progress 100 marks success: the arc stops in its success state and the public IP is looked
     * up again. Other values, such as 45, animate the text toward that value, while 0 and 100 jump
     * there directly.
     */
    @Override
    public void onProgressChange(int tempProgress) {
        if (tempProgress == 0) {
            arcProgress.start();
            button_connect.setChecked(true);
            button_connect.setBackground(getResources().getDrawable(R.drawable.connect_status));

            text_progress.setToProgressDirect(tempProgress);
        } else if (tempProgress == 100) {
            arcProgress.stop_success();
            button_connect.setBackground(getResources().getDrawable(R.drawable.connect_status_success));

            text_progress.setToProgressDirect(tempProgress);
            try {
                btnrefresh.setEnabled(false);

                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo4G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean is4G = activeNetworkInfo4G != null && activeNetworkInfo4G.isConnectedOrConnecting();
                boolean isWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                tvip.setText("N/A");

                if (isWifi || is4G) {
                    try {
                        jsoupAsyncTask = new JsoupAsyncTask();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            jsoupAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            jsoupAsyncTask.execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Values strictly between 0 and 100 animate; only the end points are set directly.
            text_progress.setToProgress(tempProgress);
        }
    }

    /**
     * Ignored until text_progress is bound.
     */
    @Override
    public void onNetworkSpeed(String speedMsg) {
        if (null != text_progress) {
            text_progress.setMsg(speedMsg);
        }
    }

    /**
     * Handles the server list's result (request code 0). The new URL is decoded and compared with
     * VPNUtils' current config, and only a different server starts the VPN. The address name and
     * the country flag are updated even when the server is unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (null == this.data) {
                this.data = new SsUrl();
            }
            this.data.setSsrUrl(bundle.getString("ssurl", ""));
            String currentConfig = EnyUtils.xorPass(DeviceCuidUtil.getDeviceUuid(this), this.data.getSsrUrl());
            // If the VPN is alive, isRestart is set before startVPN, so a following onDisconnect
            // reconnects instead of refreshing the IP.
            if (!currentConfig.equals(VPNUtils.getInstance().getSSRConfig())) {
                if (VPNUtils.getInstance().isVPNAlive) {
                    isRestart = true;
                }
                VPNUtils.getInstance().setSSRConfig(currentConfig);
                VPNUtils.getInstance().startVPN(this);
            }
            text_address.setText(bundle.getString("address_name"));
            img_country.setImageResource(CountryIcoUtil.getRes(bundle.getString("country")));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens LuckyActivity; no ad is shown here.
     */
    private void watchAds() {
        Intent intent = new Intent(this, LuckyActivity.class);
        startActivity(intent);
    }

    /**
     * Counts the displayed time up from startTime to VPNUtils' current value in steps of (current
     * - start) / 33, one step every 30 ms. For example, start 100 and current 760 give a step of
     * 20, so ticks 0, 1, 2 show 100, 120, 140, and tick 33 reaches 760 and stops. It then clears
     * isTimeChange, shows the real value and runs the callback.
     */
    private void addTimeAnim(final int startTime, final baseCallBack back) {
        final int changeTime = ((int) VPNUtils.getInstance().getLeftTime() - startTime) / 33;
        Observable.interval(30, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                // changeTime * aLong is a long product, widened to float after adding startTime.
                float changingTime = startTime + changeTime * aLong;
                onTimeChangeAnim(changingTime);
                // The tick bound also ends the animation when the step truncates to 0 or is
                // negative: with start 100 and current 110 the step is 0, so it stops after tick
                // 34.
                if (aLong > 33 || changingTime >= VPNUtils.getInstance().getLeftTime()) {
                    unsubscribe();
                    arcProgress.isTimeChange = false;
                    // isTimeChange is cleared first, because onTimeChange returns without updating
                    // while it is set.
                    onTimeChange(VPNUtils.getInstance().getLeftTime());
                    back.doSomething();
                }
            }
        });
    }

    /**
     * Run once, on the main thread, when addTimeAnim finishes.
     */
    interface baseCallBack {
        void doSomething();
    }


    /**
     * Releases the rewarded-video instance and clears the click listeners. It also calls
     * SSHttpUtil.reduceTimeVoid, as onDisconnect does, and tears down ads and the receiver before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        server_address.setOnClickListener(null);
        con_add_time.setOnClickListener(null);
        con_check.setOnClickListener(null);
        lin_ipaddress.setOnClickListener(null);
        button_connect.setOnClickListener(null);
        // Must match the registration in initListeners, so VPNUtils' static list stops calling
        // back into this activity.
        VPNUtils.removeOnStatusChangedListener(this);
        SSHttpUtil.reduceTimeVoid(this);
        destroyAd();
        try {
            if (null != connectivityReceiver) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    //back to home Confirm
    @Override
    public void onBackPressed() {
        // A positive arc angle is taken as an active or in-progress connection, so the task goes
        // to the background instead of finishing the activity.
        if (arcProgress != null && !(arcProgress.getAngle() <= 0)) {
            moveTaskToBack(true);
        } else {
        // The custom dialog style is applied only from API 21 on; only Yes runs the default back
        // action, and No does nothing.
        AlertDialog.Builder alertDialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new AlertDialog.Builder(this, R.style.AlertDialogCustom) : new AlertDialog.Builder(this);
        alertDialog.setTitle("Exit?")
                .setMessage("Are you sure to exit?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.super.onBackPressed();
                    }

                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        }
    }

    /**
     * Called by the arc view when its progress finishes; it only calls showAd.
     */
    @Override
    public void onProgressFinished() {
        showAd();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Shows only a toast; no remaining time is changed here.
        Toast.makeText(this, "onRewarded! complete", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    private void initAnalytics() {
    }
}
