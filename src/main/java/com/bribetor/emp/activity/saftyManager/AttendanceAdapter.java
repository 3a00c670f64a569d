/*
 * Binds a list of attendance rows, one map per row, to list items that show a date, a name, six
 * clock-in/out slots and a round avatar. getView inflates or recycles a row view and caches its
 * child views in an AttendanceHolder stored as the view's tag. It then calls initAttendance, which
 * copies the row's map values into the adapter's own fields, and reads those fields back to fill
 * each slot. Those fields are shared by all rows and overwritten on each getView call, so a row
 * can only be drawn after its own map has been read. The type field decides which views are bound
 * and whether initAttendance reads the map.
 */
package com.bribetor.emp.activity.saftyManager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Each slot has a time field, a state field, a time label, a state label and an icon, in slots 1
 * to 6.
 */
public class AttendanceAdapter extends BaseAdapter{
	private Context mContext;
	
	/**
	 * Created once from the context and reused for every row that has no recycled view.
	 */
	private LayoutInflater mInflater;
	
	/**
	 * Kept by reference and read directly by getCount, getItem and getView, so it must not be
	 * null.
	 */
	private List<Map<String,Object>> mData;
	
	private String timestate;//日期
	/**
	 * Like the slot fields, this holds the value of the row most recently passed to
	 * initAttendance, not a value per row.
	 */
	private String name;
	private String firstate;//上午上班打卡状态
	private String fitime;//上午上班打卡时间
	
	private String secstate;//上午下班打卡状态
	private String sectime;//上午下班打卡时间
	
	private String thrstate;//下午上班打卡状态
	private String thrtime;//下午上班打卡时间
	
	private String foustate;//下午下班打卡状态
	private String foutime;//下午下班打卡时间
	
	private String fifstate;//nightTimeInState 夜间上班打卡状态
	private String fiftime;//nightTimeIn 夜间上班打卡时间
	
	private String sixstate;//nightTimeOutState 夜间下班打卡状态
	private String sixtime;//nightTimeOut 夜间下班打卡时间
	/**
	 * Only 1 and 2 are handled, both in getView's holder setup and in initAttendance.
	 */
	private int type;
	
	/**
	 * The type passed here is used by every later getView call until setType changes it.
	 */
	public AttendanceAdapter(Context context,List<Map<String,Object>> mData,int type){
		this.mContext=context;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.mData=mData;
		this.type=type;
	}
	@Override
	public int getCount() {
		// One list item per map, so an empty list shows no rows.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttendanceHolder holder = null;
		// The map is fetched before the view setup because it is needed for every row, new or
		// recycled.
		Map<String, Object> m = mData.get(position);
		// A new view is inflated only when the list has none to recycle; a recycled view already
		// carries its holder as a tag.
		if(convertView==null){
			// Inflating with a null parent means the item layout is not measured against the list
			// when it is built.
			convertView = this.mInflater.inflate(R.layout.lz_safe_point_parent_item,null);
			//只有type为1时绑定头像
			switch (type) {
				// Only this branch binds img_photo, so only type 1 rows get an avatar view in
				// their holder.
				case 1:
					holder = new AttendanceHolder();
					holder.attendancestate = (TextView)convertView.findViewById(R.id.textView1);//日期
					holder.attendance_name = (TextView)convertView.findViewById(R.id.attendance_name);//名称
					holder.aiv_image1 = (ImageView)convertView.findViewById(R.id.aiv_image1);
					holder.aiv_image2 = (ImageView)convertView.findViewById(R.id.aiv_image2);
					holder.aiv_image3 = (ImageView)convertView.findViewById(R.id.aiv_image3);
					holder.aiv_image4 = (ImageView)convertView.findViewById(R.id.aiv_image4);
					holder.aiv_image5 = (ImageView)convertView.findViewById(R.id.aiv_image5);
					holder.aiv_image6 = (ImageView)convertView.findViewById(R.id.aiv_image6);
					
					holder.aiv_text1_2 = (TextView)convertView.findViewById(R.id.aiv_text1_2);
					holder.aiv_text1_3 = (TextView)convertView.findViewById(R.id.aiv_text1_3);
					
					holder.aiv_text2_1 = (TextView)convertView.findViewById(R.id.aiv_text2_1);
					holder.aiv_text2_3 = (TextView)convertView.findViewById(R.id.aiv_text2_3);
					
					holder.aiv_text3_2 = (TextView)convertView.findViewById(R.id.aiv_text3_2);
					holder.aiv_text3_4 = (TextView)convertView.findViewById(R.id.aiv_text3_4);
					
					holder.aiv_text4_2 = (TextView)convertView.findViewById(R.id.aiv_text4_2);
					holder.aiv_text4_3 = (TextView)convertView.findViewById(R.id.aiv_text4_3);
					
					holder.aiv_text5_3 = (TextView)convertView.findViewById(R.id.aiv_text5_3);
					holder.aiv_text5_2 = (TextView)convertView.findViewById(R.id.aiv_text5_2);
					holder.aiv_text6_3 = (TextView)convertView.findViewById(R.id.aiv_text6_3);
					holder.aiv_text6_2 = (TextView)convertView.findViewById(R.id.aiv_text6_2);
					holder.img_photo=(ImageView)convertView.findViewById(R.id.img_photo);
					
					// Storing the holder as the tag lets later recycled calls skip the
					// findViewById lookups.
					convertView.setTag(holder);
					break;
				// Binds the same views as type 1 except img_photo.
				case 2:
					holder = new AttendanceHolder();
					holder.attendancestate = (TextView)convertView.findViewById(R.id.textView1);//日期
					holder.attendance_name = (TextView)convertView.findViewById(R.id.attendance_name);//名称
					holder.aiv_image1 = (ImageView)convertView.findViewById(R.id.aiv_image1);
					holder.aiv_image2 = (ImageView)convertView.findViewById(R.id.aiv_image2);
					holder.aiv_image3 = (ImageView)convertView.findViewById(R.id.aiv_image3);
					holder.aiv_image4 = (ImageView)convertView.findViewById(R.id.aiv_image4);
					holder.aiv_image5 = (ImageView)convertView.findViewById(R.id.aiv_image5);
					holder.aiv_image6 = (ImageView)convertView.findViewById(R.id.aiv_image6);
					
					holder.aiv_text1_2 = (TextView)convertView.findViewById(R.id.aiv_text1_2);
					holder.aiv_text1_3 = (TextView)convertView.findViewById(R.id.aiv_text1_3);
					
					holder.aiv_text2_1 = (TextView)convertView.findViewById(R.id.aiv_text2_1);
					holder.aiv_text2_3 = (TextView)convertView.findViewById(R.id.aiv_text2_3);
					
					holder.aiv_text3_2 = (TextView)convertView.findViewById(R.id.aiv_text3_2);
					holder.aiv_text3_4 = (TextView)convertView.findViewById(R.id.aiv_text3_4);
					
					holder.aiv_text4_2 = (TextView)convertView.findViewById(R.id.aiv_text4_2);
					holder.aiv_text4_3 = (TextView)convertView.findViewById(R.id.aiv_text4_3);
					
					holder.aiv_text5_3 = (TextView)convertView.findViewById(R.id.aiv_text5_3);
					holder.aiv_text5_2 = (TextView)convertView.findViewById(R.id.aiv_text5_2);
					holder.aiv_text6_3 = (TextView)convertView.findViewById(R.id.aiv_text6_3);
					holder.aiv_text6_2 = (TextView)convertView.findViewById(R.id.aiv_text6_2);
					
					convertView.setTag(holder);
					break;
			}
		}else{
			// The holder keeps whatever views were bound when this view was first inflated, under
			// the type current at that time.
			holder = (AttendanceHolder)convertView.getTag();
		}
		//初始化考勤数据
		initAttendance(m);
		// The fields read below were just set by initAttendance from this row's map, which is why
		// that call must come first.
		holder.attendancestate.setText(timestate);
		holder.attendance_name.setText(name);
		// A null time is written as an empty string so a recycled row does not keep the time from
		// the row it showed before.
		if(fitime!=null){
			holder.aiv_text1_2.setText(fitime);
		}else{
			holder.aiv_text1_2.setText("");
		}
		// State "0" shows 未打卡 (not clocked) in red with the gray icon, "1" clears the label with
		// the green icon, "2" shows 迟到 (late) and "3" shows 早退 (left early), both in red with the
		// red icon.
		if(firstate!=null && firstate.equals("0")){
			
			holder.aiv_text1_3.setText("未打卡");
			holder.aiv_text1_3.setTextColor(Color.RED);
			holder.aiv_image1.setBackgroundResource(R.drawable.ww_gray);
			
		}else if(firstate!=null && firstate.equals("1")){
			
			// The text color is not reset here; the label is empty, so the color left from an
			// earlier row has nothing to show.
			holder.aiv_text1_3.setText("");
			holder.aiv_image1.setBackgroundResource(R.drawable.ww_green);
			
		}else if(firstate!=null && firstate.equals("2")){
			
			holder.aiv_text1_3.setText("迟到");
			holder.aiv_text1_3.setTextColor(Color.RED);
			holder.aiv_image1.setBackgroundResource(R.drawable.ww_red);
			
		}else if(firstate!=null && firstate.equals("3")){

			holder.aiv_text1_3.setText("早退");
			holder.aiv_text1_3.setTextColor(Color.RED);
			holder.aiv_image1.setBackgroundResource(R.drawable.ww_red);
			
		}else if(firstate==null){
			
			// A null state is drawn the same as "0"; a state other than null, "0", "1", "2" or "3"
			// matches no branch and leaves the label and icon as they were on the recycled view.
			holder.aiv_text1_3.setText("未打卡");
			holder.aiv_text1_3.setTextColor(Color.RED);
			holder.aiv_image1.setBackgroundResource(R.drawable.ww_gray);
			
		}
		
		// The second slot uses the same state mapping, with its time in aiv_text2_1 and its state
		// in aiv_text2_3.
		if(sectime!=null){
			holder.aiv_text2_1.setText(sectime);
		}else{
			holder.aiv_text2_1.setText("");
		}
		if(secstate!=null && secstate.equals("0")){
			
			holder.aiv_text2_3.setText("未打卡");
			holder.aiv_text2_3.setTextColor(Color.RED);
			holder.aiv_image2.setBackgroundResource(R.drawable.ww_gray);
			
		}else if(secstate!=null && secstate.equals("1")){
			
			holder.aiv_text2_3.setText("");
			holder.aiv_image2.setBackgroundResource(R.drawable.ww_green);
			
		}else if(secstate!=null && secstate.equals("2")){
			
			holder.aiv_text2_3.setText("迟到");
			holder.aiv_text2_3.setTextColor(Color.RED);
			holder.aiv_image2.setBackgroundResource(R.drawable.ww_red);
			
		}else if(secstate!=null && secstate.equals("3")){
			
			holder.aiv_text2_3.setText("早退");
			holder.aiv_text2_3.setTextColor(Color.RED);
			holder.aiv_image2.setBackgroundResource(R.drawable.ww_red);
			
		}else if(secstate==null){
			
			holder.aiv_text2_3.setText("未打卡");
			holder.aiv_text2_3.setTextColor(Color.RED);
			holder.aiv_image2.setBackgroundResource(R.drawable.ww_gray);
			
		}
		
		// The third slot puts its time in aiv_text3_2 and its state in aiv_text3_4; the label
		// names differ between slots, so each pair must match the layout ids.
		if(thrtime!=null){
			holder.aiv_text3_2.setText(thrtime);
		}else{
			holder.aiv_text3_2.setText("");
		}
		if(thrstate!=null && thrstate.equals("0")){
			
			holder.aiv_text3_4.setText("未打卡");
			holder.aiv_text3_4.setTextColor(Color.RED);
			holder.aiv_image3.setBackgroundResource(R.drawable.ww_gray);
			
		}else if(thrstate!=null && thrstate.equals("1")){
			
			holder.aiv_text3_4.setText("");
			holder.aiv_image3.setBackgroundResource(R.drawable.ww_green);
			
		}else if(thrstate!=null && thrstate.equals("2")){
			
			holder.aiv_text3_4.setText("迟到");
			holder.aiv_text3_4.setTextColor(Color.RED);
			holder.aiv_image3.setBackgroundResource(R.drawable.ww_red);
			
		}else if(thrstate!=null && thrstate.equals("3")){
			
			holder.aiv_text3_4.setText("早退");
			holder.aiv_text3_4.setTextColor(Color.RED);
			holder.aiv_image3.setBackgroundResource(R.drawable.ww_red);
			
		}else if(thrstate==null){
			
			holder.aiv_text3_4.setText("未打卡");
			holder.aiv_text3_4.setTextColor(Color.RED);
			holder.aiv_image3.setBackgroundResource(R.drawable.ww_gray);
			
		}
		
		
		// The fourth slot follows the same pattern with aiv_text4_2, aiv_text4_3 and aiv_image4.
		if(foutime!=null){
			holder.aiv_text4_2.setText(foutime);
		}else{
			holder.aiv_text4_2.setText("");
		}
		if(foustate!=null && foustate.equals("0")){
			
			holder.aiv_text4_3.setText("未打卡");
			holder.aiv_text4_3.setTextColor(Color.RED);
			holder.aiv_image4.setBackgroundResource(R.drawable.ww_gray);
			
		}else if(foustate!=null && foustate.equals("1")){
			
			holder.aiv_text4_3.setText("");
			holder.aiv_image4.setBackgroundResource(R.drawable.ww_green);
			
		}else if(foustate!=null && foustate.equals("2")){
			
			holder.aiv_text4_3.setText("迟到");
			holder.aiv_text4_3.setTextColor(Color.RED);
			holder.aiv_image4.setBackgroundResource(R.drawable.ww_red);
			
		}else if(foustate!=null && foustate.equals("3")){
			
			holder.aiv_text4_3.setText("早退");
			holder.aiv_text4_3.setTextColor(Color.RED);
			holder.aiv_image4.setBackgroundResource(R.drawable.ww_red);
			
		}else if(foustate==null){
			
			holder.aiv_text4_3.setText("未打卡");
			holder.aiv_text4_3.setTextColor(Color.RED);
			holder.aiv_image4.setBackgroundResource(R.drawable.ww_gray);
			
		}
		
		
		// The fifth slot is the night clock-in, filled from nightTimeIn and nightTimeInState.
		if(fiftime!=null){
			holder.aiv_text5_2.setText(fiftime);
		}else{
			holder.aiv_text5_2.setText("");
		}
		if(fifstate!=null && fifstate.equals("0")){
			
			holder.aiv_text5_3.setText("未打卡");
			holder.aiv_text5_3.setTextColor(Color.RED);
			holder.aiv_image5.setBackgroundResource(R.drawable.ww_gray);
			
		}else if(fifstate!=null && fifstate.equals("1")){
			
			holder.aiv_text5_3.setText("");
			holder.aiv_image5.setBackgroundResource(R.drawable.ww_green);
			
		}else if(fifstate!=null && fifstate.equals("2")){
			
			holder.aiv_text5_3.setText("迟到");
			holder.aiv_text5_3.setTextColor(Color.RED);
			holder.aiv_image5.setBackgroundResource(R.drawable.ww_red);
			
		}else if(fifstate!=null && fifstate.equals("3")){
			
			holder.aiv_text5_3.setText("早退");
			holder.aiv_text5_3.setTextColor(Color.RED);
			holder.aiv_image5.setBackgroundResource(R.drawable.ww_red);
			
		}else if(fifstate==null){
			
			holder.aiv_text5_3.setText("未打卡");
			holder.aiv_text5_3.setTextColor(Color.RED);
			holder.aiv_image5.setBackgroundResource(R.drawable.ww_gray);
			
		}
		
		// The sixth slot is the night clock-out, filled from nightTimeOut and nightTimeOutState.
		if(sixtime!=null){
			holder.aiv_text6_2.setText(sixtime);
		}else{
			holder.aiv_text6_2.setText("");
		}
		if(sixstate!=null && sixstate.equals("0")){
			
			holder.aiv_text6_3.setText("未打卡");
			holder.aiv_text6_3.setTextColor(Color.RED);
			holder.aiv_image6.setBackgroundResource(R.drawable.ww_gray);
			
		}else if(sixstate!=null && sixstate.equals("1")){
			
			holder.aiv_text6_3.setText("");
			holder.aiv_image6.setBackgroundResource(R.drawable.ww_green);
			
		}else if(sixstate!=null && sixstate.equals("2")){
			
			holder.aiv_text6_3.setText("迟到");
			holder.aiv_text6_3.setTextColor(Color.RED);
			holder.aiv_image6.setBackgroundResource(R.drawable.ww_red);
			
		}else if(sixstate!=null && sixstate.equals("3")){
			
			holder.aiv_text6_3.setText("早退");
			holder.aiv_text6_3.setTextColor(Color.RED);
			holder.aiv_image6.setBackgroundResource(R.drawable.ww_red);
			
		}else if(sixstate==null){
			
			holder.aiv_text6_3.setText("未打卡");
			holder.aiv_text6_3.setTextColor(Color.RED);
			holder.aiv_image6.setBackgroundResource(R.drawable.ww_gray);	
		}
		// The string concatenation turns a missing headUrl key into the text "null" rather than
		// passing a null reference to the loader.
		CommonImageLoader.getInstance(mContext).loalerCircleAvatarImage(
				"" + m.get("headUrl"),
				holder.img_photo,2,Color.WHITE);
		// The same view is returned whether it was newly inflated or recycled.
		return convertView;
	}
	
	/**
	 * Returns the current type, which may differ from the type under which recycled rows built
	 * their holders.
	 */
	public int getType() {
		return type;
	}
	/**
	 * The new value takes effect on the next getView call; views already inflated keep the holders
	 * they built, including whether img_photo was bound.
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Holds references to the child views of one row, so getView finds them once per inflated view
	 * and not on every bind.
	 */
	public static final class AttendanceHolder{
		TextView attendancestate;
		TextView attendance_name;
		
		ImageView aiv_image1;
		ImageView aiv_image2;
		ImageView aiv_image3;
		ImageView aiv_image4;
		ImageView aiv_image5;
		ImageView aiv_image6;
		ImageView img_photo;
		
		/**
		 * In each pair the first digit is the slot number; the suffix only follows the layout ids
		 * and does not mean the same thing in every slot.
		 */
		TextView aiv_text1_2;
		TextView aiv_text1_3;
		
		TextView aiv_text2_1;
		TextView aiv_text2_3;
		
		TextView aiv_text3_2;
		TextView aiv_text3_4;
		
		TextView aiv_text4_2;
		TextView aiv_text4_3;
		
		TextView aiv_text5_2;
		TextView aiv_text5_3;
		
		TextView aiv_text6_2;
		TextView aiv_text6_3;
		
		}
	
	//初始化考勤数据
	private void initAttendance(Map<String, Object> m){
		// For any type other than 1 or 2, no field is written, so they keep the values of the row
		// read last.
		switch (type) {
		case 1:
			// Every value is cast to String, so each key must map to a String or be absent; a
			// missing key yields null, which getView treats as an empty time or as "not clocked".
			name=(String)m.get("name");
			firstate=(String)m.get("aMTimeInState");//上午上班打卡状态
			fitime=(String)m.get("aMTimeIn");//上午上班打卡时间
			
			secstate=(String)m.get("aMTimeOutState");//上午下班打卡状态
			sectime=(String)m.get("aMTimeOut");//上午下班打卡时间
			
			thrstate=(String)m.get("pMTimeInState");//下午上班打卡状态
			thrtime=(String)m.get("pMTimeIn");//下午上班打卡时间
			
			foustate=(String)m.get("pMTimeOutState");//下午下班打卡状态
			foutime=(String)m.get("pMTimeOut");//下午下班打卡时间
			
			fifstate=(String)m.get("nightTimeInState");//夜间上班打卡状态
			fiftime=(String)m.get("nightTimeIn");//夜间上班打卡时间
			
			sixstate=(String)m.get("nightTimeOutState");//夜间下班打卡状态
			sixtime=(String)m.get("nightTimeOut");//夜间下班打卡时间
			
			// The date shown in attendancestate comes from currDate, stored in the field named
			// timestate.
			timestate=(String)m.get("currDate");	
			
			break;

		// Reads the same keys in the same way as type 1; the two types differ only in how getView
		// binds the avatar view.
		case 2:
			name=(String)m.get("name");
			firstate=(String)m.get("aMTimeInState");//上午上班打卡状态
			fitime=(String)m.get("aMTimeIn");//上午上班打卡时间
			
			secstate=(String)m.get("aMTimeOutState");//上午下班打卡状态
			sectime=(String)m.get("aMTimeOut");//上午下班打卡时间
			
			thrstate=(String)m.get("pMTimeInState");//下午上班打卡状态
			thrtime=(String)m.get("pMTimeIn");//下午上班打卡时间
			
			foustate=(String)m.get("pMTimeOutState");//下午下班打卡状态
			foutime=(String)m.get("pMTimeOut");//下午下班打卡时间
			
			fifstate=(String)m.get("nightTimeInState");//夜间上班打卡状态
			fiftime=(String)m.get("nightTimeIn");//夜间上班打卡时间
			
			sixstate=(String)m.get("nightTimeOutState");//夜间下班打卡状态
			sixtime=(String)m.get("nightTimeOut");//夜间下班打卡时间
			
			timestate=(String)m.get("currDate");	
			
			break;
		}
	}
}
