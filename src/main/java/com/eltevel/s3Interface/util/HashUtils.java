/*
 * Hashes the string's UTF-8 bytes with MD5 and writes each byte as two lowercase hex digits, with
 * negative bytes shown as unsigned, giving 32 characters; a null string throws
 * NullPointerException.
 */
package com.eltevel.s3Interface.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

	/**
	 * 32位十六进制MD5
	 */
	public static String getMD5Str(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
