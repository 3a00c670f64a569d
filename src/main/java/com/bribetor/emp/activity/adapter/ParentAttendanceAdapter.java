/*
 * Shows attendance records with one row per map, each with a date, a name, an avatar and six clock
 * slots: morning in and out, afternoon in and out, night in and out. getView first calls
 * initAttendance, which copies the row's name, date, times and state codes into adapter fields,
 * then reads those fields to fill views cached in an AttendanceHolder. Each slot gets a time text,
 * plus a status text and an icon background chosen from its state code. The avatar falls back to
 * the current user's head image when the row has none.
 */
package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.List;
import java.util.Map;

public class ParentAttendanceAdapter extends BaseAdapter{

	// 上下文
	private Context mContext;
	// 信息容器
	private List<Map<String, Object>> mData;
	/**
	 * Built once in the constructor from the given context and reused for every row inflation.
	 */
	private LayoutInflater mInflater;
	//时间状态
		private String currDate;
		//姓名
		private String name;
		//上午上班状态
		private String firstate;
		//上午上班时间
		private String fitime;
		//上午下班状态
		private String secstate;
		//上午下班时间
		private String sectime;
		//下午上班状态
		private String thrstate;
		//下午上班时间
		private String thrtime;
		//下午下班状态
		private String foustate;
		//下午下班时间
		private String foutime;
		//晚上上班状态
		private String fifstate;
		//晚上上班时间
		private String fiftime;
		//晚上下班状态
		private String sixstate;
		//晚上下班时间
		private String sixtime;
	/**
	 * The list is stored as passed, not copied, so getCount and getView see whatever the caller's
	 * list holds when they run.
	 */
	public ParentAttendanceAdapter(Context context , List<Map<String ,Object>> mData){
		this.mContext = context ;
		mInflater =LayoutInflater.from(mContext); 
		this.mData = mData ;
				
	}
	public int getCount() {

		return mData.size();
	}

	public Object getItem(int position) {

		return mData.get(position);
	}

	public long getItemId(int position) {
		
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The record is fetched first so that initAttendance and the avatar branch at the end both
		// read the same row map.
		Map<String , Object > record = mData.get(position);
		
		AttendanceHolder h ;
		if(convertView == null){
			// A new row view is inflated without a parent only when nothing is offered for reuse.
			// The holder then caches all 21 child lookups so later binds of this view skip them.
			convertView = mInflater.inflate(R.layout.lz_activity_attendance_parent_list_item, null);
			h = new AttendanceHolder();
			//时间状态
			h.attendancestate = (TextView)convertView.findViewById(R.id.textView1) ;
			//姓名
			h.attendance_name = (TextView)convertView.findViewById(R.id.attendance_name);
			//第一个上班的图
			h.aiv_image1 = (ImageView)convertView.findViewById(R.id.aiv_image1);
			//第一个下班的图
			h.aiv_image2 = (ImageView)convertView.findViewById(R.id.aiv_image2);
			//第二个上班的图
			h.aiv_image3 = (ImageView)convertView.findViewById(R.id.aiv_image3);
			//第二个下班的图
			h.aiv_image4 = (ImageView)convertView.findViewById(R.id.aiv_image4);
			//第三个上班的图
			h.aiv_image5 = (ImageView)convertView.findViewById(R.id.aiv_image5);
			//第三个下班的图
			h.aiv_image6 = (ImageView)convertView.findViewById(R.id.aiv_image6);
			//第一个上班时间
			h.aiv_text1_2 = (TextView)convertView.findViewById(R.id.aiv_text1_2);
			//第一个上班的状态
			h.aiv_text1_3 = (TextView)convertView.findViewById(R.id.aiv_text1_3);
			//第一个下班的时间
			h.aiv_text2_1 = (TextView)convertView.findViewById(R.id.aiv_text2_1);
			//第一个下班的状态
			h.aiv_text2_3 = (TextView)convertView.findViewById(R.id.aiv_text2_3);
			//第二个上班的时间
			h.aiv_text3_2 = (TextView)convertView.findViewById(R.id.aiv_text3_2);
			//第二个上班的状态
			h.aiv_text3_4 = (TextView)convertView.findViewById(R.id.aiv_text3_4);
			//第二个下班的时间
			h.aiv_text4_2 = (TextView)convertView.findViewById(R.id.aiv_text4_2);
			//第二个下班的状态
			h.aiv_text4_3 = (TextView)convertView.findViewById(R.id.aiv_text4_3);
			//第三个上班的状态
			h.aiv_text5_3 = (TextView)convertView.findViewById(R.id.aiv_text5_3);
			//第三个上班的时间
			h.aiv_text5_2 = (TextView)convertView.findViewById(R.id.aiv_text5_2);
			//第三个下班的状态
			h.aiv_text6_3 = (TextView)convertView.findViewById(R.id.aiv_text6_3);
			//第三个下班的时间
			h.aiv_text6_2 = (TextView)convertView.findViewById(R.id.aiv_text6_2);
			//头像
			h.img_photo = (ImageView)convertView.findViewById(R.id.img_photo);
			// The holder rides on the view's tag, which is how the else branch gets it back when
			// the view is reused.
			convertView.setTag(h);
		}else{
			h = (AttendanceHolder) convertView.getTag();
		}
		//初始化打卡信息
		initAttendance(record);
		//时间状态
		h.attendancestate.setText(currDate);
		//姓名
		h.attendance_name.setText(name);
		// initAttendance has just overwritten the shared fields from this record, so every read
		// below sees this row only; the fields are per-bind scratch values, not per-row storage.
		// Every value it reads must be a String or null because each one is cast to String. A null
		// time clears the text so a reused row does not show another day's time.
		if(fitime!=null){
		h.aiv_text1_2.setText(fitime);
		}else{
			h.aiv_text1_2.setText("");
		}
		// State codes for each slot: "0" and null both show 未打卡 in red on the gray icon, and "1"
		// clears the text on the green icon. "2" shows 迟到 and "3" shows 早退, both in red on the red
		// icon. Any other code matches no branch, so the slot keeps whatever text and icon the
		// reused view last had.
		if(firstate!=null&&firstate.equals("0")){
			h.aiv_text1_3.setText("未打卡");
			h.aiv_text1_3.setTextColor(Color.RED);
			h.aiv_image1.setBackgroundResource(R.drawable.ww_gray);
			}else if(firstate!=null&&firstate.equals("1")){
				h.aiv_text1_3.setText("");
				h.aiv_image1.setBackgroundResource(R.drawable.ww_green);
				}else if(firstate!=null&&firstate.equals("2")){
					h.aiv_text1_3.setText("迟到");
					h.aiv_text1_3.setTextColor(Color.RED);
					h.aiv_image1.setBackgroundResource(R.drawable.ww_red);
					}else if(firstate!=null&&firstate.equals("3")){
						h.aiv_text1_3.setText("早退");
						h.aiv_text1_3.setTextColor(Color.RED);
						h.aiv_image1.setBackgroundResource(R.drawable.ww_red);
						}else if(firstate==null){
							h.aiv_text1_3.setText("未打卡");
							h.aiv_text1_3.setTextColor(Color.RED);
							h.aiv_image1.setBackgroundResource(R.drawable.ww_gray);
						}
		// Slot 2 is the morning clock-out, driven by sectime and secstate under the same time and
		// state rules as slot 1.
		if(sectime!=null){
			h.aiv_text2_1.setText(sectime);
			}else{
				h.aiv_text2_1.setText("");
			}
		if(secstate!=null&&secstate.equals("0")){
			h.aiv_text2_3.setText("未打卡");
			h.aiv_text2_3.setTextColor(Color.RED);
			h.aiv_image2.setBackgroundResource(R.drawable.ww_gray);
			}else if(secstate!=null&&secstate.equals("1")){
				h.aiv_text2_3.setText("");
				h.aiv_image2.setBackgroundResource(R.drawable.ww_green);
				}else if(secstate!=null&&secstate.equals("2")){
					h.aiv_text2_3.setText("迟到");
					h.aiv_text2_3.setTextColor(Color.RED);
					h.aiv_image2.setBackgroundResource(R.drawable.ww_red);
					}else if(secstate!=null&&secstate.equals("3")){
						h.aiv_text2_3.setText("早退");
						h.aiv_text2_3.setTextColor(Color.RED);
						h.aiv_image2.setBackgroundResource(R.drawable.ww_red);
						}else if(secstate==null){
							h.aiv_text2_3.setText("未打卡");
							h.aiv_text2_3.setTextColor(Color.RED);
							h.aiv_image2.setBackgroundResource(R.drawable.ww_gray);
							}
		// Slot 3 is the afternoon clock-in, from thrtime and thrstate. Its time goes to
		// aiv_text3_2 and its status to aiv_text3_4.
		if(thrtime!=null){
			h.aiv_text3_2.setText(thrtime);
			}else{
				h.aiv_text3_2.setText("");
			}
		if(thrstate!=null&&thrstate.equals("0")){
			h.aiv_text3_4.setText("未打卡");
			h.aiv_text3_4.setTextColor(Color.RED);
			h.aiv_image3.setBackgroundResource(R.drawable.ww_gray);
			}else if(thrstate!=null&&thrstate.equals("1")){
				h.aiv_text3_4.setText("");
				h.aiv_image3.setBackgroundResource(R.drawable.ww_green);
				}else if(thrstate!=null&&thrstate.equals("2")){
					h.aiv_text3_4.setText("迟到");
					h.aiv_text3_4.setTextColor(Color.RED);
					h.aiv_image3.setBackgroundResource(R.drawable.ww_red);
					}else if(thrstate!=null&&thrstate.equals("3")){
						h.aiv_text3_4.setText("早退");
						h.aiv_text3_4.setTextColor(Color.RED);
						h.aiv_image3.setBackgroundResource(R.drawable.ww_red);
						}else if(thrstate==null){
							h.aiv_text3_4.setText("未打卡");
							h.aiv_text3_4.setTextColor(Color.RED);
							h.aiv_image3.setBackgroundResource(R.drawable.ww_gray);
							}
		// Slot 4 is the afternoon clock-out, from foutime and foustate, with the same null
		// handling and code mapping as the slots above.
		if(foutime!=null){
			h.aiv_text4_2.setText(foutime);
			}else{
				h.aiv_text4_2.setText("");
			}
		if(foustate!=null&&foustate.equals("0")){
			h.aiv_text4_3.setText("未打卡");
			h.aiv_text4_3.setTextColor(Color.RED);
			h.aiv_image4.setBackgroundResource(R.drawable.ww_gray);
			}else if(foustate!=null&&foustate.equals("1")){
				h.aiv_text4_3.setText("");
				h.aiv_image4.setBackgroundResource(R.drawable.ww_green);
				}else if(foustate!=null&&foustate.equals("2")){
					h.aiv_text4_3.setText("迟到");
					h.aiv_text4_3.setTextColor(Color.RED);
					h.aiv_image4.setBackgroundResource(R.drawable.ww_red);
					}else if(foustate!=null&&foustate.equals("3")){
						h.aiv_text4_3.setText("早退");
						h.aiv_text4_3.setTextColor(Color.RED);
						h.aiv_image4.setBackgroundResource(R.drawable.ww_red);
						}else if(foustate==null){
							h.aiv_text4_3.setText("未打卡");
							h.aiv_text4_3.setTextColor(Color.RED);
							h.aiv_image4.setBackgroundResource(R.drawable.ww_gray);
							}
		// Slot 5 is the night clock-in, from fiftime and fifstate. Its time goes to aiv_text5_2
		// and its status to aiv_text5_3.
		if(fiftime!=null){
			h.aiv_text5_2.setText(fiftime);
			}else{
				h.aiv_text5_2.setText("");
			}
		if(fifstate!=null&&fifstate.equals("0")){
			h.aiv_text5_3.setText("未打卡");
			h.aiv_text5_3.setTextColor(Color.RED);
			h.aiv_image5.setBackgroundResource(R.drawable.ww_gray);
			}else if(fifstate!=null&&fifstate.equals("1")){
				h.aiv_text5_3.setText("");
				h.aiv_image5.setBackgroundResource(R.drawable.ww_green);
				}else if(fifstate!=null&&fifstate.equals("2")){
					h.aiv_text5_3.setText("迟到");
					h.aiv_text5_3.setTextColor(Color.RED);
					h.aiv_image5.setBackgroundResource(R.drawable.ww_red);
					}else if(fifstate!=null&&fifstate.equals("3")){
						h.aiv_text5_3.setText("早退");
						h.aiv_text5_3.setTextColor(Color.RED);
						h.aiv_image5.setBackgroundResource(R.drawable.ww_red);
						}else if(fifstate==null){
							h.aiv_text5_3.setText("未打卡");
							h.aiv_text5_3.setTextColor(Color.RED);
							h.aiv_image5.setBackgroundResource(R.drawable.ww_gray);
							}
		// Slot 6 is the night clock-out, from sixtime and sixstate; it is the last slot bound
		// before the avatar.
		if(sixtime!=null){
			h.aiv_text6_2.setText(sixtime);
			}else{
				h.aiv_text6_2.setText("");
			}
		if(sixstate!=null&&sixstate.equals("0")){
			h.aiv_text6_3.setText("未打卡");
			h.aiv_text6_3.setTextColor(Color.RED);
			h.aiv_image6.setBackgroundResource(R.drawable.ww_gray);
			}else if(sixstate!=null&&sixstate.equals("1")){
				h.aiv_text6_3.setText("");
				h.aiv_image6.setBackgroundResource(R.drawable.ww_green);
				}else if(sixstate!=null&&sixstate.equals("2")){
					h.aiv_text6_3.setText("迟到");
					h.aiv_text6_3.setTextColor(Color.RED);
					h.aiv_image6.setBackgroundResource(R.drawable.ww_red);
					}else if(sixstate!=null&&sixstate.equals("3")){
						h.aiv_text6_3.setText("早退");
						h.aiv_text6_3.setTextColor(Color.RED);
						h.aiv_image6.setBackgroundResource(R.drawable.ww_red);
						}else if(sixstate==null){
							h.aiv_text6_3.setText("未打卡");
							h.aiv_text6_3.setTextColor(Color.RED);
							h.aiv_image6.setBackgroundResource(R.drawable.ww_gray);
							}
		// The row's own headUrl is used unless the key is missing or the value is null, empty, or
		// the literal text "null". For example, a headUrl of "null" loads the current user's head
		// image instead.
		if(!record.containsKey("headUrl")||record.get("headUrl") == null ||"".equals(record.get("headUrl"))||"null".equals(record.get("headUrl"))){
			CommonImageLoader.getInstance(mContext).loalerCircleAvatarImage(CurrentUserInfo.getInstance().getHeadUrl(mContext),h.img_photo,2,Color.WHITE);
		}else{
			// Appending an empty string turns any non-null value into its text form, so a
			// non-String headUrl still yields a path.
			CommonImageLoader.getInstance(mContext).loalerCircleAvatarImage(record.get("headUrl") + "",h.img_photo,2,Color.WHITE);
		}
		return convertView;
	}

	/**
	 * 初始化打卡信息。
	 */
	private void initAttendance(Map<String , Object> record){
		//姓名
		name= (String)record.get("name");
		//上午上班状态
		firstate =(String)record.get("aMTimeInState");
		//上午上班时间
		fitime =(String)record.get("aMTimeIn");
		//上午下班状态
		secstate=(String)record.get("aMTimeOutState");
		//上午下班时间
		sectime =(String)record.get("aMTimeOut");
		//下午上班状态
		thrstate=(String)record.get("pMTimeInState");
		//下午上班时间
		thrtime =(String)record.get("pMTimeIn");
		//下午下班状态
		foustate=(String)record.get("pMTimeOutState");
		//下午下班时间
		foutime=(String)record.get("pMTimeOut");
		//晚上上班状态
		fifstate=(String)record.get("nightTimeInState");
		//晚上上班时间
		fiftime=(String)record.get("nightTimeIn");
		//晚上下班状态
		sixstate=(String)record.get("nightTimeOutState");
		//晚上下班时间
		sixtime=(String)record.get("nightTimeOut");
		//时间
		currDate=(String)record.get("currDate");
	}
	/**
	 * Caches the 21 child views of one row so getView finds each only once per inflated view. The
	 * digit after aiv_ names the slot from 1 to 6, in the order morning in, morning out, afternoon
	 * in, afternoon out, night in, night out.
	 */
	public static final class AttendanceHolder{
		//时间状态
		TextView attendancestate;
		//姓名
		TextView attendance_name;
		//第一个上班的图
		ImageView aiv_image1;
		//第一个下班的图
		ImageView aiv_image2;
		//第二个上班的图
		ImageView aiv_image3;
		//第二个下班的图
		ImageView aiv_image4;
		//第三个上班的图
		ImageView aiv_image5;
		//第三个下班的图
		ImageView aiv_image6;
		//第一个上班时间
		TextView aiv_text1_2;
		//第一个上班的状态
		TextView aiv_text1_3;
		//第一个下班的时间
		TextView aiv_text2_1;
		//第一个下班的状态
		TextView aiv_text2_3;
		//第二个上班的时间
		TextView aiv_text3_2;
		//第二个上班的状态
		TextView aiv_text3_4;
		//第二个下班的时间
		TextView aiv_text4_2;
		//第二个下班的状态
		TextView aiv_text4_3;
		//第三个上班的时间
		TextView aiv_text5_2;
		//第三个上班的状态
		TextView aiv_text5_3;
		//第三个下班的时间
		TextView aiv_text6_2;
		//第三个下班的状态
		TextView aiv_text6_3;
		//头像
		ImageView img_photo;
	}

}
