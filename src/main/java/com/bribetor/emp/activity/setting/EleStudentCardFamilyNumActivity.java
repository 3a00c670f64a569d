/*
 * Loads the family phone numbers tied to the phone number passed in the intent, shows them in a
 * list, and lets the user replace one number through an edit dialog. In onCreate, initData must
 * run before getData because getData sends the phoneNumber it reads, and initView must run before
 * any server reply because both callbacks show the empty-state layout. Tapping a row opens
 * openNameDialog; a valid new number is written into the shared listdata row and redrawn first.
 * Then every row's number is joined with commas and sent by UpdateData. Its failure callback uses
 * editedRow and editedOldNum to put the old number back.
 */
package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class EleStudentCardFamilyNumActivity extends Activity implements View.OnClickListener{

	private ImageView	my_info_header_return_IV;//返回按键
	HttpUtils http = new HttpUtils();
	Context mContext;
	Activity activity;
	private String stuId="";
	EleStudentCardFamilyNumAdapter eleStudentCardFamilyNumAdapter;
	private String nameTemp;//属性内容
	private String phoneNumber;
	//声明信息列表
	private List<Map<String,String>> listdata;
	private Map<String,String> map;
	private ListView family_num_listview;
	private LinearLayout student_card_unaccepted_ll;
	/**
	 * The row map changed by the last confirmed edit, kept so UpdateData's failure callback can
	 * restore it in place and redraw the list.
	 */
	private Map<String,String> editedRow;
	/**
	 * The number that row held before the edit, written back into it if the update request fails.
	 */
	private String editedOldNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		
		setContentView(R.layout.lz_activity_my_family_num_deatil);
		initData();
		initView();
		getData();
	}
	/*
	* 初始化数据
	 */
	private void initData() {
		mContext=this;
		activity=this;
		http=new HttpUtils();
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		stuId = getIntent().getStringExtra("stuId");
	}
	/*
	* 获取数据
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token",AppConstants.access_token);
		String JSONDataUrl=CommonURL.JAVA_INTERFACE_COMMON+CommonURL.getFamilyNumberV6;
		params.addQueryStringParameter("phoneNumber", phoneNumber);
		
		http.configHttpCacheSize(0);
		ProgressDialog.showDialog(activity, "信息正在加载中，请稍候...");
		http.send(HttpRequest.HttpMethod.POST, JSONDataUrl,
				params, new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException error,
							String message) {
						ProgressDialog.disLoadingDialog();
						student_card_unaccepted_ll.setVisibility(View.VISIBLE);
						Toast.makeText(activity, "加载失败", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					    ProgressDialog.disLoadingDialog();
						String t = responseInfo.result;
    					// A reply with no "code" key shows nothing, and a parse error is only
    					// printed, so in both cases the screen stays blank with no message.
    					if(!StringUtils.isEmpty(t)){
                            JSONObject jObj;
							try {
								jObj = JSON.parseObject(t);
								if(jObj.containsKey("code")){
    								// Codes "218" and "219" are handled the same way: the server's
    								// msg is shown, then the user is logged out and sent to the
    								// login screen.
    								if("218".equals(jObj.getString("code"))){
    									Toast.makeText(activity,jObj.getString("msg"), Toast.LENGTH_LONG).show();
		    							UserLogoutUtil.logout(activity);
										UserLogoutUtil.forwardLogin(activity);
    								}else if("219".equals(jObj.getString("code"))){
    									Toast.makeText(activity,jObj.getString("msg"), Toast.LENGTH_LONG).show();
		    							UserLogoutUtil.logout(activity);
										UserLogoutUtil.forwardLogin(activity);
    								}else if("200".equals(jObj.getString("code"))){
    									dealData(t);
    									// dealData assigns listdata only when "result" has items,
    									// so on a first load with an empty array listdata is still
    									// null and the empty-state layout is shown.
    									if(null != listdata && listdata.size()> 0){
    										initAdapter();
    									}else{
                                            student_card_unaccepted_ll.setVisibility(View.VISIBLE);
    										Toast.makeText(activity, "暂无信息", Toast.LENGTH_LONG).show();
    									}
    								}else{
    									student_card_unaccepted_ll.setVisibility(View.VISIBLE);
    								}
    							}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							student_card_unaccepted_ll.setVisibility(View.VISIBLE);
							Toast.makeText(activity, "暂无信息", Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	
	/**
	 * The phoneNumber parameter hides the field of the same name; the only caller passes the
	 * field. familyNumberStr carries every row's number, not just the edited one, so the server
	 * receives the whole list.
	 */
	private void UpdateData(String familyNumberStr,String phoneNumber){
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token",AppConstants.access_token);
		String JSONDataUrl=CommonURL.JAVA_INTERFACE_COMMON+CommonURL.updateFamilyNumberV6;
		params.addQueryStringParameter("phoneNumber", phoneNumber);
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(mContext));
		params.addQueryStringParameter("userId", stuId);
		params.addQueryStringParameter("familyNumberStr", familyNumberStr);
		http.configHttpCacheSize(0);
		ProgressDialog.showDialog(activity, "亲情号码修改中，请稍候...");
		http.send(HttpRequest.HttpMethod.POST, JSONDataUrl,
				params, new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException error,
							String message) {
						ProgressDialog.disLoadingDialog();
						// Only a transport failure reverts the edited row. A reply with a non-200
						// code shows the server's msg, but the new number stays in the list.
						if (editedRow != null) {
							editedRow.put("telNum", editedOldNum);
							eleStudentCardFamilyNumAdapter.notifyDataSetChanged();
						}
						Toast.makeText(activity, "修改失败", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					    ProgressDialog.disLoadingDialog();
						String t = responseInfo.result;
    					if(!StringUtils.isEmpty(t)){
                            JSONObject jObj;
							try {
								jObj = JSON.parseObject(t);
								if(jObj.containsKey("code")){
    								if("218".equals(jObj.getString("code"))){
    									Toast.makeText(activity,jObj.getString("msg"), Toast.LENGTH_LONG).show();
		    							UserLogoutUtil.logout(activity);
										UserLogoutUtil.forwardLogin(activity);
    								}else if("219".equals(jObj.getString("code"))){
    									Toast.makeText(activity,jObj.getString("msg"), Toast.LENGTH_LONG).show();
		    							UserLogoutUtil.logout(activity);
										UserLogoutUtil.forwardLogin(activity);
    								}else if("200".equals(jObj.getString("code"))){
    									 Toast.makeText(activity, "修改成功", Toast.LENGTH_LONG).show();
    								}else{
    									Toast.makeText(activity, jObj.getString("msg"), Toast.LENGTH_LONG).show();
    								}
    							}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							 Toast.makeText(activity, "修改失败", Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	
	 /**
     * 验证手机格式
     */
    public static boolean isMobile(String mobile) {  
        // Accepts exactly 11 digits whose first three are 13x, 15x with x not 4, 18 or 17 followed
        // by 0 or 5-9. For example, "13812345678" matches and "15412345678" does not.
        String telRegex = "^(13[0-9]|15[^4,\\D]|18[05-9]|17[05-9])\\d{8}$";	 
        return Pattern.matches(telRegex,  mobile);   
     } 
	
	private void initAdapter() {
		// The adapter gets the same listdata instance, so later edits made through
		// listdata.get(position) show after notifyDataSetChanged without building a new adapter.
		eleStudentCardFamilyNumAdapter=new EleStudentCardFamilyNumAdapter(activity, listdata);
		family_num_listview.setAdapter(eleStudentCardFamilyNumAdapter);
		family_num_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    // The clicked row's current number seeds the dialog and is later compared with the
			    // input to detect whether it changed.
			    String phoneNum=listdata.get(position).get("telNum");
			    openNameDialog(phoneNum,position);
			}
		});
	}
	
	private void openNameDialog(final String telNum, final int position) {
		// Cleared on each open so a value typed in an earlier dialog cannot be carried into this
		// one.
		this.nameTemp = "";// 给属性内容赋空值
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.lz_single_editview_dialog);

		final Button cancleBtn = (Button) dialog.getWindow().findViewById(R.id.cancel_Btn);
		final Button determineBtn = (Button) dialog.getWindow().findViewById(R.id.determine_Btn);
		final EditText content = (EditText) dialog.getWindow().findViewById(R.id.content_ET);
		final TextView title = (TextView) dialog.getWindow().findViewById(R.id.title_TV);

		// 初始化标题
		title.setText(R.string.my_info_user_tel);
		// 初始化输入框内容
		content.setHint(R.string.my_info_user_tel);
        if (telNum!=null&&!"".equals(telNum)) {
            content.setText(telNum);
            // 设置光标定位到文本的末尾
            CharSequence t = content.getText();
            // Moving the selection to the text length places the cursor after the prefilled
            // number, ready for editing.
            if (t instanceof Spannable) {
                Spannable spanText = (Spannable) t;
                Selection.setSelection(spanText, t.length());
            }
        } 
		content.setHint(R.string.my_info_user_tel);
		content.findFocus();

		// 确定
		determineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 首先判断有没有为content赋值，没有直接跳出，有的话判断是否进行了修改，再执行相应操作
				if (content.getText().toString().trim() != null) {
					nameTemp = content.getText().toString().trim();
					// Input that is empty or equal to the current number closes the dialog without
					// changing the row or sending a request.
					if (nameTemp.equals(telNum)||"".equals(nameTemp)) {
						dialog.dismiss();
					} else {
						if (isMobile(nameTemp)) {
							// The row is changed and redrawn before the request is sent, and it is
							// restored if the request fails.
							Map<String,String> map=listdata.get(position);
							editedRow = map;
							editedOldNum = map.get("telNum");
							map.put("telNum", nameTemp);
							eleStudentCardFamilyNumAdapter.notifyDataSetChanged(); 
			    		    String familyNumberStr="";
			    		    // Joins the rows in list order. For example, rows "13800000001" and
			    		    // "13800000002", with the second edited to "15900000003", produce
			    		    // "13800000001,15900000003".
			    		    for (Map<String, String> mapItem : listdata) {
			    		    	if("".equals(familyNumberStr)){
			    		    		familyNumberStr = mapItem.get("telNum");
		    		    		}else{
		    		    			familyNumberStr = familyNumberStr+","+mapItem.get("telNum");
		    		    		}
				}
			    		  UpdateData(familyNumberStr, phoneNumber);
                          dialog.dismiss();
						} else {
							// Invalid input only shows a message and closes the dialog, so the row
							// keeps its old number and nothing is sent.
							Toast.makeText(activity,"亲，请输入正确的手机号码", Toast.LENGTH_LONG).show();
							dialog.dismiss();
						}
					}
				}
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	
	
	
	
	
	
	private void dealData(String t) {
		JSONObject jObj = JSON.parseObject(t);
		// Each item of "result" becomes a map with usersID, telNum and familyTitle, and a missing
		// key is stored as null. Any earlier list is replaced by a new one rather than appended
		// to.
		if(jObj!=null&&jObj.containsKey("result")){
			JSONArray jArry = jObj.getJSONArray("result");
			if(jArry.size()>0){
				listdata=new ArrayList<Map<String, String>>();
				for (Object item : jArry) {
					map=new HashMap<String, String>();
					JSONObject job=(JSONObject) item;
					map.put("usersID", job.getString("usersID"));
					map.put("telNum", job.getString("telNum"));
					map.put("familyTitle", job.getString("familyTitle"));
					listdata.add(map);
				}
			}else{
                 Toast.makeText(activity, "暂无信息", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 初始化控件事件
	 */
	private void initView() {
		my_info_header_return_IV=(ImageView) findViewById(R.id.my_info_header_return_IV);
		family_num_listview=(ListView)findViewById(R.id.family_num_listview);
		student_card_unaccepted_ll=(LinearLayout)findViewById(R.id.student_card_unaccepted_ll);
		my_info_header_return_IV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header return icon just finishes, going back to whatever screen started this one.
		case R.id.my_info_header_return_IV:
			finish();
			break;
		default:
			break;
		}
	}
}
