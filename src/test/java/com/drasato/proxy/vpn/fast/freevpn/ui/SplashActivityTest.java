/*
 * Tests SplashActivity's start-up: fetching a config and handing it to MainActivity as the
 * welTomain extra, retrying on the IP address when the base URL fails, giving up with an empty
 * SsUrl when both fail, and refusing start-up for one SIM operator. runSplash builds the activity,
 * waits until it has started MainActivity and checks that the splash is finishing. The refusal
 * test installs a SecurityManager that turns System.exit into an exception, so the exit can be
 * observed without ending the test JVM.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.drasato.proxy.vpn.fast.freevpn.AppTestBase;
import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.model.SsUrl;
import com.drasato.proxy.vpn.fast.freevpn.utils.DeviceCuidUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.EnyUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

public class SplashActivityTest extends AppTestBase {

    /**
     * Port 1 on the loopback address, where every request is expected to fail.
     */
    private static final String DEAD_SERVER = "http://127.0.0.1:1/";

    private Intent runSplash() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept inside the condition
        // rather than fetched again after the wait.
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next[0];
    }

    @Test
    public void startUpHandsTheFetchedConfigToMain() throws Exception {
        SsUrl data = (SsUrl) runSplash().getSerializableExtra("welTomain");
        assertEquals("America", data.getAddress_name());
        assertEquals(3600, data.getLeft_time());
        assertEquals(1, data.getIs_new_user());
        String cuid = DeviceCuidUtil.getDeviceUuid(RuntimeEnvironment.getApplication());
        assertTrue(EnyUtils.xorPass(cuid, data.getSsrUrl()).startsWith("ss://"));
    }

    @Test
    public void failedStartRetriesOnTheIpAddress() throws Exception {
        String backend = UtilGlob.SERVER_BASE;
        UtilGlob.SERVER_BASE = DEAD_SERVER;
        SsUrl data = (SsUrl) runSplash().getSerializableExtra("welTomain");
        assertEquals("America", data.getAddress_name());
        // After the retry, SERVER_BASE again equals the working URL saved before the test changed
        // it.
        assertEquals(backend, UtilGlob.SERVER_BASE);
    }

    @Test
    public void givesUpAfterTwoRetriesWithAnEmptyConfig() throws Exception {
        UtilGlob.SERVER_BASE = DEAD_SERVER;
        UtilGlob.SERVER_BASE_IP_ADDRESS = DEAD_SERVER;
        SsUrl data = (SsUrl) runSplash().getSerializableExtra("welTomain");
        // With both addresses failing, MainActivity still starts, with an SsUrl whose ssrUrl is
        // null.
        assertNull(data.getSsrUrl());
    }

    @Test
    public void refusedRegionShowsTheTipAndEndsTheProcess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With this SIM operator, start-up stops at the deny tip instead of opening MainActivity.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.windowFocusChanged(true);
        idleUntil(() -> latestPopup() != null && latestPopup().isShowing());
        View popup = latestPopup().getContentView();
        assertEquals(context.getString(R.string.deny_tip), ((TextView) popup.findViewById(R.id.textView)).getText().toString());
        TextView button = popup.findViewById(R.id.textView2);
        assertEquals(context.getString(R.string.deny_tip_button), button.getText().toString());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so installing this manager and later restoring the
        // old one are not refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status travels in the message so the test can check it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            button.performClick();
            fail("dismissing the tip must end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous manager comes back even if an assertion fails, so later tests can exit
            // normally.
            System.setSecurityManager(before);
        }
    }
}
