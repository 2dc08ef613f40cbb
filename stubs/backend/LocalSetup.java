// Stand-in for the settings of a real device and network (DESIGN.md, "Settings"): starts the
// BackendServer and points the app at it (UtilGlob's addresses, the JVM's http and https proxy),
// and gives the device the ANDROID_ID a device has. The README's start command and the tests use it.
package backend;

import android.content.Context;
import android.provider.Settings;

import com.drasato.proxy.vpn.fast.freevpn.http.ApiFactory;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;

import java.io.IOException;

public class LocalSetup {

    public static final String ANDROID_ID = "5ca1ab1e0d0c0de1";

    /**
     * Starts a BackendServer and points the app at it. 127.0.0.1 stays off the proxy, as the JVM's
     * default http.nonProxyHosts skips localhost and 127.*.
     */
    public static BackendServer start(Context context) throws IOException {
        BackendServer server = new BackendServer();
        server.start();
        UtilGlob.SERVER_BASE = server.url();
        UtilGlob.SERVER_BASE_IP_ADDRESS = server.url();
        UtilGlob.SERVER_BASE_IP = "127.0.0.1";
        String port = String.valueOf(server.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        ApiFactory.reset();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        return server;
    }
}
