/*
 * Base class for Robolectric tests of the app. Before each test it puts static singletons and
 * flags back to a known state through reflection, then starts the local backend from LocalSetup.
 * After each test it stops that server and calls ApiFactory.reset. Subclasses use idleUntil to
 * wait on work that finishes through the main looper or other threads, and use the reflection
 * helpers to reach private fields.
 */
package com.drasato.proxy.vpn.fast.freevpn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.drasato.proxy.vpn.fast.freevpn.http.ApiFactory;
import com.drasato.proxy.vpn.fast.freevpn.ui.MainActivity;
import com.drasato.proxy.vpn.fast.freevpn.ui.Tips.CheckPopup;
import com.drasato.proxy.vpn.fast.freevpn.utils.NotificationSpeed;
import com.drasato.proxy.vpn.fast.freevpn.utils.PopupUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.SPUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;
import com.drasato.proxy.vpn.fast.freevpn.utils.VPNUtils;
import com.github.shadowsocks.ShadowsocksVpnThread;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.LocalSetup;

/**
 * Starts the backend stand-in for each test and clears the app's static state that outlives one
 * Robolectric application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // These statics can still hold objects made for an earlier test's application, so they are
        // emptied before the test touches them.
        setStatic(SPUtil.class, "mPreferences", null);
        setStatic(NotificationSpeed.class, "instance", null);
        setStatic(PopupUtils.class, "popupInstance", null);
        ((Map<?, ?>) getStatic(VPNUtils.class, "m_OnStatusChangedListeners")).clear();
        ShadowsocksVpnThread.isRunning = false;
        VPNUtils.getInstance().isVPNAlive = false;
        MainActivity.isRestart = false;
        CheckPopup.continuousDay = 0;
        CheckPopup.checked = false;
        // Each test starts online, whatever the last test or receiver left in this flag.
        UtilGlob.isConnected = true;
        // Started last, once the static state is reset. The server is kept for stopBackend.
        server = LocalSetup.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() throws Exception {
        ShadowsocksVpnThread.isRunning = false;
        server.stop();
        ApiFactory.reset();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets the condition see the effect of everything already queued on the
            // main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that first holds in the
            // last round still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The pause gives other threads time to post their results between rounds.
            Thread.sleep(20);
        }
    }

    /** The popup that was shown last. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    /** Reads a private field, such as the text a custom view draws. */
    protected static Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones, so
        // get needs the field on the target's runtime class. A missing name throws
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
