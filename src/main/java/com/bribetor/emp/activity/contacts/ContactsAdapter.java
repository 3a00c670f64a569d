/*
 * Backs a sectioned contact list in which each row shows a name, an avatar or initials badge, a
 * phone number that is masked when the contact hides or closes it, and a collapsible strip of
 * call, SMS and message actions. getView binds rows from the ContactsSortModel list, and uses
 * getSectionForPosition with getPositionForSection to show a letter header only on the first row
 * of each letter group. Expanded rows are tracked per position in mapIsSelect: getView seeds it,
 * MyOpenClickListener toggles it, and updateListView clears it along with swapping the list.
 * MyOnclickListener turns action taps into dialer, SMS or message screens, and refuses call and
 * SMS when a hide or close flag is "1".
 */
package com.bribetor.emp.activity.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.messageCenter.PublishIndex;
import com.bribetor.emp.activity.v2hsyixin.YXIntent;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserIdToHeadImageBgUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer,YXIntent{

	/**
	 * Header display assumes rows sharing a first sort letter are next to each other, since only
	 * the first matching index per letter gets a header.
	 */
	private List<ContactsSortModel> list = null;
	private Context mContext;
	/**
	 * Used only to start the message screen for a result; mContext serves the other intents,
	 * dialogs and toasts.
	 */
	private Activity aty;


	/**
	 * Overwritten with each row's number as getView binds it, then passed into that row's
	 * listeners, which keep their own copies.
	 */
	private String phone;

	private Handler handler;

	/**
	 * Forwarded as toUserRole to the message screen; the message-row visibility check reads the
	 * current user's role instead.
	 */
	private String userRole;






	/**
	 * Expanded state keyed by list position; getView inserts false for positions it has not seen,
	 * and MyOpenClickListener flips the value.
	 */
	private Map<Integer, Boolean>  mapIsSelect = new HashMap<Integer, Boolean>();



	public ContactsAdapter(Context mContext,Activity aty, List<ContactsSortModel> list,String userRole) {
		super();
		this.mContext = mContext;
		this.aty=aty;
		this.list = list;






		this.userRole = userRole;
		handler = new Handler();

	}

	public void updateListView(List<ContactsSortModel> list){
		this.list = list;
		// Positions refer to the old list, so expansion state is reset rather than carried over to
		// different contacts.
		mapIsSelect.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;

		if (this.list.size() >= position && position >= 0) {
			ContactsSortModel mContent = list.get(position);
			// Child views are inflated and looked up only for a new row; a recycled row reuses the
			// holder stored in its tag, so every field below must be set on each bind to avoid
			// stale content.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_contacts_listview, null);
				viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_contacts_title);
				viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_catalog);
				viewHolder.im_down_up = (ImageView) view.findViewById(R.id.im_down_up);
				viewHolder.headImage = (ImageView) view.findViewById(R.id.im_headImage);
				viewHolder.im_headTextView = (TextView) view.findViewById(R.id.im_headTextView);
				viewHolder.tvNumble = (TextView) view.findViewById(R.id.tv_numble);
				viewHolder.telClick = (RelativeLayout) view.findViewById(R.id.rl_telClick);
				viewHolder.rl_isShow = (LinearLayout) view.findViewById(R.id.rl_isShow);
				viewHolder.rl_message=(RelativeLayout) view.findViewById(R.id.rl_message);
				viewHolder.rl_phone=(RelativeLayout) view.findViewById(R.id.rl_phone);
				viewHolder.rl_sms=(RelativeLayout) view.findViewById(R.id.rl_sms);

				view.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) view.getTag();
			}

			final LinearLayout rl_isShow = viewHolder.rl_isShow;
			RelativeLayout rl_message = viewHolder.rl_message;
			RelativeLayout rl_sms = viewHolder.rl_sms;
			RelativeLayout rl_phone = viewHolder.rl_phone;

			// A row gets a header only when it is the first index holding its letter; e.g. rows
			// A,A,B give sections 65,65,66 and first positions 0,0,2, so headers show at 0 and 2.
			int section = getSectionForPosition(position);
			int sectionForPosition = getPositionForSection(section);
			if (position == sectionForPosition) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getSortLetters());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}

			// Numbers of exactly 11 characters are masked when closeState or hideNum is "1",
			// keeping the first three and last four characters: "12345678901" becomes
			// "123****8901". Numbers of other lengths are shown as they are.
			if(!StringUtils.isEmpty(list.get(position).getPhone())&&list.get(position).getPhone().length()==11&&"1".equals(list.get(position).getCloseState())){
				String  phoneNumber=list.get(position).getPhone();
				String tempStr = phoneNumber.substring(0, 3)+"****"+phoneNumber.substring(7, phoneNumber.length());
				viewHolder.tvNumble.setText(tempStr);
			}else if(!StringUtils.isEmpty(list.get(position).getPhone())&&list.get(position).getPhone().length()==11&&"1".equals(list.get(position).getHideNum())){
				String  phoneNumber=list.get(position).getPhone();
				String tempStr = phoneNumber.substring(0, 3)+"****"+phoneNumber.substring(7, phoneNumber.length());
				viewHolder.tvNumble.setText(tempStr);
			}else{
				viewHolder.tvNumble.setText(list.get(position).getPhone());
			}
			// Seeding missing positions keeps the unboxing get below, and the one in
			// MyOpenClickListener, from receiving null.
			if(mapIsSelect.get(position)== null){
				mapIsSelect.put(position,false);
			}

			if(mapIsSelect.get(position)){
				viewHolder.im_down_up.setImageResource(R.drawable.lz_contacts_down);
				rl_isShow.setVisibility(View.VISIBLE);
			}else{
				rl_isShow.setVisibility(View.GONE);
				viewHolder.im_down_up.setImageResource(R.drawable.lz_contacts_right);
			}


			// The message action appears only when the current user's role is principal or
			// teacher.
			if(AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(mContext))||AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(mContext))){
				viewHolder.rl_message.setVisibility(View.VISIBLE);
			}else{
				viewHolder.rl_message.setVisibility(View.GONE);
			}
			viewHolder.tvTitle.setText(this.list.get(position).getName());
			phone = list.get(position).getPhone();
			// Each action gets a new listener carrying this row's data because the view may be
			// recycled for another position; the hide and close flags travel with it so call and
			// SMS can be refused on tap.
			rl_message.setOnClickListener(new MyOnclickListener(list.get(position).getUserId(),list.get(position).getName(),phone, list.get(position).getHideNum(),list.get(position).getCloseState()));
			rl_phone.setOnClickListener(new MyOnclickListener(list.get(position).getUserId(),list.get(position).getName(),phone,list.get(position).getHideNum(),list.get(position).getCloseState()));
			rl_sms.setOnClickListener(new MyOnclickListener(list.get(position).getUserId(),list.get(position).getName(),phone,list.get(position).getHideNum(),list.get(position).getCloseState()));

			// Captures this row's expander views so the toggle can update them directly without
			// rebinding the list.
			viewHolder.telClick.setOnClickListener(new MyOpenClickListener(position,rl_isShow,viewHolder.im_down_up));


			// A non-empty head URL is loaded as a circular image; otherwise a text badge built
			// from the name is shown, with a background picked from the user id.
			if(!StringUtils.isEmpty(list.get(position).getHeadUrl())){
				viewHolder.im_headTextView.setVisibility(View.GONE);
				viewHolder.headImage.setVisibility(View.VISIBLE);
				CommonImageLoader.getInstance(this.mContext).loalerCircleAvatarImage(list.get(position).getHeadUrl(), viewHolder.headImage,2,Color.WHITE);

			}else{
				viewHolder.headImage.setVisibility(View.GONE);
				viewHolder.im_headTextView.setVisibility(View.VISIBLE);
				viewHolder.im_headTextView.setText(StringUtils.subStrFormat(list.get(position).getName()));
				viewHolder.im_headTextView.setBackgroundResource(UserIdToHeadImageBgUtils.getHeadImageBgDrawable(mContext, list.get(position).getUserId()));
			}
		}




		return view;

	}
	final static class ViewHolder {
		LinearLayout rl_isShow;
		ImageView im_down_up;
		ImageView headImage;
		TextView im_headTextView;
		RelativeLayout telClick;
		TextView tvLetter;
		TextView tvTitle;
		TextView tvNumble;
		RelativeLayout rl_message;
		RelativeLayout rl_phone;
		RelativeLayout rl_sms;
	}



	/**
	 * The section key is the numeric char code of the first sort letter; e.g. "B" gives 66.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}








	/**
	 * A linear scan that returns the first row whose uppercased first sort letter equals the
	 * section code, or -1 if none; getView calls it for every bound row.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the first non-blank character uppercased if it is A to Z, else "#"; e.g. " bob"
	 * gives "B" and "9x" gives "#". A blank string makes substring throw.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public Object[] getSections() {
		return null;
	}



	/**
	 * True when a running app process has exactly the given name; a SecurityException is printed
	 * and yields false.
	 */
	public static boolean isServiceStarted(Context context, String PackageName) {
		boolean isStarted = false;
		ActivityManager mActivityManager;
		try {
			mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> run = mActivityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo pro : run) {
				if (pro.processName.equals(PackageName)) {
					isStarted = true;
					break;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return isStarted;
	}

	/**
	 * Per-row action handler; one instance is attached to each of the message, phone and SMS
	 * views, and it dispatches on the id of the clicked view.
	 */
	final class MyOnclickListener implements View.OnClickListener{
		private String phone;
		private String phoneState;
		private String closeState;
		private String userId;
		private String userName;

		public MyOnclickListener(){
			super();
		}

		public MyOnclickListener(String userId,String userName,String phone,String phoneState,String closeState) {
			super();
			this.phone = phone;
			this.phoneState=phoneState;
			this.closeState=closeState;
			this.userId = userId;
			this.userName = userName;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.rl_phone:
					showDialog(phoneState,closeState);
					break;
				case R.id.rl_sms:
					sendSms(phone,phoneState,closeState);
					break;

				case R.id.rl_message:
					sendMessage(userId,userName);
					break;

			}
		}

		/**
		 * Refuses when either flag is "1"; otherwise opens an SMS composer addressed through an
		 * smsto URI, or toasts when there is no number.
		 */
		private void sendSms(String mobile,String hideState, String closeState) {
			if("1".equals(hideState)||"1".equals(closeState)){
				Toast.makeText(mContext,"号码被隐藏，无法发送短信!", Toast.LENGTH_LONG).show();
			}else{
				if (mobile != null && !mobile.equals("")) {
					Uri uri = Uri.parse("smsto:" + mobile);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext,"暂无联系电话!", Toast.LENGTH_LONG).show();
				}
			}

		}
		/**
		 * Hidden or closed numbers are refused with a toast before any dialog opens; otherwise a
		 * confirmation dialog comes before the call.
		 */
		public void showDialog(String hideState,String closeState){
			if("1".equals(hideState)||"1".equals(closeState)){
				Toast.makeText(mContext,"号码被隐藏，无法拨打电话!", Toast.LENGTH_LONG).show();
			}else{
				final Dialog dialog = new Dialog(mContext, R.style.dialog);
				dialog.setContentView(R.layout.lz_contacts_phone_dialog);
				Window window = dialog.getWindow();
				Button btnCancel = (Button) window .findViewById(R.id.btn_contacts_cancel);
				Button btnYes = (Button) window.findViewById(R.id.btn_contatcts_ok);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.cancel();
					}
				});
				btnYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)  {
						// The number is checked only on confirm, so an empty number still shows
						// the dialog first.
						if (phone == null || phone.equals("")) {
							Toast.makeText(mContext,"暂无联系电话!", Toast.LENGTH_LONG).show();
							dialog.cancel();
							return;
						}
						// ACTION_CALL dials directly and needs the CALL_PHONE permission at run
						// time.
						Intent intent = new Intent(Intent.ACTION_CALL);

						intent.setData(Uri.parse("tel:"+phone));
						mContext.startActivity(intent);
						dialog.cancel();
					}
				});
				dialog.show();
			}

		}
		/**
		 * Opens PublishIndex addressed to this contact with request code 200, so the hosting
		 * activity can match the returned result.
		 */
		private void sendMessage(String userId,String userName) {
			Intent it = new Intent(mContext, PublishIndex.class);
			it.putExtra("toUserId", userId);
			it.putExtra("toUserName", userName);
			it.putExtra("toUserRole", userRole);
			aty.startActivityForResult(it,200);
		}
	}

	/**
	 * Expands or collapses one row's action strip and records the new state in mapIsSelect, so
	 * getView restores it when the row is rebound.
	 */
	final class MyOpenClickListener implements View.OnClickListener{


		private LinearLayout rl_isShow;
		private int position;
		private ImageView im_down_up;


		public MyOpenClickListener(int position,LinearLayout rl_isShow,ImageView im_down_up) {
			super();
			this.position=position;
			this.rl_isShow=rl_isShow;
			this.im_down_up=im_down_up;
		}

		@Override
		public void onClick(View v) {

				// Relies on getView having seeded this position; the views change in place without
				// notifyDataSetChanged.
				if(!mapIsSelect.get(position)){
					rl_isShow.setVisibility(View.VISIBLE);
					mapIsSelect.put(position, true);
					im_down_up.setImageResource(R.drawable.lz_contacts_down);
				}else{
					rl_isShow.setVisibility(View.GONE);
					mapIsSelect.put(position, false);
					im_down_up.setImageResource(R.drawable.lz_contacts_right);
				}



			}

	}



}
