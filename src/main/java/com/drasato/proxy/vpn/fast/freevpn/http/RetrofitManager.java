/*
 * Keeps one lazily built Retrofit for the backend. getInstance builds it on first use with an
 * OkHttp client whose interceptor rewrites every request URL. Later calls return that same object
 * until reset clears it. The base URL and converters are read only at build time, so changing
 * UtilGlob.SERVER_BASE takes effect only after reset.
 */
package com.drasato.proxy.vpn.fast.freevpn.http;

import com.drasato.proxy.vpn.fast.freevpn.VPNApp;
import com.drasato.proxy.vpn.fast.freevpn.utils.DeviceCuidUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the backend's Retrofit once on UtilGlob.SERVER_BASE; every request carries the device id
 * as the query parameter cuid.
 */
public class RetrofitManager {
    private static Retrofit retrofit;

    /**
     * synchronized so that two threads calling for the first time still share a single instance.
     */
    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new CuidInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(UtilGlob.SERVER_BASE)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * The next getInstance builds a fresh client and reads UtilGlob.SERVER_BASE again.
     */
    public static synchronized void reset() {
        retrofit = null;
    }

    static class CuidInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // addQueryParameter appends rather than replaces, so a URL already carrying cuid gets
            // a second one. For example, servers?x=1 becomes servers?x=1&cuid=<id>. The id is
            // looked up on each request through VPNApp's stored context.
            HttpUrl url = request.url().newBuilder()
                    .addQueryParameter("cuid", DeviceCuidUtil.getDeviceUuid(VPNApp.getContext()))
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
