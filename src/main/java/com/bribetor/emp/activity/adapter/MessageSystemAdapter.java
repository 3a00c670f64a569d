/*
 * Binds system-message maps to list rows, choosing each row's type label, background and action or
 * status from the "fun" and "state" values. Rows with fun "3" or "2" and state "0" show an action
 * button; rows with other states show coloured status text set by getStatus. A tap on the button
 * sends a Message with what 5 to the handler passed in. The message carries "pkId|foreignId" in
 * obj, and arg1 is 1 for fun "3" or 3 for fun "2"; the handler's owner acts on it.
 */
package com.bribetor.emp.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.widget.RoundImageView;

/**
 * 系统消息
 */
public class MessageSystemAdapter extends BaseAdapter {
    /**
     * Each map needs non-null createTime, createrName, msgContent, fun and state values, since all
     * are read with toString.
     */
    private List<Map<String, Object>> list;
    private Context aty;
    private String tempTime;
    /**
     * Receives action-button taps as messages; the adapter does no work on them itself.
     */
    private Handler handler;

    public MessageSystemAdapter(Context aty, List<Map<String, Object>> list, Handler handler) {
        this.aty = aty;
        this.list = list;
        this.handler = handler;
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
        // The id is the position.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(aty, R.layout.lz_activity_message_center_system_listview_item, null);
            holder.imageView = (RoundImageView) convertView.findViewById(R.id.message_center_system_listview_item_user_img_IV);
            holder.typeTV = (TextView) convertView.findViewById(R.id.message_center_system_listview_item_type_TV);
            holder.nameTV = (TextView) convertView.findViewById(R.id.message_center_system_listview_item_user_name_TV);
            holder.timeTV = (TextView) convertView.findViewById(R.id.message_center_system_listview_item_time_TV);
            holder.contentTV = (TextView) convertView.findViewById(R.id.message_center_system_listview_item_content_TV);
            holder.doTV = (TextView) convertView.findViewById(R.id.message_center_system_listview_item_do_TV);
            holder.statusTV = (TextView) convertView.findViewById(R.id.message_center_system_listview_item_status_TV);
            holder.line = (TextView) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The divider is hidden only under the last row; both branches are needed because views
        // are recycled.
        if (position == list.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind so that its captured position matches the row
        // this recycled view now shows.
        holder.doTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // The handler tells this action apart by what 5.
                msg.what = 5;
                // 主键id|foreignId
                msg.obj = list.get(position).get("pkId").toString() + "|" + list.get(position).get("foreignId").toString();
                // Other fun values leave arg1 at 0, but for those rows the button is hidden below.
                if ("3".equals(list.get(position).get("fun").toString())) {
                    // 同意
                    msg.arg1 = 1;
                } else if ("2".equals(list.get(position).get("fun").toString())) {
                    // 撤销
                    msg.arg1 = 3;
                }
                handler.sendMessage(msg);
            }
        });
        // Keeps characters 5 to 15, so a value shaped "yyyy-MM-dd HH:mm:ss" shows as "MM-dd
        // HH:mm"; a shorter string throws.
        tempTime = list.get(position).get("createTime").toString();
        tempTime = tempTime.substring(5, 16);
        holder.nameTV.setText(list.get(position).get("createrName").toString());
        holder.timeTV.setText(tempTime);
        holder.contentTV.setText(list.get(position).get("msgContent").toString());
        // fun is compared as a string, so both "3" and the Integer 3 match. Fun "3" and "2" rows
        // use the same label and background and differ only in button text and arg1.
        if ("3".equals(list.get(position).get("fun").toString())) {
            holder.typeTV.setText("\u52a0\u73ed\u7533\u8bf7");
            holder.typeTV.setBackgroundResource(R.drawable.lz_message_center_system_item_type_join_class_selector);
            // State "0" means the request is still open, so the button is shown and the status
            // text hidden.
            if ("0".equals(list.get(position).get("state").toString())) {
                holder.doTV.setText("\u540c\u610f");
                holder.doTV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.GONE);
            } else {
                holder.doTV.setVisibility(View.GONE);
                holder.statusTV.setVisibility(View.VISIBLE);
                // Here state is cast to Integer, so a non-"0" state stored as a String throws
                // ClassCastException.
                getStatus(holder.statusTV, (Integer) list.get(position).get("state"));
            }
        } else if ("2".equals(list.get(position).get("fun").toString())) {
            holder.typeTV.setText("\u52a0\u73ed\u7533\u8bf7");
            holder.typeTV.setBackgroundResource(R.drawable.lz_message_center_system_item_type_join_class_selector);
            if ("0".equals(list.get(position).get("state").toString())) {
                holder.doTV.setText("\u64a4\u9500");
                holder.doTV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.GONE);
            } else {
                holder.doTV.setVisibility(View.GONE);
                holder.statusTV.setVisibility(View.VISIBLE);
                getStatus(holder.statusTV, (Integer) list.get(position).get("state"));
            }
        } else if ("1".equals(list.get(position).get("fun").toString())) {
            holder.typeTV.setText("\u7cfb\u7edf\u6d88\u606f");
            holder.typeTV.setBackgroundResource(R.drawable.lz_message_center_system_item_type_selector);
            holder.statusTV.setVisibility(View.GONE);
            holder.doTV.setVisibility(View.GONE);
        } else {
            holder.typeTV.setBackgroundResource(R.drawable.lz_message_center_system_item_type_selector);
            holder.typeTV.setText("\u5176\u4ed6\u6d88\u606f");
            holder.doTV.setVisibility(View.GONE);
            holder.statusTV.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        //用户头像
        RoundImageView imageView;
        //请求处理状态：未处理（不显示）、已通过、已拒绝、已过期、已撤销
        TextView statusTV;
        //处理：同意、撤销（未处理状态时出现）
        TextView doTV;
        //信息类型：加班申请、系统消息、其他消息
        TextView typeTV;
        //信息名：用户名
        TextView nameTV;
        //信息时间
        TextView timeTV;
        //信息内容
        TextView contentTV;
        TextView codeTV;


        TextView line;
    }

    /**
     * 关联用户加班详情状态
     */
    @SuppressLint("ResourceAsColor")
    private void getStatus(TextView view, int status) {
        switch (status) {
            case 1:
                view.setTextColor(aty.getResources().getColor(R.color.message_center_system_message_status_agreed));
                view.setText("\u5df2\u901a\u8fc7");
                break;
            case 2:
                view.setTextColor(aty.getResources().getColor(R.color.message_center_system_message_status_refused));
                view.setText("\u5df2\u62d2\u7edd");
                break;
            case 3:
                view.setTextColor(aty.getResources().getColor(R.color.message_center_system_message_status_expired));
                view.setText("\u5df2\u8fc7\u671f");
                break;
            case 4:
                view.setTextColor(aty.getResources().getColor(R.color.message_center_system_message_status_revoked));
                view.setText("\u5df2\u64a4\u9500");
                break;
            default:
                break;
        }
    }

}
