/*
 * Robolectric tests of leaving the ad page and of shutdown. The first test opens the ad page from
 * an activity with sensor orientation and checks that the page forces portrait. It then switches
 * to landscape and presses Back, expecting a leave report with the ad and app ids, a resumed
 * cycle, the page gone, the original orientation back and the banner laid out again. The second
 * test destroys the service and then the activity, checking that each releases its timer,
 * receivers and binding.
 */
package com.mt.airad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

import com.mt.airad.example.ExampleHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AdLeaveTest {

    private ExampleHost showBanner() throws Exception {
        ExampleHost host = new ExampleHost("ad-1", "http://127.0.0.1/banner/ad-1.html", "http://127.0.0.1/page/ad-1.html");
        host.showBanner();
        return host;
    }

    /**
     * Collects the classes of every receiver still registered with the application, so a test can
     * tell which ones were unregistered.
     */
    private static List<Class<?>> registeredReceivers() {
        List<Class<?>> list = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            list.add(wrapper.getBroadcastReceiver().getClass());
        }
        return list;
    }

    @Test
    public void leavingTheAdPageReportsItAndLaysTheBannerOutAgain() throws Exception {
        ExampleHost host = showBanner();
        host.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        host.banner().performClick();
        host.await("the ad page", () -> host.adPage().getVisibility() == View.VISIBLE);
        // While the ad page is open, orientation is forced to portrait and the banner has no left
        // padding.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity.getRequestedOrientation());
        assertEquals(0, host.airAD().getPaddingLeft());

        // Back from the ad page, the screen is in landscape again.
        RuntimeEnvironment.setQualifiers("+land");
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.await("the leave report", () -> !host.server.received("adViewLeave").isEmpty());
        JSONObject leave = new JSONObject(host.server.received("adViewLeave").get(0));
        assertEquals("ad-1", leave.getString("ID"));
        assertEquals("example-app", leave.getString("AI"));
        host.await("the cycle to resume", () -> !Manager.isPaused(host.service.get()));
        host.idle();
        assertEquals(View.GONE, host.adPage().getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, host.activity.getRequestedOrientation());
        int width = host.activity.getResources().getDisplayMetrics().widthPixels;
        int height = host.activity.getResources().getDisplayMetrics().heightPixels;
        // In landscape the left padding is half the width minus half the height; for example,
        // 800x480 gives 400 - 240 = 160.
        assertEquals(width / 2 - height / 2, host.airAD().getPaddingLeft());
        host.close();
    }

    @Test
    public void shuttingDownReportsTheLeaveAndLetsGoOfEverything() throws Exception {
        ExampleHost host = showBanner();
        Manager manager = host.service.get();
        // Destroying only the service must null its ad timer, send exactly one leave report and
        // unregister the Manager's three receivers.
        host.service.unbind().destroy();
        assertNull(Manager.getAdTimer(manager));
        assertEquals(1, host.server.received("leave").size());
        assertEquals("example-app", new JSONObject(host.server.received("leave").get(0)).getString("AI"));
        assertFalse(registeredReceivers().contains(ActionReceiver.class));
        assertFalse(registeredReceivers().contains(AdProviderReceiver.class));
        assertFalse(registeredReceivers().contains(AdLeaveReceiver.class));

        AirAD airAD = host.airAD();
        // Destroying the activity detaches AirAD, which unregisters the remaining receivers and
        // unbinds its single service connection.
        host.controller.pause().stop().destroy();
        assertTrue(AirAD.isDestroyed(airAD));
        assertTrue(registeredReceivers().isEmpty());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        host.server.stop();
    }
}
