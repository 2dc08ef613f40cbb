/*
 * Shows short or long toasts from a string resource id or plain text through the application
 * context, so callers need no Context of their own.
 */
package com.drasato.proxy.vpn.fast.freevpn.utils;

import android.widget.Toast;

import com.drasato.proxy.vpn.fast.freevpn.VPNApp;

public class ToastUtil {
    public static void showShort(int stringId) {
        Toast.makeText(VPNApp.getContext(), stringId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String string) {
        Toast.makeText(VPNApp.getContext(), string, Toast.LENGTH_SHORT).show();
    }




    public static void showLong(int stringId) {
        Toast.makeText(VPNApp.getContext(), stringId, Toast.LENGTH_LONG).show();
    }

    public static void showLong(String string) {
        Toast.makeText(VPNApp.getContext(), string, Toast.LENGTH_LONG).show();
    }
}
