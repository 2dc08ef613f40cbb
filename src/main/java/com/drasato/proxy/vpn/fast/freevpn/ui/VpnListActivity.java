/*
 * Lists VPN servers and hands the chosen one back to the caller as an activity result. loadData
 * fetches the list, shows it through refreshData and caches it in preferences as JSON. If the
 * request fails, the cached JSON is parsed and shown instead. The data list is shared with
 * VpnListAdapter, so refreshData changes it in place and notifies the adapter. setResult puts a
 * row's country, address name and ssurl into a RESULT_OK intent and finishes the activity. The
 * refresh image resets every row's ping status.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.adss.AdssGlob;
import com.drasato.proxy.vpn.fast.freevpn.http.BaseAppResponse;
import com.drasato.proxy.vpn.fast.freevpn.http.api.SSHttpUtil;
import com.drasato.proxy.vpn.fast.freevpn.http.api.UnifySubscriber;
import com.drasato.proxy.vpn.fast.freevpn.model.VpnBean;
import com.drasato.proxy.vpn.fast.freevpn.ui.adapter.VpnListAdapter;
import com.drasato.proxy.vpn.fast.freevpn.ui.base.BaseActivity;
import com.drasato.proxy.vpn.fast.freevpn.ui.base.MyDecoration;
import com.drasato.proxy.vpn.fast.freevpn.utils.SPUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;
import com.drasato.proxy.vpn.fast.freevpn.widgets.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class VpnListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * This same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private List<VpnBean.VpnDetail> data = new ArrayList<>();
    private MyDecoration decoration;
    private VpnListAdapter adapter;
    private ImageView imageView;
    private ProgressLinearLayout container;

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        container = findViewById(R.id.container);
        // The loading state is replaced by the content in onCompleted or onError, the two
        // callbacks that end the request.
        container.showLoading();
        recyclerView = findViewById(R.id.list_vpn);
        imageView = findViewById(R.id.img_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VpnListAdapter(R.layout.item_vpnlist, data);
        recyclerView.setAdapter(adapter);
        // Zero durations and disabled change animations make notifyDataSetChanged redraw rows
        // without animating them. The cast works because the default RecyclerView item animator is
        // a SimpleItemAnimator.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.select_ocation_title);
        // The banner ad is placed into the adView container through AdssGlob.
        LinearLayout ll = findViewById(R.id.adView);
        AdssGlob adssGlob = new AdssGlob(this);
        adssGlob.showBannersAdsAMFB(ll);
    }

    @Override
    protected void loadData() {
        SSHttpUtil.getServerAddress(this).subscribe(new UnifySubscriber<BaseAppResponse<VpnBean>>() {
            @Override
            public void onCompleted() {
                container.showContent();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Gson gson = new Gson();
                container.showContent();
                // fall back to the last cached server list
                try {
                    VpnBean vpnBean = gson.fromJson
                            ((String) SPUtil.getPreferences().get
                                    (VpnListActivity.this, UtilGlob.SP_DEFAULT_SSURL_LIST, ""), VpnBean.class);
                    refreshData(vpnBean);

                } catch (Throwable ignored) {

                }
            }

            @Override
            public void onNext(BaseAppResponse<VpnBean> vpnBeanBaseAppResponse) {
                // The list is shown first and then written to the cache, so the cache holds the
                // most recently received list.
                refreshData(vpnBeanBaseAppResponse.data);
                Gson gson = new Gson();
                String ss = gson.toJson(vpnBeanBaseAppResponse.data);
                SPUtil.getPreferences().put(VpnListActivity.this, UtilGlob.SP_DEFAULT_SSURL_LIST, ss);
            }
        });
    }

    private void refreshData(VpnBean vpnBean) {
        // Clearing and then adding keeps the adapter's list instance. getList must return a
        // non-null list, because addAll throws on null.
        data.clear();
        data.addAll(vpnBean.getList());
        adapter.notifyDataSetChanged();
        // The decoration is added only once, with the item count from the first refresh. Later
        // refreshes do not update the count passed here.
        if (decoration == null) {
            decoration = new MyDecoration(this, adapter.getItemCount());
            recyclerView.addItemDecoration(decoration);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * The result extras use the keys country, address_name and ssurl, and the calling activity
     * reads them back. If context is not an Activity, the cast exception is caught and no result
     * is set.
     */
    public static void setResult(Context context, VpnBean.VpnDetail vpnDetail) {
        Intent intent = new Intent(context, VpnListActivity.class);
        intent.putExtra("country", vpnDetail.getCountry());
        intent.putExtra("address_name", vpnDetail.getAddress_name());
        intent.putExtra("ssurl", vpnDetail.getSsrurl());
        try {
            Activity activity = (Activity) context;
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Exception e) {
        }
    }

    /**
     * The refresh image is assigned in initViews, which must run before this listener is attached.
     */
    @Override
    protected void initListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row gets ping status PING_NO, then the whole list is redrawn.
                for (VpnBean.VpnDetail d : data) {
                    d.setPingStatus(VpnBean.VpnDetail.PING_NO);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vpnlist;
    }
}
