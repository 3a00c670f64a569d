/*
 * Plain stand-in for the Yixin SDK (im.yixin.sdk), a sharing service that is not rebuilt. Yixin
 * counts as installed only when the package manager has im.yixin; a request sent while it is
 * not installed is refused, and one sent while it is, is kept as sent (no Yixin is reached).
 */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class YXAPIFactory {
	public static IYXAPI createYXAPI(final Context context, String appId) {
		return new IYXAPI() {
			private final List<BaseReq> sent = new ArrayList<BaseReq>();

			public boolean sendRequest(BaseReq req) {
				try {
					context.getPackageManager().getPackageInfo("im.yixin", 0);
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
				return sent.add(req);
			}
		};
	}
}
