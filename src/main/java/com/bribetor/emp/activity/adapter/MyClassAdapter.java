/*
 * Binds a list of class maps to rows that show the class name, an optional class code, the number
 * who have joined and an invite control. Rows are inflated only when no recycled view is given,
 * and their children are reached through a ViewHolder kept in the view's tag. Tapping invite sends
 * a broadcast intent whose share title, text and type extras are built from that row, for whatever
 * receiver listens on that action.
 */
package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

public class MyClassAdapter extends BaseAdapter{

	private Context aty;
	private List<Map<String, Object>> list;
	public MyClassAdapter(Context aty,List<Map<String, Object>> list){
		this.aty=aty;
		this.list=list;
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(aty, R.layout.lz_activity_my_class_listview_item, null);
			holder.titleTV=(TextView)convertView.findViewById(R.id.my_class_itme_title_TV);
			holder.codeTV=(TextView)convertView.findViewById(R.id.my_class_itme_code_TV);
			holder.joinNumberTV=(TextView)convertView.findViewById(R.id.my_class_itme_join_number_TV);
			holder.inviteTV=(TextView)convertView.findViewById(R.id.my_class_itme_invite_TV);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// The listener is replaced on every bind and captures the final position, so a recycled
		// view shares the row now shown rather than the row it was first built for.
		holder.inviteTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Broadcast a share request for this class
				Intent shareintent = new Intent();
				shareintent.setAction("com.cytalix.emp.share_action");
				shareintent.putExtra("shareTitle", aty.getResources().getString(R.string.app_name)+"分享");
				shareintent.putExtra("shareTitleUrl", "http://www.share-site.example");
				// The share text quotes className and, only when the map has a classCode key, that
				// code. Without the key the code part is an empty string.
				shareintent.putExtra("shareContent",
						"我加入的班级为“"+ list.get(position).get("className").toString()+"”，班级号为“"+(list.get(position).containsKey("classCode")?list.get(position).get("classCode").toString():"")
						);
				shareintent.putExtra("shareImagePath", "");
				shareintent.putExtra("shareUrl", "");
				shareintent.putExtra("shareComment", "插件分享我的班级");
				shareintent.putExtra("shareType", "1");
				aty.sendBroadcast(shareintent);
			}
		});
		holder.titleTV.setText(list.get(position).get("className").toString());
		// The code view is shown only when the key exists. It is hidden otherwise, so a recycled
		// row does not keep an earlier row's code.
		if (list.get(position).containsKey("classCode")) {
			holder.codeTV.setVisibility(View.VISIBLE);
			holder.codeTV.setText(list.get(position).get("classCode").toString());
		} else {
			holder.codeTV.setVisibility(View.GONE);
		}
		
		// The join count is compared as text: exactly "0" gives the zero wording, and any other
		// value, such as "12", gives "12人已加入". The num value must be non-null because toString is
		// called on it.
		if("0".equals(list.get(position).get("num").toString())) {
			holder.joinNumberTV.setText("0人加入");
		} else {
			holder.joinNumberTV.setText(list.get(position).get("num").toString()+"人已加入");
		}
		return convertView;
	}
	class ViewHolder{
		TextView titleTV;
		TextView codeTV;
		TextView joinNumberTV;
		TextView inviteTV;
	}
}
