/*
 * Declares the Retrofit endpoints the app calls on its backend. Each is a GET whose query string
 * comes entirely from a caller-built map, and each reply is parsed into a BaseAppResponse wrapping
 * a typed payload. Results are RxJava 1 Observables, so no request is sent until something
 * subscribes. The string constants are the query parameter names that callers use as map keys.
 */
package com.drasato.proxy.vpn.fast.freevpn.http.api;

import com.drasato.proxy.vpn.fast.freevpn.http.BaseAppResponse;
import com.drasato.proxy.vpn.fast.freevpn.model.CheckData;
import com.drasato.proxy.vpn.fast.freevpn.model.LuckyData;
import com.drasato.proxy.vpn.fast.freevpn.model.SsUrl;
import com.drasato.proxy.vpn.fast.freevpn.model.VpnBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface SSController {

    String TIMEZONE = "time_diff";
    String SSURL_SIMMMC = "sim_mmc";
    String SSURL_NETMMC = "net_mmc";
    String FEEDBACK_COUNTRY = "country";
    String INVITE_ENJOY_CUID = "enjoy_cuid";

    /**
     * The bracketed key sends the server id as the first element of a server_id array;
     * getServerAddress uses it, while the other calls send a plain server_id key.
     */
    String SERVER_ADDRESS = "server_id[0]";
    String LUCKY_STEP = "step";
    String LUCKY_SECONDS = "seconds";
    String LUCKY_LEFT_TIME = "left_time";
    String LUCKY_CLICKED = "clicked";

    @GET("ssr/getserveraddress")
    Observable<BaseAppResponse<VpnBean>> getServerAddress(@QueryMap Map<String, Object> map);

    @GET("checkIn")
    Observable<BaseAppResponse<CheckData>> checkIn(@QueryMap Map<String, Object> map);

    @GET("fetchssrurl")
    Observable<BaseAppResponse<SsUrl>> getSSUrl(@QueryMap Map<String, Object> map);

    @GET("reduceTime")
    Observable<BaseAppResponse<Boolean>> reduceTime(@QueryMap Map<String, Object> map);

    @GET("addNewConnectSuccessTimes")
    Observable<BaseAppResponse<Boolean>> vpnConnected(@QueryMap Map<String, Object> map);

    @GET("newAddConnectTimes")
    Observable<BaseAppResponse<Boolean>> vpnInit(@QueryMap Map<String, Object> map);

    @GET("setenjoytime")
    Observable<BaseAppResponse<Boolean>> installInvite(@QueryMap Map<String, Object> map);


    @GET("setunreadtimestotime")
    Observable<BaseAppResponse<Integer>> checkInvite(@QueryMap Map<String, Object> map);

    @GET("GetRandomTime")
    Observable<BaseAppResponse<LuckyData>> getLucky(@QueryMap Map<String, Object> map);

    @GET("feedback")
    Observable<BaseAppResponse<String>> feedback(@QueryMap Map<String, Object> map);
}
