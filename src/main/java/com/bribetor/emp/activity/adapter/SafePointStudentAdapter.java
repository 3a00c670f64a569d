/*
 * Renders each student's attendance record as one list row. The data is a list of maps, one per
 * row. getView inflates a new row and calls initAttendance to copy the row's values into shared
 * string fields. It then paints six check slots (morning, afternoon and night, each with a
 * check-in and a check-out) with a time, a status label and a colored marker. Last, it shows
 * either a loaded round avatar or a text badge in place of the photo. The fields are overwritten
 * on every getView call, so they are only valid between initAttendance and the end of that same
 * call.
 */
package com.bribetor.emp.activity.adapter;

import android.annotation.SuppressLint;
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
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserIdToHeadImageBgUtils;

import java.util.List;
import java.util.Map;

public class SafePointStudentAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Map<String, Object>> mData;
    /**
     * Scratch values for the row being drawn, filled by initAttendance from the keys
     * aMTimeIn/aMTimeInState through nightTimeOut/nightTimeOutState plus name and currDate. Each
     * getView overwrites them, so after rendering they hold only the last row drawn and must not
     * be read from anywhere else.
     */
    private String currDate, fitime, name, firstate, secstate, sectime, thrstate,
            thrtime, foustate, foutime, fifstate, fiftime, sixstate, sixtime;
    /**
     * The list reference is kept as given and is not copied. getCount and getItem read it
     * directly, so edits to that list appear after notifyDataSetChanged. A null list makes
     * getCount throw.
     */
    public SafePointStudentAdapter(Context context, List<Map<String, Object>> data) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list is reordered.
        return position;
    }

    @SuppressLint({"NewApi", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> bean = mData.get(position);
        // convertView is ignored and a new row is inflated on every call, with a null parent.
        // Every widget therefore starts at its layout defaults, and the status branches below rely
        // on that for the cases they leave untouched.
        View rowView = mInflater.inflate(R.layout.lz_activity_attendance_teacher_student_list_item, null);
        AttendanceHolder holder = new AttendanceHolder();

        holder.attendancestate = (TextView) rowView.findViewById(R.id.textView1);// 标记
        holder.attendance_name = (TextView) rowView.findViewById(R.id.attendance_name);// 名字
        holder.aiv_image1 = (ImageView) rowView
                .findViewById(R.id.aiv_image1);
        holder.aiv_image2 = (ImageView) rowView
                .findViewById(R.id.aiv_image2);
        holder.aiv_image3 = (ImageView) rowView
                .findViewById(R.id.aiv_image3);
        holder.aiv_image4 = (ImageView) rowView
                .findViewById(R.id.aiv_image4);
        holder.aiv_image5 = (ImageView) rowView
                .findViewById(R.id.aiv_image5);
        holder.aiv_image6 = (ImageView) rowView
                .findViewById(R.id.aiv_image6);
        // 签到时间

        holder.aiv_text1_2 = (TextView) rowView.findViewById(R.id.aiv_text1_2);
        holder.aiv_text1_3 = (TextView) rowView.findViewById(R.id.aiv_text1_3);

        holder.aiv_text2_1 = (TextView) rowView.findViewById(R.id.aiv_text2_1);
        holder.aiv_text2_3 = (TextView) rowView.findViewById(R.id.aiv_text2_3);
        holder.aiv_text3_2 = (TextView) rowView.findViewById(R.id.aiv_text3_2);
        holder.aiv_text3_4 = (TextView) rowView.findViewById(R.id.aiv_text3_4);
        holder.aiv_text4_2 = (TextView) rowView.findViewById(R.id.aiv_text4_2);
        holder.aiv_text4_3 = (TextView) rowView.findViewById(R.id.aiv_text4_3);
        holder.aiv_text5_3 = (TextView) rowView.findViewById(R.id.aiv_text5_3);
        holder.aiv_text5_2 = (TextView) rowView.findViewById(R.id.aiv_text5_2);
        holder.aiv_text6_3 = (TextView) rowView.findViewById(R.id.aiv_text6_3);
        holder.aiv_text6_2 = (TextView) rowView.findViewById(R.id.aiv_text6_2);
        // 头像
        holder.img_photo = (ImageView) rowView.findViewById(R.id.img_photo);
        holder.img_photo_tv = (TextView) rowView.findViewById(R.id.img_photo_tv);

        rowView.setTag(holder);
        // Must run before the setText calls below, since they read the fields it fills for this
        // bean.
        initAttendance(bean);

        holder.attendancestate.setText(currDate);// 第一行时间 如3月4号
        holder.attendance_name.setText(name);
        // A missing time is written as an empty string rather than skipped, so the time slot is
        // always set explicitly.
        if (fitime != null) {
            holder.aiv_text1_2.setText(fitime);
        } else {
            holder.aiv_text1_2.setText("");
        }
        // State "0" and null both give a gray marker with red 未打卡, and "1" gives a green marker
        // with empty text and the default text color. "2" and "3" give a red marker and red text.
        // Any other value, such as "5" or "", matches no branch and leaves the label and marker at
        // layout defaults. The same chain repeats for the five slots below, with slot n using
        // aiv_imageN.
        if (firstate != null && firstate.equals("0")) {   //未打卡
            holder.aiv_text1_3.setText("未打卡");
            holder.aiv_text1_3.setTextColor(Color.RED);
            holder.aiv_image1.setBackgroundResource(R.drawable.ww_gray);
        } else if (firstate != null && firstate.equals("1")) {//正常
            holder.aiv_text1_3.setText("");
            holder.aiv_image1.setBackgroundResource(R.drawable.ww_green);
        } else if (firstate != null && firstate.equals("2")) {//迟到
            holder.aiv_text1_3.setText("迟到");
            holder.aiv_text1_3.setTextColor(Color.RED);
            holder.aiv_image1.setBackgroundResource(R.drawable.ww_red);
        } else if (firstate != null && firstate.equals("3")) {//早退
            holder.aiv_text1_3.setText("早退");
            holder.aiv_text1_3.setTextColor(Color.RED);
            holder.aiv_image1.setBackgroundResource(R.drawable.ww_red);
        } else if(firstate == null) {//未打卡
            holder.aiv_text1_3.setText("未打卡");
            holder.aiv_text1_3.setTextColor(Color.RED);
            holder.aiv_image1.setBackgroundResource(R.drawable.ww_gray);
        }

        // The id suffixes are not uniform across slots. Slot two writes its time to aiv_text2_1
        // and its status to aiv_text2_3, while slot three uses aiv_text3_2 and aiv_text3_4. Check
        // which view each slot targets before editing.
        if (sectime != null) {
            holder.aiv_text2_1.setText(sectime);
        } else {
            holder.aiv_text2_1.setText("");
        }
        if (secstate != null && secstate.equals("0")) {   //未打卡
            holder.aiv_text2_3.setText("未打卡");
            holder.aiv_text2_3.setTextColor(Color.RED);
            holder.aiv_image2.setBackgroundResource(R.drawable.ww_gray);
        } else if (secstate != null && secstate.equals("1")) {//正常
            holder.aiv_text2_3.setText("");
            holder.aiv_image2.setBackgroundResource(R.drawable.ww_green);
        } else if (secstate != null && secstate.equals("2")) {//迟到
            holder.aiv_text2_3.setText("迟到");
            holder.aiv_text2_3.setTextColor(Color.RED);
            holder.aiv_image2.setBackgroundResource(R.drawable.ww_red);
        } else if (secstate != null && secstate.equals("3")) {//早退
            holder.aiv_text2_3.setText("早退");
            holder.aiv_text2_3.setTextColor(Color.RED);
            holder.aiv_image2.setBackgroundResource(R.drawable.ww_red);
        } else if(secstate == null) {//未打卡
            holder.aiv_text2_3.setText("未打卡");
            holder.aiv_text2_3.setTextColor(Color.RED);
            holder.aiv_image2.setBackgroundResource(R.drawable.ww_gray);
        }

        // Afternoon check-in slot, driven by thrtime and thrstate, which come from pMTimeIn and
        // pMTimeInState.
        if (thrtime != null) {
            holder.aiv_text3_2.setText(thrtime);
        } else {
            holder.aiv_text3_2.setText("");
        }
        if (thrstate != null && thrstate.equals("0")) {   //未打卡
            holder.aiv_text3_4.setText("未打卡");
            holder.aiv_text3_4.setTextColor(Color.RED);
            holder.aiv_image3.setBackgroundResource(R.drawable.ww_gray);
        } else if (thrstate != null && thrstate.equals("1")) {//正常
            holder.aiv_text3_4.setText("");
            holder.aiv_image3.setBackgroundResource(R.drawable.ww_green);
        } else if (thrstate != null && thrstate.equals("2")) {//迟到
            holder.aiv_text3_4.setText("迟到");
            holder.aiv_text3_4.setTextColor(Color.RED);
            holder.aiv_image3.setBackgroundResource(R.drawable.ww_red);
        } else if (thrstate != null && thrstate.equals("3")) {//早退
            holder.aiv_text3_4.setText("早退");
            holder.aiv_text3_4.setTextColor(Color.RED);
            holder.aiv_image3.setBackgroundResource(R.drawable.ww_red);
        } else if(thrstate == null) {//未打卡
            holder.aiv_text3_4.setText("未打卡");
            holder.aiv_text3_4.setTextColor(Color.RED);
            holder.aiv_image3.setBackgroundResource(R.drawable.ww_gray);
        }

        // Afternoon check-out slot, driven by foutime and foustate, which come from pMTimeOut and
        // pMTimeOutState.
        if (foutime != null) {
            holder.aiv_text4_2.setText(foutime);
        } else {
            holder.aiv_text4_2.setText("");
        }
        if (foustate != null && foustate.equals("0")) {   //未打卡
            holder.aiv_text4_3.setText("未打卡");
            holder.aiv_text4_3.setTextColor(Color.RED);
            holder.aiv_image4.setBackgroundResource(R.drawable.ww_gray);
        } else if (foustate != null && foustate.equals("1")) {//正常
            holder.aiv_text4_3.setText("");
            holder.aiv_image4.setBackgroundResource(R.drawable.ww_green);
        } else if (foustate != null && foustate.equals("2")) {//迟到
            holder.aiv_text4_3.setText("迟到");
            holder.aiv_text4_3.setTextColor(Color.RED);
            holder.aiv_image4.setBackgroundResource(R.drawable.ww_red);
        } else if (foustate != null && foustate.equals("3")) {//早退
            holder.aiv_text4_3.setText("早退");
            holder.aiv_text4_3.setTextColor(Color.RED);
            holder.aiv_image4.setBackgroundResource(R.drawable.ww_red);
        } else if(foustate == null) {//未打卡
            holder.aiv_text4_3.setText("未打卡");
            holder.aiv_text4_3.setTextColor(Color.RED);
            holder.aiv_image4.setBackgroundResource(R.drawable.ww_gray);
        }
        // Night check-in slot, driven by fiftime and fifstate, which come from nightTimeIn and
        // nightTimeInState.
        if (fiftime != null) {
            holder.aiv_text5_2.setText(fiftime);

        } else {
            holder.aiv_text5_2.setText("");
        }
        if (fifstate != null && fifstate.equals("0")) {   //未打卡
            holder.aiv_text5_3.setText("未打卡");
            holder.aiv_text5_3.setTextColor(Color.RED);
            holder.aiv_image5.setBackgroundResource(R.drawable.ww_gray);
        } else if (fifstate != null && fifstate.equals("1")) {//正常
            holder.aiv_text5_3.setText("");
            holder.aiv_image5.setBackgroundResource(R.drawable.ww_green);
        } else if (fifstate != null && fifstate.equals("2")) {//迟到
            holder.aiv_text5_3.setText("迟到");
            holder.aiv_text5_3.setTextColor(Color.RED);
            holder.aiv_image5.setBackgroundResource(R.drawable.ww_red);
        } else if (fifstate != null && fifstate.equals("3")) {//早退
            holder.aiv_text5_3.setText("早退");
            holder.aiv_text5_3.setTextColor(Color.RED);
            holder.aiv_image5.setBackgroundResource(R.drawable.ww_red);
        } else if(fifstate == null) {//未打卡
            holder.aiv_text5_3.setText("未打卡");
            holder.aiv_text5_3.setTextColor(Color.RED);
            holder.aiv_image5.setBackgroundResource(R.drawable.ww_gray);
        }
        // Night check-out slot, driven by sixtime and sixstate, which come from nightTimeOut and
        // nightTimeOutState.
        if (sixtime != null) {
            holder.aiv_text6_2.setText(sixtime);
        } else {
            holder.aiv_text6_2.setText("");
        }
        if (sixstate != null && sixstate.equals("0")) {   //未打卡
            holder.aiv_text6_3.setText("未打卡");
            holder.aiv_text6_3.setTextColor(Color.RED);
            holder.aiv_image6.setBackgroundResource(R.drawable.ww_gray);
        } else if (sixstate != null && sixstate.equals("1")) {//正常
            holder.aiv_text6_3.setText("");
            holder.aiv_image6.setBackgroundResource(R.drawable.ww_green);
        } else if (sixstate != null && sixstate.equals("2")) {//迟到
            holder.aiv_text6_3.setText("迟到");
            holder.aiv_text6_3.setTextColor(Color.RED);
            holder.aiv_image6.setBackgroundResource(R.drawable.ww_red);
        } else if (sixstate != null && sixstate.equals("3")) {//早退
            holder.aiv_text6_3.setText("早退");
            holder.aiv_text6_3.setTextColor(Color.RED);
            holder.aiv_image6.setBackgroundResource(R.drawable.ww_red);
        } else if (sixstate == null) {//未打卡
            holder.aiv_text6_3.setText("未打卡");
            holder.aiv_text6_3.setTextColor(Color.RED);
            holder.aiv_image6.setBackgroundResource(R.drawable.ww_gray);
        } 

        // A photo is loaded only when headUrl is present, non-null, not empty and not the literal
        // text "null". The value is turned into a string by concatenating it with "". Both
        // visibilities are set in each branch, so exactly one of the image and the badge is shown.
        if (bean.containsKey("headUrl") && bean.get("headUrl") != null && !"".equals(bean.get("headUrl")) && !"null".equals(bean.get("headUrl"))) {
            CommonImageLoader.getInstance(mContext).loalerCircleAvatarImage("" + bean.get("headUrl"), holder.img_photo, 2, Color.WHITE);
            holder.img_photo_tv.setVisibility(View.GONE);
            holder.img_photo.setVisibility(View.VISIBLE);
        } else {
            // Fallback badge: its text is StringUtils.subStrFormat applied to the row's name. Its
            // background comes from getHeadImageBgDrawable keyed by studentID, and an empty string
            // is passed when studentID is missing or empty.
            holder.img_photo_tv.setVisibility(View.VISIBLE);
            holder.img_photo.setVisibility(View.GONE);
            holder.img_photo_tv.setText(StringUtils.subStrFormat(name));
            if (bean.get("studentID") != null && !"".equals(bean.get("studentID"))) {
                holder.img_photo_tv.setBackgroundResource(UserIdToHeadImageBgUtils.getHeadImageBgDrawable(mContext, bean.get("studentID").toString()));
            } else {
                holder.img_photo_tv.setBackgroundResource(UserIdToHeadImageBgUtils.getHeadImageBgDrawable(mContext, ""));
            }
        }
        return rowView;

    }

    /**
     * @param bean
     * @Title: initAttendance
     * @Description: 读取一行的考勤数据
     */

    private void initAttendance(Map<String, Object> bean) {
        // Every value is cast to String, so a non-String value under any of these keys throws
        // ClassCastException in getView. A missing key yields null, which getView shows as an
        // empty time or, for a state, as 未打卡.
        name = (String) bean.get("name");// 姓名

        firstate = (String) bean.get("aMTimeInState");// 上午签到状态
        fitime = (String) bean.get("aMTimeIn");
        secstate = (String) bean.get("aMTimeOutState");// 上午签退状态
        sectime = (String) bean.get("aMTimeOut");

        thrstate = (String) bean.get("pMTimeInState");// 下午签到状态
        thrtime = (String) bean.get("pMTimeIn");
        foustate = (String) bean.get("pMTimeOutState");// 下午签退状态
        foutime = (String) bean.get("pMTimeOut");

        fifstate = (String) bean.get("nightTimeInState");// 晚上签到状态
        fiftime = (String) bean.get("nightTimeIn");
        sixstate = (String) bean.get("nightTimeOutState");// 晚上签退状态
        sixtime = (String) bean.get("nightTimeOut");

        currDate = (String) bean.get("currDate");//日期

    }

    /**
     * @ClassName: AttendanceHolder
     * @Description: 学生清单适配器对象
     */
    public static final class AttendanceHolder {
        /**
         * View references for one row, found once per getView and stored as the row's tag. There
         * is one time view and one status view per slot, plus the date label, the name, and the
         * text badge used when there is no photo.
         */
        TextView attendancestate,attendance_name,aiv_text1_2,aiv_text1_3,aiv_text2_1,aiv_text2_3,aiv_text3_2,aiv_text3_4,aiv_text4_2,aiv_text4_3,
                aiv_text5_3,aiv_text5_2,aiv_text6_3,aiv_text6_2,img_photo_tv;
        /**
         * One marker image per slot, numbered 1 to 6 in the same order as the slots, plus the
         * round avatar image.
         */
        ImageView aiv_image1,aiv_image2,aiv_image3,aiv_image4,aiv_image5,aiv_image6, img_photo;
    }

}
