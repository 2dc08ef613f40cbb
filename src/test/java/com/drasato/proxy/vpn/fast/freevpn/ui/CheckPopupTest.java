/*
 * Drives the daily check-in popup opened from the main screen's con_check view. openCheckIn starts
 * MainActivity with an SsUrl carrying a check-in day count and 3600 s left, then opens the popup.
 * assertDays checks the day counter and the ticks on the seven day cells. The tests cover a
 * check-in that adds ten hours, a disabled button once checked, a refused repeat after the static
 * CheckPopup.checked flag is reset by hand, and the count holding at seven.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasato.proxy.vpn.fast.freevpn.AppTestBase;
import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.model.SsUrl;
import com.drasato.proxy.vpn.fast.freevpn.ui.Tips.CheckPopup;
import com.drasato.proxy.vpn.fast.freevpn.utils.DeviceCuidUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.VPNUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class CheckPopupTest extends AppTestBase {
    /**
     * Set by openCheckIn and used afterwards to reopen the popup from the same screen.
     */
    private MainActivity main;

    @Test
    public void checkInMarksNextDayAndCloses() throws Exception {
        PopupWindow popup = openCheckIn(2);
        View view = popup.getContentView();
        assertDays(view, 2);
        view.findViewById(R.id.check_btn_get).performClick();
        // The get click shows a separate loading popup, which becomes the latest one; the check-in
        // popup stays in popup.
        PopupWindow loading = latestPopup();
        assertTrue(loading.isShowing());
        assertNotNull(loading.getContentView().findViewById(R.id.rotateloading));
        idleUntil(() -> !loading.isShowing());
        assertDays(view, 3);
        assertFalse(view.findViewById(R.id.check_btn_get).isEnabled());
        // 3600 s from the config plus ten hours granted gives 39600 s, on the backend and in
        // VPNUtils alike.
        assertEquals(3600 + 10 * 3600, server.leftTime(DeviceCuidUtil.getDeviceUuid(main)));
        assertEquals(3600 + 10 * 3600, VPNUtils.getInstance().getLeftTime(), 0);
        assertTrue(popup.isShowing());
        // After success the check-in popup closes by itself.
        idleUntil(() -> !popup.isShowing());

        main.findViewById(R.id.con_check).performClick();
        // Reopened on the same day, the popup keeps the get button disabled.
        assertFalse(latestPopup().getContentView().findViewById(R.id.check_btn_get).isEnabled());

        // A stale unchecked state: the backend refuses a second check-in today with no data.
        CheckPopup.checked = false;
        main.findViewById(R.id.con_check).performClick();
        View again = latestPopup().getContentView();
        again.findViewById(R.id.check_btn_get).performClick();
        PopupWindow refused = latestPopup();
        idleUntil(() -> !refused.isShowing());
        // On refusal nothing moves: still day 3, button enabled, time unchanged at 39600 s.
        assertDays(again, 3);
        assertTrue(again.findViewById(R.id.check_btn_get).isEnabled());
        assertEquals(3600 + 10 * 3600, VPNUtils.getInstance().getLeftTime(), 0);
    }

    @Test
    public void checkInClampsAtSevenDays() throws Exception {
        View view = openCheckIn(7).getContentView();
        assertDays(view, 7);
        view.findViewById(R.id.check_btn_get).performClick();
        PopupWindow loading = latestPopup();
        idleUntil(() -> !loading.isShowing());
        // At day 7 the check-in still grants ten hours, but continuousDay stays 7 instead of
        // reaching 8.
        assertEquals(7, CheckPopup.continuousDay);
        assertDays(view, 7);
        assertEquals(3600 + 10 * 3600, VPNUtils.getInstance().getLeftTime(), 0);
    }

    /** Starts the main screen with a config on that check-in day and taps con_check. */
    private PopupWindow openCheckIn(int days) throws Exception {
        SsUrl config = new SsUrl();
        config.setSsrUrl("ss://config");
        config.setLeft_time(3600);
        config.setCheck_in_number(days);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("welTomain", config);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        main = controller.get();
        main.findViewById(R.id.con_check).performClick();
        return latestPopup();
    }

    /** The count shows n and exactly the first n of the seven days are ticked. */
    private static void assertDays(View popup, int n) {
        assertEquals(String.valueOf(n), ((TextView) popup.findViewById(R.id.check_txt_day_count)).getText().toString());
        ViewGroup days = popup.findViewById(R.id.check_linear);
        assertEquals(7, days.getChildCount());
        for (int i = 0; i < 7; i++) {
            int visibility = days.getChildAt(i).findViewById(R.id.check_img_checked).getVisibility();
            // For n = 2, cells 0 and 1 must be VISIBLE and cells 2 to 6 INVISIBLE, not GONE.
            assertEquals(i < n ? View.VISIBLE : View.INVISIBLE, visibility);
        }
    }
}
