/*
 * Lists FileInfo titles with a favorite icon whose state is kept both in each FileInfo and,
 * through DBUtil.updateShouCangState, in the database for the user, class and student given at
 * construction. A tap flips the flag, saves it, shows a toast and redraws. When columeFlag is 1 an
 * item that is unfavorited is also removed from the list, so it leaves the view.
 */
package com.garmeren.emp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.garmeren.emp.db.DBUtil;
import com.garmeren.emp.entity.FileInfo;

import java.util.List;

public class YdslAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<FileInfo> list;
	private DBUtil dbUtil;
	private String userName;
	private String classId;
	private String studentId;
	private int columeFlag; // 1 我的收藏

	public YdslAdapter(Context context, List<FileInfo> list, DBUtil dbUtil,
			String userName, String classId, String studentId, int columeFlag) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.dbUtil = dbUtil;
		this.userName = userName;
		this.classId = classId;
		this.studentId = studentId;
		this.columeFlag = columeFlag;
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
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lh_ydsl_item, null);
			holder = new Holder();
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.shouCang_iv = (ImageView) convertView
					.findViewById(R.id.shoucang_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final FileInfo fileInfo = list.get(position);
		holder.title_tv.setText(fileInfo.getTitle());

		// A flag of 1 means favorited; any other value shows the other icon.
		if (fileInfo.getIsShouCang() == 1) {
			holder.shouCang_iv.setImageResource(R.drawable.lh_shoucang_img2);
		} else {
			holder.shouCang_iv.setImageResource(R.drawable.lh_shoucang_img1);
		}

		// A new listener is set on every bind so it acts on this row's FileInfo, even in a
		// recycled view.
		holder.shouCang_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (fileInfo.getIsShouCang() == 1) {
					// 取消收藏
					fileInfo.setIsShouCang(0);
					dbUtil.updateShouCangState(userName, classId, studentId,
							fileInfo.getFileName(), 0);
					Toast.makeText(context, "已取消收藏", Toast.LENGTH_SHORT).show();
					// In the favorites list the removal shrinks getCount; e.g. 5 items become 4
					// after the redraw.
					if (columeFlag == 1)
						list.remove(fileInfo);
				} else {
					fileInfo.setIsShouCang(1);
					dbUtil.updateShouCangState(userName, classId, studentId,
							fileInfo.getFileName(), 1);
					Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
				}
				 // Needed after either branch so the icon, or the removed row, is updated on
				 // screen.
				 YdslAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public List<FileInfo> getList() {
		return list;
	}

	public void setList(List<FileInfo> list) {
		this.list = list;
	}

	class Holder {
		TextView title_tv;
		ImageView shouCang_iv;
	}

}
