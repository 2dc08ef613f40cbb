/*
 * Checks connectivity in two ways: isNetworkReachable asks the system for an active network, while
 * isNetworkConnected runs a shell ping to the server through RxJava and records the outcome in
 * UtilGlob.isConnected. The ping runs on the io scheduler and its result is handled on the main
 * thread. On failure, isNetworkWrong clears the flag and shows an error popup.
 */
package com.drasato.proxy.vpn.fast.freevpn.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.drasato.proxy.vpn.fast.freevpn.ui.Tips.ErrorPopUp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetUtils {
    /**
     * Check whether there is a network
     */
    public static boolean isNetworkReachable(Context context) {
        boolean connected = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        // With no active network, for example in airplane mode, this returns false.
        if (network != null) {
            connected = network.isAvailable();
        }
        return connected;
    }


    /**
     * Pings the server; an error or a delay outside 0..15000 marks the network as wrong
     */
    public static void isNetworkConnected(Context context) {
        NetUtils.RXPing(UtilGlob.SERVER_BASE_IP).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isNetworkWrong(context);
                    }

                    @Override
                    public void onNext(Integer integer) {

                        // ping returns -1 when the ping process cannot be started or read, which
                        // fails this range test and is handled the same way as an error.
                        if (integer <=15000 && integer >= 0) {
                            UtilGlob.isConnected = true;
                        } else {
                            isNetworkWrong(context);
                        }
                    }
                });
    }
    public static void isNetworkWrong(Context context){
        UtilGlob.isConnected = false;
        try {
            // The cast works only when context is an Activity; if it is not, or the popup cannot
            // be shown, a long toast is shown instead.
            new ErrorPopUp((Activity) context).showPopupWindow();
        } catch (Exception e) {
            ToastUtil.showLong("Not connected to the Internet");
        }
    }

    /**
     * Observable that emits the ping result for the given address
     */
    public static Observable<Integer> RXPing(final String url) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // ping blocks until the process finishes, so this runs on the subscribing thread;
                // isNetworkConnected puts it on Schedulers.io(), which keeps the wait off the main
                // thread.
                subscriber.onNext(ping(url));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * ping operation
     */
    public static int ping(String url) {
        String result = null;
        int ping;
        try {
            Process p = Runtime.getRuntime().exec("ping -c3 -W10 " + url);//Ping 3 times
            // Ping the network address 3 times, and wait timeout 10s, eg: ping -c 3 -w 100  represents 3 times, wait timeout 100s
            BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            StringBuffer stringBuffer = new StringBuffer();
            String content;
            // Reading until end of stream waits until ping closes its output, so the whole output
            // is collected before the time is parsed.
            while ((content = buf.readLine()) != null) {
                stringBuffer.append(content);
            }
            buf.close();
            p.destroy();
//获取运行结果的ping时间
            ping = ConstUtils.getPING(stringBuffer.toString());
        } catch (IOException e) {
            Log.i("TTT", "result = " + "failed~ IOException");
            return -1;
        } catch (Throwable e) {
            Log.i("TTT", "result = " + result);
            throw e;
        }
        Log.i("TTT", "result = " + result);
        return ping;
    }
}
