package com.bribetor.emp.activity.album;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册选择：先列出本地图片文件夹，点开一个文件夹后在网格中勾选图片（最多 limitCount 张，单张不超过 5M），
 * 点完成后把所选路径放进 Bimp.drr 并以结果码 1 返回。
 */
public class SelectPhotoFolderActivity extends Activity {

	/** 选图完成时返回的结果码 **/
	public static final int RESULT_CHOSEN = 1;

	private GridView gridView;
	private Button doneButton;
	private List<ImageBucket> dataList;
	private ImageBucket currentBucket;
	private SelectImageGridAdapter imageAdapter;
	private String limitCount;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(SelectPhotoFolderActivity.this, "最多只能选择" + limitCount + "张图片", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_activity_image_bucket);
		limitCount = getIntent().getStringExtra("limitCount");
		if (limitCount == null) {
			limitCount = "9";
		}
		Bimp.drr = new ArrayList<String>();
		dataList = loadBuckets();
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		doneButton = (Button) findViewById(R.id.top_btn_search);
		doneButton.setText("完成");
		doneButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finishWithChosen();
			}
		});
		findViewById(R.id.top_btn_return).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (currentBucket == null) {
					showImages(dataList.get(position));
				}
			}
		});
		showFolders();
	}

	/** 按文件夹归集本地图片 **/
	private List<ImageBucket> loadBuckets() {
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			while (cursor != null && cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				item.imageSize = cursor.getLong(2);
				String name = cursor.getString(3);
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(name, bucket);
				}
				bucket.imageList.add(item);
				bucket.count++;
			}
		} catch (Exception e) {
			Toast.makeText(this, "读取相册失败", Toast.LENGTH_SHORT).show();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private void showFolders() {
		currentBucket = null;
		imageAdapter = null;
		setMyTitle("相册");
		doneButton.setVisibility(View.GONE);
		List<String> names = new ArrayList<String>();
		for (ImageBucket bucket : dataList) {
			names.add(bucket.bucketName + "(" + bucket.count + ")");
		}
		gridView.setNumColumns(1);
		gridView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void showImages(ImageBucket bucket) {
		currentBucket = bucket;
		setMyTitle(bucket.bucketName);
		doneButton.setVisibility(View.VISIBLE);
		for (ImageItem item : bucket.imageList) {
			item.isSelected = false;
		}
		imageAdapter = new SelectImageGridAdapter(this, bucket.imageList, mHandler, limitCount);
		imageAdapter.setTextCallback(new SelectImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				doneButton.setText("完成(" + count + ")");
			}
		});
		gridView.setNumColumns(3);
		gridView.setAdapter(imageAdapter);
	}

	/** 把所选图片放进 Bimp.drr，以结果码 1 返回 **/
	private void finishWithChosen() {
		if (currentBucket != null) {
			for (ImageItem item : currentBucket.imageList) {
				if (item.isSelected && !Bimp.drr.contains(item.imagePath)) {
					Bimp.drr.add(item.imagePath);
				}
			}
		}
		setResult(RESULT_CHOSEN);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (currentBucket != null) {
			showFolders();
		} else {
			super.onBackPressed();
		}
	}

	private void setMyTitle(String title) {
		((TextView) findViewById(R.id.v2title)).setText(title);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SelectPhotoFolderActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectPhotoFolderActivity");
		MobclickAgent.onPause(this);
	}
}
