/*
 * Stand-in for the shadowsocks SDK's VpnCallback: VPN state changes.
 */
package com.github.shadowsocks.utils;

public interface VpnCallback {
    /**
     * @param state 1 connecting, 2 connected, 4 disconnected
     */
    void callback(int state);
}
