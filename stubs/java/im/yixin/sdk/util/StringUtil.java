/* Stand-in for the Yixin SDK's StringUtil (im.yixin.sdk.util). */
package im.yixin.sdk.util;

public class StringUtil {
	/** true for null, "" and text of blanks only. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}
}
