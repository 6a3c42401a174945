/*
 * Static helpers with no shared state. Three theme lookups resolve an attribute against the
 * context's current theme. An AES/CBC pair works together, with decrypt accepting exactly the
 * layout that encrypt produces. There is also a countdown text for an end date and a barcode
 * renderer built on ZXing's MultiFormatWriter. The private constructor keeps the class from being
 * instantiated.
 */
package com.valvabex.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.valvabex.common.R;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Theme lookups, the local cipher, durations and barcode bitmaps shared by the screens.
 */
public final class BaseUtils {
	private static final String logTag = "BaseUtils";
	/**
	 * CBC needs a fresh IV for each message, which encrypt puts in front of the cipher text. PKCS5
	 * padding rounds the body up to whole 16-byte blocks.
	 */
	private static final String Transformation = "AES/CBC/PKCS5Padding";
	/**
	 * The AES block size, which is also the IV length CBC needs. decrypt relies on the IV taking
	 * exactly the first 16 bytes.
	 */
	private static final int IvSize = 16;
	private static final int White = 0xFFFFFFFF;
	private static final int Black = 0xFF000000;

	private BaseUtils() {
	}

	/**
	 * The theme's value for attr as text, following @string references. Null when the theme does
	 * not set attr.
	 */
	public static String getThemeString(Context c, int attr) {
		TypedValue tv = new TypedValue();
		// Passing true follows references, so an attr that points to a string resource yields the
		// string's text.
		if(!c.getTheme().resolveAttribute(attr, tv, true)) return null;
		CharSequence s = tv.coerceToString();
		return s != null ? s.toString() : null;
	}

	/**
	 * The resource the theme's attr refers to (a string, drawable, xml, array...). 0 when the
	 * theme does not set attr or sets a plain value.
	 */
	public static int getThemeResourceId(Context c, int attr) {
		TypedValue tv = new TypedValue();
		if(!c.getTheme().resolveAttribute(attr, tv, true)) return 0;
		if(tv.resourceId != 0) return tv.resourceId;
		// Reached when resolveAttribute left resourceId unset but the value is still a reference;
		// data then holds the id.
		return tv.type == TypedValue.TYPE_REFERENCE ? tv.data : 0;
	}

	/**
	 * The theme's colour for attr, a literal or a @color. 0 when the theme does not set attr.
	 */
	public static int getThemeColor(Context c, int attr) {
		TypedValue tv = new TypedValue();
		if(!c.getTheme().resolveAttribute(attr, tv, true)) return 0;
		// A literal colour comes back directly in data, with a colour type.
		if(tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) return tv.data;
		// Otherwise the resource id, if there is one, is looked up as a colour.
		return tv.resourceId != 0 ? c.getResources().getColor(tv.resourceId) : 0;
	}

	/**
	 * AES with the given raw key. The result is a random IV followed by the cipher text, so the
	 * same clear text gives a different result each time.
	 */
	public static byte[] encrypt(byte[] key, byte[] clear) {
		try {
			byte[] iv = new byte[IvSize];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(Transformation);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(clear);
			// Example: 5 bytes of clear text pad to one 16-byte block, so ret is 32 bytes, with
			// the IV in bytes 0 to 15 and the body in bytes 16 to 31.
			byte[] ret = Arrays.copyOf(iv, IvSize + body.length);
			System.arraycopy(body, 0, ret, IvSize, body.length);
			return ret;
		} catch (GeneralSecurityException e) {
			// A key that is not 16, 24 or 32 bytes long fails as a GeneralSecurityException and
			// reaches the caller as an unchecked exception.
			throw new IllegalStateException("Unable to encrypt", e);
		}
	}

	/**
	 * Reverses encrypt. Null when data was not made by encrypt with this key, or the key is
	 * missing.
	 */
	public static byte[] decrypt(byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(Transformation);
			// Reads the first 16 bytes back as the IV, in the position where encrypt wrote it.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, IvSize));
			// A wrong key usually fails the padding check, lands in the catch and gives null.
			return cipher.doFinal(data, IvSize, data.length - IvSize);
		} catch (Exception e) {
			Log.e(logTag, "Unable to decrypt. Error: " + e);
			return null;
		}
	}

	/**
	 * Time left from from to to: whole days, else hours, else minutes. "" when to is null.
	 */
	public static String getDurationString(Date from, Date to, Context c) {
		if(to == null) return "";
		// Example: 90,000 seconds left gives 1 day, 7,200 gives 2 hours and 119 gives 1 minute,
		// because each unit is cut down rather than rounded.
		long diffSec = TimeUnit.MILLISECONDS.toSeconds(to.getTime() - from.getTime());
		// A to at or before from counts as expired.
		if(diffSec <= 0) return c.getString(R.string.duration_expired);
		if(diffSec / 86400 > 0) return c.getString(R.string.duration_days, diffSec / 86400);
		if(diffSec / 3600 > 0) return c.getString(R.string.duration_hours, diffSec / 3600);
		// Less than a minute left gives 0 minutes here.
		return c.getString(R.string.duration_minutes, diffSec / 60);
	}

	/**
	 * A black on white bitmap of contents in the given format. A width or height of 0, as a view
	 * has before layout, lets the writer use the code's smallest size.
	 */
	public static Bitmap encodeAsBitmap(String contents, int width, int height, BarcodeFormat format) throws WriterException {
		if(contents == null) return null;
		// Throws WriterException when contents cannot be encoded in format, and the caller must
		// handle it.
		BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for(int y = 0; y < h; y++) {
			for(int x = 0; x < w; x++) {
				// matrix is read by (x, y), while pixels is row-major, so the index is y * w + x.
				pixels[y * w + x] = matrix.get(x, y) ? Black : White;
			}
		}
		Bitmap ret = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The stride w matches the row length of pixels.
		ret.setPixels(pixels, 0, w, 0, 0, w, h);
		return ret;
	}
}
