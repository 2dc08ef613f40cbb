/*
 * Answers whether the network is reachable, handing the context unchanged to
 * NetUtils.isNetworkReachable.
 */
package com.drasato.proxy.vpn.fast.freevpn.ipinfo.Utility;

import android.content.Context;

import com.drasato.proxy.vpn.fast.freevpn.utils.NetUtils;

public class NetWork {
    public static boolean isConnected(Context context) {
        return NetUtils.isNetworkReachable(context);
    }
}
