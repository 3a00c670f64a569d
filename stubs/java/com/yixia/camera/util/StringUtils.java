/* Stand-in for VCamera's StringUtils (com.yixia.camera.util), which no registry serves. */
package com.yixia.camera.util;

public class StringUtils {
	/** true for null, "" and text of blanks only. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
