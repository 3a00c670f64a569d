/*
 * Shows a swipeable pager of images whose URLs arrive in the launching Intent, one
 * ImageDetailFragment per page, with a "page N of M" indicator above it. imagePosition always
 * tracks the visible page and is restored after recreation. The popup menu's save and share
 * actions read it to pick a URL. Each action downloads that image on its own background thread,
 * and the worker posts a result code to handler. handler then runs on the main thread and either
 * shows a toast or broadcasts a share request carrying the local file path.
 */
package com.bribetor.emp.activity.messageCenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.album.ImageDetailFragment;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.view.ActionItem;
import com.bribetor.emp.view.HackyViewPager;
import com.bribetor.emp.view.TitlePopup;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;

/**
 * 图片详情   使用了ViewPager和Fragment
 */

public class PhotoViewActivity extends FragmentActivity implements View.OnClickListener{
	
	private HackyViewPager image_pager;
	private TextView indicator;
	private ImageView oper_image_iv;
	private LinearLayout back_ll;
	
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Index of the visible page. It is seeded from the Intent extra (default 0), replaced by saved
	 * state on recreation, and updated on every page change.
	 */
	private int imagePosition;
	/**
	 * May be null if the extra is absent. ImagePagerAdapter.getCount then reports 0 pages.
	 */
	private ArrayList<String> imageUrlList;
	
	private TitlePopup titlePopup;
	private HttpUtils http;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_home_school_image_detail_pager);
		
		initView();
		initData(savedInstanceState);
	}
	
	private void initView() {
		image_pager = (HackyViewPager) findViewById(R.id.image_pager);
		indicator = (TextView) findViewById(R.id.indicator);
		oper_image_iv = (ImageView) findViewById(R.id.oper_image_iv);
		back_ll = (LinearLayout) findViewById(R.id.back_ll);
		back_ll.setOnClickListener(this);
		oper_image_iv.setOnClickListener(this);
	}
	
	private void initData(Bundle savedInstanceState) {
		
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		
		imagePosition = getIntent().getIntExtra("imagePosition", 0);
		imageUrlList = getIntent().getStringArrayListExtra("imageUrlList");
		
		titlePopup = new TitlePopup(PhotoViewActivity.this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 给标题栏弹窗添加子类
        titlePopup.setItemOnClickListener(onitemClick);
        // The order of addAction fixes the positions that onitemClick switches on: save is 0 and
        // share is 1.
        titlePopup.addAction(new ActionItem(PhotoViewActivity.this, "保存到手机"));
        titlePopup.addAction(new ActionItem(PhotoViewActivity.this, "分享"));
		
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrlList);
		image_pager.setAdapter(mAdapter);
		// The text always starts at page 1. A nonzero start position is corrected when
		// setCurrentItem below fires onPageSelected.
		CharSequence text = getString(R.string.viewpager_indicator, 1, image_pager
				.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				CharSequence text = getString(R.string.viewpager_indicator,
						position + 1, image_pager.getAdapter().getCount());
				indicator.setText(text);
				// Keeping this in sync makes save and share act on the page on screen, and lets
				// onSaveInstanceState persist it.
				imagePosition = position;
			}

		});
		// On recreation the saved position overrides the Intent extra, because the user may have
		// swiped since launch.
		if (savedInstanceState != null) {
			imagePosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// The change listener is registered before this call, so jumping to a nonzero start fires
		// onPageSelected and fixes the indicator. For example, with 5 URLs and imagePosition 3,
		// the indicator shows page 4 of 5.
		image_pager.setCurrentItem(imagePosition);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, imagePosition);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		image_pager = null;
		indicator = null;
		oper_image_iv = null;
		back_ll = null;
		titlePopup = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	
	/**
	 * Field initializers run at construction, so this listener already exists when initData
	 * registers it during onCreate.
	 */
	private TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener() {
		
		@Override
		public void onItemClick(ActionItem item, int position) {
			switch (position) {
			case 0:
				// The URL is read at click time, so swiping during the download does not change
				// which image is fetched.
				new Thread(new DownloadImageToLocal(imageUrlList.get(imagePosition))).start();
				break;

			case 1:
				new Thread(new DownloadImageByShare(imageUrlList.get(imagePosition))).start();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
			
		case R.id.oper_image_iv:
			titlePopup.showAlbumDetail(findViewById(R.id.oper_image_iv));
			break;

		default:
			break;
		}
	}
	
	/**
	 * FragmentStatePagerAdapter builds each page's fragment on demand in getItem and can drop
	 * off-screen fragments while keeping their saved state.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			return ImageDetailFragment.newInstance(url);
		}

	}
	
	/**
	 * Workers send 100 with a local path to share, 200 when the share download fails, 300 with the
	 * saved path, and 400 when saving fails. Handling happens on the main thread, so the toasts
	 * and broadcast are issued from the UI thread.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				String localPath = (String) msg.obj;
				
				Intent shareintent = new Intent();
				shareintent.setAction("com.cytalix.emp.share_action");
				shareintent.putExtra("shareTitle", getResources().getString(R.string.app_name)+"图片分享");
				shareintent.putExtra("shareTitleUrl", "http://www.appsite.example");
				shareintent.putExtra("shareContent", "来自"+getResources().getString(R.string.app_name)+"的图片分享");
				shareintent.putExtra("shareImagePath", localPath);
				shareintent.putExtra("shareUrl", "");
				shareintent.putExtra("shareComment","插件分享我的评论");
				shareintent.putExtra("shareType", 2);
				sendBroadcast(shareintent);
				
				break;
				
			case 200:
				Toast.makeText(PhotoViewActivity.this, "图片资源加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
				break;
				
			case 300:
				String fileName = (String) msg.obj;
				Toast.makeText(PhotoViewActivity.this, "图片下载成功，请在"+fileName+"进行查看", Toast.LENGTH_LONG).show();
				break;
				
			case 400:
				Toast.makeText(PhotoViewActivity.this, "图片文件下载异常，请检查您的网络", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	
	/**
	 * Fetches the image through FileHelper.getShareFileByNet off the main thread. It posts code
	 * 100 with the resulting path, or code 200 if anything throws.
	 */
	class DownloadImageByShare implements Runnable{
		private String  imageUrl;
		public DownloadImageByShare(String imageUrl){
			this.imageUrl = imageUrl;
		}
		@Override
		public void run() {
			try {
				String localPath = FileHelper.getShareFileByNet(imageUrl);
				handler.sendMessage(handler.obtainMessage(100,localPath));
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(200));
			}
		}
		
	}
	
	class DownloadImageToLocal implements Runnable {

		String imageUrl;

		public DownloadImageToLocal(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		@Override
		public void run() {
			try {
				// A current-millis string goes along with the URL, so each save call passes a
				// different value.
				String localPath = FileHelper.getDownloadImageFileByNet(imageUrl, System.currentTimeMillis()+"");
				handler.sendMessage(handler.obtainMessage(300, localPath));
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(400));
			}
		}
	}
	
}
