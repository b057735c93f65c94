/*
 * Builds a full-screen overlay on the activity that holds a JavaScript-enabled WebView and a 50×50
 * close button in the top-right corner. loadAd loads a URL, slides the overlay up, and swaps the
 * activity title. When the show animation starts, the current orientation is saved and portrait is
 * forced. Back steps through WebView history. When no history is left, close() broadcasts the
 * leave JSON, slides the overlay down and restores the title. When the hide animation ends,
 * orientation is restored and ad.doAdViewLeave is called. Static accessors give other package
 * classes access to the private state.
 */
package com.mt.airad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class AdView extends RelativeLayout implements AnimationListener {
	
    private Activity activity = null;
    private Animation hideAnimation;
    private Animation showAnimation;
    private ImageButton closeButton;
    private AirAD ad = null;
    /**
     * Captured in loadAd and restored when the view slides out.
     */
    private CharSequence savedTitle;
    /**
     * Captured in onAnimationStart before portrait is forced, so the hide path can restore it.
     */
    private int savedOrientation;
    private WebView webView = null;
    private boolean loading = false;
    /**
     * Set by loadAd and sent in the leave broadcast. It is null if close runs before any load.
     */
    private String adId = null;
    
    protected AdView(Activity activity, AirAD ad) {  
        super(activity);  
        this.activity = activity;
        this.ad = ad;
        
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
        webView = new WebView(activity);  
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(true);
        // Network images in the page are not fetched.
        webSettings.setBlockNetworkImage(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new AdPageClient(this));
        addView(webView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.FILL_PARENT));
        
        closeButton = new ImageButton(activity);
        // A fully transparent background means only the configured bitmap is visible.
        closeButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        closeButton.setOnClickListener(new BackButtonListener(this));
        
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(50, 50);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        
        // Hidden until showCloseButton finds a bitmap in AdConfig.
        closeButton.setVisibility(INVISIBLE);
        addView(closeButton, closeButtonParams);
        
        activity.addContentView(this, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // Starts GONE so the first slideInView passes its visibility check and animates.
        setVisibility(GONE);
    }

    private void close() {  
    	// The broadcast goes out before the slide-out starts, so it is sent even if the view is
    	// already GONE.
    	sendLeaveBroadcast();
    	if (closeButton.getVisibility() == View.VISIBLE)
    		closeButton.setVisibility(View.GONE);
    	slideOutView(this);
    }
    
    private void slideOutView(View view) {  
    	if (view.getVisibility() != View.GONE) {
    		// Translates from 0 to 1.0 of the view's own height on the Y axis, moving it down off
    		// screen over 600 ms.
    		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 
    				0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
    	    hideAnimation.setDuration(600);
    	    hideAnimation.setAnimationListener(this);
    	    view.startAnimation(hideAnimation);
    	    view.setVisibility(View.GONE);
    	    // The view becomes visible only through loadAd, which saves the title, so savedTitle
    	    // is set by the time this runs.
    	    activity.setTitle(savedTitle);
    	}
    }
    
    protected void loadAd(String url, String adId) {
    	showCloseButton();
        webView.loadUrl(url);
        this.adId = adId;
        slideInView(this);
        savedTitle = activity.getTitle();
        activity.setTitle("airAD!");
    	webView.setFocusableInTouchMode(true);
    	this.requestFocus();
    }
    
    private void slideInView(View view) {  
    	// If the view is already visible, a second loadAd reloads the page without animating
    	// again.
    	if (view.getVisibility() != View.VISIBLE) {
    		view.setVisibility(View.VISIBLE);
    		// Starts one full height below its final position and moves up to 0.
    		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 
    				0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
    	    showAnimation.setDuration(600);
    	    showAnimation.setAnimationListener(this);
    	    view.startAnimation(showAnimation);
    	    setFocusableInTouchMode(true);
    		requestFocus();
    	}
    }
    
    private void showCloseButton() {  
    	if (AdConfig.closeButtonBitmap != null) {
    		if (closeButton.getVisibility() != View.VISIBLE) {
    			 closeButton.setVisibility(View.VISIBLE);
    		}
        	closeButton.setImageBitmap(AdConfig.closeButtonBitmap);
        }
    }
    
    static JSONObject buildLeaveJson(String adId) {
		// JSONObject.put with a null value removes the key, so ids that are not yet set are
		// omitted rather than sent as null.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ID", adId);
			jsonObject.put("AI", AdConfig.getAppId());
			jsonObject.put("SID", AdConfig.getSessionId());
			jsonObject.put("SA", AdConfig.getSourceId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
    
    private void sendLeaveBroadcast() {
		Bundle bundle = new Bundle();
		bundle.putString("adViewLeaveParameter", buildLeaveJson(adId).toString());
		// Any receiver registered for this action gets the JSON under "adViewLeaveParameter".
		Intent intent = new Intent("com.mt.airad.adviewleave");
		intent.putExtras(bundle);
		activity.sendBroadcast(intent);
    }
    
	@Override
	public void onAnimationEnd(Animation animation) {
		// One listener serves both animations, so identity against the latest hideAnimation tells
		// them apart.
		if (animation == hideAnimation) {
			activity.setRequestedOrientation(savedOrientation);
			ad.doAdViewLeave();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (animation == showAnimation) {
			// The orientation is read before portrait is forced. Reading it afterwards would save
			// portrait and lose the original.
			savedOrientation = activity.getRequestedOrientation();
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// The super result is ignored. Back is always consumed, and other keys return false.
		super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            if (webView.canGoBack()) {  
                webView.goBack();  
            	return true;
            } else {  
                close();
            	return true;
            }
        }  
        return false;  
    }  
	
	/**
	 * Returns the value it was given so callers can set and test the flag in one expression.
	 */
	static boolean setLoading(AdView adView, boolean loading) {
		adView.loading = loading;
		return loading;
	}

	static WebView getWebView(AdView adView) {
		return adView.webView;
	}
	
	static boolean isLoading(AdView adView) {
		return adView.loading;
	}
	
	static void close(AdView adView) {
		adView.close();
	}

	static void showLoadingToast(AdView adView) {
		adView.showLoadingToast();
	}

	private void showLoadingToast() {
		Toast.makeText(activity, "Loading...", Toast.LENGTH_LONG).show();
	}

}
