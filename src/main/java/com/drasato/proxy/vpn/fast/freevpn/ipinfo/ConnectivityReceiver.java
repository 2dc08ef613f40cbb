/*
 * On each broadcast it recomputes reachability into the shared UtilGlob.isConnected. The static
 * isConnected checks afresh through VPNApp's stored context and never reads that flag.
 */
package com.drasato.proxy.vpn.fast.freevpn.ipinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drasato.proxy.vpn.fast.freevpn.VPNApp;
import com.drasato.proxy.vpn.fast.freevpn.utils.NetUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;

/**
 * Keeps UtilGlob.isConnected current on every connectivity change.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UtilGlob.isConnected = NetUtils.isNetworkReachable(context);
    }

    public static boolean isConnected() {
        return NetUtils.isNetworkReachable(VPNApp.getContext());
    }
}
