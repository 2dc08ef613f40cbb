/*
 * Serializable wrapper around a list of VpnDetail server entries. Each entry carries
 * identification, a connection string, a measured ping and a separate ping state taken from four
 * negative constants.
 */
package com.drasato.proxy.vpn.fast.freevpn.model;

import java.io.Serializable;
import java.util.List;

public class VpnBean implements Serializable {

    /**
     * Exposed through getList and setList rather than under the field's own name. It holds the
     * caller's list reference and is null until setList runs.
     */
    private List<VpnDetail> serverList ;

    public List<VpnDetail> getList() {
        return serverList;
    }

    public void setList(List<VpnDetail> serverList) {
        this.serverList = serverList;
    }
    /**
     * Entry for one server. ping holds the measured value, while pingStatus separately records
     * where the measurement stands.
     */
    public static class VpnDetail {

        public static final int PING_NO = -1;//没有ping
        public static final int PING_ING = -2;//正在ping
        public static final int PING_SUCCESS = -3;//ping完成
        public static final int PING_ERROR = -4;//ping错误
        private String server_id;
        private String country;
        private String address_name;
        private String ssrurl;
        private int ping;

        /**
         * Every new entry starts as not pinged. setPingStatus accepts any int, and nothing here
         * rejects values outside the four constants.
         */
        private int pingStatus = PING_NO;

        public void setSsrurl(String ssrurl) {
            this.ssrurl = ssrurl;
        }

        public String getSsrurl() {
            return ssrurl;
        }
        public void setServer_id(String server_id) {
            this.server_id = server_id;
        }

        public String getServer_id() {
            return server_id;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountry() {
            return country;
        }

        public void setAddress_name(String address_name) {
            this.address_name = address_name;
        }

        public String getAddress_name() {
            return address_name;
        }

        public void setPing(int ping) {
            this.ping = ping;
        }

        public int getPing() {
            return ping;
        }

        public void setPingStatus(int pingStatus) {
            this.pingStatus = pingStatus;
        }

        public int getPingStatus() {
            return pingStatus;
        }
    }
}
