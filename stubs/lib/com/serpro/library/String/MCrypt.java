/*
 * Stand-in for the MCrypt class of the string library, which no registry serves. Written from its
 * callers: AES/CBC with a fixed key and IV held here, text padded with zero bytes to whole blocks
 * on encrypt and the padding stripped on decrypt; cipher text travels as lower-case hex. The
 * stand-in servers in stubs/server use this same class, so both ends agree.
 */
package com.serpro.library.String;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MCrypt {

	private static final String KEY = "menhajiportalkey";
	private static final String IV = "menhajiportal-iv";

	private final SecretKeySpec keyspec = new SecretKeySpec(KEY.getBytes(), "AES");
	private final IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes());

	public byte[] encrypt(String text) throws Exception {
		byte[] plain = text.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
	}

	public byte[] decrypt(String hex) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
		byte[] plain = cipher.doFinal(hexToBytes(hex));
		int end = plain.length;
		while (end > 0 && plain[end - 1] == 0) {
			end--;
		}
		return Arrays.copyOf(plain, end);
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static byte[] hexToBytes(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
