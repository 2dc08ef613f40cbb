/*
 * Fetches this device's IP details once and shows them in six TextViews. initViews binds the
 * views, then initData builds a separate Retrofit on Api.BASE_URL, without RetrofitManager's cuid
 * parameter, and enqueues one call. Both callbacks end in showInfo, passing either the answer or
 * an empty IPINFO, and orNA turns each null or empty field into N/A.
 */
package com.drasato.proxy.vpn.fast.freevpn.ipinfo;

import android.os.Bundle;
import android.widget.TextView;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.ipinfo.Utility.Api;
import com.drasato.proxy.vpn.fast.freevpn.ipinfo.Utility.IPINFO;
import com.drasato.proxy.vpn.fast.freevpn.ui.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows what ip-api answers for this device's public IP; N/A where the answer fails.
 */
public class IpInfoActivity extends BaseActivity {

    /**
     * Bound in initViews. showInfo writes to them, so they must be bound before any callback
     * arrives.
     */
    private TextView text_ip, text_country, text_region, text_city, text_timezone, text_isp;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setDisplayHomeAsUpEnabled(true);
        text_ip = findViewById(R.id.text_ip);
        text_country = findViewById(R.id.text_country);
        text_region = findViewById(R.id.text_region);
        text_city = findViewById(R.id.text_city);
        text_timezone = findViewById(R.id.text_timezone);
        text_isp = findViewById(R.id.text_isp);
    }

    @Override
    protected void initData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Retrofit on Android delivers these callbacks on the main thread, so showInfo can set
        // text directly.
        retrofit.create(Api.class).getIPINFO("json/").enqueue(new Callback<IPINFO>() {
            @Override
            public void onResponse(Call<IPINFO> call, Response<IPINFO> response) {
                IPINFO info = response.body();
                // A null body, as with an error status, or any status other than success (compared
                // case-insensitively) falls back to an empty IPINFO. For example, a body with
                // status fail shows N/A in all six fields.
                showInfo(info != null && "success".equalsIgnoreCase(info.getStatus()) ? info : new IPINFO());
            }

            @Override
            public void onFailure(Call<IPINFO> call, Throwable t) {
                // A network or parse failure shows the same all-N/A screen.
                showInfo(new IPINFO());
            }
        });
    }

    private void showInfo(IPINFO info) {
        text_ip.setText(orNA(info.getQuery()));
        text_country.setText(orNA(info.getCountry()));
        text_region.setText(orNA(info.getRegionName()));
        text_city.setText(orNA(info.getCity()));
        text_timezone.setText(orNA(info.getTimezone()));
        text_isp.setText(orNA(info.getIsp()));
    }

    private static String orNA(String value) {
        return value == null || value.isEmpty() ? "N/A" : value;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ipinfo;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }
}
