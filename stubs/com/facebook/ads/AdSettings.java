/*
 * Stand-in for the Facebook Audience Network SDK's AdSettings: no ad service is reached, so test
 * devices are not recorded.
 */
package com.facebook.ads;

public class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
