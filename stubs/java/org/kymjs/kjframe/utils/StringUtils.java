/* Stand-in for KJFrame's StringUtils (org.kymjs.kjframe.utils). */
package org.kymjs.kjframe.utils;

public class StringUtils {
	/** true for null, "" and text of blanks only. */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.toString().trim().length() == 0;
	}
}
