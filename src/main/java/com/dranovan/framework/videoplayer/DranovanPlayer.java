/*
 * Shows a video stream decoded by a native player inside a RelativeLayout that it places in a
 * caller-supplied AbsoluteLayout, optionally turned 90, -90 or 180 degrees. The constructor only
 * stores connection and stream settings; SetVideoScreen builds the layout and a SurfaceView; Play
 * starts the native player and a worker thread. Every 40 ms that thread pulls one ARGB frame,
 * makes a rotated Bitmap and asks the view to redraw. isPlayer gates the pulling, so Pause and
 * Replay just toggle it. frameBitmap, videoRect and screenRect are shared between the worker and
 * the view's onDraw.
 */
package com.dranovan.framework.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.dranovan.framework.LOG;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class DranovanPlayer {
	public Activity activity = null;
	private MyView videoView;
	private gtplayer nativePlayer;
	boolean isPlayer = false;
	private int offsetX = 0;
	private int offsetY = 0;

	int width = 0;
	int height = 0;
	// 0正常1右转90度2左转90度3倒转180度
	private int orientation = 0;
	private ViewGroup.LayoutParams layoutParams;
	private RelativeLayout.LayoutParams videoParams;
	// 视频实际宽度
	int videoWidth = 704;
	int videoHeight = 576;
	Rect videoRect;
	Rect screenRect;
	Bitmap frameBitmap;
	private Matrix rotateMatrix;
	public long playchecktime = 0;
	private RelativeLayout rootLayout = null;
	private AbsoluteLayout parentLayout = null;
	/**
	 * Counts accepted frames; while it is 0, the next accepted frame fixes the video size and
	 * creates videoRect and screenRect.
	 */
	int byteCount = 0;
	/**
	 * Empty means no layout built yet; otherwise it records whether layoutParams used width,
	 * height, x and y as given or swapped.
	 */
	String layoutMode = "";
	/**
	 * -1 matches no orientation, so the first SetVideoScreen call always takes the rotation
	 * branch.
	 */
	private int lastOrientation = -1;
	private String serverHost;
	private String serverPort;
	private String userAccount;
	private String userPassword;
	private String scaleMode = "0";
	private String qualityMode = "0";
	private String cameraId = "";
	private String authToken = "";
	private int streamIndex = 1;
	private int decodeMode = 0;
	byte[] frameBuffer = new byte[1024];
	private Thread pictureThread;

	public DranovanPlayer(Activity activity, AbsoluteLayout parent,
			String _serverHost, String _serverPort, String _userAccount,
			String _userPassword, String _scaleMode, String _qualityMode,
			String _cameraId, String _authToken, int _streamIndex,
			int _decodeMode) {
		this.activity = activity;
		parentLayout = parent;
		rotateMatrix = new Matrix();
		nativePlayer = new gtplayer();
		this.serverHost = _serverHost;
		this.serverPort = _serverPort;
		this.userAccount = _userAccount;
		this.userPassword = _userPassword;
		// A scale mode other than "0" or "1" falls back to "0"; a quality mode outside the seven
		// accepted values falls back to "1". A null argument throws at equals.
		if (_scaleMode.equals("0") || _scaleMode.equals("1")) {
			this.scaleMode = _scaleMode;
		} else {
			this.scaleMode = "0";
		}
		if (_qualityMode.equals("0") || _qualityMode.equals("1")
				|| _qualityMode.equals("2") || _qualityMode.equals("3")
				|| _qualityMode.equals("D1") || _qualityMode.equals("CIF")
				|| _qualityMode.equals("QVGA")) {
			this.qualityMode = _qualityMode;
		} else {
			this.qualityMode = "1";
		}
		this.cameraId = _cameraId;
		this.authToken = _authToken;
		// The index is always 1 here, whatever _streamIndex holds.
		this.streamIndex = 1;
		this.decodeMode = _decodeMode;
	}

	public void Replay() {
		isPlayer = true;
	}

	public int ControlPtz(int ptzTYpe, int ptzSpeed, int ptzPara) {
		int result = -1;
		if (nativePlayer != null) {
			result = nativePlayer.controlptz(ptzTYpe, ptzSpeed, ptzPara);
			LOG.d("DranovanPlayer", "ControlPtz result:" + result + " type:"
					+ ptzTYpe + " step:" + ptzSpeed + " scale:" + ptzPara);
		}
		return result;
	}

	/**
	 * 生成视频区域的布局参数，isFixWidth为true时交换宽高和坐标
	 */
	private void applyLayoutParams(boolean isFixWidth) {
		// With layoutMode empty, orientation decides: 0 and 3 keep the values, 1 and 2 swap them.
		// After that, true flips the current mode and false keeps it. Orientation 1 with 400x300
		// at (10,20) gives 300x400 at (20,10).
		if (layoutMode.length() == 0) {
			if (orientation == 0 || orientation == 3) {
				layoutParams = new AbsoluteLayout.LayoutParams(width, height,
						offsetX, offsetY);
				layoutMode = "_width,_height,_x,_y";
			} else {
				layoutParams = new AbsoluteLayout.LayoutParams(height, width,
						offsetY, offsetX);
				layoutMode = "_height,_width,_y,_x";
			}
		} else if (layoutMode.equals("_width,_height,_x,_y")) {
			if (!isFixWidth) {
				layoutParams = new AbsoluteLayout.LayoutParams(width, height,
						offsetX, offsetY);
				layoutMode = "_width,_height,_x,_y";
			} else {
				layoutParams = new AbsoluteLayout.LayoutParams(height, width,
						offsetY, offsetX);
				layoutMode = "_height,_width,_y,_x";
			}

		} else if (layoutMode.equals("_height,_width,_y,_x")) {
			if (!isFixWidth) {
				layoutParams = new AbsoluteLayout.LayoutParams(height, width,
						offsetY, offsetX);
				layoutMode = "_height,_width,_y,_x";
			} else {
				layoutParams = new AbsoluteLayout.LayoutParams(width, height,
						offsetX, offsetY);
				layoutMode = "_width,_height,_x,_y";
			}
		}
	}

	public void SetVideoScreen(int setOrientation, int xOffset, int yOffset,
			int viewWidth, int viewHeight) {
		// 0正常1右转90度2左转90度3倒转180度
		if (rootLayout != null) {
			// Removing the old container first keeps repeated calls from stacking layouts in the
			// parent.
			parentLayout.removeView(rootLayout);
		}
		rootLayout = new RelativeLayout(activity);
		parentLayout.addView(rootLayout);
		offsetX = xOffset;
		offsetY = yOffset;
		width = viewWidth;
		height = viewHeight;
		if (setOrientation >= 0 && setOrientation <= 3) {
			orientation = setOrientation;
		}
		// Matrix.postRotate composes with what is already there, so rotateMatrix is reset before
		// the angle for the new orientation is applied.
		if (lastOrientation != orientation) {
			rotateMatrix.reset();
			layoutMode = "";
			switch (orientation) {
			case 0:
				rotateMatrix.postRotate(0);
				applyLayoutParams(false);
				rootLayout.setLayoutParams(layoutParams);
				lastOrientation = orientation;
				break;
			case 1:
				rotateMatrix.postRotate(90);
				applyLayoutParams(true);
				rootLayout.setLayoutParams(layoutParams);
				lastOrientation = orientation;
				break;
			case 2:
				rotateMatrix.postRotate(-90);
				applyLayoutParams(true);
				rootLayout.setLayoutParams(layoutParams);
				lastOrientation = orientation;
				break;
			case 3:
				rotateMatrix.postRotate(180);
				applyLayoutParams(false);
				rootLayout.setLayoutParams(layoutParams);
				lastOrientation = orientation;
				break;
			default:
				orientation = 0;
				rotateMatrix.postRotate(0);
				applyLayoutParams(false);
				rootLayout.setLayoutParams(layoutParams);
				lastOrientation = orientation;
				break;
			}
		} else {
			// With unchanged orientation, false keeps the current mode and only rebuilds params
			// with the new size and offsets.
			applyLayoutParams(false);
			rootLayout.setLayoutParams(layoutParams);
		}
		// The rects exist only after the first accepted frame; before that, getPicture creates
		// them. Swapped modes swap both rects' sides.
		if (videoRect != null && screenRect != null) {
			if (layoutMode.equals("_width,_height,_x,_y")) {
				videoRect.set(0, 0, videoWidth, videoHeight);
				screenRect.set(0, 0, width, height);
			} else {
				videoRect.set(0, 0, videoHeight, videoWidth);
				screenRect.set(0, 0, height, width);
			}
		}

		if (rootLayout != null) {
			rootLayout.removeAllViews();
		}
		// Each call makes a new MyView; the worker thread invalidates whichever videoView is
		// current.
		videoView = new MyView(activity);
		videoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rootLayout.addView(videoView, videoParams);
	}

	private class MyView extends SurfaceView implements SurfaceHolder.Callback {
		private boolean mHasSurface;
		private boolean mHasDest;

		public MyView(Context context) {
			super(context);
			// SurfaceView skips onDraw by default, so drawing must be enabled for frames to
			// appear.
			setWillNotDraw(false);
			getHolder().addCallback(this);
			getHolder().setFormat(PixelFormat.RGBA_8888);
		}

		@Override
		public void onDraw(Canvas canvas) {
			// surfaceChanged 之后才绘制
			if (mHasSurface && mHasDest) {
				if (frameBitmap != null && !frameBitmap.isRecycled()
						&& videoRect != null && screenRect != null) {
					// Scales the frame from videoRect into screenRect.
					canvas.drawBitmap(frameBitmap, videoRect, screenRect, null);
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
			if (mHasSurface) {
				mHasDest = true;
				this.postInvalidate();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mHasSurface = true;
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mHasSurface = false;
			mHasDest = false;
		}
	}

	public void Stop() {
		isPlayer = false;
		isPlayer = false;
		// The reference is kept before the field is cleared so the thread can still be joined
		// after the native stop; release runs only after the worker has ended.
		Thread thread = pictureThread;
		if (pictureThread != null && !pictureThread.isInterrupted()) {
			pictureThread.interrupt();
			pictureThread = null;
		}
		nativePlayer.stop();
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag; release still runs.
				Thread.currentThread().interrupt();
			}
		}
		nativePlayer.release();
	}

	public void Pause() {
		isPlayer = false;
		// 暂停播放
	}

	public int GetPlayStatus() {
		int result = -1;
		int[] buffer = new int[1];
		// The value filled into buffer is dropped; only the native call's return value reaches the
		// caller.
		result = nativePlayer.getplaystate(buffer);
		return result;
	}

	public long GetPlayLastActivteTime() {
		return playchecktime;
	}

	public int Snap(String photoFullPath) {
		return nativePlayer.snap(photoFullPath);
	}

	/**
	 * Holds byte arrays; once it grows past 50 entries it is cleared completely.
	 */
	Queue frameQueue = new LinkedList();

	/**
	 * 从解码器取一帧ARGB图像放入队列
	 */
	private void getPicture() {
		// The shift binds looser than the multiplication, so this is width*height*4: 704x576 needs
		// 1,622,016 bytes.
		int bufferSize = videoWidth * videoHeight << 2;
		if (frameBuffer.length != bufferSize) {
			frameBuffer = new byte[bufferSize];
		}
		int[] pictureWidth = new int[1];
		int[] pictureHeight = new int[1];
		int result = nativePlayer.getpicture(frameBuffer, bufferSize,
				pictureWidth, pictureHeight);
		int frameWidth = pictureWidth[0];
		int frameHeight = pictureHeight[0];
		LOG.d("DranovanPlayer", "JNI getpicture result:" + result + " W:"
				+ frameWidth + " H:" + frameHeight);
		// A frame is accepted only when the returned length equals the reported size times 4; for
		// example, 352x288 must return 405,504.
		if (result > 0 && result == frameWidth * frameHeight << 2) {
			// 第一帧确定视频尺寸
			if (byteCount == 0) {
				videoWidth = frameWidth;
				videoHeight = frameHeight;
				if (layoutMode.equals("_width,_height,_x,_y")) {
					videoRect = new Rect(0, 0, frameWidth, frameHeight);
					screenRect = new Rect(0, 0, width, height);
				} else {
					videoRect = new Rect(0, 0, frameHeight, frameWidth);
					screenRect = new Rect(0, 0, height, width);
				}
			}
			byteCount++;
			// The queued entry is frameBuffer itself, not a copy.
			frameQueue.add(frameBuffer);
			if (frameQueue.size() > 50) {
				frameQueue.clear();
			}
			LOG.d("DranovanPlayer", ">>0");
		}
	}

	private class PictureGetThread implements Runnable {
		public void run() {
			// Interruption ends the loop; any other exception is logged and also ends it, and
			// frames stop until Play starts a new thread.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					if (isPlayer) {
						getPicture();
						byte[] frame = (byte[]) frameQueue.poll();
						if (frame != null) {
							Bitmap bitmap = Bitmap.createBitmap(videoWidth,
									videoHeight, Bitmap.Config.ARGB_8888);
							bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame));
							// The filtered rotation through rotateMatrix swaps width and height
							// for 90 and -90 degrees.
							if (orientation != 0) {
								bitmap = Bitmap.createBitmap(bitmap, 0, 0,
										bitmap.getWidth(), bitmap.getHeight(),
										rotateMatrix, true);
							}
							frameBitmap = bitmap;
							if (videoView != null) {
								// postInvalidate is used because this runs off the UI thread.
								videoView.postInvalidate();
							}
						}
					}
					Thread.sleep(40);
				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
					LOG.d("DranovanPlayer", "PictureGetThread ERROR!");
					break;
				}
			}
		}
	}

	public int Play() {
		int result = 0;
		result = nativePlayer.init();
		LOG.d("DranovanPlayer", "JNI init result:" + result);
		// A nonzero init result is returned as is, and nothing is started.
		if (result != 0) {
			return result;
		} else {
			result = nativePlayer.start(serverHost, serverPort, userAccount,
					userPassword, scaleMode, qualityMode, cameraId, authToken,
					streamIndex, decodeMode);
			LOG.d("DranovanPlayer", "JNI start result:" + result);
			int frequency = 0;
			// Only a start result of 0 starts the worker thread and sets isPlayer. Otherwise the
			// loop logs three retries of the same result and returns it.
			while (frequency < 3) {
				frequency++;
				if (result == 0) {
					pictureThread = new Thread(new PictureGetThread());
					pictureThread.setName("pictrueGetThread");
					pictureThread.start();
					isPlayer = true;
					// 播放成功
					return result;
				} else {
					LOG.d("DranovanPlayer", "JNI start retry:" + frequency
							+ " result:" + result);
				}
			}
		}
		return result;
	}

}
