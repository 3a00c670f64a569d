/*
 * Shows a recommended-apps screen made of two parts: a top ViewPager of three promo images that
 * advances on its own, and a second ViewPager of tab pages switched by two buttons. onCreate sets
 * the layout first, then builds the pagers, then wires the tab buttons, because the later steps
 * look up views in that layout. A background scheduled task advances currentItem while holding a
 * lock on viewPager, then posts to handler, which moves the pager on the UI thread. Item clicks
 * read app entries from GlobalVariables lists and either open an in-app function, demand login,
 * start the im.yixin flow, or pass download and launch data to ClickSpecialPartyLogo. The im.yixin
 * flow fetches group info on a worker thread, then either broadcasts a session intent at once or
 * launches the app and sends the broadcast later from onStop.
 */
package com.bribetor.emp.activity.recommendation;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.v2hsyixin.DownloadPage;
import com.bribetor.emp.activity.v2hsyixin.YXIntent;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.service.YixinService;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.UmengStatics;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RecommendationActivity extends BaseActivity implements YXIntent {
	/**
	 * Message "what" code with which MyRun hands its YixinGroup result (or null) to
	 * handlerhomework.
	 */
	private static final int yixinToken =500;
	protected GridView GVMCommon = null;
	 private ViewPager viewPager;
	 private ViewPager viewPagerListView;
	 private List<ImageView> imageViews;
	 private List<View> dots;
	 /**
	  * Index of the top-pager page to show. The scroll thread and the UI thread both touch it, so
	  * every read and write holds the viewPager lock.
	  */
	 private int currentItem = 0;
	 /**
	  * Created in onStart and shut down in onStop; a shut-down executor cannot be reused, so each
	  * start makes a new one.
	  */
	 private ScheduledExecutorService scheduledExecutorService;
	 private TextView tv_title;
	 private int[] imageResId;
	 private String[] titles;
	 private int getappchangekey = 1;
	 private Button mReservationCheckPoints;
		private Button mScoreInquiry;
		LayoutInflater inflater;
		private TextView mReservationCheckPointsTxt;
		private TextView mScoreInquiryTxt;
		private InitSchoolUserMenuConfig initMenuConfig;
		/**
		 * Refreshed from the GlobalVariables list on each click, so the tag index is matched
		 * against the list as it stands at that moment.
		 */
		ArrayList<HashMap<String, Object>> itemListNumber;
		ArrayList<HashMap<String, Object>> netWorkitemListNumber;
		private TextView openClassroon;
		private TextView videoSquare;
		private TextView videoCenter;
		private TextView videoAttendance;
		private TextView videoApp;
		private int hottype = 1;
		private int newtype = 2;
		private int sprit = 3;
		private int free = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the analytics helper under a display name and a key.
		UmengStatics.getInstance().setUmengStaticParmas(this,"好应用", "good_app");
		loadViewXml();
		initpagerView();
		initView();
	}
	private void initpagerView(){
		//轮播图片
        imageResId = new int[]{R.drawable.a, R.drawable.zuoyebang, R.drawable.c};
        // titles is sized from imageResId, but it is filled by three literal assignments, so the
        // image array must keep three entries.
        titles = new String[imageResId.length];
        titles[0]="作业难题不会做？去问他！";
        titles[1]="学生圈，有你不孤单！";
        titles[2]="随时随地上名校公开课！";
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < imageResId.length; i++) {
            ImageView imageView = new ImageView(RecommendationActivity.this);
            imageView.setImageResource(imageResId[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
        }
 
        // 存放小点
        dots = new ArrayList<View>();
        // Dot order must match image order, because the page index picks both the image and its
        // dot.
        dots.add(findViewById(R.id.v_dot0));
        dots.add(findViewById(R.id.v_dot1));
        dots.add(findViewById(R.id.v_dot2));
        
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(titles[0]);//设置默认
 
        viewPager = (ViewPager) findViewById(R.id.vp);
        // MyAdapter serves imageViews by position; MyPageChangeListener keeps the title and dots
        // in step with the page shown.
        viewPager.setAdapter(new MyAdapter());
        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        viewPager.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  String ss = viewPager.getCurrentItem()+"";
			  MyLog.i("asdasd", viewPager.getCurrentItem()+"");
			}
		});
        
        viewPagerListView = (ViewPager) findViewById(R.id.viewPagerListView);
		inflater = getLayoutInflater();
		// This pager gets a single page, inflated from ww_recommend_right_layout.
		List<View> listViews = new ArrayList<View>();
		
		listViews.add(inflater.inflate(R.layout.ww_recommend_right_layout,null));
				
		RecommendationPageAdapter adapte = new RecommendationPageAdapter(listViews,this);
		viewPagerListView.setAdapter(adapte);
		// Recolors the two tab buttons and their underlines when this pager changes page.
		viewPagerListView.setOnPageChangeListener(new TSIPageChangeListener());

		
	}
	/**
	 * Any click handled by this listener closes the activity.
	 */
	protected final class mOnClickListener implements OnClickListener {
    	
    	public mOnClickListener() {
   
    	}
		@Override
		public void onClick(View v) {
			finish();
		}
   }
	 private void loadViewXml() {	
		    // Must run before setContentView; Android throws if a window feature is requested
		    // after content is set.
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    setContentView(R.layout.ww_v2recommendation);
		    // Registers with CompleteQuit so the activity can be closed together with others;
		    // onDestroy removes it.
		    CompleteQuit.getInstance().addActivity(this);;
			//关闭软键盘
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//禁用键盘自动弹出 
			// The loading dialog opened here is dismissed in onDestroy, onBackPressed or
			// handlerhomework.
			LoadDialogView.createLoadingDialog(this,
					"亲，正在玩儿命加载中，请稍候…");
			initMenuConfig = new InitSchoolUserMenuConfig();
	 }
	 private void initView(){
		 mReservationCheckPoints = (Button) findViewById(R.id.btn_1);
		 // The first tab starts green to match page 0, which the tab pager shows first.
		 mReservationCheckPoints.setTextColor(getResources().getColor(R.color.green));
			mScoreInquiry = (Button) findViewById(R.id.btn_2);
			mReservationCheckPointsTxt = (TextView) findViewById(R.id.txt_1);
			mScoreInquiryTxt = (TextView) findViewById(R.id.txt_2);
			
			// Both buttons share one listener class that chooses the target page by view id.
			mReservationCheckPoints.setOnClickListener(new TSIOnClickListener());
			mScoreInquiry.setOnClickListener(new TSIOnClickListener());
			setMyTitle("好应用");
	 }
	 
	 /**
	  * Takes a View, the signature layout onClick handlers use, and returns to the main screen.
	  */
	 public void back(View view){
		 backToMainActivity(RecommendationActivity.this);
	 }
	 @Override
	 public long getAvailaleSize() {
			File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return (availableBlocks * blockSize)/1024/1024;
		}
	 @Override
		protected void onDestroy() {
	    	super.onDestroy();
	    	// Cleanup errors are swallowed so a failure in one step does not escape onDestroy.
	    	try{
	    		CompleteQuit.getInstance().removeActivity(this);
	    		LoadDialogView.disLoadingDialog();
		    	System.gc();
	    	}catch(Exception e){}
		}
		/**
		 * 点击返回调用的方法
		 */
		public void onBackPressed() {
			//退回主界面
			backToMainActivity(RecommendationActivity.this);
			// Dismisses any loading dialog still open after navigation starts.
			LoadDialogView.disLoadingDialog();
		}
	 @Override
	    protected void onStart() {
	        // 5秒后开始，每隔8秒钟切换一张图片
	        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	        // Fixed-rate schedule: first run after 5 s, then every 8 s, and each run advances one
	        // image.
	        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 8, TimeUnit.SECONDS);
	        super.onStart();
	    }
	    @Override
		protected void onRestart() {
	    	super.onRestart();
	    	// Clears the flag on return so a later onStop does not send the session broadcast a
	    	// second time.
	    	yixinbiz=false;
		}
	    @Override
	    protected void onStop() {
	        super.onStop();
	        // Stops auto-scroll while the screen is hidden; onStart schedules a fresh task.
	        scheduledExecutorService.shutdown();
	        // yixinbiz is set only when handlerhomework launched the im.yixin app because it was
	        // not running. This activity stops once that app comes to the front, so the session
	        // broadcast goes out here with the stored yg, and clearing the flag makes it a
	        // one-time send.
	        if(yixinbiz){
		        Intent intent = new Intent();
		    	//设置进入会话界面
		    	 intent.setAction("im.yixin.intent.action.launcher.SESSION_TEAM");
		    	//设置AppId，来跳转到具体的应用
		    	 intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_APPID", "8");
		    	//设置具体的易信号
		    	 intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_MOBILE", getUserAccount(GlobalVariables.USER_ACCOUNT));
		    	//从开发者自有系统跳转到易信会话界面，需要增加对应的群组ID
		    	 intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_SESSION_TEAM_ID", yg.getYixinClassId());
		    	//增加token的验证
		    	 intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_TOKEN", yg.getToken());
		    	 // Only receivers that hold this permission get the broadcast.
		    	 sendBroadcast(intent, "im.yixin.permission.YIXIN_BROADCAST");//增加权限的校验 
		    	 yixinbiz=false;
	        }
	    }
	 //定义一个ViewPager适配器
	 private class MyAdapter extends PagerAdapter {
		 
	        @Override
	        public int getCount() {
	            // One page per image resource, so the page count equals the length of imageResId.
	            return imageResId.length;
	        }
	 
	        @Override
	        public Object instantiateItem(View container, final int position) {
	            ((ViewPager) container).addView(imageViews.get(position));
	            // The click listener is set each time the page is instantiated; the captured final
	            // position picks the app to offer.
	            imageViews.get(position).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each case passes a download URL, the activity to launch, the package
						// name and a display name to ClickSpecialPartyLogo.
						switch (position) {
						case 0:
							ClickSpecialPartyLogo("http://testdl.downloads.example/Public/Download/Recommend/wenta_yxt.apk",
									"com.baitian.wenta.WelcomeActivity",
									"com.baitian.wentalzyxt","问他");
							break;
						case 1:
							ClickSpecialPartyLogo("http://dl.downloads.example/public/download/Recommend/homework.apk",
									"com.baidu.homework.activity.init.InitActivity",
									"com.baidu.homework","作业帮");
							break;
						case 2:
							ClickSpecialPartyLogo("http://gdown.baidu.com/data/wisegame/6620db8a6fbf101e/NetEaseOpenCourse_34.apk",
									"com.netease.vopen.activity.Welcome",
									"com.netease.vopen","网易公开课");
							break;
						default:
							break;
						}
					}
				});
	            // The view itself is the page key, so isViewFromObject can compare by identity.
	            return imageViews.get(position);
	        }
	 
	        @Override
	        public void destroyItem(View container, int position, Object object) {
	            ((ViewPager) container).removeView((View) object);
	        }
	 
	        @Override
	        public boolean isViewFromObject(View arg0, Object arg1) {
	            return arg0 == arg1;
	        }
	 
	        @Override
	        public void restoreState(Parcelable arg0, ClassLoader arg1) {
	 
	        }
	 
	        @Override
	        public Parcelable saveState() {
	            // No pager state is saved, and restoreState ignores what it gets.
	            return null;
	        }
	 
	        @Override
	        public void startUpdate(View arg0) {
	        }
	 
	        @Override
	        public void finishUpdate(View arg0) {
	        }
	    }
	 // 当ViewPager中页面的状态发生改变时调用
	   private class MyPageChangeListener implements OnPageChangeListener {
	        /**
	         * Page whose dot is now highlighted; it starts at 0 to match the default title and
	         * dots.
	         */
	        private int oldPosition = 0;
	 
	        /** 
	         * This method will be invoked when a new page becomes selected. 
	         * position: Position index of the new selected page. 
	         */
	        public void onPageSelected(int position) {
	            // Syncing currentItem under the lock makes the next auto-scroll continue from a
	            // page the user swiped to.
	            synchronized (viewPager) {
	                currentItem = position;
	            }
	            tv_title.setText(titles[position]);
	            // The old dot is reset before the new one is set, so if both positions are equal
	            // that dot still ends up selected.
	            dots.get(oldPosition).setBackgroundResource(R.drawable.ww_pager_dot_normal);
	            dots.get(position).setBackgroundResource(R.drawable.ww_pager_dot_selected);
	            oldPosition = position;
	        }
	 
	        public void onPageScrollStateChanged(int arg0) {
	 
	        }
	 
	        public void onPageScrolled(int arg0, float arg1, int arg2) {
	 
	        }
	    }
	 
	   // 执行图片切换任务
	    private class ScrollTask implements Runnable {
	 
	        public void run() {
	            synchronized (viewPager) {
	                System.out.println("currentItem: " + currentItem);
	                // Wraps to the first image, e.g. with 3 images: (2 + 1) % 3 = 0.
	                currentItem = (currentItem + 1) % imageViews.size();
	                // Pager views may only be changed on the UI thread, so this background task
	                // only posts a message to handler.
	                handler.obtainMessage().sendToTarget();
	            }
	        } 
	    }
	    // 切换当前显示的图片
	    private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            int item;
	            synchronized (viewPager) {
	                // The index is copied under the lock and used after it, so the lock is not
	                // held while the pager scrolls.
	                item = currentItem;
	            }
	            viewPager.setCurrentItem(item);
	            
	        }
	    };
	  final class TSIOnClickListener implements OnClickListener
	{

		public void onClick(View v)
		{
			// Ids other than btn_1 and btn_2 are ignored.
			switch (v.getId())
			{
				case R.id.btn_1:
					viewPagerListView.setCurrentItem(0);
					break;
				case R.id.btn_2:
					viewPagerListView.setCurrentItem(1);
					break;
			}
			
		}
		
	}
	  
	  final class TSIPageChangeListener implements OnPageChangeListener
		{
			public void onPageScrollStateChanged(int arg0)
			{
				
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}
			
			public void onPageSelected(int arg0)
			{
				MyLog.i("arg0================>"+arg0);
				// Page 0 makes the first button and its underline green and the second plain; page
				// 1 does the reverse; other indices change nothing.
				switch (arg0)
				{
					case 0:
						mReservationCheckPoints.setTextColor(getResources().getColor(R.color.green));
						mScoreInquiry.setTextColor(getResources().getColor(R.color.tab_style));
						mReservationCheckPointsTxt.setBackgroundResource(R.color.green);
						mScoreInquiryTxt.setBackgroundResource(R.color.bg_color);
						break;
					
					case 1:
						mReservationCheckPoints.setTextColor(getResources().getColor(R.color.tab_style));
						mScoreInquiry.setTextColor(getResources().getColor(R.color.green));
						mReservationCheckPointsTxt.setBackgroundResource(R.color.bg_color);
						mScoreInquiryTxt.setBackgroundResource(R.color.green);
						break;
				}
				
			}
		}

	  public void forclick(View view){
		  // The view tag must be an Integer index into GlobalVariables.itemListNumbers; otherwise
		  // the cast throws.
		  int phosition = (Integer)view.getTag();
		  itemListNumber = GlobalVariables.itemListNumbers;
		  Map map = itemListNumber.get(phosition);
			// Type "1" marks a built-in function; any other type is handled as an external app
			// described by download fields.
			String type = map.get("Type").toString();
			if(type!=null&&type.equals("1")){
				try {
					// Built-in entries are dispatched on AppName: one starts the im.yixin flow,
					// two need login, and the rest go to the menu config by name.
					if ("易信班级圈".equals(map.get("AppName").toString())) {
						inityixinapp();
					} else if ("家校微博".equals(map.get("AppName").toString())) {
						checkLogin(map);
					} else if ("名师大讲堂".equals(map.get("AppName").toString())) {
						checkLogin(map);
					}else {
						initMenuConfig.forwardFunctionByItemName(this, map.get("AppName").toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// External entries need DownloadUrl, StartActivity, PackName and AppName keys,
				// because each value is converted with toString.
				ClickSpecialPartyLogo(map.get("DownloadUrl").toString(),map.get("StartActivity").toString(),
						map.get("PackName").toString(),map.get("AppName").toString());
			}
	  }
	  
	  private void checkLogin(Map map){
			try {
				// 当未登录的时候需要先登录再进去相应的模块
				if (GlobalVariables.IS_LOGIN) {
					initMenuConfig.forwardFunctionByItemName(this, map.get("AppName").toString());
				} else {
					// When not logged in, opens the login screen with a custom transition and
					// closes this screen, so the user does not come back here.
					Intent it = new Intent(this, LoginActivity.class);
					startActivity(it);
					overridePendingTransition(R.anim.ww_pop_dialog,R.anim.ww_fade_out);
					this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		  
	  }
	  
	  private void inityixinapp() {
			PackageInfo packageInfo = null;
			try {
				// getPackageInfo throws NameNotFoundException when the package is not installed,
				// which leaves packageInfo null for the check below.
				packageInfo = getPackageManager().getPackageInfo("im.yixin",
						PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
				
				if (packageInfo != null) {
					// The package is present now, so any earlier "installing" state is cleared.
					GlobalVariables.isYXinstalling = false;
					MyLog.i("易信已安装");
					LoadDialogView.createLoadingDialog(this, "易信正在启动中，请稍候...");
					// The "100" worker fetches group info and reports through handlerhomework,
					// which also dismisses this dialog.
					new Thread(new MyRun("100")).start();
					new Thread(new MyRun("200")).start();
				}

			} catch (NameNotFoundException e) {
				packageInfo = null;
				e.printStackTrace();
			}
			if (packageInfo == null) {
				// While a download is already running, only a toast is shown; otherwise the
				// download page opens.
				if(GlobalVariables.isYXinstalling){
					Toast.makeText(this, "亲，易信正在飞速下载中,下拉状态栏查看进度...",
							Toast.LENGTH_LONG).show();
				}else{
					Intent vIntent = new Intent(this, DownloadPage.class);
					startActivity(vIntent);
				}
			}
		}
	  
	  public void networkforclick(View view){
		  // Same lookup as forclick but on netWorkitemListNumber, and every entry goes straight to
		  // ClickSpecialPartyLogo.
		  int phosition = (Integer)view.getTag();
		  netWorkitemListNumber = GlobalVariables.netWorkitemListNumber;
		  Map map = netWorkitemListNumber.get(phosition);
		  ClickSpecialPartyLogo(map.get("DownloadUrl").toString(),map.get("StartActivity").toString(),
					map.get("PackName").toString(),map.get("AppName").toString());
	  }
	  /**
	    * 启动易信的欢迎页面
	    */
		private void launchYixin(){
		 Intent intent = new Intent(Intent.ACTION_MAIN);
	     intent.addCategory(Intent.CATEGORY_LAUNCHER);
		 // NEW_TASK starts the im.yixin welcome screen in its own task.
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 intent.setComponent(new ComponentName("im.yixin", "im.yixin.activity.WelcomeActivity"));
		 startActivity(intent);
		}
		/**
		 * Set when the app was launched before the session broadcast could be sent; onStop uses it
		 * and onRestart clears it.
		 */
		boolean yixinbiz = false ;
		/**
		 * Latest group info from the worker; onStop reads it again when yixinbiz is set.
		 */
		YixinGroup yg = null;
		Handler handlerhomework = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The loading dialog is dismissed for every message, before any case is checked.
				LoadDialogView.disLoadingDialog();
				switch (msg.what) {
				case yixinToken:
					yg = (YixinGroup)msg.obj;
					// Null means the fetch threw, or the service returned no group.
					if(yg != null){
						// If a process named im.yixin is running, the broadcast is sent now;
						// otherwise the app is launched and the broadcast waits for onStop.
						if( isServiceStarted(RecommendationActivity.this,"im.yixin")){
							Intent intent = new Intent();
					    	//设置进入会话界面
					    	 intent.setAction("im.yixin.intent.action.launcher.SESSION_TEAM");
					    	//设置AppId，来跳转到具体的应用
					    	 intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_APPID", "8");
					    	//设置具体的易信号
					    	 intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_MOBILE", getUserAccount(GlobalVariables.USER_ACCOUNT));
					    	//从开发者自有系统跳转到易信会话界面，需要增加对应的群组ID
					    	 intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_SESSION_TEAM_ID", yg.getYixinClassId());
					    	//增加token的验证
					    	 intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_TOKEN", yg.getToken());
					    	 sendBroadcast(intent, "im.yixin.permission.YIXIN_BROADCAST");//增加权限的校验 
						}else{
							yixinbiz = true;
							launchYixin();
						}
					}else{
						Toast.makeText(RecommendationActivity.this, "亲，启动易信班级圈失败，请稍候再试哦！", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		};
		private final class MyRun implements Runnable {
				/**
				 * The value "100" selects the group-info fetch.
				 */
				public String type = "";

				public MyRun(String type) {
					this.type = type;
				}
				public void run() {
					if(type.equals("100")){
						try {
							YixinService service = new YixinService();
							YixinGroup group = service.getYixinClassInfo();
							handlerhomework.sendMessage(handlerhomework.obtainMessage(
									yixinToken, group));
						} catch (Exception e) {
							// On failure a null result is still sent, so the handler closes the
							// dialog and shows the failure toast.
							handlerhomework
									.sendMessage(handlerhomework.obtainMessage(
											yixinToken,null));
							e.printStackTrace();
						}
					}else{
						type.equals("200");
					}
				}
		}
	  
	    private String getUserAccount(String userAccount){
			// Two specific account strings are replaced by a third; every other value passes
			// through unchanged.
			if(userAccount.equals("13800000001")||userAccount.equals("13800000002")){
				return  "13800000000";
			}
			return userAccount;
		}
	    /**
	     * Scans running app processes for an exact process-name match. A SecurityException leaves
	     * the result false.
	     */
	    public static boolean isServiceStarted(Context c, String service) {
	        boolean isStarted = false;
	        try {
	            ActivityManager mActivityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
	            List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
	            for (ActivityManager.RunningAppProcessInfo process : processes) {
	                if (process.processName.equals(service)) {
	                    isStarted = true;
	                    break;
	                }
	            }
	        } catch (SecurityException e) {
	            e.printStackTrace();
	        }
	        return isStarted;
	    }
	    
	    
		@Override
		public void onResume() {
			super.onResume();
			// Page start and resume tracking; onPause sends the matching end and pause calls.
			MobclickAgent.onPageStart("RecommendationActivity");
			MobclickAgent.onResume(this);
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("RecommendationActivity");
			MobclickAgent.onPause(this);
		}
		
	
}
