package com.mt.airad;

import android.util.Base64;

class Base64Util {

	protected static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	protected static byte[] decodeString(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}

}
