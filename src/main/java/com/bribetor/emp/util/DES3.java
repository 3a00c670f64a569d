package com.bribetor.emp.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 加密（登录等请求的 password 参数）。
 * <p>
 * 算法：Cipher "DESede/ECB/PKCS5Padding"；密钥是 key 的 UTF-8 字节循环重复到 24 字节
 * （例如 12 字节的 key 重复两遍）；明文按 UTF-8 编码；结果用标准 Base64（无换行）输出。
 * 解密时按同样方式得到密钥，Base64 解码后用同一 Cipher 解密即可。
 */
public class DES3 {

	public static String encryptDES(String plainText, String key) throws Exception {
		byte[] data = encrypt("DESede", 24, key, plainText.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * algorithm/ECB/PKCS5Padding 加密，密钥为 key 的 UTF-8 字节循环重复到 keyLength 字节
	 */
	static byte[] encrypt(String algorithm, int keyLength, String key, byte[] data) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		if (keyBytes.length == 0) {
			throw new IllegalArgumentException("empty key");
		}
		byte[] keyMaterial = new byte[keyLength];
		for (int i = 0; i < keyLength; i++) {
			keyMaterial[i] = keyBytes[i % keyBytes.length];
		}
		Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyMaterial, algorithm));
		return cipher.doFinal(data);
	}
}
