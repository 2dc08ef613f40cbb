/*
 * Gson fills these fields by matching JSON keys to field names, and absent keys leave null. A
 * plain new IPINFO() has every field null, which IpInfoActivity uses as its failure value.
 */
package com.drasato.proxy.vpn.fast.freevpn.ipinfo.Utility;

/**
 * Gson model of ip-api's json/ answer.
 */
public class IPINFO {

    private String status;
    private String query;
    private String country;
    private String regionName;
    private String city;
    private String timezone;
    private String isp;

    public String getStatus() {
        return status;
    }

    public String getQuery() {
        return query;
    }

    public String getCountry() {
        return country;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getCity() {
        return city;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getIsp() {
        return isp;
    }
}
