package com.bribetor.emp.activity.selectphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.album.BitmapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：在一个文件夹的图片中勾选（最多9张），完成后交给 UploadImageActivity 上传。
 */
public class SelectImageGridActivity extends Activity {
	private static final int MAX = 9;
	private List<ImageItem> dataList;
	private Button doneButton;
	private final BitmapCache cache = new BitmapCache();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_activity_image_bucket);
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(SelectPhotoFolderActivity.EXTRA_IMAGE_LIST);
		if (dataList == null) {
			dataList = new ArrayList<ImageItem>();
		}
		((TextView) findViewById(R.id.v2title)).setText("相册");
		doneButton = (Button) findViewById(R.id.top_btn_search);
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bimp.drr = new ArrayList<String>();
				for (ImageItem item : dataList) {
					if (item.isSelected) {
						Bimp.drr.add(item.imagePath);
					}
				}
				if (Bimp.drr.isEmpty()) {
					Toast.makeText(SelectImageGridActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
					return;
				}
				startActivity(new Intent(SelectImageGridActivity.this, UploadImageActivity.class));
				finish();
			}
		});
		findViewById(R.id.top_btn_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setNumColumns(3);
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return dataList.size();
			}

			public Object getItem(int position) {
				return dataList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(SelectImageGridActivity.this, R.layout.ww_item_image_grid, null);
				}
				ImageItem item = dataList.get(position);
				ImageView iv = (ImageView) convertView.findViewById(R.id.image);
				iv.setTag(item.imagePath);
				iv.setImageBitmap(null);
				cache.displayBmp(SelectImageGridActivity.this, iv, item.thumbnailPath, item.imagePath, new BitmapCache.ImageCallback() {
					public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
						if (params[0].equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
				convertView.findViewById(R.id.isselected).setBackgroundResource(item.isSelected ? R.drawable.ww_uploadsel_blue : R.drawable.ww_transparent);
				return convertView;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = dataList.get(position);
				if (!item.isSelected && selectedCount() >= MAX) {
					Toast.makeText(SelectImageGridActivity.this, "最多选择" + MAX + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				item.isSelected = !item.isSelected;
				doneButton.setText("完成(" + selectedCount() + ")");
				adapter.notifyDataSetChanged();
			}
		});
	}

	private int selectedCount() {
		int n = 0;
		for (ImageItem item : dataList) {
			if (item.isSelected) {
				n++;
			}
		}
		return n;
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, SelectPhotoFolderActivity.class));
		finish();
	}
}
