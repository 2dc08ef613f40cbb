/*
 * Holds app-wide values: two server strings produced by UtilsExtra.getMe when the class loads, a
 * fixed server address, string key constants and a mutable isConnected flag that starts true.
 */
package com.drasato.proxy.vpn.fast.freevpn.utils;

public class UtilGlob {
    public static String SERVER_BASE;

    static {
        // If getMe throws, the error is printed and SERVER_BASE stays null, so callers must allow
        // for null.
        try {
            SERVER_BASE = UtilsExtra.getMe("blfPIAt42N7zmF04kJAw+NnX7Qy+B0XWGFhvi3w2Ro7+41QY7/5I+6PKflgZHbze");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String SERVER_BASE_IP;
    static {
        // SERVER_BASE_IP likewise stays null if decoding fails.
        try {
            SERVER_BASE_IP = UtilsExtra.getMe("SBhC+3APXFY2HxSNdCF69w==");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String SERVER_BASE_IP_ADDRESS = "http://203.0.113.10:8080/newapp/";
    public static final String SP_DEFAULT_SSURL_LIST = "default_ssurl_list";
    public static final String SP_DEFAULT_SSURL = "default_ssurl";
    public static final String SP_DEFAULT_SERVERID = "default_serverid";
    public static final String SP_ADD_TIME = "add_time";
    public static final String SP_LEFTTIME = "lefttime";
    public static final String SP_UUID = "uuid";

    public static final String INTENT_WELTOMAIN = "welTomain";

    public static boolean isConnected = true;
}
