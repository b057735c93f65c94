package com.mt.airad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Manager extends Service {
    private String bannerUrl = null;
    private String adId = null;
    private String adViewLeaveParameter = null;
    private Timer adTimer;
    private Timer heartbeatTimer;
    private String adViewParameter = null;
    private int retryCount = 0;
    private List<String> idList = new ArrayList<String>();
    private boolean active = false;
    private boolean paused = false;
    private boolean firstTime = true;
    private AdProviderReceiver adProviderReceiver = null;
    private ActionReceiver showFinishReceiver = null;
    private AdLeaveReceiver adViewLeaveReceiver = null;
    private LocationHelper locator = null;
    private RemoteConfigLoader configLoader = null;
    private ManagerBinder binder = new ManagerBinder();

    // Accessors used by the receivers and timer tasks of this package
    static int setRetryCount(Manager manager, int count) {
        manager.retryCount = count;
        return count;
    }

    static LocationHelper setLocator(Manager manager, LocationHelper helper) {
        manager.locator = helper;
        return helper;
    }

    static RemoteConfigLoader setConfigLoader(Manager manager, RemoteConfigLoader loader) {
        manager.configLoader = loader;
        return loader;
    }

    static String getAdViewLeaveParameter(Manager manager) {
        return manager.adViewLeaveParameter;
    }

    static List<String> setIdList(Manager manager, List<String> list) {
        manager.idList = list;
        return list;
    }

    static Timer setHeartbeatTimer(Manager manager, Timer timer) {
        manager.heartbeatTimer = timer;
        return timer;
    }

    static void showAdView(Manager manager, String url) {
        manager.broadcastAdView(url);
    }

    static void requestBanner(Manager manager, JSONObject jsonObject) {
        manager.postAdRequest(jsonObject);
    }

    static boolean isNetworkAvailable(Manager manager, Context context) {
        return manager.checkNetwork(context);
    }

    static boolean setPaused(Manager manager, boolean value) {
        manager.paused = value;
        return value;
    }

    static void rescheduleAdTimer(Manager manager) {
        manager.scheduleAdTimer();
    }

    static int incrementRetryCount(Manager manager) {
        return manager.retryCount++;
    }

    static LocationHelper getLocator(Manager manager) {
        return manager.locator;
    }

    static List<String> getIdList(Manager manager) {
        return manager.idList;
    }

    static RemoteConfigLoader getConfigLoader(Manager manager) {
        return manager.configLoader;
    }

    static JSONObject getSystemJson(Manager manager) {
        return manager.buildSystemJson();
    }

    static boolean isActive(Manager manager) {
        return manager.active;
    }

    static String getAdViewParameter(Manager manager) {
        return manager.adViewParameter;
    }

    static String encryptString(Manager manager, String str) {
        return manager.encrypt(str);
    }

    static boolean setActive(Manager manager, boolean value) {
        manager.active = value;
        return value;
    }

    static String decryptString(Manager manager, String str) {
        return manager.decrypt(str);
    }

    static Timer getHeartbeatTimer(Manager manager) {
        return manager.heartbeatTimer;
    }

    static String setAdViewParameter(Manager manager, String parameter) {
        manager.adViewParameter = parameter;
        return parameter;
    }

    static Timer getAdTimer(Manager manager) {
        return manager.adTimer;
    }

    static String setAdViewLeaveParameter(Manager manager, String parameter) {
        manager.adViewLeaveParameter = parameter;
        return parameter;
    }

    static void showBanner(Manager manager) {
        manager.broadcastBanner();
    }

    static String setBannerUrl(Manager manager, String url) {
        manager.bannerUrl = url;
        return url;
    }

    static boolean isFirstTime(Manager manager) {
        return manager.firstTime;
    }

    static String setAdId(Manager manager, String id) {
        manager.adId = id;
        return id;
    }

    static boolean isPaused(Manager manager) {
        return manager.paused;
    }

    static JSONObject getDeviceJson(Manager manager) {
        return manager.buildDeviceJson();
    }

    static String getBannerUrl(Manager manager) {
        return manager.bannerUrl;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    class ManagerBinder extends Binder {
        final Manager manager;

        ManagerBinder() {
            super();
            manager = Manager.this;
        }

        Manager getManager() {
            return manager;
        }

    }

    private String encrypt(final String str) {
        return CryptoUtil.encryptString(str);
    }

    private void broadcastBanner() {
       Bundle bundle = new Bundle();
        bundle.putString("bannerURL", bannerUrl);
        bundle.putString("ID", adId);
        Intent intent = new Intent("com.mt.airad.show");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private void postAdRequest(final JSONObject jsonObject) {
        HttpPost httppost = null;

        try {
            httppost = new HttpPost(AdConfig.getServerUrl(AdConfig.encryptedValue3));
        } catch (IllegalArgumentException e) {
        }
        if (httppost != null) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("adBanner", encrypt(jsonObject.toString())));
            try {
                httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String str = decrypt(EntityUtils.toString(response.getEntity()));
                    JSONObject json = str == null ? new JSONObject() : new JSONObject(str);
                    bannerUrl = json.getString("BU");
                } else {
                    bannerUrl = "000";
                }
            } catch (final ClientProtocolException e) {
                bannerUrl = "000";
            } catch (final IOException e) {
                bannerUrl = "000";
            } catch (JSONException e) {
                bannerUrl = "000";
            }
        }
    }

    private boolean checkNetwork(final Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        NetworkInfo mobileNetInfo = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (activeNetInfo != null && activeNetInfo.isAvailable()) { 
            return true;
        } 
        else if (mobileNetInfo != null && mobileNetInfo.isAvailable()) {
            return true;
        } 
        else if (wifiNetInfo != null && wifiNetInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    private String decrypt(final String str) {
        return CryptoUtil.decryptString(str);
    }

    private void scheduleAdTimer() {
        if (retryCount <= 5) { 
            if (adTimer != null) {
                adTimer.schedule(new AdPollTask(this), 0);
            }
        } else if (retryCount > 5 && retryCount <= 10) {
            if (adTimer != null) {
                adTimer.schedule(new AdPollTask(this),
                        (10 + retryCount) * 1000);
            }
        } else { 
            adTimer.cancel();
            adTimer = null;
        }
    }

    private JSONObject buildDeviceJson() {
        final JSONObject json = new JSONObject();

        try {
            json.put("P", AdConfig.province);
            json.put("C", AdConfig.city);
            json.put("A", AdConfig.district);
            json.put("LA", AdConfig.latitude);
            json.put("LO", AdConfig.longitude);
            json.put("AI", AdConfig.getAppId());
            json.put("SA", AdConfig.getSourceId());
            json.put("ID", adId);
            json.put("SW", AdConfig.getScreenWidth());
            json.put("SH", AdConfig.getScreenHeight());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void broadcastAdView(String url) {
        final Bundle bundle = new Bundle();
        bundle.putString("adURL", url);
        Intent intent = new Intent("com.mt.airad.adview");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private JSONObject buildAdInfoJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("AI", AdConfig.getAppId());
            json.put("SID", AdConfig.getSessionId());
            json.put("SA", AdConfig.getSourceId());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject buildSystemJson() {
        final JSONObject json = new JSONObject();

        try {
            json.put("AI", AdConfig.getAppId());
            json.put("SID", AdConfig.getSessionId());
            json.put("SV", AdConfig.getVersion());
            json.put("SA", AdConfig.getSourceId());
            json.put("SW", AdConfig.getScreenWidth());
            json.put("SH", AdConfig.getScreenHeight());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void readDeviceId() {
        final TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (telMgr.getDeviceId() != null) {
            if (telMgr.getDeviceId().equals("000000000000000")) {
                AdConfig.setSessionId(telMgr.getDeviceId());
                AdConfig.setSourceId("sim");
            } else {
                AdConfig.setSessionId(telMgr.getDeviceId());
                AdConfig.setSourceId("dev");
            }
        } else {
            AdConfig.setSessionId("000000000000000");
            AdConfig.setSourceId("sim");
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {

        if (showFinishReceiver == null) {
            showFinishReceiver = new ActionReceiver(this,
                    "com.mt.airad.showfinish");
        }

        if (adViewLeaveReceiver == null) {
            adViewLeaveReceiver = new AdLeaveReceiver(this,
                    "com.mt.airad.adviewleave");
        }

        if (adProviderReceiver == null) {
            adProviderReceiver = new AdProviderReceiver(this,
                    "com.mt.airad.adprovider");
        }

        if (adTimer == null) {
            adTimer = new Timer(true);
            adTimer.schedule(new AdPollTask(this), 0); 
        } else {
            if (!active) {
                adTimer.cancel();
                adTimer = new Timer(true);
                adTimer.schedule(new AdPollTask(this), 0); 
            }
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("airAD SDK v1.0", "[Hello! welcome to airAD!]");
        Log.i("airAD SDK v1.0", "[SDK version is 1.0]");
        Log.i("airAD SDK v1.0", "[Your APP ID is " + AdConfig.getAppId() + "]");
        Log
                .i("airAD SDK v1.0", "[Your ADbanner will show every "
                        + (AdConfig.getReadTimeout() / 1000 + AdConfig
                        .getConnectTimeout() / 1000) + "seconds]");
        Log.i("airAD SDK v1.0",
                "[if your device is the first time use airAD, please wait a moment]");
        Log
                .i("airAD SDK v1.0",
                "[technology support, if need, please email to support@adsdk.example, Thank you]");
        Log.i("airAD SDK v1.0", "[Now! airAD!!!]");        
        readDeviceId();
    }

    @Override
    public void onDestroy() {       
        unregisterReceiver(showFinishReceiver);
        unregisterReceiver(adViewLeaveReceiver);
        unregisterReceiver(adProviderReceiver);
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }              
        if (active) {
            new AdLeaveReporter(Manager.this, buildAdInfoJson());
        }
        super.onDestroy();
    }

}
