/*
 * Builds the query map for each backend call and sends it through the shared SSController from
 * ApiFactory. Values come from utility classes: device ids, SIM and network country codes, time
 * zone and the saved server id. Methods that return an Observable subscribe on the io scheduler
 * and deliver on the Android main thread, leaving subscription to the caller. The Void variants
 * subscribe themselves with a nested UnifySubscriber subclass that only writes log lines to files.
 * When no server id is saved, the default is the string "-1".
 */
package com.drasato.proxy.vpn.fast.freevpn.http.api;

import android.content.Context;

import com.drasato.proxy.vpn.fast.freevpn.VPNApp;
import com.drasato.proxy.vpn.fast.freevpn.http.ApiFactory;
import com.drasato.proxy.vpn.fast.freevpn.http.BaseAppResponse;
import com.drasato.proxy.vpn.fast.freevpn.model.CheckData;
import com.drasato.proxy.vpn.fast.freevpn.model.LuckyData;
import com.drasato.proxy.vpn.fast.freevpn.model.SsUrl;
import com.drasato.proxy.vpn.fast.freevpn.model.VpnBean;
import com.drasato.proxy.vpn.fast.freevpn.utils.DeviceCuidUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.EnyUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.FileUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.SPUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.TimeUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;
import com.drasato.proxy.vpn.fast.freevpn.utils.VPNUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SSHttpUtil {

    /**
     * 消耗时间
     */
    public static Observable<BaseAppResponse<Boolean>> reduceTime(Context context, float useTime) {
        // EnyUtils combines the device UUID with the truncated time to make the secret, so the
        // same int goes into both the time parameter and the secret.
        String baseDeviceId = DeviceCuidUtil.getDeviceUuid(context);
        // The cast truncates toward zero: 12.9 becomes 12, and any value below 1 sends 0.
        int time = (int) useTime;
        Map<String, Object> map = new HashMap<>();
        map.put("time", time);
        map.put("secret", EnyUtils.getSecretStr(baseDeviceId, time));


        return ApiFactory.getSSController()
                .reduceTime(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void reduceTimeVoid(Context context) {
        // Sends the current left time from VPNUtils as the amount to reduce; ReduceTimeSubscriber
        // only logs the result.
        reduceTime(context, VPNUtils.getInstance().getLeftTime())
                .subscribe(new ReduceTimeSubscriber());

    }

    public static Observable<BaseAppResponse<SsUrl>> getSSUrl(Context context) {
        Map<String, Object> map = new HashMap<>();
        // Read as an Object and forwarded unchanged; if no server id is saved, the query carries
        // "-1".
        Object serverId = SPUtil.getPreferences().get(context, UtilGlob.SP_DEFAULT_SERVERID, "-1");
        map.put(SSController.SSURL_SIMMMC, DeviceCuidUtil.getSimMcc(context));
        map.put(SSController.SSURL_NETMMC, DeviceCuidUtil.getNetMcc(context));
        map.put(SSController.TIMEZONE, TimeUtils.getTimeZone());
        map.put("server_id", serverId);
        return ApiFactory.getSSController()
                .getSSUrl(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable<BaseAppResponse<VpnBean>> getServerAddress(Context context) {
        Map<String, Object> map = new HashMap<>();
        // The cast requires the preference to hold a String; a value of another type throws
        // ClassCastException here, before any request is made.
        String serverId = (String) SPUtil.getPreferences().get(context, UtilGlob.SP_DEFAULT_SERVERID, "-1");
        map.put(SSController.SERVER_ADDRESS, serverId);


        return ApiFactory.getSSController()
                .getServerAddress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 连接一次vpn
     */
    public static void vpnConnectVoid(Context context) {
        Map<String, Object> map = new HashMap<>();
        Object serverId = SPUtil.getPreferences().get(context, UtilGlob.SP_DEFAULT_SERVERID, "-1");
        map.put("server_id", serverId);
        // Without observeOn, VpnConnectSubscriber's callbacks run off the main thread; they only
        // write to a log file.
        ApiFactory.getSSController()
                .vpnConnected(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new VpnConnectSubscriber());

    }


    /**
     * 邀请
     */
    public static void inviteInstallVoid(String referrerEnjoyCuid) {
        Map<String, Object> map = new HashMap<>();
        String baseDeviceId = DeviceCuidUtil.getDeviceUuid(VPNApp.getContext());
        map.put(SSController.INVITE_ENJOY_CUID, referrerEnjoyCuid);
        // EnyUtils derives the secret from this device's UUID and the referrer id.
        map.put("secret", EnyUtils.getSecretStr(baseDeviceId, referrerEnjoyCuid));


        ApiFactory.getSSController()
                .installInvite(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new InstallInviteSubscriber());
    }

    /**
     * 检查install是否成功
     */
    public static Observable<BaseAppResponse<Integer>> checkInstall() {
        HashMap<String, Object> map = new HashMap<>();
        String baseDeviceId = DeviceCuidUtil.getDeviceUuid(VPNApp.getContext());
        // The query map stays empty, so this request goes out with no parameters.
        return ApiFactory.getSSController()
                .checkInvite(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }


    public static Observable<BaseAppResponse<LuckyData>> getLucky(Map<String, Object> map) {
        // Sends the caller's map unchanged; nothing is added here.
        return ApiFactory.getSSController()
                .getLucky(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseAppResponse<CheckData>> checkIn() {
        Map<String, Object> map = new HashMap<>();
        map.put(SSController.TIMEZONE, TimeUtils.getTimeZone());
        return ApiFactory.getSSController()
                .checkIn(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Writes the reduce outcome to the ad log, reading the left time again when the callback runs
     * rather than reusing the value that was sent.
     */
    static class ReduceTimeSubscriber extends UnifySubscriber<BaseAppResponse<Boolean>> {
        @Override
        public void onError(Throwable e) {
            // super.onError runs first, so the shared error handling happens before the file log.
            super.onError(e);
            VPNUtils instance = VPNUtils.getInstance();
            FileUtil.writeLogAdContent("onreduceError: " + e.getMessage() + instance.getLeftTime());
        }

        @Override
        public void onNext(BaseAppResponse<Boolean> baseAppResponse) {
            VPNUtils instance = VPNUtils.getInstance();
            FileUtil.writeLogAdContent("onreduceNext: " + instance.getLeftTime());
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * 建立连接一次
     */
    static class VpnConnectSubscriber extends UnifySubscriber<BaseAppResponse<Boolean>> {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            FileUtil.writeLogConnectContent("connectserror: " + e.getMessage());
        }


        @Override
        public void onCompleted() {
        }

        @Override
        public void onNext(BaseAppResponse<Boolean> booleanBaseAppResponse) {
        }


    }


    /**
     * 被邀请绑定成功
     */
    static class InstallInviteSubscriber extends UnifySubscriber<BaseAppResponse<Boolean>> {

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Logged to the socket log file under the same connectserror prefix used for VPN
            // connect failures.
            FileUtil.writeLogSocketContent("connectserror: " + e.getMessage());
        }

        @Override
        public void onNext(BaseAppResponse<Boolean> booleanBaseAppResponse) {

        }

        @Override
        public void onCompleted() {
            // The install entry is written only on completion, and RxJava does not call
            // onCompleted after onError.
            FileUtil.writeLogSocketContent("install");
        }
    }


}
