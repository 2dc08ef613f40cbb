/*
 * Generic envelope for server replies: an error code and message beside the typed payload in data.
 */
package com.drasato.proxy.vpn.fast.freevpn.http;

public class BaseAppResponse<T> {

    public String errCode;
    public String errMsg;
    public T data;

}
