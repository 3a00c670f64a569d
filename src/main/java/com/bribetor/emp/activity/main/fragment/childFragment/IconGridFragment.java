/*
 * Shows a grid of function icons picked by an index kept in the fragment arguments, and turns a
 * tap on an icon into a screen or app launch. The click listener takes the Function from the
 * tapped cell's IconHolder tag and passes it to the inherited doFunctionOnClick. The overridden
 * hooks below build launch intents for ordinary functions, handle named special functions, check
 * installation and show install prompts. Two of those paths fetch data on worker threads and
 * report back through handler, which closes the loading dialog and acts on the result. The
 * yixinBiz flag and yixinGroup field carry a pending broadcast from handler to onStop.
 */
package com.bribetor.emp.activity.main.fragment.childFragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.telbevio.emp.activity.NavigationActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.kaoqin.V2VideoKaoqinSquareActivity;
import com.bribetor.emp.activity.main.FunctionData;
import com.bribetor.emp.activity.main.adapter.IconGridAdapter;
import com.bribetor.emp.activity.main.adapter.IconHolder;
import com.bribetor.emp.activity.openclass.JSVideoOpenClassActivity;
import com.bribetor.emp.activity.openclass.V2VideoOpenClassSquareActivity;
import com.bribetor.emp.activity.recommendation.InitSchoolUserMenuConfig;
import com.bribetor.emp.activity.recommendation.YixinGroup;
import com.bribetor.emp.activity.v2hsyixin.DownloadPage;
import com.bribetor.emp.activity.v2hsyixin.YXIntent;
import com.bribetor.emp.activity.wenta.wentaReceiverActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.Function;
import com.bribetor.emp.handler.UpdateHandler;
import com.bribetor.emp.service.YixinService;
import com.bribetor.emp.util.AppHelper;
import com.bribetor.emp.util.UserHelper;
import com.bribetor.emp.view.LoadDialogView;

public class IconGridFragment extends FunctionClickFragment implements YXIntent{
	
	public static final String TAG=IconGridFragment.class.getName();
	
	/**
	 * Message codes the worker threads post to handler; the negative codes mean the fetch threw.
	 */
	private static final int WHAT_YIXIN_EXCEPTION = -100;
	
	private static final int WHAT_YIXIN = 100;
	
	private static final int WHAT_OPEN_CLASS_EXCEPTION = -200;
	
	private static final int WHAT_OPEN_CLASS = 200;
	
	private View rootView;
	
	private GridView gridView;
	
	private IconGridAdapter iconGridAdapter;
	
	//默认为2
	private int mIndex = 2;
	
	//打开易信后是否需要在onStop中发送班级圈广播
	private boolean yixinBiz=false;
	
	//易信班级圈Group
	private YixinGroup yixinGroup=null;
	
	public static IconGridFragment newInstance(Bundle args){
		// Bundle.getInt returns 0 when the key is absent, so a bundle without
		// FunctionData.DATATYPE gives index 0 here, not the default 2 used in onCreate.
		int index = args.getInt(FunctionData.DATATYPE);
		return newInstance(index);
	}
	
	public static IconGridFragment newInstance(int index){
		IconGridFragment indicatorGridFragment = new IconGridFragment();
		Bundle args = new Bundle();
		// The index goes into the arguments so it survives the system recreating the fragment;
		// onCreate reads it back.
		args.putInt(FunctionData.DATATYPE, index);
		indicatorGridFragment.setArguments(args);
		return indicatorGridFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fallback 2 applies only when the arguments lack the key; newInstance always writes
		// it, so instances built there keep the value passed in.
		mIndex = getArguments().getInt(FunctionData.DATATYPE,2);
	}
	
	public int getmIndex(){
		return mIndex;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container nothing is inflated and rootView stays null.
		if(container == null)
			return null;
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.ww_fragment_icon_gridview, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 
		// Runs after onCreateView, so rootView holds the inflated layout; the adapter is filled
		// with the function list for mIndex.
		gridView = (GridView) rootView.findViewById(R.id.gv_icon);
		gridView.setOnItemClickListener(new IconGridOnItemClickListener());
		iconGridAdapter = new IconGridAdapter(getActivity(), FunctionData.getFunctionList(mIndex));
		gridView.setAdapter(iconGridAdapter);
	}
	
	/**功能正常执行跳转
	 * @param function
	 */
	@Override  
	protected void intentInToFunction(Function function){
		// The target class comes from the Function; the branches below only add string extras
		// chosen by exact function name, and a name matching none launches with no extras.
		Intent intent = new Intent(getActivity(), function.getActivity());
		//根据功能名称设置启动参数
		if(function.getName().equals("通知公告")){
			 intent.putExtra("type", "2"); 
			 intent.putExtra("noticeType", "1");
		}else if(function.getName().equals("家庭作业")){
			intent.putExtra("type", "1"); 
		}else if(function.getName().equals("留言")){
			intent.putExtra("type", "3"); 
		}else if(function.getName().equals("校园短信")){
			intent.putExtra("type", "4"); 
		}else if(function.getName().equals("视频广场")){
			intent.putExtra("type", "1"); 
		}else if(function.getName().equals("家长会")){
			intent.putExtra("type", "2"); 
		}else if(function.getName().equals("日常表现")){
			intent.putExtra("type", "1");
		}else if(function.getName().equals("课表")){
			intent.putExtra("type", "1");
		}else if(function.getName().equals("出勤记录")){
			intent.putExtra("type", "1");
		}else if(function.getName().equals("天天练") || function.getName().equals("同步学")){
			// A user who is neither parent nor teacher gets no extras for these two functions.
			if(UserHelper.isParent()){
				intent.putExtra("userId", GlobalVariables.USER_ID);
				intent.putExtra("studentId", GlobalVariables.STUDENT_CODE);
			}else if(UserHelper.isTeacher()){
				intent.putExtra("userId", GlobalVariables.USER_ID);
				intent.putExtra("classId", GlobalVariables.CLASS_CODE);
			}
		}else if(function.getName().equals("幼园通知")){
			 intent.putExtra("type", "2"); 
			 intent.putExtra("noticeType", "2");
		}else if(function.getName().equals("成长寄语")){
			 intent.putExtra("type", "2"); 
		}else if(function.getName().equals("幼园活动")){
			 intent.putExtra("type", "2"); 
		}else if(function.getName().equals("疫情通知")){
			intent.putExtra("type", "5");
		}else if(function.getName().equals("接送记录")){
			intent.putExtra("type", "2");
		}else if(function.getName().equals("错题本")){

			// This branch drops the intent built from function.getActivity() and targets
			// NavigationActivity instead; the user-type and role extras are added only for parents
			// or teachers.
			intent = new Intent(getActivity(), NavigationActivity.class);
			intent.putExtra("intent_key_note_from", "5");
			intent.putExtra("intent_key_note_province", UserHelper.getProvinceCode());
			intent.putExtra("intent_key_note_user_id", UserHelper.getUserId());
			intent.putExtra("intent_key_note_name", UserHelper.getUserName());
			if(UserHelper.isParent()){
				intent.putExtra("intent_key_note_user_type", "1");
				intent.putExtra("intent_key_note_student_id", GlobalVariables.STUDENT_CODE);
			}else if(UserHelper.isTeacher()){
				intent.putExtra("intent_key_note_user_type", "2");
				intent.putExtra("intent_key_note_school", UserHelper.getSchoolId());
			}
		}
		getActivity().startActivity(intent);
	}
	
	/**特殊功能的处理
	 * @param function
	 * @throws Resources.NotFoundException
	 */
	@Override
	protected void intentInToSpecialFunction(Function function)
			throws Resources.NotFoundException { 
		// The special-app map is looked up twice by function name; main_activity and package_name
		// are used only by the branches that open an external app.
		String main_activity = (String)AppHelper.getSpceialAppInfo(function.getName()).get("main_activity");
		String package_name = (String)AppHelper.getSpceialAppInfo(function.getName()).get("package_name");
        // Never reassigned, so both openAppWithBundle calls in this method pass null.
        Bundle bundle = null;//传入的参数
        if(function.getName().equals("开放课堂")){
			// The province code picks one of three routes: an external app opened with token and
			// account extras, JSVideoOpenClassActivity, or the square activity with a fixed stream
			// address and title.
			if(UserHelper.getProvinceCode().equals("61000000")){
				Intent intent = new Intent();
				intent.putExtra("token", "YOUR_ACCESS_TOKEN");
				intent.putExtra("userAccount",GlobalVariables.USER_ACCOUNT);
				AppHelper.openAppWithIntent(getActivity(), intent, package_name, main_activity);
			}else if(UserHelper.getProvinceCode().equals("32000000")){
				Intent intent = new Intent(getActivity(), JSVideoOpenClassActivity.class);
				getActivity().startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), V2VideoOpenClassSquareActivity.class);
				intent.putExtra("LiveURL", "http://203.0.113.10:1900/live/ZXKT/playlist.m3u8");
				intent.putExtra("VideoTitle", "开放课堂");
				getActivity().startActivity(intent);
			}
		}else if(function.getName().equals("视频考勤")){
        	Intent intent = new Intent(getActivity(),V2VideoKaoqinSquareActivity.class);
        	intent.putExtra("type", "2");
        	getActivity().startActivity(intent);
		}else if(function.getName().equals("宝宝在线")){
			Intent intent = new Intent();
			intent.putExtra("token", "YOUR_ACCESS_TOKEN");
			intent.putExtra("userAccount",GlobalVariables.USER_ACCOUNT);
			AppHelper.openAppWithIntent(getActivity(), intent, package_name, main_activity);
		}else if(function.getName().equals("易信班级圈")){
			// Only starts a background fetch; the launch itself happens later, when handler gets
			// WHAT_YIXIN.
			getYixinGroup();
		}else if(function.getName().equals("绿色上网")){
			if(UserHelper.getProvinceCode().equals("61000000") || UserHelper.getProvinceCode().equals("51000000")){
				// Exceptions from forwardFunctionByItemName are printed and rethrown unchecked, so
				// they leave this method to its caller.
				try {
					new InitSchoolUserMenuConfig().forwardFunctionByItemName(getActivity(), function.getName());
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}else{
				AppHelper.openAppWithBundle(getActivity(), bundle, package_name, main_activity);
			}
		}else if(function.getName().equals("乐辅通")){
			
			try {
				new InitSchoolUserMenuConfig().forwardFunctionByItemName(getActivity(), function.getName());
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			
		}else if(function.getName().equals("问作业")){
			Intent intent = new Intent(getActivity(), wentaReceiverActivity.class);
			getActivity().startActivity(intent);
		}else{
			AppHelper.openAppWithBundle(getActivity(), bundle, package_name, main_activity);
		}
	}

	/**
	 *判断特殊应用是否已安装
	 * 
	 */
	@Override
	protected boolean isInstall(Function function) {
		// Installation is judged by the package_name entry for the function name.
		String package_name = (String)AppHelper.getSpceialAppInfo(function.getName()).get("package_name");
		return AppHelper.isAppInStalled(getActivity(), package_name);
	}
	
	/**显示安装对话框
	 * @param function
	 */
	@Override
	protected void showInstallDialog(Function function){ 
		
		// Three cases skip the generic download dialog: this name opens DownloadPage unless
		// GlobalVariables.isYXinstalling is set, and the open-class function outside one province
		// code, like video attendance, fetches player config instead.
		if(function.getName().equals("易信班级圈")){
			//true正在下载,false没有下载
			if(GlobalVariables.isYXinstalling){
				Toast.makeText(getActivity(), "亲，易信正在飞速下载中,下拉状态栏查看进度...", Toast.LENGTH_LONG).show();
			}else{
				Intent intent=new Intent(getActivity(),DownloadPage.class);
				getActivity().startActivity(intent);
			}
		}else if(function.getName().equals("开放课堂") && !UserHelper.getProvinceCode().equals("61000000")){
			// The download prompt comes later from handler, and only if the fetched config has an
			// address.
			getOpenClassVersion();			
		}
		else if(function.getName().equals("视频考勤")){
			getOpenClassVersion();	
		}
		else{
			String name = function.getName();
			String title = "温馨提示";
	        String msg = "您还未安装"+name+"插件,现在下载安装么？";
	        // The generic dialog uses the download_url entry for the name.
	        String downloadUrl = (String)AppHelper.getSpceialAppInfo(name).get("download_url");
	        AppHelper.showDownloadThirdPartAppDailog(getActivity(), title, msg, name, downloadUrl);
		}
		      
	}
	
	protected final class IconGridOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id){
			// Each cell's tag must be an IconHolder; the Function to run comes from it.
			IconHolder iconHolder=(IconHolder)view.getTag();
			Function function=iconHolder.getFunction();
			
			if(function!=null){
				try{
					// Any exception thrown by doFunctionOnClick becomes a log line and a long
					// toast instead of propagating out of the click.
					doFunctionOnClick(function);
				}catch(Exception e){
					Log.i("IconGridFragment","请在com.gsww.emp.activity.main.FunctionData.java中设置该功能的activity");
					Toast.makeText(getActivity(), "打开功能模块发生异常.", Toast.LENGTH_LONG).show();
				}
				
			}else{
				Log.i("IconGridFragment","该图标对应对的Function对象为null");
				Toast.makeText(getActivity(), "程序发生异常，请联系客服.", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	/**
	 * 获取视频播放器插件的版本信息
	 */
	private void getOpenClassVersion(){
		// The loading dialog opened here is closed by handler on either result message.
		LoadDialogView.createLoadingDialog(getActivity(), "播放器正在打开中...");
		new Thread(new Runnable(){

			@Override
			public void run() {

					try {
					// Fetching and parsing run off the main thread; the parsed UpdateHandler
					// travels as msg.obj.
					UpdateHandler uh = UpdateHandler.parseUpdateXML("http://update.example/Config/UPSetForPlay.xml");
					handler.sendMessage(handler.obtainMessage(WHAT_OPEN_CLASS, uh));
					} catch (Exception e) {
						// A failure posts only the code, with no object.
						handler.sendMessage(handler.obtainMessage(WHAT_OPEN_CLASS_EXCEPTION));
						e.printStackTrace();
					}
				
			}
			
		}).start();	
		
	}
	/**
	 * 获取易信班级圈信息
	 */
	private void getYixinGroup(){
		// Clearing the flag means the next install prompt for this function opens DownloadPage
		// rather than the in-progress toast.
		GlobalVariables.isYXinstalling=false;
	    LoadDialogView.createLoadingDialog(getActivity(), "易信正在启动中...");
		new Thread(new Runnable(){

			@Override
			public void run() {

				try {
					
					YixinService service=new YixinService();
					// This local shadows the yixinGroup field; the field is set only when handler
					// receives the result.
					YixinGroup yixinGroup= service.getYixinClassInfo();
					handler.sendMessage(handler.obtainMessage(WHAT_YIXIN, yixinGroup));	
					
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(WHAT_YIXIN_EXCEPTION));
						e.printStackTrace();
					}	
			}

			
		}).start();
		
	}
	
	
	/**
	 * 易信广播
	 * @param yixinGroup
	 */
	private void sendYixinBroadcast(YixinGroup yixinGroup){
		// The action, extra keys and permission are constants not declared in this class; class id
		// and token come from the fetched group, and the account passes through getUserAccount
		// first.
		Intent intent=new Intent();
		intent.setAction(ACTION_SESSION_TEAM);
		intent.putExtra(EXTRA_APPID, "YOUR_YIXIN_APP_ID");
		intent.putExtra(EXTRA_MOBILE, this.getUserAccount(GlobalVariables.USER_ACCOUNT));
		intent.putExtra(EXTRA_SESSION_TID,yixinGroup.getYixinClassId());
		intent.putExtra(EXTRA_TOKEN, yixinGroup.getToken());
		getActivity().sendBroadcast(intent, PERMISSION_BROADCAST);
	}
	
	
	/**
	 * 易信对接时使用的账号，部分账号映射为另一个账号
	 * @param userAccount
	 * @return
	 */
	private String getUserAccount(String userAccount){
		// Two fixed account values are replaced by a third; any other account is returned
		// unchanged.
		if(userAccount.equals("10000000001") || userAccount.equals("10000000002")){
			userAccount="10000000003";
		}
		return userAccount;
	}
		
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog closes before the activity check, so it is dismissed even after the
			// fragment has detached.
			LoadDialogView.disLoadingDialog();
			if(getActivity() == null){
				return;
			}
			switch (msg.what) {
			case WHAT_YIXIN_EXCEPTION:
				Toast.makeText(getActivity(), "易信班级圈启动失败，请稍候再试哦！", Toast.LENGTH_SHORT).show();
				break;
			case WHAT_YIXIN:
				if(null != msg.obj) {
					yixinGroup=(YixinGroup)msg.obj;
					// If the app is already running the broadcast goes out at once; otherwise the
					// app is started and yixinBiz defers the broadcast to onStop, reached once the
					// launched app covers this screen.
					if(AppHelper.isAppRunning(getActivity(), "im.yixin")){ //易信已经运行则直接发送广播
						sendYixinBroadcast(yixinGroup);	
					}else{ //易信没有运行，则先打开易信，在onStop中发送广播
						yixinBiz=true;
						//打开易信
						AppHelper.openAppWithBundle(getActivity(), null, "im.yixin", "im.yixin.activity.WelcomeActivity");	
					}
				}
				break;
				
			case WHAT_OPEN_CLASS_EXCEPTION:
				// A failed config fetch only logs; the user sees no prompt.
				Log.i(TAG,"开放课堂播放器获取失败.");
				break;
				
			case WHAT_OPEN_CLASS:
				if(null != msg.obj) {
					UpdateHandler uh =(UpdateHandler)msg.obj;
					// A config without an address shows nothing.
					if(uh !=null && uh.address!=null && getActivity()!=null){
		        		AppHelper.showDownloadThirdPartAppDailog(getActivity(),"温馨提示", "视频播放器插件未安装，确定下载安装？","视频播放器", uh.address);
		        		
		        	}
				}
				break;

			default:
				break;
			}
		}
	};
		 
	@Override
	public void onStop() {
		super.onStop();
		//判断是否需要向易信发送广播
		if(this.yixinBiz){
			sendYixinBroadcast(yixinGroup);	
			this.yixinBiz=false;
		}
	}
	
}
