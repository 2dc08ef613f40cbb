/*
 * Checks the app's utility classes under Robolectric, which supplies the Android context and
 * resources: EnyUtils' reversible XOR pass and secret digest, TimeUtils' countdown text and UTC
 * formatting, ConstUtils' ping parsing, SPUtil's typed key-value store and CountryIcoUtil's flag
 * lookup. The tests share no state except the application's store that SPUtil writes to, and the
 * ping test runs a real ping process, so the host needs a ping command.
 */
package com.drasato.proxy.vpn.fast.freevpn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drasato.proxy.vpn.fast.freevpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void xorPassDecodesWhatItEncodesAndKeepsEdgeCases() {
        String cuid = "6f1c2a57-0c52-3d9e-a1c4-5b6e7f809a1b";
        String url = "ss://YWVzLTI1Ni1jZmI6cGFzcw@127.0.0.1:8388#America";
        // Passing the encoded text back through xorPass with the same cuid must return the url, so
        // the pass is its own inverse for one key.
        String encoded = EnyUtils.xorPass(cuid, url);
        assertNotEquals(url, encoded);
        assertEquals(url, EnyUtils.xorPass(cuid, encoded));
        // An empty key leaves the text unchanged, and empty text stays empty.
        assertEquals(url, EnyUtils.xorPass("", url));
        assertEquals("", EnyUtils.xorPass(cuid, ""));
    }

    @Test
    public void secretDependsOnDeviceAndValue() {
        String secret = EnyUtils.getSecretStr("device-a", 3600);
        // The secret is 32 lowercase hex digits.
        assertTrue(secret.matches("[0-9a-f]{32}"));
        // The int and String overloads must give the same digest for 3600 and "3600".
        assertEquals(secret, EnyUtils.getSecretStr("device-a", "3600"));
        assertNotEquals(secret, EnyUtils.getSecretStr("device-a", 3599));
        assertNotEquals(secret, EnyUtils.getSecretStr("device-b", 3600));
    }

    @Test
    public void leftTimeIsPaddedHoursMinutesSeconds() {
        assertEquals("00:00:00", TimeUtils.getLeftTime(0f));
        // The fraction is dropped: 3725 s is 1 h (3600) plus 2 min (120) plus 5 s. Hours do not
        // wrap at 24, so 90000 s reads 25:00:00.
        assertEquals("01:02:05", TimeUtils.getLeftTime(3725.9f));
        assertEquals("25:00:00", TimeUtils.getLeftTime(90000f));
    }

    @Test
    public void customFormatsReadNowInThatFormatAndUtcIsWrittenInUtc() {
        // 210 minutes back is 3.5 hours, and the HOUR interval comes out as 3, so the part hour is
        // truncated.
        String earlier = TimeUtils.milliseconds2String(System.currentTimeMillis() - 210 * 60000L, TimeUtils.UTC_SDF);
        assertEquals(3, TimeUtils.getIntervalByNow(earlier, ConstUtils.TimeUnit.HOUR, TimeUtils.UTC_SDF));
        // Epoch 0 is written as UTC whatever the JVM's time zone is.
        assertEquals("1970-01-01T00:00:00Z", TimeUtils.milliseconds2String(0, TimeUtils.UTC_SDF));
    }

    @Test
    public void pingAverageIsReadFromRealPingOutput() throws Exception {
        // One echo (-c1), waiting up to 10 s (-W10). The output lines are joined with no
        // separator.
        Process p = Runtime.getRuntime().exec("ping -c1 -W10 127.0.0.1");
        String output = new BufferedReader(new InputStreamReader(p.getInputStream())).lines().collect(Collectors.joining());
        assertTrue(output, output.contains("min/avg/max"));
        assertTrue(ConstUtils.getPING(output) >= 0);
        // The avg field 12.7 yields 12, so the average is truncated to an int. Output with no rtt
        // line yields -1.
        assertEquals(12, ConstUtils.getPING("3 packets transmitted, 3 received rtt min/avg/max/mdev = 10.1/12.7/15.0/2.0 ms"));
        assertEquals(-1, ConstUtils.getPING("ping: usage error: Destination address required"));
    }

    @Test
    public void preferencesKeepTheStoredTypeAndIgnoreNull() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtil sp = SPUtil.getPreferences();
        sp.put(context, "f", 12.5f);
        sp.put(context, "i", 7);
        sp.put(context, "l", 9L);
        sp.put(context, "b", true);
        sp.put(context, "d", 1.5d);
        // A null value is not stored, so "f" keeps 12.5f.
        sp.put(context, "f", null);
        assertEquals(12.5f, sp.get(context, "f", 0f));
        assertEquals(7, sp.get(context, "i", 0));
        assertEquals(9L, sp.get(context, "l", 0L));
        assertEquals(true, sp.get(context, "b", false));
        // The double is read back as its text "1.5" when the default is a String.
        assertEquals("1.5", sp.get(context, "d", ""));
        assertEquals("-1", sp.get(context, "missing", "-1"));
        // With a null default the lookup yields null, even though "i" holds 7.
        assertNull(sp.get(context, "i", null));
    }

    @Test
    public void unknownCountryGetsTheDefaultFlag() {
        assertEquals(R.mipmap.country_taiwan, CountryIcoUtil.getRes("13"));
        // An id with no flag of its own, such as "99", falls back to R.mipmap.us.
        assertEquals(R.mipmap.us, CountryIcoUtil.getRes("99"));
    }
}
