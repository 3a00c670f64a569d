/*
 * Plain stand-in for gtplayer, the native video player that DranovanPlayer drives, which is not
 * rebuilt: it keeps a plain state (stopped or playing) and has no video, so it never hands out
 * a picture, and has no camera to turn or snap.
 */
package com.dranovan.framework.videoplayer;

public class gtplayer {
	private static final int STOPPED = 0, PLAYING = 1;

	private int state = STOPPED;

	public int init() {
		return 0;
	}

	public int start(String serverHost, String serverPort, String userAccount, String userPassword,
			String scaleMode, String qualityMode, String cameraId, String authToken, int streamIndex,
			int decodeMode) {
		state = PLAYING;
		return 0;
	}

	/** Writes the state to state[0] and returns it. */
	public int getplaystate(int[] state) {
		state[0] = this.state;
		return this.state;
	}

	/** No picture: returns 0 bytes. */
	public int getpicture(byte[] buffer, int bufferSize, int[] width, int[] height) {
		width[0] = 0;
		height[0] = 0;
		return 0;
	}

	public int snap(String photoFullPath) {
		return -1;
	}

	public int controlptz(int ptzType, int ptzSpeed, int ptzPara) {
		return -1;
	}

	public int stop() {
		state = STOPPED;
		return 0;
	}

	public int release() {
		state = STOPPED;
		return 0;
	}
}
