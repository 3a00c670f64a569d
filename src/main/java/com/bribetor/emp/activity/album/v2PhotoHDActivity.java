package com.bribetor.emp.activity.album;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人相册大图：从点开的那张（index）起左右翻看 data 中的照片，显示标题、上传人和日期。
 * 照片的字段：10112101202 路径，10112101203 标题，10112101204 上传人，10112101205 日期。
 */
public class v2PhotoHDActivity extends Activity {

	private List<Map<String, Object>> data;
	private TextView titleView;
	private TextView infoView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_v2photo_hd);
		data = (List<Map<String, Object>>) getIntent().getSerializableExtra("data");
		if (data == null) {
			data = new ArrayList<Map<String, Object>>();
			HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("map");
			if (map != null) {
				data.add(map);
			}
		}
		titleView = (TextView) findViewById(R.id.v2title);
		infoView = (TextView) findViewById(R.id.photo_info);
		findViewById(R.id.top_btn_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return data.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(v2PhotoHDActivity.this);
				CommonImageLoader.getInstance(v2PhotoHDActivity.this).loaderImage(field(position, "10112101202"), image);
				container.addView(image);
				return image;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				show(position);
			}
		});
		int index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), data.size() - 1));
		pager.setCurrentItem(index);
		show(index);
	}

	private String field(int position, String key) {
		Object value = position < data.size() ? data.get(position).get(key) : null;
		return value == null ? "" : value.toString();
	}

	private void show(int position) {
		String title = field(position, "10112101203");
		titleView.setText("无标题".equals(title) ? "" : title);
		String date = field(position, "10112101205");
		infoView.setText(field(position, "10112101204") + "  " + (date.length() > 10 ? date.substring(0, 10) : date)
				+ "  " + (position + 1) + "/" + data.size());
	}
}
