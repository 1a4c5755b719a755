package com.dallanex.creditcard.android;

import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 padding under a public key given as the hex of its X.509 encoding.
 */
public final class RsaUtil {

	/**
	 * Base64 of the cipher text, or null when the key (or the data) cannot be used: callers send
	 * the field empty rather than stop.
	 */
	public static String encrypt(String data, String hexX509Key) {
		try {
			byte[] encoded = new byte[hexX509Key.length() / 2];
			for (int i = 0; i < encoded.length; i++) {
				encoded[i] = (byte) Integer.parseInt(hexX509Key.substring(i * 2, i * 2 + 2), 16);
			}
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return CryptoUtil.encode(cipher.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			Log.e("RsaUtil", "RSA encryption failed: " + e);
			return null;
		}
	}
}
