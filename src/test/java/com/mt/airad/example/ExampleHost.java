/*
 * Builds the whole test setup in its constructor. It loads StubAdServer from triples and points
 * the SDK at it through the airad.server property. It then sets up the activity, which builds
 * AirAD and binds to Manager, and creates and binds the Manager service. Tests drive it with
 * await, which idles the main looper until a condition holds. They read the view tree through
 * fixed child positions of the content frame.
 */
package com.mt.airad.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mt.airad.AirAD;
import com.mt.airad.Manager;
import com.mt.airad.StubAdServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The example host app under Robolectric, talking to the stand-in ad server. It does the part of
 * Android that Robolectric leaves to its caller, and no more: it creates and binds the Manager
 * service that AirAD's bindService asks for, gives the activity window focus and tells a WebView's
 * client that its page has started or finished. The geocoder's address comes from
 * {@link ExampleGeocoder}.
 */
public class ExampleHost {

    public final StubAdServer server = new StubAdServer();
    public final ActivityController<ExampleActivity> controller;
    public final ExampleActivity activity;
    public final ServiceController<Manager> service;

    /** inventory: ad id, banner URL and ad page URL of each ad that the server holds. */
    public ExampleHost(String... inventory) throws IOException {
        // i + 2 < length skips an incomplete trailing triple; for example, seven strings give two
        // ads and the seventh string is ignored.
        for (int i = 0; i + 2 < inventory.length; i += 3) {
            server.addAd(inventory[i], inventory[i + 1], inventory[i + 2]);
        }
        // The property is set before anything is built, so every request made during setup goes to
        // this server.
        System.setProperty("airad.server", server.getUrl());
        // A host app that targets Android 14, which refuses a receiver registered without an
        // export flag.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 34;
        // Makes Robolectric enforce the export-flag rule, so registration must take the
        // RECEIVER_NOT_EXPORTED branch.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = controller.get();
        // Focus is given because AirAD.checkTopActivity treats window focus as the sign that the
        // activity is in front.
        controller.windowFocusChanged(true);
        idle();
        service = Robolectric.buildService(Manager.class).create().bind();
    }

    /** Delivers the broadcasts and handler messages that are due. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, idling the looper on each pass so that broadcasts and
        // handler messages posted from timer threads get delivered.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits for the first banner, finishes its page and waits for it to show. */
    public void showBanner() throws InterruptedException {
        await("a banner", () -> shadowOf(banner()).getLastLoadedUrl() != null);
        finishPage(banner());
        await("the banner to show", () -> banner().getVisibility() == View.VISIBLE);
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    public AirAD airAD() {
        // Index 0 of the content frame is the activity's TextView from setContentView, and AirAD
        // adds itself after it at index 1.
        return (AirAD) content().getChildAt(1);
    }

    public WebView banner() {
        return (WebView) airAD().getChildAt(0);
    }

    /** The view that slides in with the ad page. */
    public ViewGroup adPage() {
        // The ad page view comes after AirAD in the content frame, at index 2.
        return (ViewGroup) content().getChildAt(2);
    }

    public WebView adPageWebView() {
        // Inside the ad page, the WebView is child 0 and the close button is child 1.
        return (WebView) adPage().getChildAt(0);
    }

    public View closeButton() {
        return adPage().getChildAt(1);
    }

    public void startPage(WebView view) {
        // The page start is fired by hand on the view's own client, with the last URL the view was
        // asked to load.
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
    }

    public void finishPage(WebView view) {
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    /** Destroys the service and the activity, and stops the server. */
    public void close() {
        // The service is destroyed first, while the server is still up, so its leave report can
        // still be received.
        service.unbind().destroy();
        controller.pause().stop().destroy();
        server.stop();
    }
}
