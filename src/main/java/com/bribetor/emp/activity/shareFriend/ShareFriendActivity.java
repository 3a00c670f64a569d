package com.bribetor.emp.activity.shareFriend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.shareFriend.shareEntity.ShareObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享给好友：把 SHARE_FLAG 中的 ShareObject 经短信、易信、微信、QQ 分享出去。
 * 图片和网页没有短信一项，IconOnItemClickListener 据此换算位置。
 */
public class ShareFriendActivity extends Activity {

	private static final String[] WAYS = { "短信", "易信好友", "易信朋友圈", "微信好友", "微信朋友圈", "QQ好友", "QQ空间" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_share_friend);
		ShareObject shareObject = getIntent().getParcelableExtra("SHARE_FLAG");
		IconOnItemClickListener listener;
		try {
			listener = new IconOnItemClickListener(this, shareObject);
		} catch (Exception e) {
			Toast.makeText(this, "分享内容为空.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		final List<String> ways = new ArrayList<String>(Arrays.asList(WAYS));
		if ("image".equals(shareObject.getType()) || "webpage".equals(shareObject.getType())) {
			ways.remove(0);
		}
		GridView grid = (GridView) findViewById(R.id.share_gridview);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return ways.size();
			}

			public Object getItem(int position) {
				return ways.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(ShareFriendActivity.this, R.layout.ww_share_friend_item, null);
					IconHolder holder = new IconHolder();
					holder.txtIcon = (TextView) convertView.findViewById(R.id.share_item_name);
					convertView.setTag(holder);
				}
				((IconHolder) convertView.getTag()).txtIcon.setText(ways.get(position));
				return convertView;
			}
		});
		grid.setOnItemClickListener(listener);
		findViewById(R.id.top_btn_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
