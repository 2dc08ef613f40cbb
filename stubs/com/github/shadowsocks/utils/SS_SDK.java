/*
 * Stand-in for the shadowsocks SDK's SS_SDK entry point: holds the server config and toggles the
 * stand-in ShadowsocksVpnService; no tunnel is opened.
 */
package com.github.shadowsocks.utils;

import android.content.Context;
import android.content.Intent;

import com.github.shadowsocks.ShadowsocksVpnService;
import com.github.shadowsocks.ShadowsocksVpnThread;
import com.github.shadowsocks.database.Profile;

public class SS_SDK {
    private static final SS_SDK INSTANCE = new SS_SDK();

    private VpnCallback mCallback;
    private Profile mProfile = new Profile();
    private volatile ShadowsocksVpnService mService;

    private SS_SDK() {
    }

    public static SS_SDK getInstance() {
        return INSTANCE;
    }

    public void setStateCallback(VpnCallback callback) {
        mCallback = callback;
    }

    /**
     * Parses the ss:// URL into a new profile; a bad or empty URL gives one with no host.
     */
    public void setSSRConfig(String config) {
        Profile profile = new Profile();
        profile.parser(config);
        mProfile = profile;
    }

    public Profile getSSRConfig() {
        return mProfile;
    }

    /**
     * Starts the service when the VPN is not running; otherwise marks it stopped, reports 4 and
     * stops the service.
     */
    public void switchVpn(Context context) {
        Intent intent = new Intent(context, ShadowsocksVpnService.class);
        if (ShadowsocksVpnThread.isRunning) {
            ShadowsocksVpnThread.isRunning = false;
            reportState(4);
            context.stopService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * The running service, or null when none is.
     */
    public ShadowsocksVpnService getService() {
        return mService;
    }

    public void setService(ShadowsocksVpnService service) {
        mService = service;
    }

    public void reportState(int state) {
        if (mCallback != null) {
            mCallback.callback(state);
        }
    }
}
