/* Stand-in for KJFrame's PreferenceHelper (org.kymjs.kjframe.utils): strings in a named SharedPreferences file. */
package org.kymjs.kjframe.utils;

import android.content.Context;

public class PreferenceHelper {
	public static void write(Context context, String fileName, String key, String value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** null when nothing is stored under key. */
	public static String readString(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
	}
}
