package com.bribetor.emp.util;

import com.bribetor.emp.constants.AppConstants;

/**
 * 资源平台订购记录的加密。
 * <p>
 * 算法与 DES3 相同："DESede/ECB/PKCS5Padding"，密钥是 AppConstants.DES_SECRET_KEY 的 UTF-8
 * 字节循环重复到 24 字节；返回密文字节（调用者转成十六进制串）。
 */
public class SecretUtils {

	public static byte[] encryptMode(byte[] src) {
		try {
			return DES3.encrypt("DESede", 24, AppConstants.DES_SECRET_KEY, src);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
