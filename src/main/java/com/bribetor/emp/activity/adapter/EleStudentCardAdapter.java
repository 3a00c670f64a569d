/*
 * Adapter for a list of student-card rows, each a map with isAccept, isActive, stuName, phoneNum
 * and stuId values. Tapping a row's body opens the family-number screen for that card. Tapping its
 * operate button sends an activate or reactivate request. On success, a one-second timer counts
 * down from 90 in activeMap, keyed by student id, and polls a progress endpoint every five ticks.
 * The timer stops when a poll reports success or the count reaches zero. activeMap is shared by
 * the click handler, the request callbacks, the timer handler and the poll callback. An entry
 * marks a card as busy, which blocks a second start until the entry is removed.
 */
package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.setting.EleStudentCardActivity;
import com.bribetor.emp.activity.setting.EleStudentCardFamilyNumActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 智能学生证的适配器
 * @see EleStudentCardActivity
 */
public class EleStudentCardAdapter extends BaseAdapter {
	
	private List<Map<String, Object>> list;
	private Context aty;
	private EleStudentCardActivity activity;
	/**
	 * Starting count in ticks for each activation; with the one-second schedule below, this gives
	 * a 90-second wait.
	 */
	private int second = 90;                //计时器时间
	private HttpUtils http;
	/**
	 * Student id to remaining ticks. -1 means a progress poll reported success. 0 means the time
	 * ran out. No entry means the card is idle and may be activated again.
	 */
	private Map<String, Integer> activeMap; //激活的map,表示正在激活的学生
	/**
	 * Holds the row being bound in the current getView call; it is overwritten on each call, so
	 * listeners copy what they need instead of reading it later.
	 */
	private Map<String, Object> cardInfo;   //学生证信息
	

	/**
	 * The activity supplies the dialogs and the per-student progress display that the request and
	 * timer code update.
	 */
	public EleStudentCardAdapter(Context aty, List<Map<String, Object>> list, EleStudentCardActivity activity) {
		this.aty = aty;
		this.list = list;
		this.activity = activity;
		http = new HttpUtils();
		activeMap=new HashMap<String, Integer>();
		//关闭缓存
		http.configHttpCacheSize(0);
		http.configDefaultHttpCacheExpiry(0);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(aty, R.layout.lz_activity_setting_ele_student_card_listview_item,
					null);
			holder.acceptedTV = (TextView) convertView.findViewById(R.id.ele_student_card_accept_state_tv);
			holder.nameTV = (TextView) convertView.findViewById(R.id.ele_student_card_name_tv);
			holder.operateTV = (TextView) convertView.findViewById(R.id.ele_student_card_operate_tv);
			holder.ele_linearlayout = (LinearLayout) convertView.findViewById(R.id.ele_linearlayout);
			holder.cardTV = (TextView) convertView.findViewById(R.id.ele_student_card_no_tv);
			holder.line = (TextView) convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Sets the label text and background for the row's state. Unaccepted cards show 未受理 on
		// both views; accepted cards then branch on isActive for the operate button.
		cardInfo = list.get(position);
		if ("0".equals(cardInfo.get("isAccept"))) {//0 未受理  1已受理
			holder.acceptedTV.setText("未受理");
			holder.acceptedTV.setBackgroundResource(R.drawable.lz_student_card_unaccepted_selector);
			holder.operateTV.setText("未受理");
			holder.operateTV.setBackgroundResource(R.drawable.lz_student_card_unaccepted_selector);
		}else{//已受理
			//是否激活 0 不激活 1激活
			if ("0".equals(cardInfo.get("isActive"))) {
				holder.operateTV.setText("激活");
				holder.operateTV.setBackgroundResource(R.drawable.lz_student_card_unactivated_selector);
				
				holder.acceptedTV.setText("未激活");
				holder.acceptedTV.setBackgroundResource(R.drawable.lz_student_card_unactivated_selector);
			}else{
				holder.operateTV.setText("重新激活");
				holder.operateTV.setBackgroundResource(R.drawable.lz_student_card_activated_selector);
				
				holder.acceptedTV.setText("已激活");
				holder.acceptedTV.setBackgroundResource(R.drawable.lz_student_card_activated_selector);
			}
		}

		// Replaces the accepted label's text with the plain acceptance state. The background
		// chosen in the branches above stays as it is.
		holder.acceptedTV.setText("0".equals(cardInfo.get("isAccept")) ? "未受理" : "已受理");
		// An empty string, the literal "null" and null all count as absent, and the text is
		// cleared.
		if (!"".equals(cardInfo.get("stuName")) && !"null".equals(cardInfo.get("stuName"))
				&& cardInfo.get("stuName") != null) {
			holder.nameTV.setText(cardInfo.get("stuName").toString());
		} else {
			holder.nameTV.setText("");
		}
		
		
		if (!"".equals(cardInfo.get("phoneNum")) && !"null".equals(cardInfo.get("phoneNum"))
				 && cardInfo.get("phoneNum") != null) {
			holder.cardTV.setText(cardInfo.get("phoneNum").toString());
		} else {
			holder.cardTV.setText("");
		}

		//操作按钮（激活 重新激活 未受理）
		holder.operateTV.setOnClickListener(new MyOnClickListener(position, holder.operateTV));
		
		//家长卡的号码，使用本行的学生证信息
		final Map<String, Object> rowInfo = cardInfo;
		// The row body captures rowInfo, a copy of this row's map reference, so a later tap uses
		// this row's phone and student id even after cardInfo has moved on to another row.
		holder.ele_linearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String phoneNum = "";
				if (!"".equals(rowInfo.get("phoneNum")) && !"null".equals(rowInfo.get("phoneNum"))
						&& rowInfo.get("phoneNum") != null) {
					phoneNum = rowInfo.get("phoneNum").toString();
				}
				String stuid = "";
				if (!"".equals(rowInfo.get("stuId")) && !"null".equals(rowInfo.get("stuId"))
						&& rowInfo.get("stuId") != null) {
					stuid = rowInfo.get("stuId").toString();
				}
				Intent intent = new Intent(aty, EleStudentCardFamilyNumActivity.class);//家长卡
				Bundle bundle = new Bundle();
				bundle.putSerializable("phoneNumber", phoneNum);
				bundle.putSerializable("stuId", stuid);
				intent.putExtras(bundle);
				aty.startActivity(intent);
			}
		});
		
		// The divider is hidden only on the last row; the else branch restores it, because a
		// recycled view may come from a row where it was hidden.
		if(position==list.size()-1){
		    holder.line.setVisibility(View.GONE);
		}else{
		    holder.line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView acceptedTV, nameTV, operateTV,cardTV,line;
		LinearLayout ele_linearlayout;
	}

	/**
	 * Reads the row's fields once, when the row is bound, and treats empty, "null" and missing
	 * values as "". stuId is read at click time instead.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private TextView operateTV;
		private Map<String, Object> map;
		private String isAccept = "";
		private String isActive = "";
		private String stuName = "";
		private String phoneNum = "";

		public MyOnClickListener(int position, TextView operateTV) {
			this.map = list.get(position);
			this.operateTV = operateTV;
			if (!"".equals(map.get("phoneNum")) && !"null".equals(map.get("phoneNum"))
					&& map.get("phoneNum") != null) {
				phoneNum = map.get("phoneNum").toString();
			}
			if (!"".equals(map.get("stuName")) && !"null".equals(map.get("stuName"))
					&& map.get("stuName") != null) {
				stuName = map.get("stuName").toString();
			}
			if (!"".equals(map.get("isAccept")) && !"null".equals(map.get("isAccept"))
					&& map.get("isAccept") != null) {
				isAccept = map.get("isAccept").toString();
			}
			if (!"".equals(map.get("isActive")) && !"null".equals(map.get("isActive"))
					&& map.get("isActive") != null) {
				isActive = map.get("isActive").toString();
			}
		}

		@Override
		public void onClick(View view) {
			String stuid = "";
			if (!"".equals(map.get("stuId")) && !"null".equals(map.get("stuId"))
					&& map.get("stuId") != null) {
				stuid = map.get("stuId").toString();
			}
			// Unaccepted cards only open dialog 0. Accepted cards start activation (type 1) when
			// isActive is "0" and reactivation (type 2) when it is "1". Any other value of either
			// field makes the click do nothing.
			if ("0".equals(isAccept)) {
				activity.openDialog(0);
			} else if("1".equals(isAccept)) {
				if("0".equals(isActive)){//未激活
					// Skips the click while this student already has an entry, so repeated taps
					// during a countdown send no second request. The entry is put before the
					// request so that this guard holds at once.
					if(activeMap.get(stuid)==null){
						if(!StringUtils.isEmpty(phoneNum)){
							//激活时间
							activeMap.put(stuid, second);
							activity.changeActiveActionProgress(stuid,true);
							initData(1,stuid,phoneNum,operateTV,stuid,isActive);//激活
						}else{
							Toast.makeText(aty, "亲，您暂未订购智能学生证业务。", Toast.LENGTH_LONG).show();
						}
					}
				}else if("1".equals(isActive)){//已激活
					if(activeMap.get(stuid)==null){ //stuid相同 代表同一个学生证
						if(!StringUtils.isEmpty(phoneNum)){
							//激活时间
							activeMap.put(stuid, second);
							activity.changeActiveActionProgress(stuid,true);
							initData(2,stuid,phoneNum,operateTV,stuid,isActive);//重新激活
						}else{
							Toast.makeText(aty, "亲，您暂未订购智能学生证业务。", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
	

	/**
	 * 激活 重新激活
	 * @param type 1激活  2 重新激活
	 */
	private void initData(final int type,String studentId, final String phoneNumber, final TextView operateTV, final String stuid,final String isActive) {
		// Shows a loading dialog and sends the activation GET with the token header, the province
		// area code, the student id and the phone number. The type value is used only to pick the
		// dialog shown on success. Every failure path removes the student's activeMap entry and
		// clears its progress flag, so the button can be used again.
		ProgressDialog.showDialog(activity, "正在加载中，请稍等...");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(activity));
		params.addQueryStringParameter("studentId", studentId); // 学生id
		params.addQueryStringParameter("phoneNumber", phoneNumber);// 手机号码
		http.send(
				HttpRequest.HttpMethod.GET,
				CommonURL.JAVA_INTERFACE_COMMON
						+ CommonURL.ACTIVATION_STUDENT_CARD_URL, params,
				new RequestCallBack<String>() {

					// 请求失败
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ProgressDialog.disLoadingDialog();
						activeMap.remove(stuid);
						activity.changeActiveActionProgress(stuid,false);
						Toast.makeText(aty, "激活请求失败，请稍后重试...", Toast.LENGTH_LONG).show();
					}

					// 请求成功
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						ProgressDialog.disLoadingDialog();
						if (!StringUtils.isEmpty(t)) {
							JSONObject jObj = JSON.parseObject(t);
							// Only a body with code "200" starts the countdown; the label is set
							// to 激活中(90) at once, to match the initial count before the first
							// tick.
							if (jObj.containsKey("code") && "200".equals(jObj.getString("code"))) {
								//业务请求成功
								operateTV.setText("激活中(90)");
								initTimerTask(operateTV, stuid,isActive,phoneNumber);
								//type 1 激活  2  重新激活
								activity.openDialog(type);
							} else {
								activeMap.remove(stuid);
								activity.changeActiveActionProgress(stuid,false);
								Toast.makeText(aty, "激活请求失败，请稍后重试...", Toast.LENGTH_LONG).show();
							}
						} else {
							activeMap.remove(stuid);
							activity.changeActiveActionProgress(stuid,false);
							Toast.makeText(aty, "激活请求失败，请稍后重试...", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	
	/**
	 * 启动定时器 监听激活结果
	 * @param operateTV
	 * @param stuid
	 * @param isActive
	 * @param phoneNumber
	 */
	private void initTimerTask(final TextView operateTV, final String stuid, final String isActive,final String phoneNumber) {
		// Drives the countdown with a Timer whose ticks are posted to a Handler, and the handler
		// does all reads, writes and view changes. Each tick inspects this student's count, and
		// the button stays unclickable until a terminal state is reached.
		final Timer timer = new Timer();
		final Handler timerhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Integer count=activeMap.get(stuid);
				// A count of 0 is reached only by the decrement below, so the countdown ran out
				// with no successful poll. The label goes back to the matching action text and the
				// entry is removed.
				if(count==0){   //count==0代表计时结束仍未激活
					
					if(isActive.equals("0")){//未激活
						operateTV.setText("未激活");
					}else{//重新激活
						operateTV.setText("重新激活");
					}
					activeMap.remove(stuid);
					activity.changeActiveActionProgress(stuid,false);
					operateTV.setClickable(true);//设置按钮可点击
					if(timer!=null){
						timer.cancel();
					}
				}else if(count==-1){//激活成功 
					//-1标识激活成功
					if(timer!=null){
						timer.cancel();
					}
					operateTV.setText("激活成功");
					activeMap.remove(stuid);
					activity.changeActiveActionProgress(stuid,false);
					operateTV.setClickable(true);
				}else{
					// Each tick lowers the count by one. For example, the first tick turns 90 into
					// 89, and the counts 85, 80, down to 0 each trigger a poll. After the tick
					// that reaches 0, the next tick takes the timeout branch.
					--count;
					activeMap.put(stuid, count);
					activity.changeActiveActionProgress(stuid,true);
					if(count%5==0){
						getActiveAtionProgress(stuid,operateTV,phoneNumber);
					}
					// Pads single digits, so 9 shows as 激活中(09) and the label keeps a two-digit
					// width.
					if(count>=10){
						operateTV.setText("激活中("+count+")");
					}else{
						operateTV.setText("激活中(0"+count+")");
					}	
				}
			}
		};

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				timerhandler.sendMessage(msg);
			}
		};
		// Fires the first tick without delay and then every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
		operateTV.setClickable(false);
	}

	/**
	 * 每隔5秒调用激活结果查询接口
	 * @param stuid
	 * @param operateTV
	 * @param phoneNumber
	 */
	private void getActiveAtionProgress(final String stuid, TextView operateTV,String phoneNumber) {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("phoneNumber", phoneNumber);// 手机号码
		// Polls activation progress by phone number only. A failed request is ignored, and the
		// countdown goes on to the next poll or the timeout.
		http.send(
				HttpRequest.HttpMethod.GET,
				CommonURL.JAVA_INTERFACE_COMMON
						+ CommonURL.ACTIVATION_PROGRESS_URL, params,
				new RequestCallBack<String>() {

					// 请求失败
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					// 请求成功
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						if (!StringUtils.isEmpty(t)) {
							JSONObject jObj = JSON.parseObject(t);
							if (jObj.containsKey("code") && "200".equals(jObj.getString("code"))) {
								//业务请求成功
								if (activeMap.get(stuid) != null) {
									// Writes -1 only while the entry still exists, so a reply that
									// arrives after the timeout or after success has removed it
									// cannot restart anything. The next timer tick sees -1 and
									// shows success.
									activeMap.put(stuid, -1);
									activity.changeActiveActionProgress(stuid,true);
								}
							}
						}
					}
				});
	}

}
