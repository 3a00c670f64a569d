/*
 * Handles a tap on a video's praise button. It sends a praise request on a worker thread and
 * updates the count and button on the handler's thread. onClick sets praising so further taps are
 * ignored, then starts AddPraiseThread, whose constructor builds the JSON body on the tapping
 * thread before run posts it. The reply becomes a SUCCESS or ERROR message for myHandler, after
 * which a posted runnable clears praising. On success the shown count goes up by one, the button
 * is disabled, and InsertPraise stores the video id through praiseService on another thread.
 */
package com.bribetor.emp.activity.teachSpeak;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.db.PraiseHistorySQLiteService;
import com.bribetor.emp.entity.VideoInfo;
import com.bribetor.emp.net.DoucumentResHttpCliet;
import com.bribetor.emp.util.MyLittleTools;

import im.yixin.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseVideoClickListener implements View.OnClickListener{
	private Context context;
	private VideoInfo videoInfo;
	private final int SUCCESS = 100;
	private final int ERROR = 200;
	private Button praise_btn;
	private TextView praise_tv;
	private PraiseHistorySQLiteService praiseService;
	private MyLittleTools myLittleTools;
	/**
	 * Reset through myHandler rather than on the worker, so the reset lands on the handler's
	 * thread after the result message.
	 */
	private boolean praising;
	public PraiseVideoClickListener(Context context, VideoInfo videoInfo, Button praise_btn, TextView praise_tv) {
		this.context = context;
		this.videoInfo = videoInfo;
		this.praise_btn = praise_btn;
		this.praise_tv = praise_tv;
	}

	@Override
	public void onClick(View v) {
		if (praising) {
			return;
		}
		praising = true;
		// A fresh service is created per accepted tap, and InsertPraise later uses it.
		praiseService = new PraiseHistorySQLiteService(context);
		new Thread(new AddPraiseThread()).start();
	}
	class AddPraiseThread implements Runnable{
    	JSONObject cipherTextObj;
    	/**
    	 * If any put throws, the error is only printed, and run still sends the partly filled
    	 * object.
    	 */
    	public AddPraiseThread(){
    		try {
    			cipherTextObj = new JSONObject();
    			myLittleTools = new MyLittleTools();
    			cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
    			cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
    			cipherTextObj.put("ResourceId", videoInfo.getVideoId());
    			cipherTextObj.put("ResourceName", videoInfo.getVideoName());
    			cipherTextObj.put("Tnum", "0");
    			cipherTextObj.put("ExtensionName", "MP4");
    			cipherTextObj.put("ResourceSize", videoInfo.getVideoLength());
    		} catch (Exception e) {
    			e.printStackTrace();
    		} 
		}
		@Override
		public void run() {
			try {
				// Status "0" counts as success. Any other Status, a blank reply, a reply without
				// Status, or unparseable JSON counts as failure.
				String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/addPraise", cipherTextObj.toString(), "utf-8");
				if(StringUtil.isNotBlank(jsonString)){
					JSONObject jObj;
					try {
						jObj = new JSONObject(jsonString);
						if(jObj.has("Status")){
							String status = jObj.getString("Status");
							if("0".equals(status)){
								Message msg = myHandler.obtainMessage(SUCCESS);
								msg.sendToTarget();
							}else{
								Message msg = myHandler.obtainMessage(ERROR);
								msg.sendToTarget();
							}
						}else{
							myHandler.obtainMessage(ERROR).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						myHandler.obtainMessage(ERROR).sendToTarget();
					}
				}else{
					myHandler.obtainMessage(ERROR).sendToTarget();
				}
			} finally {
				// Sits in finally so a throwing request still unlocks the button. Because it is
				// queued after the result message, the result is handled first.
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						praising = false;
					}
				});
			}
		}
	}
	Handler myHandler = new Handler(){
		public void handleMessage(final Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				case SUCCESS:
					// The local record is written on a separate thread so the database insert
					// stays off this handler.
					new Thread(new InsertPraise()).start();
					praise_btn.setBackgroundResource(R.drawable.ww_praise_btn_click);
					praise_btn.setClickable(false);
					// The count is stored as text. For example, "41" shows and stores "42", and a
					// blank count becomes "1". A non-numeric count makes parseInt throw, which the
					// catch below reports with the failure toast.
					String praiseCountStr = videoInfo.getPraiseCount();
					if(StringUtil.isNotBlank(praiseCountStr)){
						int praiseCount = Integer.parseInt(praiseCountStr);
						praise_tv.setText((praiseCount+1)+"");
						videoInfo.setPraiseCount((praiseCount+1)+"");
					}else{
						praise_tv.setText("1");
						videoInfo.setPraiseCount("1");
					}
					Toast.makeText(context, "亲~感谢您的支持！", Toast.LENGTH_LONG).show();
					break;
				case ERROR:
					Toast.makeText(context, "亲~点赞失败，请重试！", Toast.LENGTH_LONG).show();
					break;
				}
			}catch (Exception e) {
				Toast.makeText(context, "亲~点赞失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
    };
    private class InsertPraise implements Runnable{
    	@Override
    	public void run() {
    		// Records the video id through PraiseHistorySQLiteService.
    		praiseService.insert(videoInfo.getVideoId());
    	}
    }
}
