/*
 * Checks two SSHttpUtil calls that return nothing to wait on, a connect report and an
 * invite-install, against the backend held in server. After the invite, checkInstall is expected
 * to move the invite time into the device's left time. A second test points the base URL at a port
 * where calls fail and expects each failure in both the connect and the socket log files. logHas
 * reads one log file from the app's files directory and looks for a substring.
 */
package com.drasato.proxy.vpn.fast.freevpn.http.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.drasato.proxy.vpn.fast.freevpn.AppTestBase;
import com.drasato.proxy.vpn.fast.freevpn.http.ApiFactory;
import com.drasato.proxy.vpn.fast.freevpn.utils.DeviceCuidUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.FileUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class SSHttpUtilTest extends AppTestBase {

    private static boolean logHas(String name, String text) throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A log that does not exist yet counts as no match rather than an error, so idleUntil can
        // poll before the first write.
        return log.exists() && new String(Files.readAllBytes(log.toPath())).contains(text);
    }

    @Test
    public void callsThatNoScreenMakesReachTheBackend() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String cuid = DeviceCuidUtil.getDeviceUuid(context);
        SSHttpUtil.vpnConnectVoid(context);
        // Progress is read from the backend's per-device connect counter, which must reach exactly
        // one.
        idleUntil(() -> server.connectCount(cuid) == 1);

        // Inviting itself, the device gets the invite time that checkInstall then moves into its time.
        SSHttpUtil.inviteInstallVoid(cuid);
        // Both the backend's invite time and the " install" line in the socket log must appear
        // before the times are read.
        idleUntil(() -> server.inviteTime(cuid) > 0 && logHas(FileUtil.LOG_SOCKET, " install"));
        int invited = server.inviteTime(cuid);
        int before = server.leftTime(cuid);
        final Integer[] moved = new Integer[1];
        SSHttpUtil.checkInstall().subscribe(response -> moved[0] = response.data);
        idleUntil(() -> moved[0] != null);
        assertEquals(invited, (int) moved[0]);
        // The left time grows by exactly the moved amount; for example 3600 before and 600 invited
        // must give 4200.
        assertEquals(before + invited, server.leftTime(cuid));
    }

    @Test
    public void failedCallsAreLogged() throws Exception {
        // The base URL changes before ApiFactory.reset, and both happen before the calls, so every
        // call goes to this failing address.
        UtilGlob.SERVER_BASE = "http://127.0.0.1:1/";
        ApiFactory.reset();
        SSHttpUtil.vpnConnectVoid(RuntimeEnvironment.getApplication());
        SSHttpUtil.inviteInstallVoid("someone");
        idleUntil(() -> logHas(FileUtil.LOG_CONNECT, "connectserror: ") && logHas(FileUtil.LOG_SOCKET, "connectserror: "));
        // A failed invite must not also write the install line.
        assertFalse(logHas(FileUtil.LOG_SOCKET, " install"));
    }
}
