/*
 * Shows a class contact list, either teachers or parents, with a letter index sidebar, a floating
 * letter overlay, and rows that expand to call, SMS and messaging-app buttons. MyTask fetches
 * contacts into the shared listitem maps, either through ContactClient or by an HTTP POST whose
 * JSON it parses. Its onPostExecute then starts an AsyncQueryHandler query. Completion of that
 * query turns listitem into ContentValues carrying first-letter sort keys, and setAdapter builds
 * the letter index and the ListAdapter. The messaging button runs isYiXin, then myRun, then
 * tokenHandler, which either broadcasts a chat request or launches the app and leaves the
 * broadcast to onStop.
 */
package com.bribetor.emp.activity.addressbook;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.v2hsyixin.DownloadPage;
import com.bribetor.emp.activity.v2hsyixin.YXIntent;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.service.ContactClient;
import com.bribetor.emp.service.YixinService;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.UmengStatics;
import com.bribetor.emp.view.ProgressDialogView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressbookActivity extends BaseActivity implements YXIntent{

	/**
	 * Keys of the ContentValues rows that onQueryComplete builds and that ListAdapter and
	 * setAdapter read back; the writer and the readers must use the same keys.
	 */
	private static final String NAME = "name";
	private static final String NUMBER = "number";
	private static final String SORT_KEY = "sort_key";
	private static final String IMAGE_URL="image_url";
	private static final String ROLE="role";

	private ListView personList;
	private TextView overlay;
	private MyLetterListView letterListView;
	/**
	 * Maps an uppercase letter or "#" to the list position of the first row of that letter's run;
	 * it is rebuilt on every setAdapter call.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Same length as the row list; it holds a letter only at positions where a new letter run
	 * starts and is null elsewhere.
	 */
	private String[] sections;
	
	private Handler handler;
	private OverlayThread overlayThread;
	private AsyncQueryHandler asyncQuery;
	private WindowManager windowManager;
	private BaseAdapter adapter;
	private MyTask myTask;
	private String userId;
	private int type;//1 is teacher;2 is student;3 is parent
	private ResInfo resInfo;
	/**
	 * Raw contact maps collected by MyTask and appended to across pages; switchGroup clears it
	 * before a new fetch so the two groups never mix.
	 */
	private List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
	/**
	 * Number of the contact being acted on; forClick sets it from the tapped button's tag, and the
	 * messaging broadcasts in tokenHandler and onStop read it later.
	 */
	private String phone;
	private YixinService service;
	/**
	 * Set only when tokenHandler has to launch the messaging app first; onStop then sends the
	 * pending chat broadcast once, and onResume clears it.
	 */
	private Boolean yixinbiz = false;//判断是否是易信
	/**
	 * Keys are list positions, so the map is cleared whenever the group switches and positions
	 * would refer to a different list.
	 */
	private Map<Integer, Boolean> mapIsSelect = new HashMap<Integer, Boolean>();  //保存用户选择的选中状况
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		UmengStatics.getInstance().setUmengStaticParmas(AddressbookActivity.this, "班级通讯录", "class_mail_list");
		CompleteQuit.getInstance().addActivity(this);
		setContentView(R.layout.ww_addressbook);
		// The parent list is the default, so the first fetch in initView uses this userId with
		// type 3.
		userId = GlobalVariables.classInfo.getClassRoleId();
		type=3;//默认请求家长通信录
		service = new YixinService();
		yixinbiz = false;
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay was added to the WindowManager in initOverlay, outside the activity's view
		// tree, so it has to be removed here by hand.
		windowManager.removeView(overlay);
		CompleteQuit.getInstance().removeActivity(this);
	}

	private void initView() {
		this.setMyTitle("");//设置标题
		Button teachercontact = (Button) findViewById(R.id.teachercontact);
		Button parentcontact = (Button) findViewById(R.id.parentcontact);
		teachercontact.setBackgroundResource(R.drawable.ww_right_btn_n);
		parentcontact.setBackgroundResource(R.drawable.ww_left_btn_f);
		teachercontact.setTextColor(Color.BLACK);
		parentcontact.setTextColor(Color.WHITE);

		Button retButton = (Button)findViewById(R.id.top_btn_return);
		retButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
			    finish();
			}
		});
		
		personList =  (ListView)findViewById(R.id.list_view);
		//字母索引
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// Query results come back on the main thread, which lets onQueryComplete touch the
		// ListView directly.
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		// The overlay must exist before any fetch or letter touch, because the letter listener
		// shows and hides it.
		initOverlay();
		// 开启后台线程
		myTask= new MyTask();
		// Fetches the default parent list in the background; its completion leads to the query and
		// then to setAdapter.
		myTask.execute(new String[] { "" });
	}
	

	 	/**
	     * 更换布局
	     *
	     * @param v
	     */
	
	public void forClick(View v) {
		int newType = 3;//默认为家长
		// Tab buttons change the group, while the row buttons use the number stored in their tag
		// by getView for that row.
		if(v.getId() == R.id.teachercontact || v.getId() == R.id.parentcontact){
			mapIsSelect.clear();
			if (v.getId() == R.id.teachercontact)
			{
				newType = 1;
			} else if (v.getId()== R.id.parentcontact)
			{
				newType = 3;
			}
			// Tapping the tab that is already active does nothing, so no duplicate fetch starts.
			if (type != newType)
			{
				type = newType;
				switchGroup();
			}	
		}else if(v.getId()==R.id.btn_dail){
			// The tag holds the tapped row's number; the shared phone field is overwritten each
			// time a row renders, so it cannot be relied on here.
			phone=v.getTag().toString();
			callClientDialog(phone);
		}else if(v.getId()==R.id.btn_sms){
			phone=v.getTag().toString();
			sendSms(phone);
		}else if(v.getId()==R.id.btn_plus){
			
		}else if(v.getId()==R.id.btn_yinxi){
			phone=v.getTag().toString();
			isYiXin();
		}
	}

	/**
	 * 拨打电话Activity
	 *
	 * @param mobile
	 */
	protected void callClientDialog(final String mobile) {
		new AlertDialog.Builder(this).setTitle("翼校通").setIcon(R.drawable.ww_emp1)
				.setMessage("呼叫电话：" + mobile)
				.setPositiveButton("呼叫", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						// Checked when the call button is pressed, so an empty number still shows
						// the dialog but ends with a toast instead of a call.
						if (mobile == null || mobile.equals("")) {
							Toast.makeText(AddressbookActivity.this, "暂无联系电话!", Toast.LENGTH_LONG).show();
							return;
						}
						// ACTION_CALL dials at once, without showing the dialer first, and needs
						// the call-phone permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
						startActivity(intent);
					}
				})
				.setNegativeButton("取消", null).show();
	}

	/**
	 * 发短信Activity
	 *
	 * @param mobile
	 */
	private void sendSms(String mobile) {
		if (mobile != null && !mobile.equals("")) {
			Uri uri = Uri.parse("smsto:"+mobile);  
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
			startActivity(it);
		}else{
			Toast.makeText(this, "暂无联系电话!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Restyles the two tab buttons, picks userId for the new group, and refetches from the first
	 * page.
	 */
	private void switchGroup() {
		switch (type) {
			case 1:
				Button teachercontact = (Button) findViewById(R.id.teachercontact);
				Button parentcontact = (Button) findViewById(R.id.parentcontact);
				teachercontact.setBackgroundResource(R.drawable.ww_right_btn_f);
				parentcontact.setBackgroundResource(R.drawable.ww_left_btn_n);
				// The teacher group is requested by class role id, while the parent group below is
				// requested by class id.
				userId = GlobalVariables.classInfo.getClassRoleId();
				parentcontact.setTextColor(Color.BLACK);
				teachercontact.setTextColor(Color.WHITE);
				break;
			case 2:
				userId = GlobalVariables.classInfo.getClassRoleId();
				break;
			case 3:
				Button teachercontact1 = (Button) findViewById(R.id.teachercontact);
				Button parentcontact1 = (Button) findViewById(R.id.parentcontact);
				teachercontact1.setBackgroundResource(R.drawable.ww_right_btn_n);
				parentcontact1.setBackgroundResource(R.drawable.ww_left_btn_f);
				teachercontact1.setTextColor(Color.BLACK);
				parentcontact1.setTextColor(Color.WHITE);
				userId = GlobalVariables.classInfo.getClassId();
				break;
		}		
		// A logged-in parent always requests by class role id, whatever the tab, overriding the
		// choice above.
		if(GlobalVariables.userInfo.getRoleId().equals(AppConstants.USER_ROLE_PARENT)){
			userId = GlobalVariables.classInfo.getClassRoleId();//此时为老师
		}
		listitem.clear();
		// Reset to 0 because MyTask.onPreExecute increments it before the request, so the first
		// page sent is 1.
		pageNum = 0;
		new MyTask().execute(new String[] { "" });	
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * 得到汉语拼音首字母，英文字符不变
	 *
	 * @param fullName
	 *            汉字
	 * @return 拼音
	 */
	public static String converterToFirstSpell(String fullName) {
		// Converts only the first character of the name. An ASCII character (code up to 128) is
		// kept as it is, and a higher one becomes the uppercase first letter of its first pinyin
		// reading, without tone. For example "Lee" gives "L". A null or empty name gives "@",
		// which getAlpha later files under "#". If the lookup throws, the outer catch leaves the
		// result empty, and that also ends up under "#".
		String pinyinName = "";
		if(fullName==null)
		{
			pinyinName="@";
		}else{
			if(fullName.equals(""))
			{
				pinyinName="@";
			}else{
    				try
    				{
    				    String chines=fullName.substring(0, 1);
    					char[] nameChar = chines.toCharArray();
    					HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
    					defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
    					defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    					for (int i = 0; i < nameChar.length; i++) {
    					    if (nameChar[i] > 128) {
    						    try {
    							    pinyinName += PinyinHelper.toHanyuPinyinStringArray(
    		                                nameChar[i], defaultFormat)[0].charAt(0);
    	                        } catch (BadHanyuPinyinOutputFormatCombination e) {
    	                            e.printStackTrace();
    						    }
    					} else {
    						pinyinName += nameChar[i];
    					}
    				}
			    }
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return pinyinName;
	}

	/**
	 * 获取汉字绝对编码
	 * 
	 * @param c
	 *            汉字
	 * @return 绝对编码
	 */
	@SuppressWarnings("unused")
	static int getGBCode(char c) {
		// Encodes one character as GBK. A one-byte result is returned as its signed byte. For two
		// bytes, each byte is shifted by -160+256 and the two parts are combined as high*100+low.
		// For example, the bytes -80 and -95 give 16 and 1, so the code is 1601.
		byte[] bytes = null;
		try {
			bytes = new StringBuffer().append(c).toString().getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		int code;
		if (bytes.length == 1) {
			code = bytes[0];
		} else {
			int high = bytes[0] - 160 + 256;// byte是以补码存在的,所以需要+256转回去
			int low = bytes[1] - 160 + 256;
			code = high * 100 + low;
		}
		return code;
	}

	/**
	 * Rows arrive in listitem order, not re-sorted, so a letter run starts wherever a row's letter
	 * differs from the previous row's. For example, the keys A, A, B give alphaIndexer {A:0, B:2}
	 * and sections [A, null, B]. If a letter comes back after another letter, put overwrites it
	 * with the later run's start.
	 */
	private void setAdapter(List<ContentValues> list) {
		// 得到首字母锁应该显示的位置
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// 取每个汉字的首字母
			String currentStr = getAlpha(list.get(i).getAsString(SORT_KEY));
			// 如果前一个首字母和后一个首字母不同，则表示这是新联系人
			String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getAsString( SORT_KEY)) : " ";
			if (!previewStr.equals(currentStr)) {
				String name = getAlpha(list.get(i).getAsString(SORT_KEY));
				// 将这个首字母放到联系人分组中
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
		// 在页面上显示数据
		adapter = new ListAdapter(this, list);
		personList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The data is complete at this point, so the loading dialog opened in MyTask.onPreExecute
		// is closed here.
		ProgressDialogView.disLoadingDialog();
	}

	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.ww_addressbookoverlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let touches pass through the overlay to the
		// list and the letter bar underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this .getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	// 取字符串首字母，非英文字母返回#
	private String getAlpha(String str) {
		// Returns the uppercase first non-blank character when it is an ASCII letter, and "#"
		// otherwise; for example " b" gives "B" and "@" gives "#".
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters that have no run in the current list are ignored, so touching them neither
			// scrolls nor shows the overlay.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				personList.setSelection(position);
				// sections[position] is non-null here, because alphaIndexer only stores positions
				// at which setAdapter filled sections.
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Dropping the pending hide before posting a new one keeps the overlay visible for
				// 500 ms after the last letter change, not after the first.
				handler.removeCallbacks(overlayThread);
				// 延迟半秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 500);
			}
		}
	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// Runs on the main thread through handler.postDelayed; it is a Runnable, not a
			// separate thread.
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows one row per ContentValues entry. It reuses row views through a ViewHolder stored in
	 * the view tag and keeps each row's expanded state in mapIsSelect, keyed by position.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ContentValues> list;
		private Context context;
		HashMap<Integer,View> lmap=new HashMap<Integer,View>();
		public ListAdapter(Context context, List<ContentValues> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			this .context=context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			TextView alpha;
			TextView name;
			TextView number;
			ImageView dail;
			ImageView sms; 
			ImageView image;
			ImageView yinxi;
			RelativeLayout isShow;
			LinearLayout showView;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ww_addressbooklist_new_item, null);
				alpha = (TextView) convertView.findViewById(R.id.alpha);
				name = (TextView) convertView.findViewById(R.id.name);
				number = (TextView) convertView.findViewById(R.id.number);
				dail = (ImageView)convertView.findViewById(R.id.btn_dail);
				sms = (ImageView)convertView.findViewById(R.id.btn_sms);
				image = (ImageView)convertView.findViewById(R.id.image_view);
				yinxi = (ImageView) convertView.findViewById(R.id.btn_yinxi);
				isShow=(RelativeLayout) convertView.findViewById(R.id.isShow);//控制条目展开图标
				showView=(LinearLayout) convertView.findViewById(R.id.showView);
				holder.setAlpha(alpha);
				holder.setName(name);
				holder.setNumber(number);
				holder.setDail(dail);
				holder.setSms(sms);
				holder.setImage(image);
				holder.setYinxi(yinxi);
				holder.isShow=isShow;
				holder.showView=showView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				alpha = holder.getAlpha();
				name = holder.getName();
				number = holder.getNumber();
				dail = holder.getDail();
				sms = holder.getSms();
				image= holder.getImage();
				yinxi = holder.getYinxi();
				isShow=holder.isShow;
				showView=holder.showView;
			}
			//初始化selectMap
			if(mapIsSelect.get(position) == null){
				mapIsSelect.put(position, false);
			}
			if (mapIsSelect.get(position)){
				holder.showView.setVisibility(View.VISIBLE);
			}else{
				holder.showView.setVisibility(View.GONE);
			}
			// A new listener is bound on each render, so it always refers to the row's current
			// position and its current detail panel.
			holder.isShow.setOnClickListener(new MyOnClickListener(holder.showView,position));
			ContentValues cv = list.get(position);
			name.setText(cv.getAsString(NAME));
			number.setText(cv.getAsString(NUMBER));
			CommonImageLoader.getInstance(context).loalerCircleAvatarImage(cv.getAsString(IMAGE_URL), image, 2, Color.LTGRAY); 
			String currentStr = getAlpha(list.get(position).getAsString( SORT_KEY));
			String previewStr;
			if(position-1>=0){
				previewStr =getAlpha(list.get(position-1).getAsString( SORT_KEY));
			}else{
				previewStr=" ";
			}
			// The letter header is shown only on the first row of a run, using the same rule as
			// setAdapter.
			if (!previewStr.equals(currentStr)) {
				alpha.setVisibility(View.VISIBLE);
				alpha.setText(currentStr);
			} else {
				alpha.setVisibility(View.GONE);
			}
			phone=cv.getAsString(NUMBER);
			// The tag records the detail panel's visibility constant as it was when the row was
			// rendered.
			holder.isShow.setTag(holder.showView.getVisibility());
			// Each action button carries this row's number, which forClick reads when the button
			// is tapped.
			holder.dail.setTag(phone);
			holder.sms.setTag(phone);
			holder.yinxi.setTag(phone);
			return convertView;
		}
		
		  /**
	     * 列表的点击监听器
	     *
	     */
	    private final class MyOnClickListener implements View.OnClickListener {
	        LinearLayout showView;
	        Integer position;
	        public MyOnClickListener(LinearLayout showView, Integer position) {
	            super();
	            this.showView = showView;
	            this.position = position;
	        }

	        @Override
	        public void onClick(View v) {
	            // 获取当前状态
	            boolean flag = mapIsSelect.get(position);
	            if (!flag){
	                showView.setVisibility(View.VISIBLE);
	                mapIsSelect.put(position, true);
	            }else{
	                showView.setVisibility(View.GONE);
	                mapIsSelect.put(position, false);
	            }
	        }
	    }

		private class ViewHolder {
			TextView alpha;
			TextView name;
			TextView number;
			ImageView dail;
			public ImageView sms; 
			public ImageView yinxi;
			ImageView image;
			RelativeLayout isShow;
			LinearLayout showView;
			public TextView getAlpha() {
				return alpha;
			}
			public void setAlpha(TextView alpha) {
				this.alpha = alpha;
			}
			public TextView getName() {
				return name;
			}
			public void setName(TextView name) {
				this.name = name;
			}
			public TextView getNumber() {
				return number;
			}
			public void setNumber(TextView number) {
				this.number = number;
			}
			public ImageView getDail() {
				return dail;
			}
			public void setDail(ImageView dail) {
				this.dail = dail;
			}
			public ImageView getSms() {
				return sms;
			}
			public void setSms(ImageView sms) {
				this.sms = sms;
			}
			public ImageView getImage() {
				return image;
			}
			public void setImage(ImageView image) {
				this.image = image;
			}
			public ImageView getYinxi() {
				return yinxi;
			}
			public void setYinxi(ImageView yinxi) {
				this.yinxi = yinxi;
			}
		}


	}

	/**
	 * 查询完成后，将服务端返回的联系人转换为列表数据
	 *
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}
		@Override
		protected void onQueryComplete(int token, Object cookie,Cursor cursor) {
			List<ContentValues> list = new ArrayList<ContentValues>();
			for(Map<String, Object> m : listitem)
			{
				{
					// A null entry ends the method early, so no adapter is built for this result.
					if (m == null)  return;
					String role = null;
					String name = null;
					String phoneNumber = null;
					String imageurl = null;
					if (type == 1) {
						name=(String) m.get("10105101200");
						phoneNumber=(String) m.get("10105101202");
						imageurl=(String) m.get("10100000119");
						role="老师";
					} else if (type == 2) {
						name=(String) m.get("10105103200");
						phoneNumber=(String) m.get("10105103202");
						imageurl=(String) m.get("10100000119");
						role="学生";
					} else if (type == 3) {
						name=(String) m.get("10105103200");
						phoneNumber=(String) m.get("10105103202");
						imageurl=(String) m.get("10100000119");
						role="家长";
					}
					ContentValues cv = new ContentValues();
					cv.put(NAME, name);
					cv.put(NUMBER, phoneNumber);
					String firstspell=converterToFirstSpell(name);
					cv.put(SORT_KEY,firstspell);
					cv.put(IMAGE_URL,imageurl);
					cv.put(ROLE,role);
					list.add(cv);
				}
			}
			// An empty list still reaches setAdapter, so the list view is emptied and the loading
			// dialog closes.
			if (list.size() > 0) {
				setAdapter(list);
			} else {
				setAdapter(list);
			}
		}

	}
	
	 @Override
	    public void onResume() {
	        super.onResume();
	        // A flag left set from an earlier launch must not make a later onStop send a stale
	        // chat broadcast.
	        yixinbiz = false;	        
	        /**友盟统计*/
	        MobclickAgent.onPageStart("AddressbookActivity"); //统计页面
	        MobclickAgent.onResume(this);       //统计时长
	    }
	 
	    @Override
	    public void onPause() {
	        super.onPause();
	        /**友盟统计*/
	        MobclickAgent.onPageEnd("AddressbookActivity"); 
	        MobclickAgent.onPause(this);
	    }
	    
	    
		/**
		 * Fetches one page of the current group into listitem on a worker thread, then hands off
		 * to asyncQuery on the main thread.
		 */
		class MyTask extends AsyncTask<String, Integer, String> {
			Thread clockThread;
			protected void onPreExecute() {
				// Runs on the main thread before doInBackground, so the page number sent is the
				// value after this increment.
				pageNum++;
				ProgressDialogView.createLoadingDialog(AddressbookActivity.this, "亲~正在玩儿命加载中...");
			}
			
	        @Override 
	        protected String doInBackground(String... asyncString) {
	           	String result="";
	           	ContactClient client = new ContactClient();
	           	try {
	           		// One province code uses ContactClient and leaves its result in resInfo; every
	           		// other code takes the HTTP path, which fills listitem directly.
	           		if (GlobalVariables.userInfo.getProvinceCode().equals("62000000"))
	           		{			
	           			resInfo = client.getContactList(userId,type,1000,pageNum,activity);
	        		}else{//集成
	        			
	        			Map<String, String> textMap = new HashMap<String, String>();
	        			textMap.put("userId", GlobalVariables.USER_ID);
	        			textMap.put("pageNum", pageNum+"");
	        			textMap.put("pageSize", "1000");
	        			// The form fields are userId, page number, page size 1000 and area code;
	        			// classId is added only for teachers, and userRole is "3" for the parent
	        			// list and "1" otherwise.
	        			textMap.put("areaCode", GlobalVariables.userInfo.getProvinceCode());
	        			if(GlobalVariables.userInfo.getRoleId().equals(AppConstants.USER_ROLE_TEACHER)){
	        				textMap.put("classId", GlobalVariables.CLASS_CODE);
	        			}
	        			if(type==3){
	        				textMap.put("userRole", "3");
	        			}else{
	        				textMap.put("userRole", "1");
	        			}
	        			//地址
	        			byte[] by;
	        			// The endpoint is chosen by type: type 1 gets teachers, type 3 gets
	        			// parents, and any other value gets students.
	        			if(type==1){
	        				by=SocketHttpRequester.post("http://203.0.113.10:7009/yxt_mobile/contact/getTeacher", textMap, "utf-8");
	        			}else if(type==3){
	        				by=SocketHttpRequester.post("http://203.0.113.10:7009/yxt_mobile/contact/getParents", textMap, "utf-8");
	        			}else{	        				
	        				by=SocketHttpRequester.post("http://203.0.113.10:7009/yxt_mobile/contact/getStudent", textMap, "utf-8");
	        			}
	        			if(by!=null){
		        			String str = new String(by);
		        			JSONObject object;
							object = new JSONObject(str);
							// Each element of the "result" array must hold userId, name, phone,
							// sex, miaoshu, headUrl and sUserId; a missing field throws, which
							// marks the whole fetch "false".
							JSONArray arr=object.getJSONArray("result");
				        	for (int i = 0; i < arr.length(); i++) {	
				        		JSONObject subobj=arr.getJSONObject(i);
				        		Map<String, Object> tempMap=new HashMap<String, Object>();
				        		tempMap.put("userId", subobj.getString("userId"));
				        		// The name is always stored under the teacher name key, and the
				        		// keys that onQueryComplete reads for the current type are set
				        		// below.
				        		tempMap.put("10105101200", subobj.getString("name"));
				        		String Phone=subobj.getString("phone");
				        		// An empty phone is replaced by display text, so the call and SMS
				        		// buttons receive that text rather than an empty string.
				        		if(subobj.getString("phone").equals("")){
				        			Phone="暂无手机号码";
				        		}
				        		if(type==1){
				        			tempMap.put("10105101200", subobj.getString("name"));
				        			tempMap.put("10105101202", Phone);
					        		}else if(type==2){
					        		tempMap.put("10105103200", subobj.getString("name"));
					        		tempMap.put("10105103202", Phone);
					        		}else if(type==3){
					        		tempMap.put("10105103200", subobj.getString("name"));
					        		tempMap.put("10105103202", Phone);
					        		}
				        		tempMap.put("sex", subobj.getString("sex"));
				        		tempMap.put("miaoshu", subobj.getString("miaoshu"));
				        		tempMap.put("10100000119", subobj.getString("headUrl"));
				        		tempMap.put("sUserId", subobj.getString("sUserId"));
				        		listitem.add(tempMap);
				        	}
	        			}
	        			
	        		}
	        		// Any exception, from the network or from JSON parsing, turns the result into
	        		// "false", and onPostExecute then only closes the dialog.
	        		result="true";
	           	} catch (Exception e) {
					e.printStackTrace();
					result = "false";
	           	} 
	           	return result; 
	     	} 

	     	@Override
	     	protected void onCancelled() {
	     		super.onCancelled();
	     	}

	     	@Override 
	        protected void onPostExecute(String result) { 
	     		try{
		     		if(result.equals("true")){
		     			// The resInfo branch applies only to the province that used ContactClient;
		     			// otherwise listitem was already filled in doInBackground and the query
		     			// starts straight away.
		     			if (resInfo!=null&&resInfo.getHeadInfo().getResultCode()!=null&&GlobalVariables.userInfo.getProvinceCode().equals("62000000"))//判空
		     			{	
		     				if(resInfo.getHeadInfo().getResultCode().equals("0000"))
		     				{
		     					List<Map<String,Object>> ls= resInfo.getResListMap();
		     					// The first map is dropped as header information; for example, a
		     					// list of three maps keeps indices 1 and 2.
		     					ls = ls.subList(1, ls.size());//去掉头部信息
		    					listitem.addAll(ls);	
		     					String[] projection = { "_id", "display_name", "data1", "sort_key" };    //projection: 要显示的字段。如果为null，则返回所有字段；不鼓励这么做，您应该在真正需要字段时再指明
		    					// The query only schedules onQueryComplete on the main thread,
		    					// which then builds the rows from listitem.
		    					asyncQuery.startQuery(0, null, null, projection, null, null,"sort_key COLLATE LOCALIZED asc");//最后一个参数为排序方式
		     				}
		     			}else {
		                    String[] projection = { "_id", "display_name", "data1", "sort_key" };    //projection: 要显示的字段。如果为null，则返回所有字段；不鼓励这么做，您应该在真正需要字段时再指明
		    					asyncQuery.startQuery(0, null, null, projection, null, null,"sort_key COLLATE LOCALIZED asc");//最后一个参数为排序方式
					    }
		    		}else{
		    			ProgressDialogView.disLoadingDialog();
		    		}
	     		}catch(Exception ex){
	     			ProgressDialogView.disLoadingDialog();
	     			ex.printStackTrace();
                }
	     	}		 
	     }
	
	@SuppressWarnings("deprecation")
	private void isYiXin() {
		 //判断是否安装了易信
        PackageInfo   packageInfo = null; 
        try { 
            // getPackageInfo throws NameNotFoundException when the package is absent, so
            // packageInfo stays null and the download branch below runs.
            packageInfo = getPackageManager().getPackageInfo("im.yixin", PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS); 
            if(packageInfo !=null){
            	MyLog.i("易信已安装");
            	ProgressDialogView.createLoadingDialog(this, "亲~易信正在启动中哦,请稍候...");
            	GlobalVariables.isYXinstalling=false;
            	// The token is fetched off the main thread by myRun and delivered to tokenHandler.
            	new Thread(myRun).start();
            }
        } catch (PackageManager.NameNotFoundException e) { 
            packageInfo = null; 
            ProgressDialogView.disLoadingDialog();
            e.printStackTrace(); 
        } 
        if(packageInfo ==null){
        	MyLog.i("易信未安装,易信正在下载= "+GlobalVariables.isYXinstalling);
        	// A download already in progress only shows a toast, so DownloadPage is not opened a
        	// second time.
        	if(GlobalVariables.isYXinstalling){
        		Toast.makeText(this, "亲~易信正在飞速下载中,下拉状态栏查看进度...", Toast.LENGTH_LONG).show();
        	}else{
        		Intent vIntent = new Intent(this,DownloadPage.class);
        		this.startActivity(vIntent);
        	}
        }
	}
	
	Runnable myRun = new Runnable() {

		public void run() {
			try {
				String token = service.getToken();
				// The message is obtained from handler, but tokenHandler.sendMessage makes
				// tokenHandler its target, so handleMessage below receives what 100; a failure
				// sends a null token instead.
				tokenHandler.sendMessage(handler.obtainMessage(100, token));
				
			} catch (Exception e) {
				ProgressDialogView.disLoadingDialog();
				tokenHandler.sendMessage(handler.obtainMessage(100, null));
				e.printStackTrace();
			}
		}
	};
	String token="sddghghffgfgfg";
	Handler tokenHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			ProgressDialogView.disLoadingDialog();
			switch (msg.what) {
			case 100:
				token = (String) msg.obj;
				// A null token means the token fetch failed, so the user gets a toast and no chat
				// request is sent.
				if(token==null){
					showToast("亲~启动易信班级圈失败，请稍候再试哦！", Toast.LENGTH_LONG);
				}else{
					// If the app's process is running, the chat request is broadcast directly;
					// otherwise the app is launched first and onStop sends the broadcast
					// afterwards.
					if (isServiceStarted(AddressbookActivity.this,"im.yixin")) {
						try {
							Intent intent = new Intent();
							intent.setAction("im.yixin.intent.action.launcher.SESSION_P2P");
							intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_MOBILE",getUserAccount(GlobalVariables.userInfo.getAccount()));
							intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_SESSION_MOBILE",phone);
							intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_TOKEN", token);
							intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_APPID", "YOUR_YIXIN_APPID");

							// Only receivers holding the named permission get this broadcast.
							sendBroadcast(intent,"im.yixin.permission.YIXIN_BROADCAST");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						//  启动易信
						yixinbiz = true;
						launchYixin();
					}
				}
				
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Launching the messaging app hides this activity, and the deferred chat request is sent
		// at that moment with the stored token and phone; clearing the flag afterwards limits it
		// to one send.
		if (yixinbiz) {
			try {
				Intent intent = new Intent();
				intent.setAction("im.yixin.intent.action.launcher.SESSION_P2P");
				intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_MOBILE",
							getUserAccount(GlobalVariables.userInfo.getAccount()));
				intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_SESSION_MOBILE",phone);
				intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_TOKEN", token);
				intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_APPID", "YOUR_YIXIN_APPID");
				sendBroadcast(intent,"im.yixin.permission.YIXIN_BROADCAST");
			} catch (Exception e) {
				e.printStackTrace();
			}
			yixinbiz = false;
		}
	}
	
	/**
	 * 判断某个应用进程是否运行
	 */
	public static boolean isServiceStarted(Context context, String PackageName) {
		// Compares each running process name with the package name; a SecurityException while
		// listing processes returns false.
		boolean isStarted = false;
		try {
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> run = mActivityManager
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo pro : run) {
				if (pro.processName.equals(PackageName)) {
					isStarted = true;
					break;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return isStarted;
	}
	
	//易信中手机号跟用户填写的不一样
	private String getUserAccount(String userAccount) {
		// Two specific account values are replaced by a third before being sent as the sender's
		// number; any other account is passed through unchanged.
		if(userAccount.equals("13800000001")||userAccount.equals("13800000002")){
			userAccount="13800000003";
		} 
		return userAccount;
	}
	
	/** 启动易信*/
    @SuppressWarnings("deprecation")
	private void launchYixin() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    // An explicit component plus FLAG_ACTIVITY_NEW_TASK opens the app's welcome screen in its
	    // own task.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setComponent(new ComponentName("im.yixin","im.yixin.activity.WelcomeActivity"));
	    startActivity(intent);
	}
}
