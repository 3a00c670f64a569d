/*
 * Lists the classes or children open to the current user role and lets the user switch to one.
 * initData asks InformationDeal for the role's class list; when it is non-empty, getChildData
 * builds one row map per class, then initViews binds the rows to CutoverChildAdapter and dismisses
 * the loading dialog. Tapping a row makes it the only checked row, and ChooseClassOrKid then
 * reloads the global user and class data from the matching ClassInfo, raises the refresh flags,
 * saves the choice in preferences, returns result code 100 and closes.
 */
package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.CutoverChildAdapter;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.oper.InitGlobalUserInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.view.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心、切换班级
 */
public class CutoverChildActivity extends Activity implements View.OnClickListener{
	private TextView closeTextView ;			//关闭
	private ListView dataListView ;
	/**
	 * Set by ChooseClassOrKid so the calling activity can tell in onActivityResult that a switch
	 * happened.
	 */
	public static final int RESPONSE_CHANGE_KID_OR_CLASS = 100;	//切换班级或孩子的返回码
	private CutoverChildAdapter childAdapter ;
	/**
	 * Each row map holds "name", "isChecked" as a Boolean and "code"; the adapter renders from
	 * this same list, so changes show after notifyDataSetChanged.
	 */
	private List<Map<String,Object>> childList ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(getLayoutInflater().inflate(R.layout.lz_activity_cutover_child_listview, null));
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");
		bindView();
		initData();
	}
	
	/**
	 * 绑定控件
	 */
	private void bindView(){
		closeTextView = (TextView)findViewById(R.id.cutover_child_close_TV);
		closeTextView.setOnClickListener(this);
		dataListView = (ListView)findViewById(R.id.cutover_child_content_LV);
	}
	
	/**
	 * 初始化数据
	 */
	public void initData(){
		String role = InformationDeal.getInstance().getCurrentUserRole(this);
		List<ClassInfo> classList = InformationDeal.getInstance().dealClassDataInformtion(this, role);
		childList = new ArrayList<Map<String, Object>>();
		// With no classes the rows are not built, but initViews still runs so the loading dialog
		// is dismissed and an empty list is shown.
		if(classList.size()>0){
			getChildData();
		}else{
			initViews();
		}
	}
	
	/**
	 * 封装班级或者孩子的信息
	 */
	private void getChildData(){
		Map<String, Object> map = null;
		ClassInfo  classInfo = null;
		
		String role = InformationDeal.getInstance().getCurrentUserRole(this);
		List<ClassInfo> classList = InformationDeal.getInstance().dealClassDataInformtion(this, role);

		String studentCode = InformationDeal.getInstance().getCurrentUserInformation(this, "STUDENT_CODE");
		// When STUDENT_CODE is null no rows are added and the list stays empty.
		if(studentCode != null){
			for(int i=0; i<classList.size(); i++){
				classInfo = classList.get(i);
				map = new HashMap<String, Object>();
				String name = "";
				String code = "" ;
				boolean isChecked = false ;
				// The row whose class role id equals STUDENT_CODE is labelled with STUDENT_NAME,
				// and all others with the class name; only that row starts checked. For example,
				// with codes A and B and studentCode B, row B is checked and shows the student
				// name, and row A shows its class name.
				if(classInfo.getClassRoleId().equals(studentCode)){
					name = InformationDeal.getInstance().getCurrentUserInformation(this, "STUDENT_NAME");
					code = classInfo.getClassRoleId();
					
					isChecked = studentCode.equals(code) ? true : false ;
				}else{
					name = classInfo.getName();
					code = classInfo.getClassRoleId();
					isChecked = studentCode.equals(code) ? true : false ;
				}
				map.put("name", name);
				map.put("isChecked", isChecked);
				map.put("code", code);
				childList.add(map);
			}
		}
		initViews();
	}
	
	/**
	 * 更新界面显示
	 */
	private void initViews(){
		ProgressDialog.disLoadingDialog();
		childAdapter = new CutoverChildAdapter(this, childList);
		dataListView.setAdapter(childAdapter);
		dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing every flag before setting the tapped one keeps exactly one row checked.
				for(Map<String, Object> map: childList){
					map.put("isChecked", false);
				}
				childList.get(position).put("isChecked", true);
				childAdapter.notifyDataSetChanged();
				// A failure while switching is only printed, and the activity stays open with the
				// new row checked.
				try {
					ChooseClassOrKid(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cutover_child_close_TV:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择切换班级或孩子(重置个人信息)
	 * @param position
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void ChooseClassOrKid(int position)throws Exception{
		Map<String, Object> map = childList.get(position);
		// The code is matched against a fresh copy of the class list, and only the first ClassInfo
		// with that role id is used to reset the data.
		String classOrKidCode = map.get("code").toString();
		
		// 重置个人信息
		String role = InformationDeal.getInstance().getCurrentUserRole(this);
		List<ClassInfo> classList = InformationDeal.getInstance().dealClassDataInformtion(this, role);
		for(ClassInfo classInfo : classList){
			if(classInfo.getClassRoleId().equals(classOrKidCode)){
				InitGlobalUserInfo.initData(InformationDeal.getInstance(), this, classInfo); // 切换班级或孩子时，初始化数据
				InitGlobalUserInfo.currentClassData(InformationDeal.getInstance(), this, classInfo); // 切换班级或孩子时，初始化班级数据
				break;
			}
		}
		// These static flags tell the main and contacts screens to reload after the switch.
		AppConstants.IS_REFRESH_MAIN = true ;	//切换班级或孩子主页面需刷新
		AppConstants.IS_REFRESH_MAIL_LIST =true ; //切换班级或孩子,通讯录页面需刷新
		// Saves the chosen code under "last_role_subclass" in the "v2shp_auto_login" preferences,
		// even if no class matched above.
		PreferenceUtil.write(this, "v2shp_auto_login", "last_role_subclass", classOrKidCode); //记住切换角色或班级的值
		setResult(RESPONSE_CHANGE_KID_OR_CLASS);
		this.finish();
	}
	
	/**
	 * 销毁这个界面
	 */
	protected void onDestroy() {
		closeTextView = null;
		dataListView = null;
		// Swapping in an empty layout drops references to the old view tree when the activity is
		// destroyed.
		this.setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	
}
