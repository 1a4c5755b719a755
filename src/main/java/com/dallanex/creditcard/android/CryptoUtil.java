package com.dallanex.creditcard.android;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request's symmetric layer: a fresh 16-character key per request, AES in CBC mode with a
 * random IV written before the cipher text, and Base64 text for the form.
 */
public final class CryptoUtil {
	private static final String KEY_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 16 ASCII characters, so its bytes are an AES-128 key in any charset.
	 */
	public static String generateKey() {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
		}
		return key.toString();
	}

	/**
	 * Returns the 16-byte IV followed by the cipher text.
	 */
	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		byte[] iv = new byte[16];
		RANDOM.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] sealed = cipher.doFinal(data);
		byte[] out = new byte[iv.length + sealed.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(sealed, 0, out, iv.length, sealed.length);
		return out;
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
