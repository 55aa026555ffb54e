/*
 * Hashes the UTF-8 bytes of a text with MD5 and writes each byte as two lowercase hex digits; null
 * hashes the same as "".
 */
package com.gallavik.nxtapp.common;

import java.security.MessageDigest;

/**
 * MD5 digest as 32 lowercase hex digits (UTF-8 bytes of the text).
 */
public class MD5 {
	public static String makeMD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// b & 0xff turns negative bytes into 0–255; for example, byte -1 prints "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present
			throw new IllegalStateException(e);
		}
	}
}
