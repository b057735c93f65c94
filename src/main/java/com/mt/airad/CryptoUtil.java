/*
 * Provides Triple-DES helpers built on a fixed class key. encryptString encrypts in ECB mode with
 * PKCS5 padding and Base64-encodes with NO_WRAP. decryptString maps URL-safe '-' and '_' back to
 * '+' and '/', decodes, decrypts and reads the result as UTF-8. Both string methods catch every
 * exception and return null, including for null input. The CBC variants need an explicit IV.
 */
package com.mt.airad;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

class CryptoUtil {

	/**
	 * DESedeKeySpec uses the first 24 bytes of this array and throws InvalidKeyException if it is
	 * shorter.
	 */
	private static final byte[] key = "CRYPTO_KEY_PLACEHOLDER__".getBytes();

	// Encrypt
	protected static byte[] encryptEcb(byte[] key, byte[] src) throws Exception {
		DESedeKeySpec dks = new DESedeKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, securekey);
		return cipher.doFinal(src);
	}

	/**
	 * The IV must be 8 bytes. Otherwise init throws InvalidAlgorithmParameterException.
	 */
	protected static byte[] encryptCbc(byte[] key, byte[] iv, byte[] src) throws Exception {
		DESedeKeySpec dks = new DESedeKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		AlgorithmParameterSpec paramterSpec = new IvParameterSpec(iv);
		cipher.init(Cipher.ENCRYPT_MODE, securekey, paramterSpec);
		return cipher.doFinal(src);
	}

	// Decrypt
	protected static byte[] decryptEcb(byte[] key, byte[] src) throws Exception {
		DESedeKeySpec dks = new DESedeKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, securekey);
		// doFinal throws IllegalBlockSizeException when src is not a multiple of 8 bytes, and
		// usually BadPaddingException for a wrong key or corrupted data.
		return cipher.doFinal(src);
	}

	protected static byte[] decryptCbc(byte[] key, byte[] iv, byte[] src) throws Exception {
		DESedeKeySpec dks = new DESedeKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		AlgorithmParameterSpec paramterSpec = new IvParameterSpec(iv);
		cipher.init(Cipher.DECRYPT_MODE, securekey, paramterSpec);
		return cipher.doFinal(src);
	}

	protected static String decryptString(String deviceId) {
		byte[] decryptedDeviceId = null;
		try {
			// Converts URL-safe Base64 to the standard alphabet; for example, "ab-_" becomes
			// "ab+/". Input already in the standard alphabet passes through unchanged.
			deviceId = deviceId.replace("-", "+").replace("_", "/");
			decryptedDeviceId = decryptEcb(key, Base64.decode(deviceId, Base64.DEFAULT));
			deviceId = new String(decryptedDeviceId, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a NullPointerException from null input, yields null.
			deviceId = null;
		}
		return deviceId;
	}

	protected static String encryptString(String deviceId) {
		byte[] encryptedDeviceId = null;
		try {
			// getBytes() uses the platform default charset, which on Android is UTF-8 and matches
			// the decoding in decryptString.
			encryptedDeviceId = encryptEcb(key, deviceId.getBytes());
			// NO_WRAP keeps the output on one line. It uses the standard alphabet with '+' and
			// '/', not the URL-safe one.
			deviceId = new String(Base64.encode(encryptedDeviceId, Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
			deviceId = null;
		}
		return deviceId;
	}

}
