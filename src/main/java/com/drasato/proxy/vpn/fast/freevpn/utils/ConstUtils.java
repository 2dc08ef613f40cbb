package com.drasato.proxy.vpn.fast.freevpn.utils;

public class ConstUtils {

    public enum TimeUnit {
        MSEC, SEC, MIN, HOUR, DAY
    }

    /**
     * Reads the average round trip in ms from ping output
     * ("rtt min/avg/max/mdev = 0.031/0.045/0.060/0.012 ms"); -1 when there is none.
     */
    public static int getPING(String pingResult) {
        int start = pingResult.indexOf("min/avg/max");
        if (start < 0) {
            return -1;
        }
        int equals = pingResult.indexOf("=", start);
        if (equals < 0) {
            return -1;
        }
        String[] values = pingResult.substring(equals + 1).trim().split("/");
        try {
            return (int) Double.parseDouble(values[1]);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
