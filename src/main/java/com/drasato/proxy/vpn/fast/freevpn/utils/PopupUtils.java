/*
 * Holds one pending popup and shows it at most once: showPopup calls it and then clears it, so a
 * second call does nothing until another is set.
 */
package com.drasato.proxy.vpn.fast.freevpn.utils;

import com.drasato.proxy.vpn.fast.freevpn.ui.base.BasePopups;

public class PopupUtils {
    public static boolean isUICreated = false;

    private volatile static BasePopups popupInstance;

    public static void setPopupInstance(BasePopups base) {
        popupInstance = base;
    }

    public static void showPopup() {
        if (popupInstance != null) {
            popupInstance.showPopup();
            popupInstance = null;
        }
    }


}
