/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or an empty
 * string when MD5 is unavailable.
 */
package com.valvabex.shhreader.utils;

import java.security.MessageDigest;

public final class Md5Utils {

	/**
	 * 计算字符串的MD5值（每个字符取低8位），返回小写十六进制字符串
	 */
	public static String md5(String text) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] encryptStr = text.toCharArray();
		byte[] data = new byte[encryptStr.length];
		for (int i = 0; i < encryptStr.length; i++) {
			// The cast keeps only the low 8 bits, so characters above 255 share bytes with others.
			data[i] = (byte) encryptStr[i];
		}
		byte[] encyptData = messageDigest.digest(data);

		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < encyptData.length; i++) {
			int val = encyptData[i] & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
