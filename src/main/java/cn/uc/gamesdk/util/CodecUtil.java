/*
 * Converts between bytes and Base64 text with the NO_WRAP flag, so the encoded text never contains
 * line breaks.
 */
package cn.uc.gamesdk.util;

import android.util.Base64;

/**
 * Turns the binary parts of a request into text and back: Base64 on one line.
 */
public class CodecUtil {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
