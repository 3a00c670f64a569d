/*
 * Sends a praise for one video when its button is clicked and, on success, updates the button, the
 * count label and a local history record. onClick starts AddPraiseThread, which posts the video's
 * details to the server and reports SUCCESS or ERROR through myHandler. The handler updates the
 * views and starts InsertPraise to store the new count. The praising flag ignores further clicks
 * until the request's outcome has been handled.
 */
package com.bribetor.emp.activity.backClassroom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.db.BackClassPraiseHistorySQLiteService;
import com.bribetor.emp.entity.VideoInfo;
import com.bribetor.emp.util.DoucumentResHttpCliet;
import com.bribetor.emp.util.MyLittleTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 点赞事件
 */
public class BackClassPraiseVideoClickListener implements View.OnClickListener {
	private MyLittleTools myLittleTools;
	private final int SUCCESS = 100;
	private final int ERROR = 200;
	private VideoInfo videoInfo;
	private String praisenum;
	private Button praise_btn;
	private TextView praise_tv;
	KJHttp kjh = new KJHttp();
	private Context context;
	private BackClassPraiseHistorySQLiteService praiseService;
	/**
	 * Set in onClick and cleared by the runnable posted in AddPraiseThread's finally block.
	 */
	private boolean praising;
	public BackClassPraiseVideoClickListener(Context context,VideoInfo videoInfo,Button praise_btn, TextView praise_tv){
		this.context=context;
		this.videoInfo = videoInfo;
		this.praise_btn = praise_btn;
		this.praise_tv = praise_tv;
	}
	public String getPraisenum() {
		return praisenum;
	}
	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}
	@Override
	public void onClick(View v) {
		if (praising) {
			return;
		}
		praising = true;
		// Created before the request starts, so InsertPraise, which runs only after a SUCCESS
		// message, finds it set.
		praiseService = new BackClassPraiseHistorySQLiteService(context);
		new Thread(new AddPraiseThread()).start();
	}
	public VideoInfo toBackvideoInfo(){
		return videoInfo;
	}
	/**
	 * Posts the praise request off the UI thread and reports back through myHandler. A blank
	 * reply, or one without Status, is reported as failure.
	 */
	class AddPraiseThread implements Runnable{
		@Override
		public void run() {
			try {
				JSONObject params = new JSONObject();
				myLittleTools = new MyLittleTools();
				params.put("StreamingNo",myLittleTools.getCharAndNumr(32));
				params.put("TimeStamp",myLittleTools.getTimeStamp());
				params.put("ResourceId",videoInfo.getVideoId());
				params.put("ResourceName",videoInfo.getVideoName());
				params.put("Tnum","0");
				params.put("ExtensionName","FLV");
				params.put("ResourceSize",videoInfo.getVideoLength());
				
				String result = DoucumentResHttpCliet.getPostMethod("/ecp/addPraise", params.toString(), "utf-8");
				// An empty reply goes straight to ERROR; a reply that is not JSON throws
				// JSONException, which is also reported as ERROR below.
				if(!StringUtils.isEmpty(result)){
					JSONObject jObj = new JSONObject(result);
					if (jObj.has("Status")) {
						String status = jObj.getString("Status");
						// Only a Status of exactly "0" counts as success; any other value reports
						// failure.
						if ("0".equals(status)) {
							Message msg = myHandler.obtainMessage(SUCCESS);
							msg.sendToTarget();
						} else {
							Message msg = myHandler.obtainMessage(ERROR);
							msg.sendToTarget();
						}
					} else {
						myHandler.obtainMessage(ERROR).sendToTarget();
					}
				} else {
					myHandler.obtainMessage(ERROR).sendToTarget();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = myHandler.obtainMessage(ERROR);
				msg.sendToTarget();
			} finally {
				// Runs whether the request succeeded, failed or threw, and is queued after any
				// result message, so praising is cleared only once that message has been handled.
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						praising = false;
					}
				});
			}
		}
	}
	
	/**
	 * Created with no Looper argument, so it handles messages on the looper of the thread that
	 * constructs this listener.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				case SUCCESS:
					//新增点赞记录
					praise_btn.setBackgroundResource(R.drawable.lz_praise_btn_click);
					praise_btn.setClickable(false);
					// The count is kept as text: "41" becomes "42" on both the label and
					// videoInfo, and an empty count becomes "1". A non-numeric count throws
					// NumberFormatException and falls to the catch below.
					String praiseCountStr = videoInfo.getPraiseCount();
					if(!StringUtils.isEmpty(praiseCountStr)){
						int praiseCount = Integer.parseInt(praiseCountStr);
						praise_tv.setText(praiseCount+1+"");
						videoInfo.setPraiseCount((praiseCount+1)+"");
					}else{
						praise_tv.setText("1");
						videoInfo.setPraiseCount("1");
					}
					new Thread(new InsertPraise()).start();
					Toast.makeText(context, "亲~感谢您的支持！", Toast.LENGTH_LONG)
					.show();
					break;
				case ERROR:
					Toast.makeText(context, "亲~点赞失败，请重试！", Toast.LENGTH_LONG)
							.show();
					break;
				}
			} catch (Exception e) {
				Toast.makeText(context, "亲~点赞失败，请重试！", Toast.LENGTH_LONG)
				.show();
			}
		}
	};
	private class InsertPraise implements Runnable{

		@Override
		public void run() {
			// Stores the video id with the count already raised by the SUCCESS branch.
			praiseService.insert(videoInfo.getVideoId(),videoInfo.getPraiseCount());
		}
		
	}
}
