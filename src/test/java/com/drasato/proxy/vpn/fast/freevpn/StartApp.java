/*
 * A launch test that needs the local backend from AppTestBase. It waits until SplashActivity
 * starts its next activity, then builds MainActivity from that same intent and gives it window
 * focus. It waits until the ping label shows and the IP label holds only digits and dots, then
 * prints four values from the main screen.
 */
package com.drasato.proxy.vpn.fast.freevpn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drasato.proxy.vpn.fast.freevpn.ui.MainActivity;
import com.drasato.proxy.vpn.fast.freevpn.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: launches SplashActivity against the backend stand-in, follows it to
 * MainActivity and prints what the main screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-element array, because the lambda can only assign into an effectively final
        // holder.
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        // Delivers window focus to the activity, as a device would once its window is shown.
        controller.windowFocusChanged(true);
        final MainActivity main = controller.get();
        final TextView ping = main.findViewById(R.id.item_text_ping);
        final TextView ip = main.findViewById(R.id.ip);
        // After trimming, the regex accepts only digits and dots, so any placeholder with letters
        // keeps the loop waiting.
        idleUntil(() -> ping.getVisibility() == View.VISIBLE && ip.getText().toString().trim().matches("[0-9.]+"));
        System.out.println("Server:    " + ((TextView) main.findViewById(R.id.item_text_address)).getText());
        // tipsText is a private field of ArcProgress, so it is read by reflection.
        System.out.println("Time left: " + get(main.findViewById(R.id.arc_progress), "tipsText"));
        System.out.println("Latency:   " + ping.getText());
        System.out.println("IP:        " + ip.getText().toString().trim());
    }
}
