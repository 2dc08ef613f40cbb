/*
 * Serializable holder for a single remaining-time count, read and written through one getter and
 * one setter.
 */
package com.drasato.proxy.vpn.fast.freevpn.model;

import java.io.Serializable;

public class CheckData implements Serializable {

    private int left_time;

    public int getLeft_time() {
        return left_time;
    }

    public void setLeft_time(int left_time) {
        this.left_time = left_time;
    }
}
