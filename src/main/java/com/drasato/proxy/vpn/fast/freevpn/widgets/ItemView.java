/*
 * Lets callers set an item's shown text and its focus state.
 */
package com.drasato.proxy.vpn.fast.freevpn.widgets;

public interface ItemView {
    public void setText(String text);
    public void setFocus(boolean focused);
}
