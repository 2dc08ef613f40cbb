/*
 * Stand-in for the shadowsocks SDK's VPN service: a plain Service that reports connecting, then
 * connected, and opens no tunnel.
 */
package com.github.shadowsocks;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.github.shadowsocks.utils.SS_SDK;

public class ShadowsocksVpnService extends Service {

    /**
     * Reports 1, registers itself with SS_SDK and marks the VPN running before reporting 2, so
     * the connected callback can find this service for its notification.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SS_SDK sdk = SS_SDK.getInstance();
        sdk.reportState(1);
        sdk.setService(this);
        ShadowsocksVpnThread.isRunning = true;
        sdk.reportState(2);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        SS_SDK.getInstance().setService(null);
        super.onDestroy();
    }
}
