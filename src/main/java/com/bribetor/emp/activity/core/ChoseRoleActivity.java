/*
 * Lets a user with several roles pick one, then saves that role's login data and moves on.
 * initData reads the role list from preferences and preselects the first entry; grid taps move the
 * single selection and set roleIndex and roleId. Confirming saves the chosen role and runs
 * saveLoginInfo, which writes account data through initSharePre and loads role data. On success it
 * registers push, asks for a bound phone number when needed, and either returns result 800 or
 * opens the password update screen. The isLogin and closeType extras decide which exit is taken.
 */
package com.bribetor.emp.activity.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.bribetor.emp.activity.setting.UpdatePasswordActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.LoginInfo;
import com.bribetor.emp.entity.UserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.oper.InitGlobalUserInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多角色用户选择角色
 */
@SuppressLint("NewApi")
public class ChoseRoleActivity extends Activity implements View.OnClickListener {

	private Button btn_yes;
	
	private Button btn_cancel;
	
	/**
	 * Province code passed in as the areaCode extra; initSharePre saves it as the last chosen
	 * province.
	 */
	private String areaCode ="";
	
	GridView role_gridview;
	
	RoleAdapter roleAdapter;
	
	/**
	 * One map per role holding id, roleCode, roleName and isSelected; after initData or any tap,
	 * at most one entry has isSelected "1".
	 */
	private List<Map<String, Object>> roleList = new ArrayList<Map<String, Object>>();

	//选中的下标索引
	private int roleIndex=0;
    
	/**
	 * Role code of the selected entry; when it is empty the confirm button only shows a toast.
	 */
	private String roleId;
	
	/**
	 * True unless the caller passes isLogin=false; it chooses between returning to the caller and
	 * opening the password update screen.
	 */
	private boolean isLogin;
	
	/**
	 * A value of "1" makes cancel exit through the application's exit method instead of finishing
	 * only this screen.
	 */
	private String closeType;
	/**
	 * Request code for the phone binding screen, matched in onActivityResult.
	 */
	public static final int REQUEST_BINDINGTEL=900;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmpApplication.getInstance().addActivity(this);
        // Called before setContentView, as window features must be requested before content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ww_dialog_layout_chose_role);
        initView();
        initData();
    }
	
	@SuppressWarnings("unchecked")
	public void initData() {
		if(getIntent()!=null){
			// isLogin defaults to true when the extra is absent; closeType and areaCode stay null
			// when absent.
			isLogin = getIntent().getBooleanExtra("isLogin",true);
			closeType = getIntent().getStringExtra("closeType");
			this.areaCode=getIntent().getStringExtra("areaCode");
		}
		Map<String, Object> role;
		JSONArray jArr;
		try {
			// The stored value is a JSON array of objects with a roleId field, and the grid
			// follows its order; roleIndex, the grid position, is later passed to UserInfo methods
			// as the role position.
			String roleStr = PreferenceUtil.readString(this, AppConstants.roleNumber, AppConstants.roleArrs);
			jArr = new JSONArray(roleStr);
			for(int i=0;i<jArr.length();i++){
				JSONObject obj = jArr.getJSONObject(i);
				role = new HashMap<String, Object>();
				role.put("id", obj.getString("roleId"));
				role.put("roleCode", obj.getString("roleId"));
				// roleName is only a display label; roleCode is what becomes roleId when the entry
				// is tapped.
				role.put("roleName", getRoleName(obj.getString("roleId")));
				if(i==0){
					// 默认第一个选中
					roleIndex=0;
					roleId=obj.getString("roleId");
					role.put("isSelected", "1");
				}else{
					role.put("isSelected", "0");
				}
				roleList.add(role);
			}
		} catch (JSONException e) {
			// A parse error or a missing roleId ends the loop; roles already added are still
			// shown.
			e.printStackTrace();
		}
		roleAdapter = new RoleAdapter(this, roleList);
		role_gridview.setAdapter(roleAdapter);
		// Only scrolls the grid so position 1 is in view; the selected role is unchanged.
		role_gridview.setSelection(1);
	}
	
	/**
	 * equals is called on the constants, so a null id falls through to the default label.
	 */
	public String getRoleName(String id) {
		String name = "未知";
		if(AppConstants.USER_ROLE_TEACHER.equals(id)) {
			name = "教师";
		}else if(AppConstants.USER_ROLE_PARENT.equals(id)) {
			name = "家长";
		}else if(AppConstants.USER_ROLE_STUDENT.equals(id)) {
			name = "学生";
		}else if(AppConstants.USER_ROLE_PRINCIPAL.equals(id)) {
			name = "校长";
		}
		return name;
	}
	
	public void initView() {
        btn_yes = (Button) findViewById(R.id.btn_yes);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_yes.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        
        role_gridview = (GridView) findViewById(R.id.role_gridview);
		role_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//首先清空所有选中项
				clearSelected();
				roleIndex=position;
				// roleCode holds the same roleId string as id, both set in initData.
				roleId=roleList.get(position).get("roleCode").toString();
				roleList.get(position).put("isSelected", "1");
				roleAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 点击选中时，初始化未选项状态
	 */
	private void clearSelected(){
		// Emptying roleId means a caller must set it again; the grid click handler does so right
		// after this call.
		roleId = "";
        Map<String, Object> map;
        for(int i=0;i<roleList.size();i++){
        	map = roleList.get(i);
        	map.put("isSelected", "0");
        }
	}
	
	@Override
	public void onClick(View v) {
		//--1.第一次登陆确认 2.角色切换
		switch (v.getId()) {
		//取消
		case R.id.btn_cancel:
			// Only closeType "1" exits the whole application; any other value, including null,
			// finishes this screen.
			if("1".equals(closeType)){
				EmpApplication.getInstance().exit();
			}else{
				finish();
			}
			break;
			//登陆时处理用户信息
		case R.id.btn_yes:
			if(!StringUtils.isEmpty(roleId)){
				//登陆时保存用户选择的角色
				InformationDeal.getInstance().saveApplicationRole(ChoseRoleActivity.this, UserInfo.getInstance().getRoleId(ChoseRoleActivity.this,roleIndex),
						roleIndex+"");
				// false means the role was rejected with a toast or an error was logged; the
				// screen stays open so another role can be picked.
				boolean tag = saveLoginInfo(roleIndex);
				if(tag){
					// 注册信鸽推送
					XGPushConfig.enableDebug(this, true);
					XGPushManager.registerPush(getApplicationContext(), CurrentUserInfo.getInstance().getUserId(this));
					// System role "1" users need a bound phone number; an empty value or the
					// literal string "null" sends them to the binding screen first, and the flow
					// resumes in onActivityResult.
					if(CurrentUserInfo.getInstance().getSystemUserRole(ChoseRoleActivity.this).equals("1")){
						LoginInfo loginInfo = LoginInfo.getInstance();
						if(StringUtils.isEmpty(loginInfo.getBindingTelNum(this))||"null".equals(loginInfo.getBindingTelNum(this))){
							bindTel();
						}else{
							if(isLogin){
								forwardMyInfo();
							}else{
								toResetPassword();
							}
						}
					}else{
						if(isLogin){
							forwardMyInfo();
						}else{
							toResetPassword();
						}
					}
				}
			}else{
				Toast.makeText(ChoseRoleActivity.this, "请选择需要登录的用户角色", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}
	/**
	 * Result code 800 with currentModelCode 1 reports a finished login to the caller, and the
	 * shared IS_LOGIN flag is set before finishing.
	 */
	private void forwardMyInfo(){
		Intent intent = new Intent();
		intent.putExtra("currentModelCode",1);
		AppConstants.IS_LOGIN = true;
		setResult(800, intent);
		finish();
	}
	/**
	 * 保存用户信息
	 * @param position
	 * @return  true:初始化成功；false:初始化失败
	 */
	private boolean saveLoginInfo(int position){
		// 3.缓存用户信息到本地 
		boolean tag = false; 
		// Three cases decide how role data is reloaded: a different account, a different role for
		// the same account, or the same account and role.
		try{
			String userAccount = PreferenceUtil.readString(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY);
			// equals is called on the stored login name, so it must not be null; an exception
			// anywhere here is caught below and gives false.
			if(!userAccount.equals(UserInfo.getInstance().getAccount(ChoseRoleActivity.this, position))){
				tag = initSharePre(UserInfo.getInstance(), position);
				if(tag){
					InitGlobalUserInfo.initRoleData(ChoseRoleActivity.this, position);
				}
			}else{
				//角色是否相同
				String roleId = PreferenceUtil.readString(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_TYPE);
				if(!roleId.equals(UserInfo.getInstance().getRoleId(ChoseRoleActivity.this,position))){
					tag = initSharePre(UserInfo.getInstance(), position);
					if(tag){
						InitGlobalUserInfo.initRoleData(ChoseRoleActivity.this, position);
					}
				}else{
					//判断班级信息是否一致
					String subClassId = PreferenceUtil.readString(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS);
					if(subClassId==null||"".equals(subClassId)){
						tag = initSharePre(UserInfo.getInstance(), position); 
						if(tag){
							//将班级信息初始化到全局变量中
							String lastRoleId = PreferenceUtil.readString(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS);
							InitGlobalUserInfo.initRoleData(ChoseRoleActivity.this, position,lastRoleId);
						}
					}else{
						tag = initSharePre(UserInfo.getInstance(), position);
						if(tag){
							//保留上次选择的班级
							PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, subClassId);
							InitGlobalUserInfo.initRoleData(ChoseRoleActivity.this, position,subClassId);
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any exception, including one from initSharePre or role data loading, yields false.
			tag = false;
		}
		return tag;
	}
	/**
	 * 按返回键关闭页面
	 */
	@Override
	public void onBackPressed() {
		// Back always finishes only this screen, even when closeType is "1", unlike the cancel
		// button.
		finish();
	}
	
	/**
	 * 加载登录信息
	 * @param userInfo 用户信息
	 * @param position 角色
	 * @return true 满足登陆条件,false 不满足登陆条件
	 */
	private boolean initSharePre(UserInfo userInfo,int position) throws Exception{
		// These values are written before validation, so they persist even when false is returned.
		// Account, password, province code, role type and class data are read at position.
		boolean tag = false;
		PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_CHOSEN_PROVINCE, areaCode);
		PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY, userInfo.getAccount(ChoseRoleActivity.this,position));
		PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY, userInfo.getPasswd(ChoseRoleActivity.this,position));
		PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PROVINCE_CODE, userInfo.getProvinceCode(ChoseRoleActivity.this,position));
		PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_TYPE, userInfo.getRoleId(ChoseRoleActivity.this,position));
		// 1.仅支持系统角色为1或3的用户
		if("1".equals(userInfo.getSystemUserRole(ChoseRoleActivity.this,position)) || "3".equals(userInfo.getSystemUserRole(ChoseRoleActivity.this,position))){
			// 2.判断班级信息是否为空
			List<ClassInfo> list = InformationDeal.getInstance().dealClassDataInformtion(ChoseRoleActivity.this, userInfo.getRoleId(ChoseRoleActivity.this,position));
			if(list.size()>0){
				// Parents store the class role id and other roles store the class id, so the
				// meaning of LAST_ROLE_SUBCLASS depends on the role.
				if(AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(this, position))){
					//家长角色存放班级角色信息
					PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, list.get(0).getClassRoleId());
				}else{
					PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, list.get(0).getClassId());
				}
				tag = true;
			}else{
				tag = false;
				Toast.makeText(ChoseRoleActivity.this, "您的账号未关联班级，请联系客服人员进行处理！", Toast.LENGTH_LONG).show();
			}
		}else{
			tag = false;
			Toast.makeText(ChoseRoleActivity.this, "您的账号存在异常，请联系客服人员进行处理！", Toast.LENGTH_LONG).show();
		}
		return tag;
	}

	/**
	 * Binds role maps to grid cells and draws the selected radio image where isSelected is "1".
	 */
	public class RoleAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, Object>> data;
		Context context;
		
		public RoleAdapter(Context context,List<Map<String, Object>> data) {
			this.context = context;
			this.data = data;
			if (context != null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			} else
				this.data = null;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holder of the cell being bound; it is reassigned on every getView call, so it only has
		 * meaning within one call.
		 */
		private ViewHolder viewHolder = null;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled cells carry their holder in the tag, so child views are looked up only when
			// a cell is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ww_dialog_layout_chose_role_item, null);
				viewHolder.role_name = (TextView) convertView.findViewById(R.id.role_name);
				viewHolder.role_img = (ImageView) convertView.findViewById(R.id.role_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> roleInfo = data.get(position);
			viewHolder.role_name.setText(roleInfo.get("roleName").toString());
			// toString is called on isSelected, so every entry must hold "1" or "0" and never
			// null.
			if("1".equals(roleInfo.get("isSelected").toString())){
				viewHolder.role_img.setBackgroundResource(R.drawable.ww_common_radio_btn_selected);
			}else{
				viewHolder.role_img.setBackgroundResource(R.drawable.ww_radio_common);
			}
			return convertView;
		}

		class ViewHolder {
			TextView role_name;
			ImageView role_img;
		}
	}
	
	@Override
	protected void onDestroy() {
		btn_yes = null;
		btn_cancel = null;
		// Swaps in an empty layout before super.onDestroy, detaching the grid and buttons from the
		// window.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	/**
	 * 绑定手机号码
	 */
	private void bindTel(){
		Intent it = new Intent(this,BindingTelActivity.class);
		// The outcome is handled in onActivityResult under REQUEST_BINDINGTEL.
		startActivityForResult(it, REQUEST_BINDINGTEL);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_BINDINGTEL:
			// Only RESULT_OK continues the flow; any other result leaves the user on this screen
			// with the role already saved.
			if(resultCode==Activity.RESULT_OK){
				if(isLogin){
					forwardMyInfo();
				}else{
					toResetPassword();
				}
			}
			break;
		}
	}
	/**
	 * 跳转到重置密码页面
	 */
	private void toResetPassword(){
		// 将sharedPreferences文件中密码的缓存信息去除
				SharedPreferences preferences = getSharedPreferences(AppConstants.LOGIN_FILE_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				// The stored password is removed and committed synchronously before the update
				// screen opens.
				editor.remove(AppConstants.LOGIN_PWD_KEY);
				editor.commit();
				String verificationcode="559962";
				// nextInt(1000000) gives 0 to 999999 and %06d zero-pads it, so 4521 becomes
				// "004521"; if this throws, the value assigned above is kept.
				try{
					// 六位随机验证码
					verificationcode=String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
				}catch(Exception e){
				}
				Intent intent = new Intent(ChoseRoleActivity.this, UpdatePasswordActivity.class);
				// Every extra for UpdatePasswordActivity is read from the current user and login
				// info, with changeType "3"; if reading any value throws, the error is logged and
				// no screen is opened.
				try{
					Bundle bundle = new Bundle();
					bundle.putSerializable("ProvinceCode", CurrentUserInfo.getInstance().getProvinceCode(ChoseRoleActivity.this));
					bundle.putSerializable("UserAccount", CurrentUserInfo.getInstance().getAccount(ChoseRoleActivity.this));
					bundle.putSerializable("BindingTelNum", LoginInfo.getInstance().getBindingTelNum(ChoseRoleActivity.this));
					bundle.putSerializable("UserPwd", CurrentUserInfo.getInstance().getPasswd(ChoseRoleActivity.this));
					bundle.putSerializable("systemUserRole", CurrentUserInfo.getInstance().getSystemUserRole(ChoseRoleActivity.this));
					bundle.putSerializable("verificationcode", verificationcode);
					bundle.putSerializable("changeType", "3");
					bundle.putSerializable("securityLevel", LoginInfo.getInstance().getSecurityLevel(ChoseRoleActivity.this));
					intent.putExtras(bundle);
					startActivity(intent);
					// This screen finishes only after the update screen has been started.
					finish();
					}catch(Exception e){
						e.printStackTrace();
					}
	}
}
