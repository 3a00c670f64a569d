/*
 * Plays a camera stream through DranovanPlayer in a full-screen AbsoluteLayout and lets the user
 * steer the camera with eight PTZ buttons. onCreate reads string extras, builds the player, sizes
 * the video to the whole screen and, if Wi-Fi or mobile data is connected, calls Play. When Play
 * returns 0 a background thread polls GetPlayStatus about every 10 ms and posts each code to a
 * main-thread Handler, which passes it to StatusShow to update the tip overlay. exitflag is shared
 * by that thread, onKeyDown and onDestroy: setting it ends the polling loop and tells onDestroy
 * that Stop was already called.
 */
package com.bribetor.emp.activity.openclass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.framework.LOG;
import com.dranovan.framework.videoplayer.DranovanPlayer;
import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;

public class DranovanPlayerActivity extends BaseActivity {

	private final static String TAG = "DranovanPlayerActivity";
	/**
	 * Created in onCreate before the polling thread starts; the PTZ listeners, onKeyDown and
	 * onDestroy all call into it.
	 */
	private DranovanPlayer mcu = null;
	
	private AbsoluteLayout lay_tip;
	private TextView txtTip;
	private ProgressBar pargTip;
	private Bundle bundle = null;
	/**
	 * Start-up placement of the video; AutoScreenSize overwrites all four with the full screen
	 * before SetVideoScreen reads them.
	 */
	private int _x = 50, _y = 5, _width = 300, _height = 190;
	private int _angl=0;//默认为0，用于视频旋转
	private int _ptzstep=4;//云镜转动步度
	private int _ptzscale=2;//云镜转动PTZ转动间隔
	
	/**
	 * Set by onKeyDown or onDestroy; once true the polling thread leaves its loop and onDestroy
	 * skips its own Stop call.
	 */
	private boolean exitflag=false;//控制是否退出播放

	/**
	 * Created only when a network is found, so it stays null on the no-network path; it binds to
	 * the main thread's looper because onCreate runs there, which lets StatusShow touch views.
	 */
	Handler handler;
	private Button bt_left;
	private Button bt_right;
	private Button bt_up;
	private Button bt_down;
	private Button bt_zoom_in;
	private Button bt_zoom_out;
	private Button bt_aperture_in;
	private Button bt_aperture_out;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏掉标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏显示信息栏
		
		setContentView(R.layout.ww_gaotaiplayer);
		
		AbsoluteLayout mcuLayout = (AbsoluteLayout) findViewById(R.id.abs_playarea);
		
		 bt_left = (Button) findViewById(R.id.bt_left);       
	     bt_right = (Button) findViewById(R.id.bt_right);
	     bt_up = (Button) findViewById(R.id.bt_up);
	     bt_down = (Button) findViewById(R.id.bt_down);
	     bt_zoom_in = (Button) findViewById(R.id.bt_zoom_in);
	     bt_zoom_out = (Button) findViewById(R.id.bt_zoom_out);
	     bt_aperture_in = (Button) findViewById(R.id.bt_aperture_in);
	     bt_aperture_out = (Button) findViewById(R.id.bt_aperture_out);	        

		txtTip = (TextView) findViewById(R.id.txtTip);
		lay_tip = (AbsoluteLayout) findViewById(R.id.lay_tip);
		pargTip = (ProgressBar) findViewById(R.id.probar_tip);
		
		
        bt_left.setOnClickListener(ptz_bt_left);
        bt_right.setOnClickListener(ptz_bt_right);
        bt_up.setOnClickListener(ptz_bt_up);
        bt_down.setOnClickListener(ptz_bt_down);
        bt_zoom_in.setOnClickListener(ptz_bt_zoom_in);        
        bt_zoom_out.setOnClickListener(ptz_bt_zoom_out);
        bt_aperture_in.setOnClickListener(ptz_bt_aperture_in);       
        bt_aperture_out.setOnClickListener(ptz_bt_aperture_out);
		
		
		// Every value is read as a string, matching how JSVideoOpenClassActivity puts them.
		bundle = this.getIntent().getExtras(); 
		
		String v_campuid= bundle.getString("v_campuid");
		String v_epid=bundle.getString("v_epid");
		String v_passport = bundle.getString("v_passport");
		String v_password=bundle.getString("v_password");
		String v_nettype="0";
		String v_StreamingType=bundle.getString("v_streamtype");
		String v_RecStartTime=bundle.getString("v_recstarttime");
		String v_RecEndTime=bundle.getString("v_recendtime");
		// v_source arrives as a string and is parsed here, e.g. "0" becomes 0; a non-numeric value
		// makes Integer.parseInt throw NumberFormatException.
		int v_Source=Integer.parseInt(bundle.getString("v_source"));		
		
		//初始化播放器
		mcu = new DranovanPlayer(this, mcuLayout, v_epid, v_passport,
				v_password, v_campuid, v_nettype,v_StreamingType,v_RecStartTime,v_RecEndTime,1,v_Source);
		
		// Has to run before SetVideoScreen so the player gets the full-screen size rather than the
		// 300x190 default.
		this.AutoScreenSize();
		
		// Raised so the tip overlay stays drawn over the video area.
		lay_tip.bringToFront();
		//设置视频画面坐标
		mcu.SetVideoScreen(_angl, _x, _y, _width, _height);
		
		
		
		// Without a connection Play is never called, no polling starts, and only the status-1
		// message is shown.
		if (CheckInternet() == false) {

			StatusShow(1);// 网络错误
			
		} else {// 有网络，开启播放
			int result=0;
			// A result of 0 starts status polling; any other value shows the status -1 message
			// instead.
			result = mcu.Play();//开启实时播放
			
			LOG.d(TAG, "Request result:"+result);
			
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					DranovanPlayerActivity.this.StatusShow(msg.what);
					super.handleMessage(msg);
				}
			};
			if(result==0){
				new Thread() {
					@Override
					public void run() {
						// Each pass sends one status, so roughly 100 messages a second reach the
						// Handler until exitflag turns true, and StatusShow reapplies the same
						// view states for an unchanged code.
						while (!exitflag) {
							int status = mcu.GetPlayStatus();//播放状态获取
							
							Message message = new Message();
							message.what = status;
							handler.sendMessage(message);
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
			}else{
				StatusShow(-1);
			}
		}
	}
	
	
	private void AutoScreenSize() {
		// For a 1080x1920 display this yields x=0, y=0, width 1080, height 1920.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		_y=0;
		_height = screenHeight;
		_width = screenWidth;
		_x=0;

	}	
	

	/**
	 * Maps a status code to the tip overlay: 0 and 13 hide it, 11 and 12 show the spinner with a
	 * progress text, the error codes hide the spinner and show a message, several with the code
	 * appended, 444 only shows a short toast, and any other code leaves the views as they are.
	 * Codes 1 and -1 come from onCreate itself; the rest come from GetPlayStatus.
	 */
	private void StatusShow(int status) {
		switch (status) {
		
		case 1:// 无网络
			lay_tip.setVisibility(View.VISIBLE);			
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("连接失败,请检查网络连接");
			break;
		case -1:// 请求播放失败
			lay_tip.setVisibility(View.VISIBLE);			
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("摄像头维护中...");
			break;
		case 0:
			lay_tip.setVisibility(View.GONE);			
			pargTip.setVisibility(View.VISIBLE);
			txtTip.setVisibility(View.GONE);
			break;
		case 11:// 正在连接
			lay_tip.setVisibility(View.VISIBLE);			
			pargTip.setVisibility(View.VISIBLE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("正在建立连接...");
			break;
		case 12:// 正在缓冲数据
			lay_tip.setVisibility(View.VISIBLE);			
			pargTip.setVisibility(View.VISIBLE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("连接成功,正在缓冲数据...");
			break;
		case 13:
			lay_tip.setVisibility(View.GONE);		
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.GONE);
			break;			
			
		case 102:
			lay_tip.setVisibility(View.VISIBLE);			
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("建立连接失败,请退出重试![" + status + "]");
			break;

		case 201:
			lay_tip.setVisibility(View.VISIBLE);			
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("建立连接失败,请退出重试![" + status + "]");

			break;
		case 202:// 关闭连接	
			lay_tip.setVisibility(View.VISIBLE);			
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("服务器关闭数据连接,请退出重试![" + status + "]");
			break;
		case 203://播放结束		
			lay_tip.setVisibility(View.VISIBLE);		
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("播放结束");
			break;
			
			
		case 454:
			lay_tip.setVisibility(View.VISIBLE);			
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("建立连接失败,请退出重试![" + status + "]");
			break;
		case 501:// 摄像头维护
			lay_tip.setVisibility(View.VISIBLE);			
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("摄像头维护中,请退出重试![" + status + "]");
			break;
		case 4444:// 无连接平台
			lay_tip.setVisibility(View.VISIBLE);			
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("暂时无连接平台\n如多次重试失败请和管理员联系");
			break;
		case 444:// 视频流中断弹出提示Toast
			this.Toast("播放失败，视频流中断！", false);
			break;
		default:
			break;
		}
	}

	/**
	 * The method only shares its name with the Toast class; the Toast.makeText calls inside still
	 * resolve to the widget class, since Java keeps method and type names apart.
	 */
	private void Toast(String text, boolean longToast) {
		if (longToast)
		    Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		else
		    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns true when either the Wi-Fi or the mobile network reports CONNECTED; a null
	 * NetworkInfo, as on devices without that network type, counts as not connected, and writing
	 * the constant first in the comparison keeps a null state from throwing.
	 */
	private boolean CheckInternet() {
		boolean isConnect = false;
		// 获得网络连接服务
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State sw = info != null ? info.getState() : null;
		if (State.CONNECTED == sw) {
			isConnect = true;
		}

		// 无移动网络的设备上返回null
		info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		sw = info != null ? info.getState() : null;
		if (State.CONNECTED == sw) {
			isConnect = true;
		}

		return isConnect;

	}

	@Override
    protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Stop is skipped when onKeyDown has already set exitflag and stopped the player; setting
		// the flag afterwards also ends the polling thread.
		if(mcu!=null && !exitflag){
			mcu.Stop();
		}
		exitflag=true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean Used=false;
		// Back and Home both stop the player, wait 100 ms on the main thread and finish; setting
		// exitflag first ends the polling loop and keeps onDestroy from calling Stop again.
		if (keyCode == KeyEvent.KEYCODE_BACK) { //退出键
			Used=true;
			exitflag=true;
			
			if(mcu!=null){
				mcu.Stop();
			}

			try{
				Thread.sleep(100);
			}catch(InterruptedException e){
			}

			finish();
			
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_HOME) {
			Used=true;
			exitflag=true;
			
			if(mcu!=null){
				mcu.Stop();
			}
			
			try{
				Thread.sleep(100);
			}catch(InterruptedException e){
			}
			
			finish();
			return true;
		}else
		    return Used;
			
	}	
	
	/**
	 * Each button sends one ControlPtz command code with the shared step (_ptzstep, 4) and
	 * interval (_ptzscale, 2): up 1, down 2, left 3, right 4, aperture in 5, aperture out 6, zoom
	 * in 7, zoom out 8.
	 */
	View.OnClickListener ptz_bt_left = new OnClickListener(){   	  
        public void onClick(View v) {  	   	  
      	  mcu.ControlPtz(3, _ptzstep, _ptzscale);
        }
    }; 
    View.OnClickListener ptz_bt_right = new OnClickListener(){   	  
        public void onClick(View v) {  	   	  
      	  mcu.ControlPtz(4, _ptzstep, _ptzscale);
        }
    };
	View.OnClickListener ptz_bt_up = new OnClickListener(){   	  
		public void onClick(View v) { 
			mcu.ControlPtz(1, _ptzstep, _ptzscale);
		}
	};
	View.OnClickListener ptz_bt_down = new OnClickListener(){   	  
		public void onClick(View v) { 
			mcu.ControlPtz(2, _ptzstep, _ptzscale);
		}
	};
	View.OnClickListener ptz_bt_zoom_in = new OnClickListener(){   	  
		public void onClick(View v) {      
			mcu.ControlPtz(7, _ptzstep, _ptzscale);
		}
	};
	View.OnClickListener ptz_bt_zoom_out = new OnClickListener(){   	  
		public void onClick(View v) {      
			mcu.ControlPtz(8, _ptzstep, _ptzscale);
		}
	};

	View.OnClickListener ptz_bt_aperture_in= new OnClickListener(){   	  
		public void onClick(View v) { 
			mcu.ControlPtz(5, _ptzstep, _ptzscale);
		}
	};
	View.OnClickListener ptz_bt_aperture_out = new OnClickListener(){   	  
	public void onClick(View v) { 
		mcu.ControlPtz(6, _ptzstep, _ptzscale);
	}
	};	
	

}
