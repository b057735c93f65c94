/*
 * Holds process-wide ad settings in static fields: encrypted address strings, write-once
 * identifiers and screen size, location text, the close button bitmap and HTTP timeouts. Request
 * code passes one of the encrypted values to getServerUrl to get the address it posts to. The id
 * and screen-size setters keep the first non-null value they receive and ignore later calls, so
 * whichever caller sets them first wins for the life of the process.
 */
package com.mt.airad;

import android.graphics.Bitmap;

class AdConfig {

	/**
	 * Encrypted strings in URL-safe Base64; each is handed to getServerUrl, which turns it into a
	 * request address through CryptoUtil.decryptString.
	 */
	protected static final String encryptedValue1 = "ylvLggkjaK6nA6oqQnZrwfIFcKGvUHL-gdJ3I7s_mbESw6WNctqrpaAFxdO6DR2XxOyAP8jUc_A=";
	protected static final String encryptedValue2 = "ylvLggkjaK6nA6oqQnZrwfIFcKGvUHL-gdJ3I7s_mbESw6WNctqrpYY87mq2ZHHW";
	protected static final String encryptedValue3 = "ylvLggkjaK6nA6oqQnZrwfIFcKGvUHL-gdJ3I7s_mbESw6WNctqrpXCZVwBrc5MPvJXGfsdF0B8=";
	protected static final String encryptedValue4 = "ylvLggkjaK6nA6oqQnZrwfIFcKGvUHL-gdJ3I7s_mbESw6WNctqrpeNQ_ckaiFCZvJXGfsdF0B8=";
	protected static final String encryptedValue5 = "ylvLggkjaK6nA6oqQnZrwU_qAmIBGM5ZhpaTagXlC9cAdonUwcK_VyA3NT1ZjyGK1BZef579__s=";
	protected static final String encryptedValue6 = "ylvLggkjaK6nA6oqQnZrwU_qAmIBGM5ZhpaTagXlC9cAdonUwcK_V7er85JGL0RJjMZM6ZA9rNE=";
	protected static final String encryptedValue7 = "ylvLggkjaK6nA6oqQnZrwU_qAmIBGM5ZhpaTagXlC9cAdonUwcK_V_v1tJqKcxxQiqBRywgrIAc=";
	protected static final String encryptedValue8 = "ylvLggkjaK6nA6oqQnZrwU_qAmIBGM5ZhpaTagXlC9cAdonUwcK_VzgkKeyx8gPqW77DISsdWQQ=";

	private static final String version = "1.0";
	private static String appId = null;
	private static String sessionId = null;
	private static String sourceId = null;
	private static String screenHeight = null;
	private static String screenWidth = null;

	/**
	 * AdView shows its close button only while this is non-null.
	 */
	protected static Bitmap closeButtonBitmap = null;
	/**
	 * These have no setters, so other classes in the package assign them directly.
	 */
	protected static String latitude = null;
	protected static String longitude = null;
	protected static String province = null;
	protected static String city = null;
	protected static String district = null;

	/**
	 * Milliseconds. Both are private with no setter, so they stay at 20000 and 5000.
	 */
	private static int readTimeout = 20000;
	private static int connectTimeout = 5000;

	// The system property airad.server, when set, points every request at that address.
	protected static String getServerUrl(String encryptedUrl) {
		// When the property is set, it is returned as is and no decryption is attempted, whichever
		// encrypted value was passed.
		String server = System.getProperty("airad.server");
		if (server != null)
			return server;
		// Returns null if decoding or decryption fails.
		return CryptoUtil.decryptString(encryptedUrl);
	}

	protected static String getVersion() {
		return version;
	}

	protected static String getAppId() {
		return appId;
	}

	protected static void setAppId(String appId) {
		// Write-once: a stored non-null id is never replaced. If null is passed while nothing is
		// stored, the field stays open for a later call.
		if (AdConfig.appId == null)
			AdConfig.appId = appId;
	}

	protected static String getSessionId() {
		return sessionId;
	}

	protected static void setSessionId(String sessionId) {
		if (AdConfig.sessionId == null)
			AdConfig.sessionId = sessionId;
	}

	protected static String getSourceId() {
		return sourceId;
	}

	protected static void setSourceId(String sourceId) {
		if (AdConfig.sourceId == null)
			AdConfig.sourceId = sourceId;
	}

	protected static int getConnectTimeout() {
		return connectTimeout;
	}

	protected static int getReadTimeout() {
		return readTimeout;
	}

	protected static String getScreenHeight() {
		return screenHeight;
	}

	protected static void setScreenHeight(String screenHeight) {
		if (AdConfig.screenHeight == null)
			AdConfig.screenHeight = screenHeight;
	}

	protected static String getScreenWidth() {
		return screenWidth;
	}

	protected static void setScreenWidth(String screenWidth) {
		if (AdConfig.screenWidth == null)
			AdConfig.screenWidth = screenWidth;
	}

}
