/*
 * Keeps the AdView's loading flag true from the start of each ad page load until it finishes, and
 * shows the loading toast at each start.
 */
package com.mt.airad;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdPageClient extends WebViewClient {
	final AdView owner;
	AdPageClient(AdView adView) {
		owner = adView;
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		AdView.setLoading(owner, true);
		AdView.showLoadingToast(owner);
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		AdView.setLoading(owner, false);
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every link loads in this same WebView; returning true tells WebView that this code
		// handled the URL.
		view.loadUrl(url);
		return true;
	}
}
