/* Plain stand-in for the Yixin SDK's SendMessageToYX (im.yixin.sdk.api): a message to a chat (scene 0) or to friends (scene 1), and the answer to it (type 1). */
package im.yixin.sdk.api;

public class SendMessageToYX {
	public static class Req extends BaseReq {
		public YXMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return 1;
		}
	}
}
