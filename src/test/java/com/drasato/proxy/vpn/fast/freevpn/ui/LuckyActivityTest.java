/*
 * Tests the lucky-draw screen reached from the main screen's con_daily_in. openLucky swaps the
 * backend's random source through reflection so the draw lands on a chosen cell, opens
 * LuckyActivity from the intent the main screen started, and waits for btn_got to show. spinToStop
 * presses that button and moves the main looper on in 50 ms steps until the panel reaches
 * GAME_UNGET on the chosen cell. One test presses btn_got again to collect the time; the other
 * expects the time to arrive by itself after a zero-star stop.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.drasato.proxy.vpn.fast.freevpn.AppTestBase;
import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.utils.DeviceCuidUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.TimeUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.VPNUtils;
import com.drasato.proxy.vpn.fast.freevpn.widgets.LuckyMonkeyPanelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;

import backend.BackendServer;

public class LuckyActivityTest extends AppTestBase {
    /**
     * Set by openLucky for use in spinToStop and the tests.
     */
    private LuckyActivity lucky;
    private LuckyMonkeyPanelView panel;
    private Button got;

    @Test
    public void drawStopsOnCellAndGetGrantsTime() throws Exception {
        openLucky(1);
        // Before any draw the panel's lifeTime holds the 3600 s left, formatted by
        // TimeUtils.getLeftTime.
        assertEquals(TimeUtils.getLeftTime(3600), get(panel, "lifeTime"));
        spinToStop(1);
        assertEquals(R.drawable.btn_lucky_get_press, shadowOf(got.getBackground()).getCreatedFromResId());
        got.performClick();
        // 4200 is the 3600 s already left plus the 600 s granted.
        idleUntil(() -> VPNUtils.getInstance().getLeftTime() == 4200);
        assertEquals(4200, server.leftTime(DeviceCuidUtil.getDeviceUuid(lucky)));
        idleUntil(() -> TimeUtils.getLeftTime(4200).equals(get(panel, "lifeTime")));
        // After the time is collected the panel is left in GAME_STOPPING.
        assertEquals(LuckyMonkeyPanelView.GAME_STOPPING, panel.isGameRunning());
        lucky.findViewById(R.id.ico_back).performClick();
        assertTrue(lucky.isFinishing());
    }

    @Test
    public void zeroStarStopAsksForTimeAfterOneSecond() throws Exception {
        openLucky(3);
        spinToStop(3);
        // Right after the zero-star stop no time has been added yet; the wait below then expects
        // the 600 s to arrive.
        assertEquals(3600, VPNUtils.getInstance().getLeftTime(), 0);
        idleUntil(() -> VPNUtils.getInstance().getLeftTime() == 4200);
        assertEquals(LuckyMonkeyPanelView.GAME_STOPPING, panel.isGameRunning());
    }

    /**
     * Fixes the stand-in's draw on the given cell (cell 3 holds no stars) with 600 s granted, then
     * opens LuckyActivity from con_daily_in and waits for the step-1 answer.
     */
    private void openLucky(int cell) throws Exception {
        // The backend's random field is private, so it is replaced through reflection.
        Field random = BackendServer.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(server, new Random() {
            @Override
            public int nextInt(int bound) {
                // A bound of 8 picks the cell; any other bound returns its largest value, bound -
                // 1.
                return bound == 8 ? cell : bound - 1;
            }
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.windowFocusChanged(true);
        main.get().findViewById(R.id.con_daily_in).performClick();
        // Under Robolectric a started activity is only recorded, so LuckyActivity is built from
        // the recorded intent.
        lucky = Robolectric.buildActivity(LuckyActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        panel = lucky.findViewById(R.id.lucky_panel);
        got = lucky.findViewById(R.id.btn_got);
        idleUntil(() -> got.getVisibility() == View.VISIBLE);
    }

    /** Start spins the panel; after 2 s it slows down and stops on the cell. */
    private void spinToStop(int cell) throws Exception {
        got.performClick();
        assertEquals(LuckyMonkeyPanelView.GAME_RUNNING, panel.isGameRunning());
        idleUntil(() -> {
            // Each poll moves the main looper 50 ms on, so the panel's delayed steps keep running
            // until it stops.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return panel.isGameRunning() == LuckyMonkeyPanelView.GAME_UNGET;
        });
        // The panel's current value must equal the cell the random source chose.
        assertEquals(cell, get(panel, "current"));
    }
}
