/*
 * Produces a stable identifier for the install and reads carrier and locale country codes.
 * generateID builds a UUID once, caches it in a static field and saves it to preferences, so later
 * calls and later launches get the same value. getDeviceUuid copies that value under a second
 * preference key. The MCC helpers keep only the country part of telephony operator codes, while
 * getCountryCode reads the UI locale.
 */
package com.drasato.proxy.vpn.fast.freevpn.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * uuid生成策略：
 * 利用设备唯一ID作为CUID
 */

public class DeviceCuidUtil {
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";

    /**
     * Cache for the whole process, filled by generateID; once it is set, neither preferences nor
     * system ids are read again.
     */
    protected static UUID uuid;

    public static UUID generateID(Context context) {
        if (uuid != null) return uuid;
        synchronized (DeviceCuidUtil.class) {
            // Checked again inside the lock because another thread may have filled the cache while
            // this one waited; without the check, that value would be replaced by a newly derived,
            // possibly random, UUID.
            if (uuid != null) return uuid;

            final String preValue = (String) SPUtil.getPreferences().get(context, PREFS_DEVICE_ID, null);
            if (preValue != null) {
                uuid = UUID.fromString(preValue);
            } else {
                final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    // nameUUIDFromBytes hashes the bytes with MD5, so the same ANDROID_ID always
                    // gives the same UUID; one specific ANDROID_ID value is skipped and handled by
                    // the phone device id or, if that is unavailable, a random UUID.
                    if (!"9774d56d682e549c".equals(androidId)) {
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                        final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                    } else {
                        uuid = UUID.randomUUID();
                    }

                    // 把 id 写在本地
                    SPUtil.getPreferences().put(context, PREFS_DEVICE_ID, uuid.toString());
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }

            }
        }
        return uuid;
    }

    public static String getDeviceUuid(Context context) {
        // The literal "install" marks that nothing is stored yet; any other stored value is
        // returned directly, otherwise the generateID value is saved under UtilGlob.SP_UUID so the
        // next call skips generation.
        String uuid = (String) SPUtil.getPreferences().get(context, UtilGlob.SP_UUID, "install");
        if (!"install".equals(uuid)) {
            return uuid;
        }
        uuid = generateID(context).toString();
        SPUtil.getPreferences().put(context, UtilGlob.SP_UUID, uuid);
        return uuid;
    }

    public static String getNetMcc(Context context) {
        String netMcc = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //运营商
            netMcc = telephonyManager.getNetworkOperator();
            // Operator codes are the MCC followed by the MNC, so "46001" gives "460"; a shorter
            // value is returned unchanged, and a failing telephony call leaves the empty string.
            if (netMcc != null && !netMcc.isEmpty() && netMcc.length() >= 3) {
                netMcc = netMcc.substring(0, 3);
            }
        } catch (Exception e) {

        }

        return netMcc;//460 中国
    }

    public static String getSimMcc(Context context) {
        String simMcc = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //sim卡运营商
            simMcc = telephonyManager.getSimOperator();
            if (simMcc != null && !simMcc.isEmpty() && simMcc.length() >= 3) {
                simMcc = simMcc.substring(0, 3);
            }
        } catch (Exception e) {

        }

        return simMcc;//460 中国

    }

    /**
     * 获取国家码
     */
    public static String getCountryCode(Context context) {
        // Comes from the configured locale, so it follows the user's language setting rather than
        // the SIM or the network.
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
