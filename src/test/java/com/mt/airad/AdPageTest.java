/*
 * Tests the ad page that opens when a shown banner is tapped. A tap notifies the host's listener,
 * sends the ad id, loads the page, sets the title and the close button, and pauses the banner
 * cycle. An id unknown to the server gets only the failure toast. The close button acts in three
 * stages.
 */
package com.mt.airad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.mt.airad.example.ExampleHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdPageTest {

    private static final String PAGE = "http://127.0.0.1/page/ad-1.html";

    private ExampleHost host;

    /**
     * Every test starts with a visible banner, and the After method shuts everything down again.
     */
    @Before
    public void showBanner() throws Exception {
        host = new ExampleHost("ad-1", "http://127.0.0.1/banner/ad-1.html", PAGE);
        host.showBanner();
    }

    @After
    public void close() {
        host.close();
    }

    private void tapBanner() throws Exception {
        host.banner().performClick();
        host.await("the ad page", () -> host.adPage().getVisibility() == View.VISIBLE);
    }

    @Test
    public void tappingTheBannerOpensItsAdPage() throws Exception {
        tapBanner();
        assertEquals(1, host.activity.bannerClicks);
        assertEquals("ad-1", new JSONObject(host.server.received("adView").get(0)).getString("ID"));
        assertEquals(PAGE, shadowOf(host.adPageWebView()).getLastLoadedUrl());
        assertEquals("airAD!", host.activity.getTitle().toString());
        assertEquals(View.VISIBLE, host.closeButton().getVisibility());
        assertTrue(Manager.isPaused(host.service.get()));
    }

    @Test
    public void anAdTheServerDoesNotKnowShowsTheFailureToast() throws Exception {
        // The server holds no ad for this id, so AdUnitFetcher reads no AU, passes "000" and never
        // pauses the cycle.
        AirAD.setAdId(host.airAD(), "ad-gone");
        host.banner().performClick();
        host.await("the failure toast", () -> "加载失败  请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, host.adPage().getVisibility());
        assertFalse(Manager.isPaused(host.service.get()));
    }

    @Test
    public void theCloseButtonStopsALoadingPageElseGoesBackElseCloses() throws Exception {
        tapBanner();
        WebView page = host.adPageWebView();
        // Marks the page as loading through its client, so the first tap on the close button
        // should stop the load instead of going back.
        host.startPage(page);
        host.closeButton().performClick();
        assertFalse(AdView.isLoading((AdView) host.adPage()));
        assertEquals(0, shadowOf(page).getGoBackInvocations());

        // With history available, the second tap goes back once and the page stays open.
        shadowOf(page).setCanGoBack(true);
        host.closeButton().performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals(View.VISIBLE, host.adPage().getVisibility());

        // With no history left, the third tap closes the page.
        shadowOf(page).setCanGoBack(false);
        host.closeButton().performClick();
        assertEquals(View.GONE, host.adPage().getVisibility());
    }
}
