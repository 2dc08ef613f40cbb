/*
 * Caches a lazily created Retrofit-backed SSController for all callers. reset drops it along with
 * RetrofitManager's instance, so the next call rebuilds both.
 */
package com.drasato.proxy.vpn.fast.freevpn.http;

import com.drasato.proxy.vpn.fast.freevpn.http.api.SSController;

public class ApiFactory {

    protected static final Object monitor = new Object();
    static private SSController ssController = null;

    public static  SSController getSSController() {
        if (ssController == null) {
            synchronized (monitor) {
                ssController = RetrofitManager.getInstance().create(SSController.class);
            }
        }
        return ssController;
    }

    public static void reset() {
        ssController = null;
        RetrofitManager.reset();
    }

}
