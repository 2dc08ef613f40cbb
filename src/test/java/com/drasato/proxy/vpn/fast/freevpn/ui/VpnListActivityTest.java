/*
 * Tests the server list screen. The first test connects from MainActivity, opens VpnListActivity
 * for a result, waits for four rows and their pings, refreshes, picks the second row and hands the
 * result back, after which MainActivity restarts the VPN with the chosen config. The second
 * expects a new list to show the four rows cached from an earlier fetch after the backend stops.
 * The third scrolls a one-row-high list to check that the divider is drawn only under adapter
 * position 1. row and assertPingsMeasured read the views bound to each position.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasato.proxy.vpn.fast.freevpn.AppTestBase;
import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.utils.DeviceCuidUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.EnyUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.SPUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.VPNUtils;
import com.drasato.proxy.vpn.fast.freevpn.widgets.RotateLoading;
import com.github.shadowsocks.ShadowsocksVpnService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class VpnListActivityTest extends AppTestBase {

    @Test
    public void pickedServerSwitchesRunningVpn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        MainActivity main = controller.get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        main.findViewById(R.id.main_toggle_connect).performClick();
        assertNotNull(app.getNextStartedService());
        Robolectric.buildService(ShadowsocksVpnService.class).create().startCommand(0, 0);
        // The list is opened only once the VPN is running, so picking a server must switch a live
        // connection.
        idleUntil(() -> VPNUtils.getInstance().isVPNAlive);

        main.findViewById(R.id.con_server).performClick();
        // The recorded request intent builds the list here and later matches the delivered result.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        VpnListActivity list = Robolectric.buildActivity(VpnListActivity.class, request).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_vpn);
        idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // The fetched list is cached under default_ssurl_list.
        assertTrue(((String) SPUtil.getPreferences().get(list, "default_ssurl_list", "")).contains("Singapore"));
        assertPingsMeasured(rows);
        list.findViewById(R.id.img_refresh).performClick();
        // After refresh the list is measured and laid out at 480 by 800 so all four rows are bound
        // before they are read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        for (int i = 0; i < 4; i++) {
            assertTrue(((RotateLoading) row(rows, i, R.id.rotateloading)).isStart());
            // While reloading, each row's spinner runs and its ping text is not visible.
            assertNotEquals(View.VISIBLE, row(rows, i, R.id.item_text_ping).getVisibility());
        }
        assertPingsMeasured(rows);

        // Position 1 is the second row: server id 2, country 4, Japan.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("2", SPUtil.getPreferences().get(list, "default_serverid", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("4", result.getStringExtra("country"));
        assertEquals("Japan", result.getStringExtra("address_name"));
        assertTrue(list.isFinishing());

        // Robolectric does not deliver results by itself, so it is handed over with the same
        // request intent.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        // isRestart is static; once it clears, both the service stop and the new start must have
        // been recorded.
        idleUntil(() -> !MainActivity.isRestart);
        assertNotNull(app.getNextStoppedService());
        assertNotNull(app.getNextStartedService());
        // The ssurl in the result, decoded with the device cuid, must be the config VPNUtils now
        // runs.
        String ssurl = EnyUtils.xorPass(DeviceCuidUtil.getDeviceUuid(main), result.getStringExtra("ssurl"));
        assertEquals(ssurl, VPNUtils.getInstance().getSSRConfig());
        assertEquals("Japan", ((TextView) main.findViewById(R.id.item_text_address)).getText().toString());
        ImageView flag = main.findViewById(R.id.item_image_country);
        assertEquals(R.mipmap.jp, shadowOf(flag.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedFetchFallsBackToCachedList() throws Exception {
        RecyclerView first = Robolectric.buildActivity(VpnListActivity.class).setup().get().findViewById(R.id.list_vpn);
        idleUntil(() -> first.getAdapter().getItemCount() == 4);
        // With the backend stopped, the second fetch fails and the cache is the only source of
        // rows.
        server.stop();
        RecyclerView rows = Robolectric.buildActivity(VpnListActivity.class).setup().get().findViewById(R.id.list_vpn);
        // The list turns visible after the failed fetch; its four rows come from the cache.
        idleUntil(() -> rows.getVisibility() == View.VISIBLE);
        assertEquals(4, rows.getAdapter().getItemCount());
    }

    @Test
    public void dividerStaysUnderThirdRowFromEndAsRowsAreReused() throws Exception {
        RecyclerView rows = Robolectric.buildActivity(VpnListActivity.class).setup().get().findViewById(R.id.list_vpn);
        idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        // With no view cache, views that leave the screen go to the recycled pool and are bound to
        // other positions later.
        rows.setItemViewCacheSize(0);
        List<Float> dividerTops = new ArrayList<>();
        // Records the top of each rectangle the decoration draws, instead of drawing it.
        Canvas canvas = new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                dividerTops.add(top);
            }
        };
        // A screen one row high, so rows leave it and their views are bound to other positions.
        int height = rows.getChildAt(0).getHeight();
        // The order jumps back and forth so a view once bound to position 1 is later rebound
        // elsewhere.
        for (int position : new int[]{3, 0, 2, 1, 3, 0}) {
            rows.scrollToPosition(position);
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, height);
            dividerTops.clear();
            // Only the first decoration is drawn, with a fresh State.
            rows.getItemDecorationAt(0).onDraw(canvas, rows, new RecyclerView.State());
            // Of four rows, adapter position 1 is the third from the end: positions 3, 2, then 1.
            RecyclerView.ViewHolder third = rows.findViewHolderForAdapterPosition(1);
            if (third == null) {
                // With that row off screen nothing may be drawn, even if a shown view held
                // position 1 before.
                assertEquals(0, dividerTops.size());
            } else {
                // The divider's top must equal that row's bottom.
                assertEquals(third.itemView.getBottom(), dividerTops.get(0), 0);
            }
        }
    }

    /** Every row comes to show its time in green, or the timeout in red for the last one. */
    private static void assertPingsMeasured(RecyclerView rows) throws Exception {
        idleUntil(() -> {
            // Each poll moves the looper 50 ms on so delayed ping results reach the rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < 4; i++) {
                if (row(rows, i, R.id.item_text_ping).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        int green = RuntimeEnvironment.getApplication().getResources().getColor(R.color.green);
        int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.red);
        for (int i = 0; i < 4; i++) {
            TextView ping = (TextView) row(rows, i, R.id.item_text_ping);
            // Positions 0 to 2 show a time in green; position 3 shows Timeout in red; every
            // spinner ends GONE.
            assertEquals(i < 3 ? green : red, ping.getCurrentTextColor());
            assertTrue(ping.getText().toString().matches(i < 3 ? "\\d+ ms" : "Timeout"));
            assertEquals(View.GONE, row(rows, i, R.id.rotateloading).getVisibility());
        }
    }

    private static View row(RecyclerView rows, int position, int id) {
        // A position with no bound holder gives null here and a NullPointerException.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
