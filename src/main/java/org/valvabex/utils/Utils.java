/*
 * Gathers static helpers. Key, encrypt, decrypt and barcode calls pass through to SecureRandom or
 * BaseUtils. The card methods run AES/CBC/PKCS5Padding with a key and IV read as Base64 from
 * string resources on every call. getTimeDifference turns a date into a short countdown label.
 */
package org.valvabex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.valvabex.common.util.BaseUtils;

import org.valvabex.R;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
	private static final String logTag = "Utils";
	private static final String CardTransformation = "AES/CBC/PKCS5Padding";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * A new random 128-bit key for encrypt and decrypt.
	 */
	public static byte[] keygen() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return key;
	}

	/**
	 * The same cipher AuthRepo keeps the password with.
	 */
	public static byte[] encrypt(byte[] key, byte[] data) {
		return BaseUtils.encrypt(key, data);
	}

	/**
	 * Null when data cannot be decrypted with key.
	 */
	public static byte[] decrypt(byte[] key, byte[] data) {
		return BaseUtils.decrypt(key, data);
	}

	public static Bitmap encodeAsBitmap(String contents, int width, int height, BarcodeFormat format) throws WriterException {
		return BaseUtils.encodeAsBitmap(contents, width, height, format);
	}

	/**
	 * Encrypts card info with the app-wide card key that the server shares, as Base64 text.
	 */
	public static String ccEncrypt(Context c, String plain) {
		try {
			// The plain text goes in as UTF-8 bytes, and the output is Base64 with no line breaks;
			// ccDecrypt reads it back with the same NO_WRAP flag.
			byte[] enc = cardCipher(c, Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8));
			return Base64.encodeToString(enc, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Any GeneralSecurityException, such as a key or IV of the wrong length, is rethrown
			// unchecked. Encryption has no fallback value, unlike ccDecrypt.
			throw new IllegalStateException("Unable to encrypt card info", e);
		}
	}

	/**
	 * Reverses ccEncrypt. Gives "" when enc cannot be decrypted, never null.
	 */
	public static String ccDecrypt(Context c, String enc) {
		try {
			byte[] plain = cardCipher(c, Cipher.DECRYPT_MODE).doFinal(Base64.decode(enc, Base64.NO_WRAP));
			return new String(plain, UTF8);
		} catch (Exception e) {
			Log.e(logTag, "Unable to decrypt card info. Error: " + e);
			return "";
		}
	}

	private static Cipher cardCipher(Context c, int mode) throws GeneralSecurityException {
		// Both values are decoded on every call. AES needs a 16, 24 or 32 byte key and CBC a 16
		// byte IV, or init throws.
		byte[] key = Base64.decode(c.getString(R.string.cc_crypt_key), Base64.DEFAULT);
		byte[] iv = Base64.decode(c.getString(R.string.cc_crypt_iv), Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance(CardTransformation);
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	/**
	 * Time until compareTime, as whole days, else hours, else minutes, e.g. "1d", "2h" or "2m". A
	 * null date gives "0m".
	 */
	public static String getTimeDifference(Date compareTime) {
		long diff = 0L;
		if(compareTime != null) {
			diff = compareTime.getTime() - System.currentTimeMillis();
		}
		// A null date leaves diff at 0, which gives "0m". A past date gives a negative count: two
		// hours ago is -7200 s, and -7200 / 3600 = -2 fails the > 0 test, so the result is
		// "-120m".
		long diffSec = TimeUnit.MILLISECONDS.toSeconds(diff);
		// Division truncates. 90000 s gives "1d", 5400 s gives "1h", 119 s gives "1m" and 59 s
		// gives "0m".
		if(diffSec / 86400 > 0) return String.format("%dd", diffSec / 86400);
		if(diffSec / 3600 > 0) return String.format("%dh", diffSec / 3600);
		return String.format("%dm", diffSec / 60);
	}
}
