package com.drasato.proxy.vpn.fast.freevpn.ipinfo;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.drasato.proxy.vpn.fast.freevpn.AppTestBase;
import com.drasato.proxy.vpn.fast.freevpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.TimeZone;

public class IpInfoActivityTest extends AppTestBase {

    @Test
    public void showsWhatIpApiAnswers() throws Exception {
        final IpInfoActivity activity = Robolectric.buildActivity(IpInfoActivity.class).setup().get();
        final TextView ip = activity.findViewById(R.id.text_ip);
        idleUntil(() -> "127.0.0.1".equals(ip.getText().toString()));
        assertEquals(TimeZone.getDefault().getID(), ((TextView) activity.findViewById(R.id.text_timezone)).getText().toString());
    }

    @Test
    public void showsNotAvailableWhenTheAnswerFails() throws Exception {
        // The http.proxyPort system property is set to 1 so the lookup fails.
        System.setProperty("http.proxyPort", "1");
        final IpInfoActivity activity = Robolectric.buildActivity(IpInfoActivity.class).setup().get();
        final TextView ip = activity.findViewById(R.id.text_ip);
        // Both fields are expected to show N/A once the failure is handled.
        idleUntil(() -> "N/A".equals(ip.getText().toString()));
        assertEquals("N/A", ((TextView) activity.findViewById(R.id.text_isp)).getText().toString());
    }
}
