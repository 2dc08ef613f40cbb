/*
 * Checks the ad path on MainActivity against the local backend. It waits for the banner container
 * to hold a single Facebook AdView and for FileUtil's ad log to record failure code 3. It then
 * clicks the IP address row and checks that the activity stays open and that the log's first line
 * is that failure.
 */
package com.drasato.proxy.vpn.fast.freevpn.adss;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.drasato.proxy.vpn.fast.freevpn.AppTestBase;
import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.ui.MainActivity;
import com.drasato.proxy.vpn.fast.freevpn.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class AdsTest extends AppTestBase {

    @Test
    public void bannerFallsBackToFacebookAndInterstitialFailuresAreLogged() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout banner = main.findViewById(R.id.adView);
        // Exactly one child is required, so any extra view beside the AdView keeps the loop
        // waiting.
        idleUntil(() -> banner.getChildCount() == 1 && banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        // The same file in the app's files folder that FileUtil appends to under LOG_AD.
        final File log = new File(main.getFilesDir(), FileUtil.LOG_AD);
        idleUntil(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).contains("onAdFailedToLoad: 3"));
        // No interstitial filled, so showing one after a connect or disconnect does nothing.
        main.findViewById(R.id.lin_ipaddress).performClick();
        assertFalse(main.isFinishing());
        // (?s) lets .* cross newlines, so the first line must be a date, a time and the failure,
        // while anything may follow.
        assertTrue(new String(Files.readAllBytes(log.toPath())).matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d onAdFailedToLoad: 3\n.*"));
    }
}
