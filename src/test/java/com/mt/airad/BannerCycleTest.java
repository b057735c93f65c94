/*
 * Tests the banner cycle that AdPollTask drives. It covers banners shown one after another at the
 * interval, backing off when there are no ads, and paused runs. It also covers LocationHelper
 * setup with unusual phone and address data, and stalled or unreadable replies treated as no
 * answer. The interval lives in static AdConfig fields shared by every test in the JVM, so it is
 * changed by reflection and always set back in a finally block.
 */
package com.mt.airad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;

import com.mt.airad.example.ExampleGeocoder;
import com.mt.airad.example.ExampleHost;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class BannerCycleTest {

    private static final String BANNER_1 = "http://127.0.0.1/banner/ad-1.html";
    private static final String BANNER_2 = "http://127.0.0.1/banner/ad-2.html";

    private ExampleHost host;

    @After
    public void close() {
        if (host != null) {
            host.close();
        }
    }

    // The banner interval is the sum of AdConfig's two timeouts: a test shortens it to a second.
    private static void setBannerInterval(int readTimeout, int connectTimeout) throws Exception {
        // setInt is given a null target because the fields are static.
        Field read = AdConfig.class.getDeclaredField("readTimeout");
        Field connect = AdConfig.class.getDeclaredField("connectTimeout");
        read.setAccessible(true);
        connect.setAccessible(true);
        read.setInt(null, readTimeout);
        connect.setInt(null, connectTimeout);
    }

    @Test
    public void showsOneAdAfterAnotherAtTheBannerInterval() throws Exception {
        // 600 + 400 gives the 1000 ms interval checked below.
        setBannerInterval(600, 400);
        try {
            host = new ExampleHost("ad-1", BANNER_1, "http://127.0.0.1/page/ad-1.html",
                    "ad-2", BANNER_2, "http://127.0.0.1/page/ad-2.html");
            host.await("the first banner", () -> BANNER_1.equals(shadowOf(host.banner()).getLastLoadedUrl()));
            // Both ads come from one id list and one fetched config, so location and config are
            // each requested only once.
            assertEquals(1, host.server.received("location").size());
            assertEquals(1, host.server.received("online").size());
            assertEquals("ad-1", new JSONObject(host.server.received("adBanner").get(0)).getString("ID"));
            // The banner stays invisible until its page finishes loading.
            assertEquals(View.INVISIBLE, host.banner().getVisibility());

            long loaded = System.currentTimeMillis();
            host.finishPage(host.banner());
            host.await("the banner to show", () -> host.banner().getVisibility() == View.VISIBLE);
            host.await("the second banner", () -> BANNER_2.equals(shadowOf(host.banner()).getLastLoadedUrl()));
            // The next banner must come at least 600 + 400 = 1000 ms after the first page
            // finished.
            assertTrue(System.currentTimeMillis() - loaded >= 1000);
            assertEquals("ad-2", new JSONObject(host.server.received("adBanner").get(1)).getString("ID"));
            assertEquals(1, host.server.received("location").size());
        } finally {
            // Sets the interval back to 20000 + 5000 = 25000 ms for the other tests.
            setBannerInterval(20000, 5000);
        }
    }

    @Test
    public void backsOffWhenTheServerHasNoAds() throws Exception {
        // With no inventory, every run fails to get a banner and the retry count keeps growing.
        host = new ExampleHost();
        host.await("six tries", () -> host.server.received("location").size() == 6);
        // The pause gives an early seventh try the chance to appear before the count is checked.
        Thread.sleep(300);
        // The seventh try waits 16 seconds; the config, once fetched, is not asked for again.
        assertEquals(6, host.server.received("location").size());
        assertEquals(1, host.server.received("online").size());
        assertTrue(host.server.received("adBanner").isEmpty());

        Manager manager = host.service.get();
        // At a retry count of 10 a failing run stops the cycle, so the ad timer becomes null.
        Manager.setRetryCount(manager, 10);
        new AdPollTask(manager).run();
        assertNull(Manager.getAdTimer(manager));
    }

    @Test
    public void aPausedRunRequestsNothing() throws Exception {
        host = new ExampleHost("ad-1", BANNER_1, "http://127.0.0.1/page/ad-1.html");
        host.await("the banner request", () -> !host.server.received("adBanner").isEmpty());
        Manager manager = host.service.get();
        // A paused run only queues itself again, so no further location or banner request reaches
        // the server.
        Manager.setPaused(manager, true);
        new AdPollTask(manager).run();
        assertEquals(1, host.server.received("location").size());
        assertEquals(1, host.server.received("adBanner").size());
    }

    @Test
    public void locationSetupTakesAnyPhoneAndAddress() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf(context.getSystemService(TelephonyManager.class));
        // A CDMA cell location must not stop LocationHelper's constructor.
        phone.setCellLocation(new CdmaCellLocation());
        new LocationHelper(context);
        // A GSM phone with no network operator, as with no SIM card.
        phone.setCellLocation(new GsmCellLocation());
        phone.setNetworkOperator("");
        try {
            // A province with no city, and no address line at all.
            for (String line : new String[] {"浙江省温州", null}) {
                ExampleGeocoder.addressLine = line;
                new LocationHelper(context);
            }
        } finally {
            ExampleGeocoder.addressLine = "广东省深圳市南山区";
        }
    }

    @Test
    public void aStalledOrUnreadableReplyIsNoAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A server that takes the connection and never answers.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("airad.server", "http://127.0.0.1:" + stalled.getLocalPort() + "/");
            // The loader runs on a daemon thread, so a hang fails the isAlive assertion instead of
            // keeping the JVM running.
            Thread loader = new Thread(() -> new RemoteConfigLoader(context, new JSONObject()));
            loader.setDaemon(true);
            loader.start();
            // The loader must give up within 6 seconds of a silent server.
            loader.join(6000);
            assertFalse(loader.isAlive());
        }
        // A server whose replies are not sealed with CryptoUtil.
        HttpServer unreadable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unreadable.createContext("/", exchange -> {
            // The declared length of 8 bytes matches the body "not JSON".
            exchange.sendResponseHeaders(200, 8);
            exchange.getResponseBody().write("not JSON".getBytes());
            exchange.close();
        });
        unreadable.start();
        try {
            System.setProperty("airad.server", "http://127.0.0.1:" + unreadable.getAddress().getPort() + "/");
            // An unreadable reply gives an empty id list and a config that is not marked as
            // fetched.
            assertTrue(new LocationHelper(context).fetchIdList().isEmpty());
            assertFalse(new RemoteConfigLoader(context, new JSONObject()).isFetched());
        } finally {
            unreadable.stop(0);
        }
    }
}
