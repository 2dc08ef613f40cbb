/*
 * Serializable holder that pairs one server's connection string and labels with per-user counters
 * and flags. Each setter stores its argument unchanged and each getter returns it. Unset numbers
 * read as 0, unset flags as false and unset strings as null.
 */
package com.drasato.proxy.vpn.fast.freevpn.model;

import java.io.Serializable;

public class SsUrl implements Serializable {

    /**
     * Stored as given; nothing here parses or checks the connection string.
     */
    private String ssrUrl;
    private int left_time;
    private String server_id;
    private String address_name;
    private String country;
    private boolean is_need_update;
    /**
     * An int flag, unlike the boolean is_need_update above, so callers compare it as a number.
     */
    private int is_new_user;
    private int enjoy_unread_times;
    private int check_in_number;
    private boolean daily_checked;

    public void setSsrUrl(String ssrUrl) {
        this.ssrUrl = ssrUrl;
    }

    public String getSsrUrl() {
        return ssrUrl;
    }

    public void setLeft_time(int left_time) {
        this.left_time = left_time;
    }

    public int getLeft_time() {
        return left_time;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setIs_need_update(boolean is_need_update) {
        this.is_need_update = is_need_update;
    }

    /**
     * This boolean getter uses a get prefix while daily_checked's getter below uses is, so callers
     * must use each exact name.
     */
    public boolean getIs_need_update() {
        return is_need_update;
    }

    public void setIs_new_user(int is_new_user) {
        this.is_new_user = is_new_user;
    }

    public int getIs_new_user() {
        return is_new_user;
    }

    public void setEnjoy_unread_times(int enjoy_unread_times) {
        this.enjoy_unread_times = enjoy_unread_times;
    }

    public int getEnjoy_unread_times() {
        return enjoy_unread_times;
    }

    public int getCheck_in_number() {
        return check_in_number;
    }

    public void setCheck_in_number(int check_in_number) {
        this.check_in_number = check_in_number;
    }

    public boolean isDaily_checked() {
        return daily_checked;
    }

    public void setDaily_checked(boolean daily_checked) {
        this.daily_checked = daily_checked;
    }
}
