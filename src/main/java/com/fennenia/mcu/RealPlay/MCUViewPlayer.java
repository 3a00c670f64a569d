/*
 * Shows an RTSP video stream on an Android view by driving a native player and copying its frames
 * into a bitmap. play or playByrtpOverTcp stores the URL and starts run on a new thread, which
 * enters the native player. The player-side callbacks size a shared pixel array and request
 * redraws. They also report playback as numbered messages to the owning PlayerActivity's handler:
 * 1 start, 2 finish, 3 stop, 4 failed. While playing, a second thread pings the native side every
 * three seconds until mPlaying is cleared.
 */
package com.fennenia.mcu.RealPlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.fennenia.mcu.player.PlayerActivity;

import java.nio.ByteBuffer;

public class MCUViewPlayer extends View implements Runnable 
{
	private final String TAG="MCUViewPlayer";
	public static final int VIEW_ID = 123456789;
	/**
	 * Set by onPlayStart and cleared by onPlayFinish and onPlayFailed; the heartbeat loop keeps
	 * running only while it is true.
	 */
	protected volatile boolean mPlaying;
	public String rtspURL;
	public Context mContext;
	private Handler handler;
	int width = 176;
	int height = 144;
	private PlayerActivity playerActivity = null;
	private byte[] mPixel = null;
	private ByteBuffer buffer = null;
	private Bitmap VideoBit = null;
	/**
	 * Becomes true only after onWillDisplay has created mPixel, buffer and VideoBit, so onDraw
	 * never touches them before they exist.
	 */
	private volatile boolean bReady = false;
	/**
	 * Nonzero selects the TCP entry point in run; once playByrtpOverTcp sets it, later play calls
	 * on the same view still use TCP, since nothing resets it.
	 */
	private int m_rtpOverTcp = 0;
	/** False where the RTSP player's native libraries are not there (this build has none; see README). */
	private static boolean nativeLoaded;

	/**
	 * Loads the C++ runtime before the player library that links against it; on failure
	 * nativeLoaded stays false, and run and stop then skip their native calls.
	 */
	static
	{
		try
		{
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("RtspPlayer");
			nativeLoaded = true;
		}
		catch (UnsatisfiedLinkError e)
		{
			Log.e("MCUViewPlayer", "no native RTSP player: " + e.getMessage());
		}
	}

	public MCUViewPlayer(Context context) 
	{
		super(context);
		this.setId(VIEW_ID);
		initVideoView(context);
	}


	/**
	 * Runs on the thread started by play; without the native library it reports failure through
	 * message 4 instead of playing.
	 */
	public void run() 
	{
		if(!nativeLoaded)
		{
			onPlayFailed("no native RTSP player");
			return;
		}
		if(m_rtpOverTcp == 0)
		{
			nativePlay( rtspURL);
		}
		else
		{
			nativePlayByTcp( rtspURL);
		}
	}


	/**
	 * The context must be a PlayerActivity, or the cast throws ClassCastException; its handler
	 * receives every status message this view sends.
	 */
	private void initVideoView(Context context) 
	{
		
		Log.i(TAG, "enter initVideoView");
		mContext = context;

		playerActivity = (PlayerActivity)context;
		handler = playerActivity.handler;
		setFocusable(true);

		Log.i(TAG, "exit initVideoView");
	}


	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		if(bReady)
		{
			// Copies from buffer's current position and advances it; clear() resets the position
			// to 0 so the next frame reads from the start again instead of finding no bytes left.
			VideoBit.copyPixelsFromBuffer(buffer);
			buffer.clear();
			// Stretches the frame to the view's current size, ignoring the source aspect ratio.
			Bitmap bmpScreen = Bitmap.createScaledBitmap(VideoBit,getWidth() ,getHeight(), true);
			canvas.drawBitmap(bmpScreen, 0, 0, null);
		}

	}

	/**
	 * Returns at once; playback itself runs on the new thread.
	 */
	public void play(String url)
	{
		Log.d(TAG, "...enter play...");
		rtspURL = url;
		new Thread(this).start();
		Log.d(TAG, "...exit play...");
	}


	public void playByrtpOverTcp(String url)
	{
		Log.d(TAG, "...enter play...");
		rtspURL = url;
		m_rtpOverTcp = 1;
		new Thread(this).start();
		Log.d(TAG, "...exit play...");
	}
	
	
	public void stop()
	{
		Log.d(TAG, "...enter stop...");
		if(nativeLoaded)
		{
			nativeStop();
		}
		// Dropping any queued stop message first leaves at most one pending; the activity's case 3
		// then runs onPlayStop.
		handler.removeMessages(3);
		Message m;
		m = handler.obtainMessage(3, 1, 1,"========stop========");
		handler.sendMessage( m );
		Log.d(TAG, "...exit stop...");
	}


private void onWillDisplay(int srcw, int srch)
{
	Log.i(TAG,"onWillDisplay width:" + srcw + " height:"+srch );

	// RGB_565 uses two bytes per pixel, so a 176 by 144 frame needs 176*144*2 = 50688 bytes.
	mPixel = new byte[srcw*srch*2];
	for(int i = 0; i< mPixel.length; i++)
	{
		mPixel[i] = 0;
	}
	buffer = ByteBuffer.wrap(mPixel);
	VideoBit = Bitmap.createBitmap(srcw, srch, Bitmap.Config.RGB_565);
	// The same array is handed to the native player, so frames written into it are seen through
	// buffer, which wraps the array rather than copying it.
	nativeRegistDisplayBuffer(mPixel);
	bReady = true;

}


	private void onUpdateDisplay()
	{
		// postInvalidate may be called from any thread; it schedules onDraw on the UI thread.
		postInvalidate();
	}

	private native void nativePlay(String url);
	private native void nativePlayByTcp(String url);
	private native void nativeStop();
	private native void nativeRegistDisplayBuffer(byte[] arrayPixel);
	private native void nativeCheckHeart();
	private native void nativePtzInit(String ip, int port, String pw, String user);
	private native void nativePtzStartTurn(int direction);
	private native void nativePtzStopTurn();
	
	
	private void onPlayStart()
	{
		Log.i(TAG, "========enter onPlayStart========");
		mPlaying = true;
		
		new Thread(new Runnable()
		{
			public void run()
			{
				// The loop ends within about three seconds after mPlaying is cleared, since the
				// flag is only checked between sleeps.
				while(mPlaying)
				{
					nativeCheckHeart();
					try
					{
						Thread.sleep(3000);
					}
					catch(InterruptedException e)
					{
					    Log.i(TAG, e.getMessage());
					}
				}
			}
		}).start();
		

		handler.removeMessages(1);
		Message m;
		m = handler.obtainMessage( 1, 1, 1,"========onPlayStart========");
		handler.sendMessage( m );
		Log.i(TAG, "========exit onPlayStart========");
	}
	
	private void onPlayFinish()
	{
		Log.i(TAG, "========enter onPlayFinish========");
		mPlaying = false;

		handler.removeMessages(2);
		Message m;
		m = handler.obtainMessage( 2, 1, 1,"========onPlayFinish========");
		handler.sendMessage( m );
		Log.i(TAG, "========exit onPlayFinish========");
	}

	private void onPlayFailed(String msg)
	{
		Log.i(TAG, "========exit onPlayFailed========");
		Log.d(TAG, msg);
		mPlaying = false;

		handler.removeMessages(4);
		Message m;
		m = handler.obtainMessage( 4, 1, 1,  msg);
		handler.sendMessage( m );
		Log.i(TAG, "========exit onPlayFailed========");
	}
}
