/*
 * Base RxJava subscriber whose onError each SSHttpUtil subscriber calls first. It collects the
 * server base address, the error message and, while the VPN is alive, the SSR host into a Bundle.
 * Any Throwable raised along the way is swallowed, so error handling never throws.
 */
package com.drasato.proxy.vpn.fast.freevpn.http.api;

import android.os.Bundle;

import com.github.shadowsocks.utils.SS_SDK;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;
import com.drasato.proxy.vpn.fast.freevpn.utils.VPNUtils;

import rx.Subscriber;

public abstract class UnifySubscriber<T> extends Subscriber<T> {
    @Override
    public void onError(Throwable e) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("server_address", UtilGlob.SERVER_BASE);
            bundle.putString("error", e.getMessage());
            if (VPNUtils.getInstance().isVPNAlive) {
                String bypassAddress = SS_SDK.getInstance().getSSRConfig().host;
                bundle.putString("connect_url", bypassAddress);
            }

        } catch (Throwable e1) {

        }

    }
}
