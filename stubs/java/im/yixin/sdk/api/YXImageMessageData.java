/* Plain stand-in for the Yixin SDK's YXImageMessageData (im.yixin.sdk.api). */
package im.yixin.sdk.api;

import android.graphics.Bitmap;

public class YXImageMessageData implements YXMessage.YXMessageData {
	public final Bitmap bitmap;

	public YXImageMessageData(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
