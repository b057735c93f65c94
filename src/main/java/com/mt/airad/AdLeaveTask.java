/*
 * Constructing this object performs the whole request. It posts Manager.getAdViewLeaveParameter,
 * passed through Manager.encryptString, as the form field "adViewLeave" to the address decrypted
 * from encryptedValue1, with a 3-second connect timeout. It then calls Manager.setPaused(manager,
 * false). Network errors are swallowed.
 */
package com.mt.airad;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

class AdLeaveTask {

	final Manager manager;

	AdLeaveTask(Manager manager) {
		this.manager = manager;
		HttpPost httpPost = null;
		try {
			// An unparsable address leaves httpPost null, which skips both the post and the
			// setPaused call.
			httpPost = new HttpPost(AdConfig.getServerUrl(AdConfig.encryptedValue1));
		} catch (IllegalArgumentException e) {

		}
		if (httpPost != null) {
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("adViewLeave",
					Manager.encryptString(manager, Manager.getAdViewLeaveParameter(manager))));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters,
						HTTP.UTF_8));
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
				httpPost.setParams(httpParameters);
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpPost);
				httpResponse.getStatusLine().getStatusCode();
			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}
			// This runs after the request whether the post succeeded or threw, but only if an
			// HttpPost was built.
			Manager.setPaused(manager, false);
		}
	}
}
