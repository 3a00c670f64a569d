/*
 * Shows the meal plan for one weekday in four slots and lets the user step between Monday and
 * Sunday with the arrow images or a horizontal fling. Each change of day starts a MyTask. Its
 * onPreExecute marks it as the current task and blanks the slots. Its doInBackground fetches the
 * day's food through FoodClient into resInfo while holding fetchLock. Its onPostExecute fills the
 * slots through FillTable only if it is still the current task, then releases the lock, so one
 * fetch's result is read before the next fetch can overwrite it.
 */
package com.bribetor.emp.activity.nutritionalDiet;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.net.FoodClient;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.TimeHelper;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class FoodListActivity extends BaseActivity implements GestureDetector.OnGestureListener {
	TextView tv_morning, tv_afternoon, tv_afternooncake, tv_night,
			morning, afternoon, afternooncake, night;
	private GestureDetector mGestureDetector;
	ImageView iv_schedule_left, iv_schedule_right, iv_schedule_top_bg;
	TextView tv_schedule_weekday;
	/**
	 * Day shown, 1 for Monday to 7 for Sunday as getDisplayWeekDay maps it; switchWeekDay keeps it
	 * in that range.
	 */
	private int weekday;
	private FoodClient client=new FoodClient();

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Set by each task's onPreExecute, so only the most recently started task updates the slots.
	 */
	private MyTask currentTask;
	/**
	 * Acquired in doInBackground and released in onPostExecute's finally, so one fetch at a time
	 * writes resInfo and the value stays put until that task has read it on the main thread.
	 */
	private final Semaphore fetchLock = new Semaphore(1);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}

	@Override
	public void onBackPressed() {
        finish();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_food_list);
		CompleteQuit.getInstance().addActivity(this);
		// The current date's weekday as a string; parseInt throws NumberFormatException if it is
		// not numeric.
		String strweek = TimeHelper.getWeekDay(TimeHelper.getCurrentDate());
		weekday = Integer.parseInt(strweek);
		initUI();
	}

	private void initUI() {
		// Any exception during setup is swallowed without a message.
		try {

			TextView titlename = (TextView) findViewById(R.id.v2title);
            Button returnback_img = (Button)findViewById(R.id.top_btn_return);
            titlename.setText("营养配餐");
			iv_schedule_top_bg = ((ImageView) findViewById(R.id.iv_schedule_top_bg));
			iv_schedule_left = ((ImageView) findViewById(R.id.iv_schedule_left));
			iv_schedule_right = ((ImageView) findViewById(R.id.iv_schedule_right));
			tv_schedule_weekday = ((TextView) findViewById(R.id.tv_schedule_weekday));

			tv_morning = ((TextView) findViewById(R.id.tv_morning));
			tv_afternoon = ((TextView) findViewById(R.id.tv_afternoon));
			tv_afternooncake = ((TextView) findViewById(R.id.tv_afternooncake));
			tv_night = ((TextView) findViewById(R.id.tv_night));

			iv_schedule_top_bg.setImageDrawable(getResources().getDrawable(
					R.drawable.ww_schedule_top_bg));
			iv_schedule_left.setImageDrawable(getResources().getDrawable(
					R.drawable.ww_selector_schedule_left));
			iv_schedule_right.setImageDrawable(getResources().getDrawable(
					R.drawable.ww_selector_schedule_right));

			morning = ((TextView) findViewById(R.id.morning));
			afternoon = ((TextView) findViewById(R.id.afternoon));
			afternooncake = ((TextView) findViewById(R.id.afternooncake));
			night = ((TextView) findViewById(R.id.night));
			
			morning.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ww_schedule_type_bg));
			tv_morning.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ww_schedule_item_bg));
			afternoon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ww_schedule_type_bg));
			afternooncake.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ww_schedule_type_bg));
			tv_afternoon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ww_schedule_item_bg));
			tv_afternooncake.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ww_schedule_item_bg));
			night.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ww_schedule_type_bg));
			tv_night.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ww_schedule_item_bg));

			iv_schedule_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					switchWeekDay(true);
				}
			});

			iv_schedule_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					switchWeekDay(false);
				}
			});
			
			returnback_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					 FoodListActivity.this.finish(); 
				}
			});
			
			mGestureDetector = new GestureDetector(this);
			// Only this first load shows the loading dialog; later loads from switchWeekDay run
			// without one, yet every task dismisses it when done.
			LoadDialogView.createLoadingDialog(FoodListActivity.this, "亲~正在加载中，请稍候...");
			new MyTask().execute("");
		} catch (Exception e) {
		}
	}

	/**
	 * 填表
	 */
    private void FillTable(Map<String, Object> m){
        if (m != null) {
        	// The map carries the slot number as a string under the first key and the dish text
        	// under the second. Slots 1 to 4 go to morning, afternoon, afternoon snack and night,
        	// and other numbers are ignored. A missing or non-numeric slot throws, which
        	// onPostExecute catches, so later entries stay unfilled.
        	Integer TimeType = Integer.parseInt((String)m.get("10111101200"));
        	String Subject = (String)m.get("10111101201");
        	switch (TimeType) {
			case 1:
				tv_morning.setText(Subject);
				break;
			case 2:
				tv_afternoon.setText(Subject);
				break;
			case 3:
				tv_afternooncake.setText(Subject);
				break;
			case 4:
				tv_night.setText(Subject);
				break;
			default:
				break;
			}
        }
    }
	
	private void switchWeekDay(boolean back) {
		if (back)
			weekday--;
		else
			weekday++;
		// Stepping past either end restores the limit and shows a toast without fetching; for
		// example, going back from Monday makes weekday 0, which resets to 1.
		if(weekday<=0){
			weekday=1;
			Toast.makeText(this,"已经是周一，不能再向前了!", Toast.LENGTH_LONG).show();
			
		}else if(weekday>7){
			weekday=7;
			Toast.makeText(this,"已经是周日，不能再向后了！", Toast.LENGTH_LONG).show();
		}
		else{
			new MyTask().execute("");
		}
	}
	
    /**
     * Numbers outside 1 to 7 give an empty label.
     */
    private String getDisplayWeekDay(Integer i){
    	String rtv = "";
		switch(i){
		case 1:
			rtv = "星期一";
			break;
		case 2:
			rtv = "星期二";
			break;
		case 3:
			rtv = "星期三";
			break;	
		case 4:
			rtv = "星期四";
			break;
		case 5:
			rtv = "星期五";
			break;
		case 6:
			rtv = "星期六";
			break;
		case 7:
			rtv = "星期天";
			break;
		}
		return rtv;
    }

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean flag = false;
		// A fling ending more than 120 px left of its start shows the next day, and one ending
		// more than 120 px right shows the previous day; starting at x 400 and ending at 250 gives
		// 150, so the next day. Smaller movements return false.
		if (e1.getX() - e2.getX() > 120) {
			flag = true;
			switchWeekDay(false);
		} else if (e1.getX() - e2.getX() < -120) {
			flag = true;
			switchWeekDay(true);
		}
		return flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Feeding the detector here, before child views get the event, lets flings over child
		// views change the day too.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        //友盟统计SDK
		MobclickAgent.onPageStart("FoodListActivity"); // 统计页面
		MobclickAgent.onResume(this);          // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPageEnd("FoodListActivity"); 
		MobclickAgent.onPause(this);
	}

	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// Recorded before the fetch so that a task started later replaces this one as current.
			currentTask = this;
			tv_schedule_weekday.setText(getDisplayWeekDay(weekday));
			tv_morning.setText("");
			tv_afternoon.setText("");
			tv_afternooncake.setText("");
			tv_night.setText("");
			// Blanking the slots and list first keeps the previous day's meals from showing while
			// the new day loads or if it fails.
			list.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			String rtv = "false";
			// Blocks until the previous task's onPostExecute releases the lock, so tasks write
			// resInfo one after another.
			fetchLock.acquireUninterruptibly();
			try {
				resInfo = client.getFood(weekday);
				
				rtv = "true";
			} catch (NullPointerException e) {
			}
			return rtv;
		}

		@Override
		protected void onPostExecute(String res) {
			try {
				// A task replaced by a newer one returns here; the finally block still dismisses
				// the dialog and releases the lock.
				if (this != currentTask)
					return;
				if (res.equals("true")) {
					// Result code "0000" counts as success; anything else shows the server's
					// message, or nothing after the colon when resInfo is null.
					if (resInfo != null
							&& resInfo.getHeadInfo().getResultCode()
									.equals("0000")) {
						list = resInfo.getResListMap();
						for (Map<String, Object> m : list)
							FillTable(m);
					} else {
						Toast.makeText(FoodListActivity.this,
								"获取数据出错:" + (resInfo != null ? resInfo.getHeadInfo().getResultMsg() : ""),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(FoodListActivity.this, "获取数据出错！",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				LoadDialogView.disLoadingDialog();
				// Releasing in finally frees the next waiting task even when filling the table
				// throws.
				fetchLock.release();
			}
		}
	}
}
