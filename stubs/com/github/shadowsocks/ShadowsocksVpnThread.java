/*
 * Stand-in for the shadowsocks SDK's ShadowsocksVpnThread: only its running flag, since no tunnel
 * is opened here.
 */
package com.github.shadowsocks;

public class ShadowsocksVpnThread {
    /**
     * True from the service's start until switchVpn stops it.
     */
    public static volatile boolean isRunning = false;

    private ShadowsocksVpnThread() {
    }
}
