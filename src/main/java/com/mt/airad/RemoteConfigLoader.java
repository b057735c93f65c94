/*
 * Fetches two remote settings, FV and CF, once during construction: when a network is available,
 * the online config JSON is encrypted and posted as a form field, and the reply body is decrypted
 * and parsed as JSON. The getters expose the results afterwards. Caught network, protocol and JSON
 * failures end the request without a trace, leaving isFetched false.
 */
package com.mt.airad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class RemoteConfigLoader {

    /**
     * Set only after both keys have been read, so true means both getters hold the server's
     * values.
     */
    private boolean fetched = false;
    private String remoteFv = null;
    private String remoteCf = null;

    public RemoteConfigLoader(Context context, JSONObject onlineConfig) {
        // Without an active network no request is made, and all three fields keep their defaults.
        if (isNetworkAvailable(context))
            requestConfig(onlineConfig);
    }

    /**
     * Encrypts a string with CryptoUtil.
     *
     * @param arg the input string
     * @return the encrypted string
     */
    private String encodeField(String arg) {
        return CryptoUtil.encryptString(arg);
    }

    private void requestConfig(JSONObject onlineConfig) {

        HttpPost post = null;
        try {
            // A server URL that HttpPost rejects is swallowed here; post stays null and the
            // request is skipped.
            post = new HttpPost(AdConfig.getServerUrl(AdConfig.encryptedValue8));
        } catch (IllegalArgumentException m) {
        }
        if (post != null) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The whole online config travels as a single encrypted form field named online.
            nameValuePairs.add(new BasicNameValuePair("online",
                    encodeField(onlineConfig.toString())));

            try {
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpParams httpParams = new BasicHttpParams();
                // Both the connect and each read are bounded, at 2000 ms.
                int timeoutConnection = 2000;
                HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);
                post.setParams(httpParams);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(post);
                // Any status other than 200 is ignored without reading the body, so the fields
                // stay unset.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String content = EntityUtils.toString(response.getEntity());
                    content = decodeField(content);
                    // If decryption returns null, an empty object is parsed instead, so the
                    // getString for FV throws JSONException and nothing is stored.
                    JSONObject jsonObject = content == null ? new JSONObject() : new JSONObject(content);
                    // FV is stored before CF is read; when CF is missing, remoteFv keeps its value
                    // while fetched stays false.
                    remoteFv = jsonObject.getString("FV");
                    remoteCf = jsonObject.getString("CF");
                    fetched = true;
                }
            } catch (ClientProtocolException cpe) {
            } catch (IOException | JSONException ioe) {
            }
        }
    }

    private boolean isNetworkAvailable(Context callerContext) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) callerContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityMgr.getActiveNetworkInfo();
        // A network counts only when there is an active one and it reports itself available.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * Decrypts a string with CryptoUtil.
     *
     * @param arg the input string
     * @return the decrypted string
     */
    private String decodeField(String arg) {
        return CryptoUtil.decryptString(arg);
    }

    public String getRemoteCf() {
        return remoteCf;
    }

    public String getRemoteFv() {
        return remoteFv;
    }

    public boolean isFetched() {
        return fetched;
    }
}
