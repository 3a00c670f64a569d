/*
 * Shows a swipeable gallery of image URLs passed in the launching Intent, one ImageDetailFragment
 * per page, with a page indicator, a caption and praise and comment counts. onCreate binds views
 * in initView, then initData reads the extras, builds the popup menu and wires the adapter and
 * page listener. imagePosition follows the visible page and picks the URL that the save and share
 * actions use. Those actions download on worker threads and post result codes to handler, which
 * shows toasts or broadcasts a share intent on the main thread. Reporting asks for confirmation in
 * a dialog, then posts to the server and acts on the returned code.
 */
package com.bribetor.emp.activity.album;

import android.app.Dialog;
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ActionItem;
import com.bribetor.emp.view.HackyViewPager;
import com.bribetor.emp.view.TitlePopup;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class AlbumPhotoViewActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Bundle key that initData reads to restore the page after the activity is recreated.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	// view
	private HackyViewPager image_pager;
	private TextView indicator,image_desc_tv,praise_tv,comment_tv;
	private ImageView oper_image_iv;
	private LinearLayout back_ll;
	private RelativeLayout oper_ll;
	private TitlePopup titlePopup;
	private HttpUtils http;
	// 当前图片的url
	private String currentImageUrl = "";
	// 当前图片的位置
	private int imagePosition; 
	/**
	 * URLs in page order, taken from the Intent; the menu actions index it with imagePosition.
	 */
	private ArrayList<String> imageUrlList;
	private String createUserId;
	private String createUserName;
	/**
	 * Sent as foriginId in the report; when empty, oper_ll gets no click listener, so the detail
	 * screen can't be opened.
	 */
	private String pkId;
	/**
	 * Defaults to true when the extra is absent; it gates only the jump in onClick, not whether
	 * oper_ll gets a listener.
	 */
	private boolean isForwarEnable = true;//是否可跳转到详情
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_image_detail_pager);
		initView();
		initData(savedInstanceState);
	}

	private void initView() {
		image_pager = (HackyViewPager) findViewById(R.id.image_pager);
		indicator = (TextView) findViewById(R.id.indicator);
		image_desc_tv = (TextView) findViewById(R.id.image_desc_tv);
		
		praise_tv = (TextView) findViewById(R.id.praise_tv);
		comment_tv = (TextView) findViewById(R.id.comment_tv);
		
		oper_image_iv = (ImageView) findViewById(R.id.oper_image_iv);
		back_ll = (LinearLayout) findViewById(R.id.back_ll);
		oper_ll = (RelativeLayout) findViewById(R.id.oper_ll);
		back_ll.setOnClickListener(this);
		oper_image_iv.setOnClickListener(this);
	}

	private void initData(Bundle savedInstanceState) {
		http = new HttpUtils();
		// An expiry of 0 keeps xUtils from serving a cached response for these requests.
		http.configCurrentHttpCacheExpiry(0);
		imagePosition = getIntent().getIntExtra("imagePosition", 0);
		imageUrlList = getIntent().getStringArrayListExtra("imageUrlList");
		String imageDesc = getIntent().getStringExtra("imageDesc");
		praise_tv.setText(getIntent().getStringExtra("praiseNum"));
		comment_tv.setText(getIntent().getStringExtra("commentNum"));
		pkId = getIntent().getStringExtra("pkId");
		createUserId = getIntent().getStringExtra("createUserId");
		createUserName = getIntent().getStringExtra("createUserName");
		isForwarEnable = getIntent().getBooleanExtra("isForwarEnable", true);
		
		titlePopup = new TitlePopup(this,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.setItemOnClickListener(onitemClick);
		// Insertion order fixes the popup positions that onitemClick switches on: 0 save, 1 share,
		// 2 report.
		titlePopup.addAction(new ActionItem(this , "保存到手机"));
		titlePopup.addAction(new ActionItem(this , "分享"));
		if(!createUserId.equals(CurrentUserInfo.getInstance().getUserId(this))){//图片不是自己的才能举报
			titlePopup.addAction(new ActionItem(this , "举报"));
		}
		if(!StringUtils.isEmpty(pkId)){//无pkId不可进入详情
			oper_ll.setOnClickListener(this);
		}
		
		image_desc_tv.setText(imageDesc);

		// Passing a null list still works here, because getCount reports 0 pages.
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrlList);
		image_pager.setAdapter(mAdapter);

		// 更新下标
		CharSequence text = getString(R.string.viewpager_indicator,
				1, image_pager.getAdapter().getCount());
		// The indicator starts at page 1 whatever the start position is; onPageSelected rewrites
		// it when setCurrentItem below moves to another page.
		indicator.setText(text);

		// 更新下标
		image_pager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
						CharSequence text = getString(
								R.string.viewpager_indicator, arg0 + 1,
								image_pager.getAdapter().getCount());
						indicator.setText(text);
						// Keeps the visible page so save, share and report act on the image on
						// screen.
						imagePosition = arg0;
					}
				});
		// A restored position takes precedence over the Intent's imagePosition extra.
		if (savedInstanceState != null) {
			imagePosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// Runs after the listener is set, so a start page other than 0 fires onPageSelected and
		// corrects the indicator; for example, start 2 of 5 URLs gives arg0 = 2, shown as page 3
		// of 5.
		image_pager.setCurrentItem(imagePosition);
	}
	// 图片操作菜单：保存、分享、举报
	private TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener(){
		public void onItemClick(ActionItem item, int position){
			// Case 2 can only occur when the report item was added, that is, when the image was
			// created by another user.
			switch(position){
			case 0:
				// The download runs off the main thread, and its outcome comes back to handler as
				// code 300 or 400.
				new Thread(new DownloadImageToLocal(imageUrlList.get(imagePosition))).start();
				break;
			case 1:
				new Thread(new DownloadImageByShare(imageUrlList.get(imagePosition))).start();
				break;
			case 2://举报
				showReportDialog();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 执行举报
	 */
	private void operThisImage(){		
		// Identifies the reporting user from CurrentUserInfo and the reported user and image from
		// the Intent extras, with the access token in a header.
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("provinceCode",CurrentUserInfo.getInstance().getProvinceCode(AlbumPhotoViewActivity.this));
		params.addQueryStringParameter("foriginId",pkId);
		params.addQueryStringParameter("foriginType","1");
		params.addQueryStringParameter("userId",CurrentUserInfo.getInstance().getUserId(AlbumPhotoViewActivity.this));
		params.addQueryStringParameter("userName",CurrentUserInfo.getInstance().getName(AlbumPhotoViewActivity.this));
		params.addQueryStringParameter("toUserId",createUserId);
		params.addQueryStringParameter("toUserName",createUserName);
		String operUrl = CommonURL.JAVA_INTERFACE_COMMON + "reportCheckV4/addReportCheckV5";
		http.send(HttpRequest.HttpMethod.POST,operUrl, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(AlbumPhotoViewActivity.this, "举报失败，请检查您的网络", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// An empty body, a body without "code", or any code other than 218, 219 and 200
				// ends silently with no toast; 218 and 219 both show the server's msg, log out and
				// open login, and 200 thanks the user and closes the viewer.
				if (!StringUtils.isEmpty(result)) {
					JSONObject obj = JSONObject.parseObject(result);
					if (obj.containsKey("code")) {
						if ("218".equals(obj.getString("code"))) {
							Toast.makeText(AlbumPhotoViewActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(AlbumPhotoViewActivity.this);
							UserLogoutUtil.forwardLogin(AlbumPhotoViewActivity.this);
						} else if ("219".equals(obj.getString("code"))) {
							Toast.makeText(AlbumPhotoViewActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(AlbumPhotoViewActivity.this);
							UserLogoutUtil.forwardLogin(AlbumPhotoViewActivity.this);
						} else if ("200".equals(obj.getString("code"))) {
							Toast.makeText(AlbumPhotoViewActivity.this, "举报成功，感谢您的支持", Toast.LENGTH_LONG).show();
							AlbumPhotoViewActivity.this.finish();
						}
					}
				}
			}
		});
	
}
	/**
	 * 举报对话框
	 */
	private void showReportDialog(){
		Dialog dialogS = new Dialog(this, R.style.dialog);
		dialogS.setContentView(R.layout.lz_common_alert_dialog);
		Window window = dialogS.getWindow();
		TextView tvTitle = (TextView) window.findViewById(R.id.dialog_title_TV);
		TextView tvContent = (TextView) window.findViewById(R.id.dialog_content_TV);
		Button btnYes = (Button) window.findViewById(R.id.doalog_yes_Btn);
		Button btnCancel = (Button) window.findViewById(R.id.dialog_cancle_Btn);

		tvTitle.setText("举报图片");
		tvContent.setText("确定举报该图片？");
		btnYes.setText("确定");
		btnCancel.setText("取消");
		btnYes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button stops repeated taps from sending the report more than once
				// before the dialog closes.
				v.setClickable(false);
				dialogS.dismiss();
				operThisImage();
			}
		});
			
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS.dismiss();
			}
		});
		dialogS.show();
	}
	/**
	 * Created on the main thread without an explicit Looper, so it runs there; the worker threads
	 * post 100 and 200 for share and 300 and 400 for save.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				String localPath = (String)msg.obj;
				//调用分享界面
				Intent  shareintent = new Intent();
				// The path of the downloaded file travels as shareImagePath in a broadcast rather
				// than in a started activity.
				shareintent.setAction("com.cytalix.emp.share_action"); 
				shareintent.putExtra("shareTitle",getResources().getString(R.string.app_name)+"图片分享"); 
				shareintent.putExtra("shareTitleUrl", "http://www.share-site.example"); 
				shareintent.putExtra("shareContent", "来自"+getResources().getString(R.string.app_name)+"的图片分享"); 
				shareintent.putExtra("shareImagePath", localPath); 
				shareintent.putExtra("shareUrl", ""); 
				shareintent.putExtra("shareComment", "插件分享我的评论");
				shareintent.putExtra("shareType",2);
				sendBroadcast(shareintent);  
				break;
			case 200:
				Toast.makeText(AlbumPhotoViewActivity.this, "图片资源加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
				break;
			case 300:
				String fileName = (String)msg.obj;
				// msg.obj holds the local path that DownloadImageToLocal got back from FileHelper.
				Toast.makeText(AlbumPhotoViewActivity.this, "图片下载成功，请在"+fileName+"进行查看", Toast.LENGTH_LONG).show();
				break;
			case 400:
				Toast.makeText(AlbumPhotoViewActivity.this, "图片文件下载异常，请检查您的网络", Toast.LENGTH_LONG).show();
				break;
			default:
			}
		}
	};
	
	/**
	 * 下载图片到本地文件夹
	 */
	 class DownloadImageToLocal implements Runnable {
		 String imageUrl;
		 public DownloadImageToLocal(String imageUrl){
			 this.imageUrl = imageUrl;
		 }
		@Override
		public void run() {
			try {
				// The current time in milliseconds goes to FileHelper as a string alongside the
				// URL; any exception becomes code 400 with no path.
				String localPath = FileHelper.getDownloadImageFileByNet(imageUrl,System.currentTimeMillis()+"");
				handler.sendMessage(handler.obtainMessage(300,localPath));
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(400));
			}
		}

	}
	 class DownloadImageByShare implements Runnable {
		 private String imageUrl;
		 public DownloadImageByShare(String imageUrl){
			 this.imageUrl = imageUrl;
		 }
		@Override
		public void run() {
			try {
				// Success posts the local file path with code 100 so handler can broadcast it; any
				// exception posts code 200.
				String localPath = FileHelper.getShareFileByNet(imageUrl);
				handler.sendMessage(handler.obtainMessage(100,localPath ));

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(200));
			}
		}
	 }

	
	/**
	 * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state, so
	 * a long gallery doesn't hold every page's fragment.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public ArrayList<String> fileList;
		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list counts as 0 pages, so getItem is never asked for a position.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			return ImageDetailFragment.newInstance(url);
		}
	}
	@Override
	protected void onDestroy() {
		// Drops the activity's references to its views and swaps in an empty layout before the
		// superclass teardown.
		image_pager = null;
		indicator = null;
		image_desc_tv = null;
		praise_tv = null;
		comment_tv = null;
		oper_image_iv = null;
		back_ll = null;
		oper_ll = null;
		titlePopup = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.oper_ll://跳转到详情
			// This case runs only when pkId was non-empty, since that is the only time initData
			// registers the listener.
			if(isForwarEnable){
				Intent it = new Intent(AlbumPhotoViewActivity.this,AlbumDetailActivity.class);
				it.putExtra("imageId", pkId);
				// The detail screen receives the image creator's id under createUserId. This
				// activity then finishes, so the detail screen replaces it.
				it.putExtra("createUserId", createUserId);
				startActivity(it);
				finish();
			}
			break;
		case R.id.back_ll:
			finish();
			break;
		case R.id.oper_image_iv://举报和保存
			// The popup is anchored to the menu icon that was tapped.
			titlePopup.showAlbumDetail(findViewById(R.id.oper_image_iv));
			break;
		}
	}
		
}
