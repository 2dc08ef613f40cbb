package com.drasato.proxy.vpn.fast.freevpn;

import android.app.Application;
import android.content.Context;

/**
 * Application that keeps the application context for the helpers that have no other one.
 */
public class VPNApp extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns the kept context, taking it from the given one when none is kept yet.
     */
    public static Context getAndSetContext(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        return mContext;
    }
}
