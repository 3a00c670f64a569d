/* Stand-in for KJFrame's ViewInject (org.kymjs.kjframe.ui): a short toast in the running application. */
package org.kymjs.kjframe.ui;

import android.content.Context;
import android.widget.Toast;

public class ViewInject {
	public static void toast(String msg) {
		try {
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
	}
}
