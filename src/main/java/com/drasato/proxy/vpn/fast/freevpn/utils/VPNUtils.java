/*
 * Wraps the Shadowsocks SDK as a singleton that takes its connection-state callbacks and relays
 * them to registered listeners through a shared Handler. startVPN asks the SDK to switch the VPN
 * and posts progress 0, and callback states 1, 2 and 4 become progress 50, progress 100 and a
 * disconnect event. On the first connected state, a background thread counts leftTime down by one
 * each second while ShadowsocksVpnThread.isRunning, saving each value to preferences and posting
 * it to listeners. NotificationSpeed speed messages are passed on only while that VPN thread runs.
 */
package com.drasato.proxy.vpn.fast.freevpn.utils;

import android.content.Context;
import android.os.Handler;

import com.github.shadowsocks.ShadowsocksVpnThread;
import com.github.shadowsocks.utils.SS_SDK;
import com.github.shadowsocks.utils.VpnCallback;
import com.drasato.proxy.vpn.fast.freevpn.VPNApp;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VPNUtils implements VpnCallback {

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that loads this
     * class; every listener notification is posted here and runs on that thread.
     */
    private static Handler mHandler = new Handler();
    /**
     * Eager singleton: building it registers this object as the SDK state callback, so loading the
     * class hooks into the SDK.
     */
    private static VPNUtils mInstance = new VPNUtils();
    /**
     * Used as a set, with placeholder values; the concurrent map lets posted notifications iterate
     * while listeners are added or removed from other threads.
     */
    private static ConcurrentHashMap<onStatusChangedListener, Object> m_OnStatusChangedListeners = new ConcurrentHashMap<>();
    /**
     * Stops a second timer thread from starting when state 2 arrives again while one is running;
     * the timer clears it on exit.
     */
    public volatile boolean isVPNAlive = false;
    /**
     * Remaining time, one unit per second of connection; read from preferences, defaulting to 3600
     * when nothing is saved.
     */
    private float leftTime = (float) SPUtil.getPreferences().get(VPNApp.getContext(), UtilGlob.SP_LEFTTIME, 3600.0f);

    private VPNUtils() {
        SS_SDK.getInstance().setStateCallback(this);
    }

    public static VPNUtils getInstance() {
        return mInstance;
    }

    public static void addOnStatusChangedListener(onStatusChangedListener listener) {
        // A listener registered twice is stored once and gets each event once.
        if (!m_OnStatusChangedListeners.containsKey(listener))
            m_OnStatusChangedListeners.put(listener, 1);
    }

    public static void removeOnStatusChangedListener(onStatusChangedListener listener) {
        if (m_OnStatusChangedListeners.containsKey(listener))
            m_OnStatusChangedListeners.remove(listener);
    }

    public void setSSRConfig(String strConfig) {
        SS_SDK.getInstance().setSSRConfig(strConfig);
    }

    public String getSSRConfig() {
        return SS_SDK.getInstance().getSSRConfig().toString();
    }

    public void startVPN(Context activity) {
        SS_SDK.getInstance().switchVpn(activity);
        // Progress 0 is posted straight after the switch request, before any SDK state callback
        // arrives.
        onProgressChange(0);
    }

    public void stopVPN(Context activity) {
        // Same SDK call as startVPN but with no progress post; the disconnect reaches listeners
        // through callback state 4.
        SS_SDK.getInstance().switchVpn(activity);
    }

    public float getLeftTime() {
        return leftTime;
    }

    /**
     * Persists and broadcasts each value; the timer calls it every second, e.g. 3600 becomes 3599,
     * is saved and posted.
     */
    public void setLeftTime(float newTime) {
        leftTime = newTime;
        SPUtil.getPreferences().put(VPNApp.getContext(), UtilGlob.SP_LEFTTIME, leftTime);
        onTimeChange(getLeftTime());
    }

    @Override
    public void callback(int state) {
        // Any other state value is ignored.
        switch (state) {
            case 1:
                //连接中
                onProgressChange(50);
                break;
            case 2:
                //连接成功
                onProgressChange(100);
                // Only the first connected callback starts a timer; later ones just re-post
                // progress 100 and set up the speed notification again.
                if (!isVPNAlive) {
                    isVPNAlive = true;
                    new Thread(new TimerRunnable()).start();
                }
                NotificationSpeed.getInstance()
                        .setOnNetworkSpeedListener(new NetworkSpeedListener());
                NotificationSpeed.getInstance().showNotification(SS_SDK.getInstance().getService());
                NotificationSpeed.getInstance().startShowNetSpeed();
                break;
            case 4:
                //连接已断开
                NotificationSpeed.getInstance().cancelNotification();
                onDisconnect();
                break;
        }
    }

    private void onTimeChange(final float time) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                Iterator<Map.Entry<onStatusChangedListener, Object>> entries = m_OnStatusChangedListeners.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<onStatusChangedListener, Object> entry = entries.next();
                    entry.getKey().onTimeChange(time);
                }
            }
        });
    }

    private void onDisconnect() {
        mHandler.post(new DisconnectRunnable());
    }

    private void onProgressChange(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                Iterator<Map.Entry<onStatusChangedListener, Object>> entries = m_OnStatusChangedListeners.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<onStatusChangedListener, Object> entry = entries.next();
                    entry.getKey().onProgressChange(progress);
                }
            }
        });
    }

    private void onNetworkSpeed(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                Iterator<Map.Entry<onStatusChangedListener, Object>> entries = m_OnStatusChangedListeners.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<onStatusChangedListener, Object> entry = entries.next();
                    entry.getKey().onNetworkSpeed(msg);
                }
            }
        });
    }

    public interface onStatusChangedListener {
        void onProgressChange(int progress);

        void onDisconnect();

        void onLogReceived(String msg);

        void onTimeChange(float time);

        void onNetworkSpeed(String msg);

        void onToast(String msg);
    }

    class NetworkSpeedListener implements NotificationSpeed.OnNetworkSpeedListener {
        @Override
        public void onNetworkSpeed(String msg) {
            // Speed messages arriving after the VPN thread stops are dropped.
            if (ShadowsocksVpnThread.isRunning) {
                VPNUtils.this.onNetworkSpeed(msg);
            }
        }
    }

    class TimerRunnable implements Runnable {
        @Override
        public void run() {
            isVPNAlive = true;
            // The decrement happens after each one-second sleep, so a full second must pass before
            // leftTime first drops.
            while (ShadowsocksVpnThread.isRunning) {
                try {
                    Thread.sleep(1000);
                    --leftTime;
                    setLeftTime(leftTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Clearing the flag lets the next connected callback start a new timer.
            isVPNAlive = false;
        }
    }

    class DisconnectRunnable implements Runnable {
        @Override
        public void run() {

            // Runs on the Handler's thread and gives every registered listener the disconnect
            // event.
            Iterator<Map.Entry<onStatusChangedListener, Object>> entries = m_OnStatusChangedListeners.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<onStatusChangedListener, Object> entry = entries.next();
                entry.getKey().onDisconnect();
            }
        }
    }
}
