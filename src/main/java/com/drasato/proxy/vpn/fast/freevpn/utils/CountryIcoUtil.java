/*
 * Converts a server country id, a decimal string from "1" to "14", into a mipmap flag resource id;
 * each id has its own icon, and any other value falls back to the icon used for "2".
 */
package com.drasato.proxy.vpn.fast.freevpn.utils;

import com.drasato.proxy.vpn.fast.freevpn.R;

public class CountryIcoUtil {

    // Maps a server country id to its flag icon
    public static int getRes(String country) {
        // Switching on a String compares with equals, so "01" or " 1" takes the default branch,
        // and a null country throws NullPointerException here.
        switch (country) {
            case "1":
                return R.mipmap.cn;
            case "2":
                return R.mipmap.us;
            case "3":
                return R.mipmap.sg;
            case "4":
                return R.mipmap.jp;
            case "5":
                return R.mipmap.engl;
            case "6":
                return R.mipmap.ger;
            case "7":
                return R.mipmap.au;
            case "8":
                return R.mipmap.fr;
            case "9":
                return R.mipmap.br;
            case "10":
                return R.mipmap.kr;
            case "11":
                return R.mipmap.ca;
            case "12":
                return R.mipmap.swit;
            case "13":
                return R.mipmap.country_taiwan;
            case "14":
                return R.mipmap.country_holland;

            default:
                return R.mipmap.us;
        }
    }
}
