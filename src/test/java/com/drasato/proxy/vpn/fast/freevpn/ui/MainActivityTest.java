/*
 * Exercises MainActivity against the backend held in server: showing the fetched or saved config,
 * connecting through ShadowsocksVpnService with progress, countdown and notification, refusal at
 * zero time or offline, latency colours, public IP refresh, the back button and the network check.
 * fetch gets a config through SSHttpUtil.getSSUrl, optionally after saving a server id, and start
 * opens MainActivity with it as the welTomain extra. connect runs the requested service and waits
 * for progress 100. The remaining helpers read preferences, view text, the speed notification and
 * the latest popup.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drasato.proxy.vpn.fast.freevpn.AppTestBase;
import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.http.api.SSHttpUtil;
import com.drasato.proxy.vpn.fast.freevpn.model.SsUrl;
import com.drasato.proxy.vpn.fast.freevpn.utils.DeviceCuidUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.NetUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.NotificationSpeed;
import com.drasato.proxy.vpn.fast.freevpn.utils.SPUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;
import com.drasato.proxy.vpn.fast.freevpn.utils.VPNUtils;
import com.drasato.proxy.vpn.fast.freevpn.widgets.ArcProgress;
import com.github.shadowsocks.ShadowsocksVpnService;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestBase {
    /**
     * Used for preferences, system services and the record of started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsConfigAndFallsBackToSavedOne() throws Exception {
        // Server id 2 is saved before fetching, so the backend answer and the stored
        // default_serverid both refer to it.
        SsUrl data = fetch("2");
        MainActivity main = start(data);
        assertEquals("Japan", text(main, R.id.item_text_address));
        // The arc's tipsText shows the left time: 3600 s formats as 01:00:00.
        assertEquals("01:00:00", get(main.findViewById(R.id.arc_progress), "tipsText"));
        assertEquals("2", pref("default_serverid", ""));
        // The whole config is stored as JSON under default_ssurl; only its ssrUrl is compared.
        assertEquals(data.getSsrUrl(), new Gson().fromJson((String) pref("default_ssurl", ""), SsUrl.class).getSsrUrl());
        assertTrue(popupShows(R.string.welcome));

        // A failed start hands over an empty SsUrl, as SplashActivity does.
        SPUtil.getPreferences().put(app, "lefttime", 1800f);
        MainActivity fallback = start(new SsUrl());
        assertEquals("Japan", text(fallback, R.id.item_text_address));
        assertEquals("00:30:00", get(fallback.findViewById(R.id.arc_progress), "tipsText"));

        // Offline, the saved config is used as well.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Japan", text(start(new SsUrl()), R.id.item_text_address));
    }

    @Test
    public void connectCountsDownNotifiesAndDisconnectReportsTime() throws Exception {
        MainActivity main = start(fetch(null));
        ProgressRecorder recorder = new ProgressRecorder();
        VPNUtils.addOnStatusChangedListener(recorder);
        TextView ip = main.findViewById(R.id.ip);
        View progress = main.findViewById(R.id.text_progress);
        connect(main);
        // The listener, registered before connecting, sees exactly these three steps in this
        // order.
        assertEquals(Arrays.asList(0, 50, 100), recorder.progress);
        // A full 360 degree arc marks the finished connect.
        assertEquals(360f, ((ArcProgress) main.findViewById(R.id.arc_progress)).getAngle(), 0);
        assertEquals("CONNECTED", notificationText());
        // The saved lefttime dropping below 3600 shows the countdown is running and being stored.
        idleUntil(() -> (float) pref("lefttime", 0f) < 3600f);
        idleUntil(() -> String.valueOf(get(progress, "text")).matches("Download:[0-9.]+KB/s Upload:[0-9.]+KB/s"));
        // The notification text mirrors the speed text on text_progress.
        assertEquals(get(progress, "text"), notificationText());
        idleUntil(() -> ipShown(main));

        // The speed notification's builder is kept so its final text can be built and checked
        // after the disconnect.
        NotificationCompat.Builder notification = (NotificationCompat.Builder) get(NotificationSpeed.getInstance(), "mBuilder");
        ip.setText("10.0.0.1"); // the address seen through the tunnel
        main.findViewById(R.id.main_toggle_connect).performClick();
        String cuid = DeviceCuidUtil.getDeviceUuid(app);
        // ipShown can only become true again once the address is looked up anew, since it was just
        // set to another value; meanwhile the backend must have received the used time.
        idleUntil(() -> server.leftTime(cuid) < 3600 && ipShown(main));
        idleUntil(() -> !VPNUtils.getInstance().isVPNAlive);
        // The countdown thread may tick once more after the stop it has not yet seen.
        assertEquals(VPNUtils.getInstance().getLeftTime(), server.leftTime(cuid), 1);
        // The progress view resets to 0 after the disconnect.
        assertEquals(0, get(progress, "nowProgress"));
        assertEquals("DISCONNECT", notification.build().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void connectRefusedAtZeroTimeOrOffline() throws Exception {
        MainActivity main = start(fetch(null));
        ToggleButton toggle = main.findViewById(R.id.main_toggle_connect);
        Field leftTime = VPNUtils.class.getDeclaredField("leftTime");
        leftTime.setAccessible(true);
        // leftTime is private in VPNUtils, so it is set to zero through reflection.
        leftTime.setFloat(VPNUtils.getInstance(), 0f);
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertTrue(popupShows(R.string.run_out_tip));
        // textView2 is the tip popup's button; here it must lead to LuckyActivity.
        latestPopup().getContentView().findViewById(R.id.textView2).performClick();
        assertEquals(LuckyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        leftTime.setFloat(VPNUtils.getInstance(), 3600f);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertTrue(popupShows(R.string.no_network));
        // Offline, no service start is requested at all.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void latencyInGreenOrTimeoutInRed() throws Exception {
        MainActivity main = start(fetch(null));
        TextView ping = main.findViewById(R.id.item_text_ping);
        // The ping text must become digits followed by " ms".
        idleUntil(() -> ping.getText().toString().matches("\\d+ ms"));
        assertEquals(main.getResources().getColor(R.color.green), ping.getCurrentTextColor());

        // The config for server id 4 is expected to time out on ping.
        MainActivity silent = start(fetch("4"));
        TextView timeout = silent.findViewById(R.id.item_text_ping);
        idleUntil(() -> silent.getString(R.string.timeout_tips_short).equals(timeout.getText().toString()));
        assertEquals(silent.getResources().getColor(R.color.red), timeout.getCurrentTextColor());
        assertEquals(View.VISIBLE, silent.findViewById(R.id.text_timeout_tips).getVisibility());
    }

    @Test
    public void publicIpShownAndRefreshed() throws Exception {
        MainActivity main = start(fetch(null));
        idleUntil(() -> ipShown(main));
        main.findViewById(R.id.refresh).performClick();
        // Refresh clears the address to N/A at once; the lookup fills it again afterwards.
        assertEquals("N/A", text(main, R.id.ip));
        idleUntil(() -> ipShown(main));

        // A device with no mobile radio, on wifi, has no TYPE_MOBILE network info.
        ShadowConnectivityManager networks = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With TYPE_MOBILE info removed, refresh must still fill the address.
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        main.findViewById(R.id.refresh).performClick();
        assertEquals("N/A", text(main, R.id.ip));
        idleUntil(() -> ipShown(main));
    }

    @Test
    public void backGoesToBackgroundWhileConnectedElseAsksToExit() throws Exception {
        MainActivity main = start(fetch(null));
        connect(main);
        // While connected, back keeps the activity open and shows no dialog.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        main.findViewById(R.id.main_toggle_connect).performClick();
        idleUntil(() -> !VPNUtils.getInstance().isVPNAlive && ipShown(main));
        main.onBackPressed();
        // Once disconnected, back asks through an AlertDialog whose positive button finishes the
        // activity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(main::isFinishing);
    }

    @Test
    public void pingMarksNetworkOrShowsError() throws Exception {
        // isConnected starts false so the wait below shows the start-up check setting it.
        UtilGlob.isConnected = false;
        MainActivity main = start(fetch(null));
        idleUntil(() -> UtilGlob.isConnected);

        // An empty SERVER_BASE_IP makes the next network check fail, which is expected to show the
        // no_network popup and clear isConnected.
        UtilGlob.SERVER_BASE_IP = "";
        NetUtils.isNetworkConnected(main);
        idleUntil(() -> popupShows(R.string.no_network));
        assertFalse(UtilGlob.isConnected);
    }

    /** The SsUrl the backend gives for this server id (its default when null). */
    private SsUrl fetch(String serverId) throws Exception {
        if (serverId != null) {
            SPUtil.getPreferences().put(app, "default_serverid", serverId);
        }
        List<SsUrl> result = new ArrayList<>();
        // The answer arrives asynchronously, so the subscriber fills a list that is polled until
        // it holds one config.
        SSHttpUtil.getSSUrl(app).subscribe(response -> result.add(response.data));
        idleUntil(() -> !result.isEmpty());
        return result.get(0);
    }

    private MainActivity start(SsUrl data) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("welTomain", data);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /** Clicks the toggle and plays the system's part by starting the requested service. */
    private void connect(MainActivity main) throws Exception {
        main.findViewById(R.id.main_toggle_connect).performClick();
        assertEquals(ShadowsocksVpnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric only records the start request, so the service is created and its start
        // command run here by hand.
        Robolectric.buildService(ShadowsocksVpnService.class).create().startCommand(0, 0);
        View progress = main.findViewById(R.id.text_progress);
        // nowProgress reaching 100 marks the end of connecting.
        idleUntil(() -> (int) get(progress, "nowProgress") == 100);
    }

    private Object pref(String key, Object defaultValue) {
        return SPUtil.getPreferences().get(app, key, defaultValue);
    }

    private static String text(MainActivity main, int id) {
        // Trimming keeps padding spaces in the shown text from breaking comparisons.
        return ((TextView) main.findViewById(id)).getText().toString().trim();
    }

    private static boolean ipShown(MainActivity main) {
        // Both must hold; the right address with refresh still disabled does not count.
        return "127.0.0.1".equals(text(main, R.id.ip)) && main.findViewById(R.id.refresh).isEnabled();
    }

    private String notificationText() {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotificationSpeed.ID_SPEED);
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private boolean popupShows(int textId) {
        PopupWindow popup = latestPopup();
        ArrayList<View> found = new ArrayList<>();
        // No popup, or a hidden one, counts as not showing the text.
        if (popup != null && popup.isShowing()) {
            // findViewsWithText matches by case-insensitive containment, so the string only has to
            // appear within a view's text.
            popup.getContentView().findViewsWithText(found, app.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    /**
     * Records progress values in arrival order; the other callbacks are ignored.
     */
    private static class ProgressRecorder implements VPNUtils.onStatusChangedListener {
        final List<Integer> progress = new ArrayList<>();

        @Override
        public void onProgressChange(int value) {
            progress.add(value);
        }

        @Override
        public void onDisconnect() {
        }

        @Override
        public void onLogReceived(String msg) {
        }

        @Override
        public void onTimeChange(float time) {
        }

        @Override
        public void onNetworkSpeed(String msg) {
        }

        @Override
        public void onToast(String msg) {
        }
    }
}
