package com.drasato.proxy.vpn.fast.freevpn.utils;

/**
 * The decoder of UtilGlob's hidden addresses. By the owner's rule it decodes nothing: it throws,
 * so those fields stay null until a run or a test sets them.
 */
public class UtilsExtra {
    public static String getMe(String encoded) throws Exception {
        throw new Exception("hidden addresses are not decoded; set UtilGlob's addresses");
    }
}
