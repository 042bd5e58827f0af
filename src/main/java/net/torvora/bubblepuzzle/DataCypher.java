/*
 * Encrypts and decrypts strings with AES and carries the results as Base64 text. getRawKey turns a
 * seed's bytes into a 128-bit key: it seeds a SHA1PRNG SecureRandom from CryptoProvider, and
 * KeyGenerator draws the key from it. Decryption recovers text only if the seed reproduces the key
 * used to encrypt. The WithKey methods take the seed from the caller, while the others use the
 * fixed key_. No method throws. Encryption returns the input unchanged on failure. Decryption
 * returns the input if no key can be made, and an empty string if Base64 decoding or the cipher
 * fails.
 */
package net.torvora.bubblepuzzle;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class DataCypher {

	private static final String key_ = "android_id";

	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
		// The generator is seeded before KeyGenerator draws from it, so the key comes from this
		// seeded stream.
		sr.setSeed(seed);
		kgen.init(128, sr);
		return kgen.generateKey().getEncoded();
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// The plain "AES" transformation uses the provider's default mode and padding, and decrypt
		// uses the same string so the two match.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}

	private static byte[] fromBase64(String base64String) {
		return Base64.decode(base64String, Base64.DEFAULT);
	}

	private static String toBase64(byte[] raw) {
		// A null array gives an empty string instead of an exception.
		if (raw == null) {
			return "";
		}
		return Base64.encodeToString(raw, Base64.DEFAULT);
	}

	public static String encryptStringWithKey(String stringToEncrypt, String keySeed){
		byte [] raw = null;
		try {
			// getBytes uses the platform default charset. A null keySeed throws here, is caught,
			// and leaves raw null.
			raw = getRawKey(keySeed.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(raw == null){
			// With no key, the text is returned unencrypted.
			return stringToEncrypt;
		}

		byte[] bytesToEncrypt = stringToEncrypt.getBytes();
		byte[] encryptedBytes = null;

		try {
			encryptedBytes = encrypt(raw, bytesToEncrypt);
		} catch (Exception e) {
			e.printStackTrace();
			// On a cipher failure the plaintext is also returned, so callers cannot tell it from a
			// successful result by type.
			return stringToEncrypt;
		}
		return toBase64(encryptedBytes);
	}

	public static String encryptString(String stringToEncrypt){
		byte [] raw = null;
		try {
			raw = getRawKey(key_.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(raw == null){
			return stringToEncrypt;
		}

		byte[] bytesToEncrypt = stringToEncrypt.getBytes();
		byte[] encryptedBytes = null;

		try {
			encryptedBytes = encrypt(raw, bytesToEncrypt);
		} catch (Exception e) {
			e.printStackTrace();
			return stringToEncrypt;
		}
		return toBase64(encryptedBytes);
	}

	public static String decryptStringWithKey(String encryptedString, String keySeed){
		byte[] raw = null;
		try {
			// A failure is swallowed silently, and unlike the encrypt methods nothing is printed.
			raw = getRawKey(keySeed.getBytes());
		} catch (Exception e1) {
		}

		if(raw == null){
			return encryptedString;
		}
		
		byte[] encodedBytes = null;
		byte[] decryptedBytes = null;
		
		try {
			encodedBytes = fromBase64(encryptedString);
			decryptedBytes = decrypt(raw, encodedBytes);
		} catch (Exception e) {
			// A wrong key or bad Base64 gives an empty string, while a missing key above returns
			// the input.
			return "";
		}
		// Bytes are decoded with the default charset, the same one encryption used to encode.
		return new String(decryptedBytes);
	}

	public static String decryptString(String encryptedString){
		byte[] raw = null;
		try {
			// Same flow as decryptStringWithKey, but the seed is the fixed key_.
			raw = getRawKey(key_.getBytes());
		} catch (Exception e1) {
		}

		if(raw == null){
			return encryptedString;
		}

		byte[] encodedBytes = null;
		byte[] decryptedBytes = null;

		try {
			encodedBytes = fromBase64(encryptedString);
			decryptedBytes = decrypt(raw, encodedBytes);
		} catch (Exception e) {
			return "";
		}
		return new String(decryptedBytes);
	}

}
