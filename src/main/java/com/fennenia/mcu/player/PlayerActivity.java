/*
 * Hosts the MCUViewPlayer and turns its numbered handler messages into MCUActive callbacks and
 * layout changes. init must run first: it measures the screen, sets a square video size and
 * creates playerView, which takes this activity's handler. VideoPlayer starts playback in the
 * background. Orientation changes switch the view between full screen and the square size.
 */
package com.fennenia.mcu.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import com.fennenia.mcu.RealPlay.MCUViewPlayer;

public class PlayerActivity extends Activity implements MCUActive   {

	public static final String TAG = PlayerActivity.class.getSimpleName();
		
	public DisplayMetrics displayMetrics = new DisplayMetrics();
    public int windowHeight;
    public int windowWidth;
    public int videoWidth;
	public int videoHeight;
	public static final int VIEW_ID = 123456789;
	public MCUViewPlayer playerView;

	/**
	 * The square side is the smaller screen dimension: a 1080 by 1920 portrait screen gives 1080
	 * by 1080.
	 */
	public void init(){
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        windowHeight = displayMetrics.heightPixels;
        windowWidth = displayMetrics.widthPixels;
        if (windowWidth < windowHeight) {
        	videoHeight = videoWidth = windowWidth;
        }else {
        	videoHeight = videoWidth = windowHeight;
        }
		playerView = new MCUViewPlayer(PlayerActivity.this);
	}
	
	

	/**
	 * Every sender passes a String as obj, which the log line relies on; codes 3 and 4 also drop
	 * the view's drawing cache before calling back.
	 */
	public Handler handler = new Handler(){
            public void handleMessage( Message msg )
            {
            	Log.i(TAG, "handleMessage:"+ msg.obj.toString());
                switch( msg.what )
                {
                case 1:
                	onPlayStart();
                	break;
                case 2:
                	onPlayFinish();
                	break;
                case 3:
                	playerView.destroyDrawingCache();
                	onPlayStop();
                	break;
                case 4:
                	playerView.destroyDrawingCache();
                	onPlayFailed();
                	break;
                // Sent by VideoPlayer before each playback so the view starts at the square size.
                case 5:
                	setFullScreen(false);
                	break;
                default:break;
                }
            }
    };

    /**
     * Orientations other than landscape and portrait leave the layout unchanged.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    	{
    		setFullScreen(true);
    	} 
    	else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
    	{
    		setFullScreen(false);
    	}
    	super.onConfigurationChanged(newConfig);
    }

    /**
     * playerView must already be in a layout, since its layout params are edited in place and then
     * set again so the change takes effect.
     */
    public void setFullScreen(boolean status)
    {
    	ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
    	if (status == true)
    	{
    		layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
    		layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
    	} 
    	else
    	{
    		layoutParams.width = videoWidth;
    		layoutParams.height = videoHeight;
    	}
    	
    	Log.d(TAG, (status ? "Set to Full Screen" : "Set to Non-Full Screen"));
    	playerView.setLayoutParams(layoutParams);
    }
    
    /**
     * These callbacks are empty here, so the events have no effect beyond the message handling
     * above unless a subclass overrides them.
     */
    public void onPlayStart(){

    }
    
    public void onPlayStop(){

    }
    
    public void onPlayFinish(){

    }
    
    public void onPlayFailed(){

    }


    /**
     * Takes a URL and an optional transport flag. [url] or [url, "0"] plays normally and any other
     * number plays over TCP. A non-numeric flag throws NumberFormatException, and an empty
     * argument list fails on params[1].
     */
    public class VideoPlayer extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			handler.removeMessages(5);
			Message m;
			m = handler.obtainMessage(5, 1, 1, "========setFullScreen false========");
			handler.sendMessage(m);
			if (params.length == 1) { 
				// play starts its own thread, so doInBackground returns almost immediately and
				// onPostExecute gets null.
				playerView.play(params[0]);
			} else {
				
				int rtpOverTcp = Integer.parseInt(params[1]);
				if (rtpOverTcp == 0) {
					playerView.play(params[0]);
				} else {
					playerView.playByrtpOverTcp(params[0]);
				}
			}
			return null;
		}
		   
		@Override
		   protected void onProgressUpdate(Integer... progess) {
		      super.onProgressUpdate(progess);
		   }
		   
		  @Override
		   protected void onPostExecute(String result) {
			   
		   }
		
		
	}
}
