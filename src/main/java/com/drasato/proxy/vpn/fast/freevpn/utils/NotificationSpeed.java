/*
 * Shows the VPN's foreground notification and, while connected, rewrites its text every two
 * seconds with download and upload rates in KB/s. One shared instance owns a single Timer, whose
 * background task samples TrafficStats counters and posts a formatted string through a main-looper
 * Handler. The Handler's callback writes that string into the notification and passes it to an
 * optional listener. showNotification must run with the Service before readings can appear, since
 * updates are dropped while no builder exists, and cancelNotification stops sampling and leaves a
 * dismissible DISCONNECT notification.
 */
package com.drasato.proxy.vpn.fast.freevpn.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.VPNApp;
import com.drasato.proxy.vpn.fast.freevpn.ui.MainActivity;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("WrongConstant")
public class NotificationSpeed {
    /**
     * Serves as both the notification id and the Message what code, and startForeground and every
     * notify call share it, so each update replaces the same notification.
     */
    public static final int ID_SPEED = 1;
    private static final String TAG = NotificationSpeed.class.getSimpleName();
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile NotificationSpeed instance;

    public static NotificationSpeed getInstance() {
        if (instance == null) {
            synchronized (NotificationSpeed.class) {
                if (instance == null) {
                    instance = new NotificationSpeed();
                }
            }
        }
        return instance;
    }

    private Context mContext;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private DecimalFormat speedFormat;
    /**
     * Baseline of the last sample, as a time in ms plus counters in KB; showNetSpeed divides the
     * change since these values by the elapsed time.
     */
    private long mLastTimeStamp;
    private long mLastTotalRxBytes;
    private long mLastTotalTxBytes;
    private Timer mTimer;
    private Handler mHandler;
    private PowerManager mPowerManager;
    private Service mService;
    private OnNetworkSpeedListener mOnNetworkSpeedListener;

    private NotificationSpeed() {
        mLastTimeStamp = 0;
        mLastTotalRxBytes = 0;
        mLastTotalTxBytes = 0;
        mContext = VPNApp.getContext();
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Always two decimals and at least one integer digit, so 0.5 prints as 0.50 and 150 as
        // 150.00.
        speedFormat = new DecimalFormat("######0.00");
        // Bound to the main looper, so readings produced on the Timer thread reach the
        // notification and the listener on the main thread.
        mHandler = new Handler(Looper.getMainLooper(), new MessageCallback());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            // The channel id is the app name string, and showNotification sets the same id on its
            // builder.
            NotificationChannel channel = new NotificationChannel(mContext.getResources().getString(R.string.app_name), mContext
                    .getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(mContext.getResources().getString(R.string.app_name));
            channel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            mNotifyManager.createNotificationChannel(channel);
        }
    }

    public void startShowNetSpeed() {
        // Resetting the baseline here makes the first reading cover only the time since this call,
        // not earlier traffic.
        mLastTotalRxBytes = getTotalRxBytes();
        mLastTotalTxBytes = getTotalTxBytes();
        mLastTimeStamp = System.currentTimeMillis();
        // Cancelling an earlier timer keeps repeated calls from running two sampling tasks at
        // once.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer("Timer-" + this.getClass().getSimpleName() + System.currentTimeMillis());
        // First sample after 1 s, then one every 2 s, each on this Timer's own thread.
        mTimer.schedule(new SpeedTimerTask(), 1 * 1000, 2 * 1000);
    }

    private long getTotalRxBytes() {
        // Returns 0 when the app's own uid counter is UNSUPPORTED; otherwise it returns the
        // device-wide received total in whole KB, so 5,000,000 bytes gives 4882.
        return TrafficStats.getUidRxBytes(mContext.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }

    private long getTotalTxBytes() {
        return TrafficStats.getUidTxBytes(mContext.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalTxBytes() / 1024);
    }

    private void showNetSpeed() {
        long totalRxBytes = getTotalRxBytes();
        long totalTxBytes = getTotalTxBytes();

        long nowTimeStamp = System.currentTimeMillis();
        // The change in KB times 1000, divided by the elapsed ms, gives KB/s: 300 KB more over
        // 2000 ms gives 300 * 1000 / 2000 = 150.00.
        float speed = ((float) (totalRxBytes - mLastTotalRxBytes) * 1000 / (nowTimeStamp - mLastTimeStamp));
        float speedTx = ((float) (totalTxBytes - mLastTotalTxBytes) * 1000 / (nowTimeStamp - mLastTimeStamp));

        // The baseline moves only when a sample is taken, so after a screen-off gap the next
        // reading averages over the whole gap.
        mLastTimeStamp = nowTimeStamp;
        mLastTotalRxBytes = totalRxBytes;
        mLastTotalTxBytes = totalTxBytes;

        // obtainMessage reuses a pooled Message that is already targeted at mHandler.
        Message message = mHandler.obtainMessage();
        message.what = ID_SPEED;
        message.obj = "Download:" + speedFormat.format(speed) + "KB/s Upload:" + speedFormat.format(speedTx) + "KB/s";
        mHandler.sendMessage(message);
    }

    public void showNotification(Service service) {
        // A null service does nothing and leaves any earlier builder and service in place.
        if (service != null) {
            mService = service;
            mBuilder = new NotificationCompat.Builder(VPNApp.getContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(false)
                    .setContentTitle(mContext.getString(R.string.app_name))
                    .setContentText("CONNECTED")
                    .setChannelId(mContext.getResources().getString(R.string.app_name))
                    .setContentIntent(PendingIntent.getActivity(VPNApp.getContext(),
                            0, new Intent(VPNApp.getContext(), MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));

            Notification notif = mBuilder.build();
            mNotifyManager.notify(ID_SPEED, notif);
            // Using the same id makes the posted notification the service's foreground one, and
            // later ID_SPEED updates edit it.
            mService.startForeground(ID_SPEED, notif);
        }
    }

    private void updateNotification(String speedString) {
        // Before showNotification or after cancelNotification the builder is null, so readings are
        // not shown.
        if (mBuilder != null && mNotifyManager != null) {
            mBuilder.setContentText(speedString);
            mNotifyManager.notify(ID_SPEED, mBuilder.build());
        }
    }

    public void cancelNotification() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHandler != null) {
            // Drops readings still queued on the main thread, so none reaches the notification or
            // the listener after stopping.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mBuilder != null && mNotifyManager != null) {
            try {
                mBuilder.setContentText("DISCONNECT");
                mBuilder.setAutoCancel(true);
                Notification notification = mBuilder.build();
                mNotifyManager.notify(ID_SPEED, notification);
                // Passing false to stopForeground keeps the DISCONNECT notification just posted
                // under this id.
                if (mService != null) {
                    mService.stopForeground(false);
                    mService = null;
                }
                mBuilder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one listener; a new call replaces the previous one and null removes it.
     */
    public void setOnNetworkSpeedListener(OnNetworkSpeedListener networkSpeedlistener) {
        mOnNetworkSpeedListener = networkSpeedlistener;
    }

    /**
     * Samples only while the screen is on, using isScreenOn below API 20 and isInteractive from
     * then on.
     */
    class SpeedTimerTask extends TimerTask {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                if (mPowerManager.isScreenOn())
                    showNetSpeed();
            } else if (mPowerManager.isInteractive())
                showNetSpeed();
        }
    }

    class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            updateNotification(String.valueOf(msg.obj));
            if (mOnNetworkSpeedListener != null) {
                mOnNetworkSpeedListener.onNetworkSpeed(String.valueOf(msg.obj));
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // a plain Handler.
            return false;
        }
    }

    public interface OnNetworkSpeedListener {
        void onNetworkSpeed(String speed);
    }
}
