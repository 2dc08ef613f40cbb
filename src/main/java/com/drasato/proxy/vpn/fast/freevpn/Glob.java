/*
 * Reports whether the network is reachable by passing the context to NetUtils.
 */
package com.drasato.proxy.vpn.fast.freevpn;

import android.content.Context;

import com.drasato.proxy.vpn.fast.freevpn.utils.NetUtils;

public class Glob {
    public static boolean isOnline(Context context) {
        return NetUtils.isNetworkReachable(context);
    }
}
