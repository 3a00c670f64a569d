/* Stand-in for the player framework's LOG (com.dranovan.framework), which DranovanPlayer logs through: debug lines to android.util.Log. */
package com.dranovan.framework;

import android.util.Log;

public class LOG {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
