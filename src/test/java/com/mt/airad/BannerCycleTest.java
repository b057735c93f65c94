package com.mt.airad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.mt.airad.example.ExampleHost;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerCycleTest {

    private static final String BANNER_1 = "http://127.0.0.1/banner/ad-1.html";
    private static final String BANNER_2 = "http://127.0.0.1/banner/ad-2.html";

    private ExampleHost host;

    @After
    public void close() {
        host.close();
    }

    // The banner interval is the sum of AdConfig's two timeouts: a test shortens it to a second.
    private static void setBannerInterval(int readTimeout, int connectTimeout) throws Exception {
        Field read = AdConfig.class.getDeclaredField("readTimeout");
        Field connect = AdConfig.class.getDeclaredField("connectTimeout");
        read.setAccessible(true);
        connect.setAccessible(true);
        read.setInt(null, readTimeout);
        connect.setInt(null, connectTimeout);
    }

    @Test
    public void showsOneAdAfterAnotherAtTheBannerInterval() throws Exception {
        setBannerInterval(600, 400);
        try {
            host = new ExampleHost("ad-1", BANNER_1, "http://127.0.0.1/page/ad-1.html",
                    "ad-2", BANNER_2, "http://127.0.0.1/page/ad-2.html");
            host.await("the first banner", () -> BANNER_1.equals(shadowOf(host.banner()).getLastLoadedUrl()));
            assertEquals(1, host.server.received("location").size());
            assertEquals(1, host.server.received("online").size());
            assertEquals("ad-1", new JSONObject(host.server.received("adBanner").get(0)).getString("ID"));
            assertEquals(View.INVISIBLE, host.banner().getVisibility());

            long loaded = System.currentTimeMillis();
            host.finishPage(host.banner());
            host.await("the banner to show", () -> host.banner().getVisibility() == View.VISIBLE);
            host.await("the second banner", () -> BANNER_2.equals(shadowOf(host.banner()).getLastLoadedUrl()));
            assertTrue(System.currentTimeMillis() - loaded >= 1000);
            assertEquals("ad-2", new JSONObject(host.server.received("adBanner").get(1)).getString("ID"));
            assertEquals(1, host.server.received("location").size());
        } finally {
            setBannerInterval(20000, 5000);
        }
    }

    @Test
    public void backsOffWhenTheServerHasNoAds() throws Exception {
        host = new ExampleHost();
        host.await("six tries", () -> host.server.received("location").size() == 6);
        Thread.sleep(300);
        // The seventh try waits 16 seconds; the config, once fetched, is not asked for again.
        assertEquals(6, host.server.received("location").size());
        assertEquals(1, host.server.received("online").size());
        assertTrue(host.server.received("adBanner").isEmpty());

        Manager manager = host.service.get();
        Manager.setRetryCount(manager, 10);
        new AdPollTask(manager).run();
        assertNull(Manager.getAdTimer(manager));
    }

    @Test
    public void aPausedRunRequestsNothing() throws Exception {
        host = new ExampleHost("ad-1", BANNER_1, "http://127.0.0.1/page/ad-1.html");
        host.await("the banner request", () -> !host.server.received("adBanner").isEmpty());
        Manager manager = host.service.get();
        Manager.setPaused(manager, true);
        new AdPollTask(manager).run();
        assertEquals(1, host.server.received("location").size());
        assertEquals(1, host.server.received("adBanner").size());
    }
}
