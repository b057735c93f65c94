/*
 * On construction it stores the app id and screen size in AdConfig and builds an invisible banner
 * WebView that fills this view. It lays itself over the activity's content, creates the AdView
 * used for ad pages, registers receivers for the show and adview broadcasts, and binds the Manager
 * service. A banner is revealed later only through the main-looper handler. The package-level
 * static accessors let the receivers, listeners and tasks read and change this state. Detaching
 * from the window undoes the setup.
 */
package com.mt.airad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Timer;

/**
 * The banner view that a host app creates in its activity: it lays itself over the activity,
 * binds the Manager service and shows the banners that Manager broadcasts.
 */
public class AirAD extends RelativeLayout {

    /** Told when the user taps the banner. */
    public interface OnBannerClickListener {
        void onBannerClicked();
    }

    private Activity activity = null;
    private WebView bannerView = null;
    private AdView adLoader = null;
    private BannerReceiver bannerReceiver = null;
    private AdLoadReceiver adLoadReceiver = null;
    private AdServiceConnection connection = null;
    private OnBannerClickListener bannerClickListener = null;
    /**
     * This timer runs on a daemon thread, so it never keeps the process alive; it is cancelled on
     * detach and cannot be scheduled again after that.
     */
    private Timer timer = new Timer(true);
    private String clickUrl = null;
    private String adUrl = null;
    private String adId = null;
    private int screenWidth;
    private int screenHeight;
    /**
     * The shorter of the two screen sides; readScreenSize recomputes it together with width and
     * height.
     */
    private int smallerSide;
    /**
     * onDetachedFromWindow unbinds only while this is true and then clears it, so the service is
     * unbound at most once.
     */
    private boolean bound = false;
    private boolean destroyed = false;

    /**
     * The handler is bound to the main looper, so the WebView calls here run on the UI thread
     * whatever thread sends the message. Message 3 loads clickUrl into the banner, message 1
     * reveals the banner and announces it, and other values are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                bannerView.loadUrl(clickUrl);
            } else if (msg.what == 1) {
                bannerView.setVisibility(View.VISIBLE);
                activity.sendBroadcast(new Intent("com.mt.airad.showfinish"));
            }
        }
    };

    public AirAD(Activity activity, String appId) {
        super(activity);
        this.activity = activity;
        // AdConfig holds these values statically, so the most recently constructed AirAD sets them
        // for the whole process.
        AdConfig.setAppId(appId);
        readScreenSize();
        AdConfig.setScreenWidth("" + screenWidth);
        AdConfig.setScreenHeight("" + screenHeight);
        // The close-button bitmap is decoded once per process, from the close.png resource beside
        // this class, and later instances reuse it.
        if (AdConfig.closeButtonBitmap == null) {
            AdConfig.closeButtonBitmap = BitmapFactory.decodeStream(AirAD.class.getResourceAsStream("close.png"));
        }

        bannerView = new WebView(activity);
        bannerView.setWebViewClient(new AdWebViewClient(this));
        bannerView.setOnClickListener(new BannerClickListener(this));
        // The banner stays invisible until handler message 1 arrives.
        bannerView.setVisibility(INVISIBLE);
        addView(bannerView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // The AirAD is added to the activity's content frame on top of the views already there.
        activity.addContentView(this, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        adLoader = new AdView(activity, this);
        // post runs AdLayoutRunnable later on the UI thread, after this constructor has finished
        // adding the views.
        post(new AdLayoutRunnable(this));

        // Both receivers are registered on the activity, which is why onDetachedFromWindow
        // unregisters them from the activity.
        bannerReceiver = new BannerReceiver(this, "com.mt.airad.show");
        adLoadReceiver = new AdLoadReceiver(this, "com.mt.airad.adview");
        connection = new AdServiceConnection(this);
        // BIND_AUTO_CREATE creates the Manager service if it is not already running.
        activity.bindService(new Intent(activity, Manager.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void setBannerClickListener(OnBannerClickListener listener) {
        bannerClickListener = listener;
    }

    /**
     * For example, a 480x800 display gives screenWidth 480, screenHeight 800 and smallerSide 480.
     */
    private void readScreenSize() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        smallerSide = Math.min(screenWidth, screenHeight);
    }

    // The ad page has slid out and the orientation is back: the banner is laid out for that screen.
    void doAdViewLeave() {
        readScreenSize();
        post(new AdLayoutRunnable(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // destroyed is set before anything is released, so code that checks isDestroyed sees the
        // view as gone from here on.
        destroyed = true;
        // Cancelling discards pending tasks such as AdRefreshTask.
        timer.cancel();
        activity.unregisterReceiver(bannerReceiver);
        activity.unregisterReceiver(adLoadReceiver);
        if (bound) {
            activity.unbindService(connection);
            bound = false;
        }
    }

    /**
     * Sends com.mt.airad.adprovider with the JSON that AdView.buildLeaveJson makes from the
     * current ad id as its adViewParameter extra; AdProviderReceiver picks it up.
     */
    static void startLoading(AirAD ad) {
        Bundle bundle = new Bundle();
        bundle.putString("adViewParameter", AdView.buildLeaveJson(ad.adId).toString());
        Intent intent = new Intent("com.mt.airad.adprovider");
        intent.putExtras(bundle);
        ad.activity.sendBroadcast(intent);
    }

    /**
     * Window focus is used as the sign that the host activity is in front, so this is false while
     * another window has focus.
     */
    static boolean checkTopActivity(AirAD ad) {
        return ad.activity.hasWindowFocus();
    }

    static Activity getActivity(AirAD ad) {
        return ad.activity;
    }

    static int getScreenWidth(AirAD ad) {
        return ad.screenWidth;
    }

    static int getScreenHeight(AirAD ad) {
        return ad.screenHeight;
    }

    /**
     * Like the other setters here, it returns the value it stored.
     */
    static int setScreenHeight(AirAD ad, int height) {
        ad.screenHeight = height;
        return height;
    }

    static int getSmallerSide(AirAD ad) {
        return ad.smallerSide;
    }

    static String getAdUrl(AirAD ad) {
        return ad.adUrl;
    }

    static String setAdUrl(AirAD ad, String url) {
        ad.adUrl = url;
        return url;
    }

    static AdView getAdLoader(AirAD ad) {
        return ad.adLoader;
    }

    static String getAdId(AirAD ad) {
        return ad.adId;
    }

    static String setAdId(AirAD ad, String id) {
        ad.adId = id;
        return id;
    }

    static String setClickUrl(AirAD ad, String url) {
        ad.clickUrl = url;
        return url;
    }

    static boolean setBound(AirAD ad, boolean value) {
        ad.bound = value;
        return value;
    }

    static boolean isDestroyed(AirAD ad) {
        return ad.destroyed;
    }

    static Timer getTimer(AirAD ad) {
        return ad.timer;
    }

    static Handler getHandler(AirAD ad) {
        return ad.handler;
    }

    static OnBannerClickListener getBannerClickListener(AirAD ad) {
        return ad.bannerClickListener;
    }

}
