package com.calnovo.samsung.android.crypto;

import java.security.MessageDigest;

/**
 * MD5 hex-encoded string calculator.
 */
public final class Md5Hex {

	/**
	 * Computes the MD5 digest for the input string <code>input</code> and returns
	 * a new string with a hexadecimal encoding of the MD5 hash.
	 *
	 * @param input the string to encode
	 * @return the hexadecimal encoding of the MD5 hash
	 */
	public static String md5Hex(String input) {
		String retStr = null;
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

		try {
			byte[] bytes = input.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");

			md.update(bytes);

			byte[] md5Array = md.digest();

			int j = md5Array.length;

			char[] str = new char[j * 2];
			int k = 0;

			for (byte byte0 : md5Array) {
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}

			retStr = new String(str);
		} catch (Exception ex) {
			ex.printStackTrace();
			retStr = "";
		}

		return retStr;
	}
	
}
