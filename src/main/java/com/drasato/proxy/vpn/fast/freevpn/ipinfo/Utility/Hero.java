/*
 * Holds one IP location lookup result as strings that the constructor sets once and that only
 * getters expose afterwards, with no setters to change them.
 */
package com.drasato.proxy.vpn.fast.freevpn.ipinfo.Utility;

@SuppressWarnings("ALL")
public class Hero {

        /**
         * Every value is kept as text, including latitude, longitude and metro code, so callers
         * must parse any numbers themselves.
         */
        private String ip, country_code,country_name, region_name,region_code,city,zip_code,latitude,longitude,metro_code,time_zone;
        /**
         * Argument order differs from field order: region_code comes before region_name, and
         * time_zone sits between zip_code and latitude. Positional callers must follow this
         * parameter list, not the field declaration, or values land in the wrong getters.
         */
        public Hero(String ip, String country_code,String country_name,String region_code, String region_name, String city, String zip_code,String time_zone,
                    String latitude, String longitude, String metro_code) {

            this.ip = ip;
            this.country_code = country_code;
            this.country_name = country_name;
            this.region_name = region_name;
            this.region_code=region_code;
            this.city = city;
            this.zip_code = zip_code;
            this.latitude = latitude;
            this.longitude = longitude;
            this.metro_code = metro_code;
            this.time_zone = time_zone;


        }

    public String getMetro_code() {
        return metro_code;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getZip_code() {
        return zip_code;
    }

    public String getCity() {
        return city;
    }

    public String getRegion_name() {
        return region_name;
    }
    public String getRegion_code() {
        return region_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getIp() {
        return ip;
    }
    public String getTime_zone() {
        return time_zone;
    }



}
