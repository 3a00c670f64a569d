/*
 * Fetches question-count statistics for the current teacher and lists them. onCreate binds the
 * views and shows a waiting overlay, then initData starts a NetWorkThread with a JSON body built
 * from the CommonSingleton teacher id and flag time. The thread's outcome arrives on mHanlder as
 * MSG_DETAIL_OK or MSG_DETAIL_ERROR. On MSG_DETAIL_OK the reply is either shown as a server error
 * or parsed by Gson into a TeacherCountBean that feeds an ErrorCountAdapter. Every handled outcome
 * hides the waiting overlay.
 */
package com.telbevio.emp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.R;
import com.telbevio.emp.adapter.ErrorCountAdapter;
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.bean.CountBean;
import com.telbevio.emp.bean.TeacherCountBean;
import com.telbevio.emp.utils.NetWorkThread;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCountActivity extends BaseActivity {

	private ArrayList<String> data;
	private ArrayList<CountBean> data2; 
	private ArrayList<CountBean> data3; 
	private Button back_btn;
	private ListView count_listview;
	private TeacherCountBean countBean;
	private RelativeLayout waitingLayout;
	
	private static final int MSG_DETAIL_OK = 0;
	private static final int MSG_DETAIL_ERROR = 1;
	private static final int MESSAGE_NETWORK_ERROR = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctb_teahcer_count);
		initView();
		waitingLayout.setVisibility(View.VISIBLE);
		initData();
	}
	
	/**
	 * Maps the whole reply onto TeacherCountBean. A non-empty msg list becomes the list's adapter,
	 * while an empty list only shows a toast and leaves the list without an adapter.
	 */
	private void analyseJsonCounts(String json) throws JSONException {
		Gson gson = new Gson();
		countBean = gson.fromJson(json, TeacherCountBean.class);
		if (countBean.getMsg().size() !=0 ) {
			ErrorCountAdapter adapter = new ErrorCountAdapter(mContext,countBean);
			count_listview.setAdapter(adapter);
			waitingLayout.setVisibility(View.GONE);

		} else{
			Toast.makeText(mContext, "没有错题", Toast.LENGTH_SHORT).show();
			waitingLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Built during field initialisation on the main thread, so its callback runs there and can
	 * touch views and show toasts.
	 */
	private Handler mHanlder = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DETAIL_OK:
				String ret = (String) msg.obj;
				try {
					JSONObject topicJson = new JSONObject(ret);
					// The server reports failure with state "-1", and its msg text is shown
					// instead of parsing. optString yields an empty string when state is absent,
					// so such replies go on to be parsed.
					if (topicJson.optString("state").equals("-1")) {
						Toast.makeText(mContext, topicJson.optString("msg"),
								Toast.LENGTH_LONG).show();
						waitingLayout.setVisibility(View.GONE);
						return false;
					}
					analyseJsonCounts(ret);
				} catch (JSONException e) {
					e.printStackTrace();
					waitingLayout.setVisibility(View.GONE);
					Toast.makeText(mContext, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
				break;
				
			case MSG_DETAIL_ERROR:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				waitingLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	private void initData() {
		JSONObject questionJson = new JSONObject();
		try {
			// If a put fails, the error is only logged, and the request still goes out with
			// whatever fields were added.
			questionJson.put("teacherid", CommonSingleton.getInstance().teacherId);
			questionJson.put("flagtime", CommonSingleton.getInstance().flagtime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request body is the form field parameter whose value is the JSON text, for example
		// parameter={"teacherid":…,"flagtime":…}.
		String json = "parameter=" + questionJson.toString();
		Log.d("json", json);
		NetWorkThread thread = new NetWorkThread(mContext,"http://app.example/api/teacher/getQuestionCount", json, 1);
		thread.setHandler(mHanlder);
		// These two what codes are the ones mHanlder switches on for success and failure.
		thread.setHanlderWhat(MSG_DETAIL_OK,MSG_DETAIL_ERROR);
		thread.start();
	}

	private void initView() {
		View view = findViewById(R.id.count_title);
		waitingLayout = (RelativeLayout) findViewById(R.id.waitting_layout);
		TextView title = (TextView) view.findViewById(R.id.teacher_title_wrong_tv);
		title.setText("统计");
		back_btn = (Button) findViewById(R.id.teacher_back_btn);
		back_btn.setBackgroundResource(R.drawable.ctb_teacher_back);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.teacher_title_line_left).setVisibility(View.VISIBLE);

		count_listview = (ListView) findViewById(R.id.count_listview);
		count_listview.setAlwaysDrawnWithCacheEnabled(true);
		count_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		
	}
}
