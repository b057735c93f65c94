/*
 * Reports an ad leave when constructed. If a network is active, it encrypts the given JSON with
 * CryptoUtil, sends it as the form field "leave" and posts it to the address decrypted from
 * encryptedValue7. The constructor returns nothing and swallows protocol and I/O errors, so the
 * caller cannot tell whether the report arrived. All of this runs on the constructing thread,
 * which blocks until the request completes or fails.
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
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

class AdLeaveReporter {

	protected AdLeaveReporter(Context context,JSONObject adLeaveJsonObject) {
		if (isNetworkAvailable(context))
			postLeaveReport(adLeaveJsonObject);
	}

	private void postLeaveReport(final JSONObject adLeaveJsonObject) {
		HttpPost httpPost = null;
		try {
			// HttpPost throws IllegalArgumentException for an unparsable address. httpPost then
			// stays null and nothing is sent.
			httpPost =  new HttpPost(AdConfig.getServerUrl(AdConfig.encryptedValue7));
		} catch (IllegalArgumentException e) {
			
		}
		if (httpPost != null) {
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("leave",encryptString(adLeaveJsonObject.toString())));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters,HTTP.UTF_8));
				HttpParams httpParameters = new BasicHttpParams();
				// Only a 2-second connect timeout is set here. No socket read timeout is
				// configured.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 2000);
				httpPost.setParams(httpParameters);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getStatusLine().getStatusCode();
			} catch (ClientProtocolException e) {
				
			} catch (IOException e) {
			}
		}
	}

	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) (context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// unavailable.
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}
		return true;
	}
	
	private String encryptString(String deviceId) {
		// Returns null when encryption fails.
		return CryptoUtil.encryptString(deviceId);
	}

}
