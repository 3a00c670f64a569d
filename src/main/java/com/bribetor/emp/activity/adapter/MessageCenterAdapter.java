/*
 * Drives the message-centre list and routes taps on each row's content text. getView binds one
 * layout in two modes: when fromType is "1" and the current role is principal, positions 0 and 1
 * become fixed homework-trend and notice-trend entries. Every other row is drawn from its map:
 * read state, sender, time, content, funType label and avatar. The same three-part test is
 * repeated in myOnClickListener, which opens trend, detail or exam screens, and in btnLongOnclick,
 * which shows popups through one shared PopWindowClickDialog, and both listeners look up rows by
 * index at event time.
 */
package com.bribetor.emp.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.messageCenter.HomeSchoolSearchDetailActivity;
import com.bribetor.emp.activity.messageCenter.PopWindowClickDialog;
import com.bribetor.emp.activity.messageCenter.trend.HomeWorkActivity;
import com.bribetor.emp.activity.messageCenter.trend.NoticeActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.ImageUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserIdToHeadImageBgUtils;
import com.cytalix.empactivity.exame.ExameParentViewActivity;
import com.cytalix.empactivity.exame.V2ExamDetailActivity;

import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 消息中心首页适配器
 */
public class MessageCenterAdapter extends BaseAdapter {
	/**
	 * Context used for inflation, resources, role lookups and intents; the separate activity field
	 * is what starts the target screens, including startActivityForResult.
	 */
	private Context aty;
	private Activity activity;
	private List<Map<String, Object>> list;
	/**
	 * Map of the row being bound, rewritten in each non-trend getView call; the listeners do not
	 * read it.
	 */
	private Map<String, Object> messageInfo;
	/**
	 * Only the value "1" enables the two principal trend rows; any other value, including null,
	 * treats every position as a message row.
	 */
	private String fromType;
	private String tempTime;
	/**
	 * Created once per adapter and shared by every row's long-press listener; each long press asks
	 * it to dismiss before it shows the next popup.
	 */
	PopWindowClickDialog popWindowClickDialog;

	public MessageCenterAdapter(Context aty, Activity activity,List<Map<String, Object>> list, String fromType) {
		this.aty = aty;
		this.activity = activity;
		this.list = list;
		this.fromType = fromType;
		popWindowClickDialog=new PopWindowClickDialog();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(
							aty,
							R.layout.lz_activity_message_center_system_listview_item,
							null);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.message_center_listview_item_arrow_iv);// 右侧箭头
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.message_center_system_listview_item_user_img_IV);// 头像
			holder.userHeadTV = (TextView) convertView
					.findViewById(R.id.message_center_system_listview_item_user_img_TV);// 用户名
			holder.typeTV = (TextView) convertView
					.findViewById(R.id.message_center_system_listview_item_type_TV);// 消息类型
			holder.nameTV = (TextView) convertView
					.findViewById(R.id.message_center_system_listview_item_user_name_TV);// 姓名
			holder.timeTV = (TextView) convertView
					.findViewById(R.id.message_center_system_listview_item_time_TV);// 时间
			holder.readTV = (TextView) convertView
					.findViewById(R.id.message_center_system_listview_item_read_state_TV);// 是否已读

			holder.contentTV = (TextView) convertView
					.findViewById(R.id.message_center_system_listview_item_content_TV);// 内容
			holder.line = (TextView) convertView.findViewById(R.id.line);// 分割线
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The divider is hidden only on the last position; both states are set because row views
		// are recycled between positions.
		if (position == list.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		// 判断是否展示作业及通知趋势
		if ("1".equals(fromType)
				&& AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(aty))
				&& (position == 0 || position == 1)) { // 来自作业及通知
			// Trend rows ignore the map at their position for display. With fromType "1" and the
			// principal role, a list of 10 maps shows trend entries at 0 and 1 and messages from 2
			// to 9 only, so the maps at 0 and 1 are never displayed. The sender, time and read
			// widgets are hidden and the arrow is shown.
			holder.arrowView.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.userHeadTV.setVisibility(View.GONE);
			holder.timeTV.setVisibility(View.GONE);
			holder.nameTV.setVisibility(View.GONE);
			holder.readTV.setVisibility(View.GONE);

			if (position == 0) {
				holder.typeTV.setText("作业趋势");
				holder.typeTV
						.setBackgroundResource(R.drawable.lz_message_center_homework_trend_selector);
				holder.imageView
						.setImageResource(R.drawable.lz_message_center_homework_trend_icon);
				holder.contentTV.setText("教师作业发送趋势");
				holder.readTV.setVisibility(View.GONE);
				holder.contentTV.setTextColor(aty.getResources().getColor(
						R.color.font_light));
			} else {
				holder.typeTV.setText("通知趋势");
				holder.typeTV
						.setBackgroundResource(R.drawable.lz_message_center_notice_trend_selector);
				holder.imageView
						.setImageResource(R.drawable.lz_message_center_notice_trend_icon);
				holder.contentTV.setText("教师通知公告发送趋势");
				holder.readTV.setVisibility(View.GONE);
				holder.contentTV.setTextColor(aty.getResources().getColor(
						R.color.font_light));
			}

			// Listeners are rebuilt on every bind with the current position, so a recycled view
			// never keeps an earlier row's index.
			holder.contentTV.setOnClickListener(new myOnClickListener(position));
			holder.contentTV.setOnLongClickListener(new btnLongOnclick(aty,
					holder.contentTV, position));
		} else {
			messageInfo = list.get(position);

			try {
				// A map without isRead counts as unread, with black content text and a visible
				// unread marker; only "1" marks a row read with lighter text.
				if (messageInfo.containsKey("isRead")
						&& "1".equals(messageInfo.get("isRead").toString())) {// 已读
					holder.readTV.setVisibility(View.GONE);
					holder.contentTV.setTextColor(aty.getResources()
							.getColor(R.color.font_light));
				} else {// 未读
					holder.contentTV.setTextColor(aty.getResources()
							.getColor(R.color.black));
					holder.readTV.setVisibility(View.VISIBLE);
				}
			} catch (Resources.NotFoundException e) {
				// If a colour resource is missing, the row falls back to the unread styling.
				e.printStackTrace();
				holder.contentTV.setTextColor(aty.getResources().getColor(
						R.color.black));
				holder.readTV.setVisibility(View.VISIBLE);
			}

			holder.arrowView.setVisibility(View.GONE);
			holder.timeTV.setVisibility(View.VISIBLE);
			holder.nameTV.setVisibility(View.VISIBLE);
			// Reset per row so a failure below never shows the previous row's time. createTime
			// yields characters 5 through 15, eleven in all. If the value is shorter than 16
			// characters, substring throws and tempTime keeps the full string; if createTime is
			// absent, toString fails and it stays empty.
			tempTime = "";
			try {
				tempTime = messageInfo.get("createTime").toString();
				tempTime = tempTime.substring(5, 16);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// createrName, content, funType and userHeader must be present and non-null in every
			// message map, because toString is called on them directly.
			holder.nameTV.setText(messageInfo.get("createrName").toString());
			holder.timeTV.setText(tempTime);
			holder.contentTV.setText(messageInfo.get("content").toString());
			holder.contentTV.setOnClickListener(new myOnClickListener(position));
			holder.contentTV.setOnLongClickListener(new btnLongOnclick(aty,
					holder.contentTV, position));

			// funType 1 家庭作业 2 留言 3 校园短信 4 通知公告 5 日常评语 6 考试成绩 7平安点到
			if ("1".equals(messageInfo.get("funType").toString())) {
				// An unknown funType such as "8" falls to the final branch, which uses the generic
				// label and the homework background; several types share the same background
				// selector.
				holder.typeTV.setText("家庭作业");
				holder.typeTV
						.setBackgroundResource(R.drawable.lz_message_center_homework_selector);
			} else if ("2".equals(messageInfo.get("funType").toString())) {
				holder.typeTV.setText("留言");
				holder.typeTV
						.setBackgroundResource(R.drawable.lz_message_center_homework_selector);
			} else if ("3".equals(messageInfo.get("funType").toString())) {
				holder.typeTV.setText("校园短信");
				holder.typeTV
						.setBackgroundResource(R.drawable.lz_message_center_sms_selector);
			} else if ("4".equals(messageInfo.get("funType").toString())) {
				holder.typeTV.setText("通知公告");
				holder.typeTV
						.setBackgroundResource(R.drawable.lz_message_center_notice_selector);
			} else if ("5".equals(messageInfo.get("funType").toString())) {
				holder.typeTV.setText("日常评语");
				holder.typeTV
						.setBackgroundResource(R.drawable.lz_message_center_homework_selector);
			} else if ("6".equals(messageInfo.get("funType").toString())) {
				holder.typeTV.setText("考试成绩");
				holder.typeTV
						.setBackgroundResource(R.drawable.lz_message_center_notice_selector);
			} else if ("7".equals(messageInfo.get("funType").toString())) {
				holder.typeTV.setText("平安点到");
				holder.typeTV
						.setBackgroundResource(R.drawable.lz_message_center_sms_selector);
			} else {
				holder.typeTV.setText("其他消息");
				holder.typeTV
						.setBackgroundResource(R.drawable.lz_message_center_homework_selector);
			}

			// A non-empty userHeader loads that image. Otherwise funType "7" shows the bundled
			// drawable looked up by name through ImageUtil, and any other type shows a text badge
			// built from createrName with a background picked from the creater id.
			if (!StringUtils.isEmpty(messageInfo.get("userHeader").toString())) {// 如果有url，设置展示头像
				holder.userHeadTV.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);
				CommonImageLoader.getInstance(aty).loalerCircleAvatarImage(
						messageInfo.get("userHeader").toString(),
						holder.imageView, 1, Color.WHITE);
			} else {
				if ("7".equals(messageInfo.get("funType").toString())) { // 平安点到消息图标
					holder.userHeadTV.setVisibility(View.GONE);
					holder.imageView.setVisibility(View.VISIBLE);
					CommonImageLoader
							.getInstance(aty)
							.loalerCircleAvatarFromDrawable(
									ImageUtil
											.getDrawable(
													aty,
													"lz_message_center_point_icon"),
									holder.imageView, 1, Color.WHITE);
				} else {
					holder.imageView.setVisibility(View.GONE);
					holder.userHeadTV.setVisibility(View.VISIBLE);
					holder.userHeadTV.setText(StringUtils
							.subStrFormat(messageInfo.get("createrName")
									.toString()));
					holder.userHeadTV
							.setBackgroundResource(UserIdToHeadImageBgUtils
									.getHeadImageBgDrawable(aty, messageInfo
											.get("creater").toString()));
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		ImageView arrowView;
		TextView codeTV;
		TextView userHeadTV;
		TextView nameTV;
		TextView timeTV;
		TextView contentTV;
		TextView typeTV;
		TextView readTV;
		TextView line;
	}

	/**
	 * Captures the row index at bind time; onClick reacts only to the content text view's id and
	 * re-reads list.get(index) when tapped.
	 */
	class myOnClickListener implements View.OnClickListener {
		int index;

		public myOnClickListener(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.message_center_system_listview_item_content_TV:// 内容
				// Same test as in getView, so the two principal trend rows open HomeWorkActivity
				// or NoticeActivity instead of reading a message map.
				if ("1".equals(fromType)
						&& AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(
								aty))
						&& (index == 0 || index == 1)) { // 来自作业及通知

					if (index == 0) { // 作业趋势
						Intent intent = new Intent(activity,
								HomeWorkActivity.class);
						activity.startActivity(intent);
					} else if (index == 1) { // 通知趋势
						Intent intent = new Intent(activity,
								NoticeActivity.class);
						activity.startActivity(intent);
					}
				} else {
					Map<String, Object> msgInfo = list.get(index);
					// Concatenation turns a missing funType into "null", which fails the "6" check
					// instead of throwing here.
					String messageType = msgInfo.get("funType") + "";
					if ("6".equals(messageType)) { // 考试消息
						// For exam messages, parents get ExameParentViewActivity and every other
						// role gets V2ExamDetailActivity; both receive messageId as examId and
						// content as examTitle.
						if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(
								aty))) {// 家长
							Intent viewIntent = new Intent(aty,
									ExameParentViewActivity.class);
							viewIntent.putExtra("examId", msgInfo
									.get("messageId").toString());
							viewIntent.putExtra("examTitle", msgInfo
									.get("content").toString());
							activity.startActivity(viewIntent);
						} else {
							Intent viewIntent = new Intent(aty,
									V2ExamDetailActivity.class);
							viewIntent.putExtra("examId", msgInfo
									.get("messageId").toString());
							viewIntent.putExtra("examTitle", msgInfo
									.get("content").toString());
							activity.startActivity(viewIntent);
						}
					} else {
						// Every non-exam message opens the detail screen with the creator, message
						// id, type, readType as receiveType and the row index; funType "7" also
						// passes content and createTime. It starts for a result with request code
						// 1001, so the outcome arrives in the hosting activity's onActivityResult.
						Intent intent = new Intent(aty,
								HomeSchoolSearchDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("creatorId", msgInfo.get("creater")
								.toString());
						bundle.putString("messageId", msgInfo.get("messageId")
								.toString());
						bundle.putString("messageType",
								msgInfo.get("funType").toString());
						bundle.putString("receiveType",
								msgInfo.get("readType").toString());
						bundle.putInt("messageIndex", index);
						if ("7".equals(msgInfo.get("funType").toString())) {// 平安点到消息
							bundle.putString("messageContent",
									msgInfo.get("content").toString());
							bundle.putString("messageTime",
									msgInfo.get("createTime").toString());
						}
						intent.putExtras(bundle);
						activity.startActivityForResult(intent, 1001);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Long-press handler for the content text; it always returns true, consuming the event so no
	 * click follows for the same press.
	 */
	class btnLongOnclick implements View.OnLongClickListener {
		private Context mContext;
		private int position;
		TextView contentTextView;

		public btnLongOnclick(Context mContext, TextView contentTextView,
				int position) {
			this.mContext = mContext;
			this.position = position;
			this.contentTextView = contentTextView;
		}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.message_center_system_listview_item_content_TV:
				if ("1".equals(fromType)
						&& AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(
								aty))
						&& (position == 0 || position == 1)) { // 来自作业及通知
					// Principal trend rows consume the long press without showing any popup.
					return true;
				}

				String roleId = CurrentUserInfo.getInstance()
						.getRoleId(mContext);
				String userId;
				// The id compared against the sender depends on role: parents use the class role
				// id from ClassInfoEntity, and every other role uses the user id.
				if (AppConstants.USER_ROLE_PARENT.equals(roleId)) { // 家长 - 通过classRoleId查询记录
					userId = ClassInfoEntity.getInstance().getClassRoleId(
							mContext);
				} else {
					userId = CurrentUserInfo.getInstance().getUserId(mContext);
				}
				// 判断当前登录用户id，与发送者id是否一致，并弹出相应窗口
				if (list.get(position).get("creater").toString().equals(userId)) {
					// 如果为自己发的消息，可以删除
					popWindowClickDialog.dismissPopupWindow(contentTextView);
					// Own messages get the settings popup, which receives this adapter and the
					// list along with the position.
					popWindowClickDialog.showSettingChoicePopupWindow(mContext,
							contentTextView, position,
							MessageCenterAdapter.this, list);
				} else {
					// Messages from others get only a copy popup seeded with the row's content; in
					// both cases any popup open on the view is dismissed first.
					popWindowClickDialog.dismissPopupWindow(contentTextView);
					popWindowClickDialog.showContentCopyPopupWindow(mContext,
							contentTextView, list.get(position).get("content")
									.toString());
				}
				break;
			default:
				break;
			}

			return true;
		}
	}

	/**
	 * Replaces the backing list; getCount, getView and the listeners' index lookups all read the
	 * new list from then on.
	 */
	public void setData(List<Map<String, Object>> list) {
		this.list = list;
	}
}
