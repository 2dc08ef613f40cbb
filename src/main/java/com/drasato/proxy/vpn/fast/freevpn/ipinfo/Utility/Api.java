/*
 * Declares Retrofit GET calls that take the whole request URL per call and return a Hero or an
 * IPINFO body.
 */
package com.drasato.proxy.vpn.fast.freevpn.ipinfo.Utility;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface Api {
    String BASE_URL = "http://ip-api.com/";


    @GET
    Call<Hero> getHeroes(@Url String url);

    @GET
    Call<IPINFO> getIPINFO(@Url String url);

}
