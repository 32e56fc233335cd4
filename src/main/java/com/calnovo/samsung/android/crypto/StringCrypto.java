package com.calnovo.samsung.android.crypto;

import com.calnovo.samsung.android.DeviceInfo;

/**
 * Symmetric API for helper methods like hex-string encoding.
 */
public final class StringCrypto {
	private StringCrypto() { }

	/**
	 * Translates an array of byte-sized values
	 * into an array of hexadecimal codes.
	 */
	private static String toHex(byte[] in) {
		StringBuilder sb = new StringBuilder("");
		
		for (int n = 0; n < in.length; n++)
			sb.append(Integer.toString((in[n] & 0xFF) + 256, 16).substring(1));
		
		return sb.toString();
	}
	
	/**
	 * Reverse operation of {@link #toHex(byte[])}
	 * 
	 * @param hexCode the input array of hexadecimal codes
	 * @return the output array of byte-sized values
	 */
	public static byte[] fromHex(String hexCode) {
		int len = hexCode.length();
		byte[] out = new byte[len/2];
		int n, m;
		
		for (n = 0; n < len; n += 2) {
			m = (Character.digit(hexCode.charAt(n), 16) << 4)
				+ Character.digit(hexCode.charAt(n + 1), 16);
			out[n/2] = (byte) m;
		}
		
		return out;
	}
	
	/**
	 * Encrypts a string using RC4 and a hex-encoded 
	 * string representing the provided key.
	 * 
	 * @param message a plain text string to be encoded
	 * @param encryptionKey hex-encoded string for the RC4 key
	 * @return a hex-encoded string representing the encrypted input
	 */
	public static String encrypt(String message, String encryptionKey) {
		RC4 cipher = new RC4();
		cipher.setKey(fromHex(encryptionKey));
		
		byte[] plain = message.getBytes();
		byte[] encoded = new byte[plain.length];
		cipher.process(plain, 0, encoded, 0, plain.length);
		
		return toHex(encoded);
	}
	
	/**
	 * Reverse operation of {@link #encrypt(String, String)}
	 * 
	 * @param code a hex-encoded string to be decoded
	 * @param encryptionKey hex-encoded string for the RC4 key
	 * @return a decrypted plain text of the input <code>code</code>
	 */
	public static String decrypt(String code, String encryptionKey) {
		RC4 cipher = new RC4();
		cipher.setKey(fromHex(encryptionKey));
		
		byte[] decoded = new byte[code.length() / 2];
		cipher.processFromStart(fromHex(code), 0, decoded, 0, decoded.length);
		
		return new String(decoded);
	}
	
	/**
	 * Encrypts a string using the default device key for 
	 * encryption schema.
	 * 
	 * @param message the plain text to encrypt
	 * @return the hex-encoded encrypted message
	 */
	public static String encryptForDevice(String message) {
		return encrypt(message, deviceKey());
	}
	
	/**
	 * Reverse operation of {@link #encryptForDevice(String)}
	 * 
	 * @param code a hex-encoded message to be decrypted
	 * @return a plain text version of the input <code>code</code>
	 */
	public static String decryptForDevice(String code) {
		return decrypt(code, deviceKey());
	}
	
	/**
	 * Hex-encoded string for the long ID; derived by first encrypting
	 * the long ID with a key given by the short ID, and then subsequently
	 * running md5Hex() on the encrypted result.
	 */
	private static String deviceKey() {
		String shortId = DeviceInfo.getDeviceId();
		String longId = DeviceInfo.getDeviceName();
		
		String erc4 = encrypt(longId, toHex(shortId.getBytes()));
		return new Md5Hex().md5Hex(erc4);
	}
}
