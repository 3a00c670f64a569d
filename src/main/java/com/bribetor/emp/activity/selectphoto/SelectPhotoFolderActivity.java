/*
 * Shows the device's image folders in a grid and opens the image grid for the folder the user
 * taps. onCreate sets up the AlbumHelper singleton with the application context, then initData
 * loads the folder list and a placeholder bitmap before initView builds the grid. initView depends
 * on dataList, so that order must stay. A tap passes the folder's image list to
 * SelectImageGridActivity under EXTRA_IMAGE_LIST and closes this screen. Both the back key and the
 * return button open V2HappyMomentActivity.
 */
package com.bribetor.emp.activity.selectphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.happyMoment.V2HappyMomentActivity;
import com.bribetor.emp.util.CompleteQuit;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹浏览类
 * 
 * 
 */
public class SelectPhotoFolderActivity extends BaseActivity {
	List<ImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	/**
	 * Static and public, so this bitmap outlives the activity and any class can read it; each
	 * initData call replaces it.
	 */
	public static Bitmap bimap;
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		CompleteQuit.getInstance().addActivity(this);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.ww_activity_image_bucket);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// The list is loaded once, and the adapter and the click handler both index this same
		// list.
		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ww_icon_addpic_unfocused);
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		setMyTitle("相册");
		Button buttonSearch = (Button) this.findViewById(R.id.top_btn_search);
		buttonSearch.setVisibility(View.GONE);
		Button buttonReturn = (Button) this.findViewById(R.id.top_btn_return);
		// The return button is wired only if the layout contains one.
		if (buttonReturn != null) {

			buttonReturn.setOnClickListener(new BackBtnClickListener());
		}

		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.notifyDataSetChanged();
				Intent intent = new Intent(SelectPhotoFolderActivity.this,
						SelectImageGridActivity.class);
				// The list is cast to Serializable for the extra, so the list implementation the
				// helper builds must be serializable; ImageItem itself is.
				intent.putExtra(EXTRA_IMAGE_LIST,
						(Serializable) dataList.get(position).imageList);
				startActivity(intent);
				// Finishing here means leaving the image grid does not return to this folder
				// screen.
				SelectPhotoFolderActivity.this.finish();

			}
		});
	}

	@Override
	protected void onDestroy() {
		CompleteQuit.getInstance().removeActivity(this);
		// Requests a garbage collection before the base class teardown.
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, and then the happy-moment screen is opened
		// explicitly.
		super.onBackPressed();
		Intent it = new Intent(this, V2HappyMomentActivity.class);
		this.startActivity(it);
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SelectPhotoFolderActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		

		MobclickAgent.onPageEnd("SelectPhotoFolderActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Leads to the same screen as the back key but skips super.onBackPressed.
	 */
	private class BackBtnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(SelectPhotoFolderActivity.this,
					V2HappyMomentActivity.class);
			SelectPhotoFolderActivity.this.startActivity(it);
			SelectPhotoFolderActivity.this.finish();
		}

	}
}
