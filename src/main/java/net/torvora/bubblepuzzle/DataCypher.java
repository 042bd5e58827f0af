package net.torvora.bubblepuzzle;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helpers whose key is derived from a seed string. Ciphertext is passed as Base64, and text
 * becomes bytes through the platform default charset.
 */
public class DataCypher {

	private static final String key_ = "android_id";

	/**
	 * SHA1PRNG is seeded before it produces any output, so the same seed gives the same 128-bit
	 * key. Decryption only matches an earlier encryption because of this.
	 */
	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	/**
	 * Decodes Base64 text.
	 */
	private static byte[] toByte(String hexString) {
		byte[] result = Base64.decode(hexString, Base64.DEFAULT);
		return result;
	}

	private static String toHex(byte[] raw) {
		if (raw == null) {
			return "";
		}
		// Base64.DEFAULT inserts line breaks and ends the output with a newline.
		String result = Base64.encodeToString(raw, Base64.DEFAULT);
		return result;
	}

	/**
	 * On any failure this returns the input unencrypted, so the return value alone does not show
	 * whether encryption happened.
	 */
	public static String encryptStringWithKey(String stringToEncrypt, String initVector){
		byte [] raw = null;
		try {
			raw = getRawKey(initVector.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(raw == null){
			return new String(stringToEncrypt);
		}

		byte[] bytesToEncrypt = stringToEncrypt.getBytes();
		byte[] encryptedBytes = null;

		try {
			encryptedBytes = encrypt(raw, bytesToEncrypt);
		} catch (Exception e) {
			e.printStackTrace();
			return new String(stringToEncrypt);
		}
		String encryptedStr = toHex(encryptedBytes);
		return encryptedStr;
	}

	public static String encryptString(String stringToEncrypt){
		byte [] raw = null;
		try {
			raw = getRawKey(key_.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(raw == null){
			return new String(stringToEncrypt);
		}

		byte[] bytesToEncrypt = stringToEncrypt.getBytes();
		byte[] encryptedBytes = null;

		try {
			encryptedBytes = encrypt(raw, bytesToEncrypt);
		} catch (Exception e) {
			e.printStackTrace();
			return new String(stringToEncrypt);
		}
		String encryptedStr = toHex(encryptedBytes);
		return encryptedStr;
	}

	/**
	 * Returns the input unchanged if no key can be built. Returns "" if Base64 decoding or
	 * decryption fails.
	 */
	public static String decryptStringWithKey(String encryptedString, String initVector){
		byte[] raw = null;
		try {
			raw = getRawKey(initVector.getBytes());
		} catch (Exception e1) {
		}

		if(raw == null){
			return new String(encryptedString);
		}
		
		byte[] encodedBytes = null;
		byte[] decryptedBytes = null;
		
		try {
			encodedBytes = toByte(encryptedString);
			decryptedBytes = decrypt(raw, encodedBytes);
		} catch (Exception e) {
			return new String("");
		}
		String decryptedValue = null;
		decryptedValue = new String(decryptedBytes);
				
		return decryptedValue;
	}

	public static String decryptString(String encryptedString){
		byte[] raw = null;
		try {
			raw = getRawKey(key_.getBytes());
		} catch (Exception e1) {
		}

		if(raw == null){
			return new String(encryptedString);
		}

		byte[] encodedBytes = null;
		byte[] decryptedBytes = null;

		try {
			encodedBytes = toByte(encryptedString);
			decryptedBytes = decrypt(raw, encodedBytes);
		} catch (Exception e) {
			return new String("");
		}
		String decryptedValue = null;
		decryptedValue = new String(decryptedBytes);

		return decryptedValue;
	}

}
