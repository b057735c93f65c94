/*
 * Drives the owner ad's WebView. After each page finishes, and unless the owner is destroyed, it
 * schedules an AdRefreshTask with no delay on the owner's timer. Every link is loaded in the same
 * view.
 */
package com.mt.airad;

import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
	final AirAD owner;
	AdWebViewClient(AirAD ad) {
		owner = ad;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		if (!AirAD.isDestroyed(owner))
    	AirAD.getTimer(owner).schedule(new AdRefreshTask(owner), 0L);
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps navigation inside this WebView.
		view.loadUrl(url);
		return true;
	}
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)  {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}
}
