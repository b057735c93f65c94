/*
 * A walkthrough that prints what the user would see at each step: the banner, the tap, the ad page
 * with its toast, and going back. After closing, it prints everything the server received for each
 * request field.
 */
package com.mt.airad.example;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the example host app shows a banner from the stand-in ad server, the user taps it,
 * reads the ad page and goes back, then the app closes. Run it with: mvn -q test -Dtest=ExampleApp
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        ExampleHost host = new ExampleHost(
                "ad-1", "http://127.0.0.1/banner/ad-1.html", "http://127.0.0.1/page/ad-1.html");
        System.out.println("ad server (stand-in) at " + host.server.getUrl());

        host.showBanner();
        System.out.println("screen: banner " + shadowOf(host.banner()).getLastLoadedUrl() + " shows at the bottom, from y="
                + host.airAD().getPaddingTop() + " of " + host.airAD().getHeight());

        host.banner().performClick();
        host.await("the ad page", () -> host.adPage().getVisibility() == View.VISIBLE);
        // Starting and then finishing the page fires the loading toast and clears the loading
        // flag, as a real WebView load would.
        host.startPage(host.adPageWebView());
        System.out.println("screen: toast '" + ShadowToast.getTextOfLatestToast() + "'");
        host.finishPage(host.adPageWebView());
        System.out.println("screen: banner tapped (the app was told " + host.activity.bannerClicks + " time); title '"
                + host.activity.getTitle() + "', ad page " + shadowOf(host.adPageWebView()).getLastLoadedUrl()
                + ", close button " + (host.closeButton().getVisibility() == View.VISIBLE ? "shown" : "hidden"));

        // Back closes the ad page, which sends the adViewLeave report awaited next.
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.await("the leave report", () -> !host.server.received("adViewLeave").isEmpty());
        System.out.println("screen: back pressed; ad page " + (host.adPage().getVisibility() == View.GONE ? "gone" : "open")
                + ", title '" + host.activity.getTitle() + "', banner " + shadowOf(host.banner()).getLastLoadedUrl());

        // close destroys the service before the activity, so the leave report is among the fields
        // printed below.
        host.close();
        for (String field : new String[] {"location", "online", "adBanner", "adView", "adViewLeave", "leave"}) {
            System.out.println("server received " + field + ": " + host.server.received(field));
        }
    }
}
