package com.bribetor.emp.util;

import android.util.Base64;

/**
 * DES 加密（修改密码、注册请求的 password 参数，调用者再做 URL 编码）。
 * <p>
 * 算法：Cipher "DES/ECB/PKCS5Padding"；密钥是 key 的 UTF-8 字节循环重复（或截取）到 8 字节；
 * 明文按 UTF-8 编码；结果用标准 Base64（无换行）输出。
 */
public class Des {

	public static String encryptDES(String plainText, String key) throws Exception {
		byte[] data = DES3.encrypt("DES", 8, key, plainText.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
