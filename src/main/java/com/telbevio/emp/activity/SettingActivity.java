/*
 * Lets the user pick a school stage and a grade from two collapsible radio lists, preloads both
 * from the user held in CommonSingleton, and posts the choice to a server. init fills stageList
 * from the stage array and gradeList from the grade array that matches the user's gradeid, then
 * wires the title buttons and the two list toggles. The two adapters share changedStageInt and
 * changedInt with the activity: picking a stage reloads gradeList and, if the stage changed,
 * clears the grade choice, while binding the selected rows copies their names into stageNameJson
 * and gradeNameJson. The save button sends getGradeJson() through WrongUtility, whose results come
 * back to mHandler; success, the title back button and the back key all open NavigationActivity
 * with the same intent extras and finish.
 */
package com.telbevio.emp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.R;
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.bean.Userjumpinfo;
import com.telbevio.emp.domain.Grade;
import com.telbevio.emp.domain.Stage;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.WrongUtility;
import com.telbevio.emp.views.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity{
	private CustomListView mGradeListView;//年级listview
	private CustomListView mStageListView;//学段listview
	private String[] gradeInfos;
	private String[] stageInfos;
	private GradeAdapter gradeAdapter;//年级适配器
	private StageAdapter stageAdapter;//学段适配器
	/**
	 * Holds Stage objects built from one grade array; GradeAdapter reads it directly, and a stage
	 * click empties and refills it in place, so the adapter must be notified after each change.
	 */
	private List<Stage> gradeList=new ArrayList<Stage>();//年级集合
	/**
	 * Holds Grade objects, one per entry of R.array.stage, built once in init and not changed
	 * afterwards.
	 */
	private List<Grade> stageList=new ArrayList<Grade>();//学段集合
	private Button backBtn;//返回
	private Button completeBtn;//完成
	private View mLineLeft;//返回控件的线条
	private View mRightLineView;//完成控件线条
	/**
	 * Index into gradeList of the chosen grade, -1 for none; the save button refuses to send while
	 * it is -1, and a stage switch resets it to -1.
	 */
	private int changedInt=-1;//记录用户选中按钮的位置
	/**
	 * Index into stageList of the chosen stage, -1 for none; position p stands for the user's
	 * gradeid p+1.
	 */
	private int changedStageInt=-1;//记录用户选中学段按钮的位置
	/**
	 * Taken from stageList.size() at the end of init; StageAdapter uses it to find the last row,
	 * which matches the list because stageList does not change later.
	 */
	int stageNum;//记录学段的数量
	private RelativeLayout waittingLayout;

	
	/**
	 * Only set by GradeAdapter.getView when the selected row is bound, so it holds the name shown
	 * at changedInt the last time that row was drawn.
	 */
	private String gradeNameJson;//发送给服务器的年级名称
	private String stageNameJson;//发送给服务器的学段名称
	
	private ImageView mSelectGradeImageView;//选择年级的⬇️
	private ImageView mSelectStageImageView;//选择学段的⬇️
	private RelativeLayout mSelectGradeRelativeLayout;//设置选择年级内容
	private RelativeLayout mSelectStageRelativeLayout;//设置选择学段内容
	
	/**
	 * Tracks whether the grade list is expanded; each tap on its header flips it together with the
	 * list visibility and the arrow icon.
	 */
	private boolean isSelect=false;//判断年级是否收到选择的布尔值
	private boolean isStageSelect=false;//判断学段是否受到选择的布尔值
	
	/**
	 * The two what codes passed to WrongUtility together with mHandler; mHandler switches on
	 * exactly these values.
	 */
	private static final int IMPRUVE_INFO_WHAT=0;
	private static final int MESSAGE_JOSN_ERROR_NULL=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctb_set_info_activity);
		init();
	}

	/**
	 *描述：UI初始化
	 */
	private void init() {
		waittingLayout = (RelativeLayout) findViewById(R.id.waitting_layout);
		View title=findViewById(R.id.top_layout);
		TextView textview = (TextView) title.findViewById(R.id.title_wrong_tv);
		textview.setText(R.string.setting);
		textview.setVisibility(View.VISIBLE);
		
			// The user's gradeid is treated as a 1-based index into the stage array: gradeid 2
			// preselects the second entry, giving changedStageInt = 1. A null gradeid leaves
			// changedStageInt at -1.
			stageInfos = getResources().getStringArray(R.array.stage);
			for (int i = 1; i <= stageInfos.length; i++) {
				Grade statge=new Grade();
				statge.setGradename(stageInfos[i-1]);
				stageList.add(statge);
				if (CommonSingleton.getInstance().user.getGradeid()!=null) {
					if (CommonSingleton.getInstance().user.getGradeid() == i) {
						changedStageInt = i - 1;
					}
				}
			}
			// The grade array follows the same numbering the stage click uses: 2 loads
			// middle_grade, 3 high_grade, any other value primary_grade. With a null gradeid this
			// block is skipped and gradeList stays empty until a stage is picked.
			if (CommonSingleton.getInstance().user.getGradeid()!=null) {
				if (CommonSingleton.getInstance().user.getGradeid()==2) {
					gradeInfos = getResources().getStringArray(R.array.middle_grade);
				}else if(CommonSingleton.getInstance().user.getGradeid()==3){
					gradeInfos = getResources().getStringArray(R.array.high_grade);
				}else{
					gradeInfos = getResources().getStringArray(R.array.primary_grade);
				}
					for (int i = 1; i <= gradeInfos.length; i++) {
						Stage grade=new Stage();
						grade.setStagename(gradeInfos[i-1]);
						gradeList.add(grade);
						L.v("graeId==========="+CommonSingleton.getInstance().user.toString());
						// The saved grade is matched by name, not index; if the stored name is not
						// in the chosen array, changedInt stays -1 and no grade row shows as
						// selected.
						if (!TextUtils.isEmpty(CommonSingleton.getInstance().user.getStagename())) {
							if (CommonSingleton.getInstance().user.getStagename().equals(gradeInfos[i-1])) {
								changedInt = i - 1;
							}
						}
					}
			}
			stageNum=stageList.size();
			
			//返回按钮
			backBtn = (Button) title.findViewById(R.id.back_btn);
			backBtn.setBackgroundResource(R.drawable.ctb_back_pressed);			
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Rebuilds this activity's launch extras for NavigationActivity; the same set
					// is copied in mHandler on success and in onKeyDown.
					Intent intent=new Intent(mContext, NavigationActivity.class);
					intent.putExtra("intent_key_note_name", getIntent().getStringExtra("intent_key_note_name"));
					intent.putExtra("intent_key_note_from", getIntent().getStringExtra("intent_key_note_from"));
					intent.putExtra("intent_key_note_user_type", getIntent().getStringExtra("intent_key_note_user_type"));
					intent.putExtra("intent_key_note_student_id", getIntent().getStringExtra("intent_key_note_student_id"));
					intent.putExtra("intent_key_note_province", getIntent().getStringExtra("intent_key_note_province"));
					intent.putExtra("intent_key_note_user_id", getIntent().getStringExtra("intent_key_note_user_id"));
					Userjumpinfo obj=(Userjumpinfo) getIntent().getSerializableExtra("userinfo_type");
					 intent.putExtra("userinfo_type", obj);
					// from_setting is only added when the caller's intent_key_note_from is not
					// "5".
					if(!getIntent().getStringExtra("intent_key_note_from").equals("5")){
						intent.putExtra("from_setting", true);	
					}
					startActivity(intent);
					finish();
				}
			});
			
			mLineLeft = title.findViewById(R.id.title_line_left);
			mLineLeft.setVisibility(View.VISIBLE);
			
			//完成按钮
			completeBtn = (Button) title.findViewById(R.id.right_btn);
			completeBtn.setBackgroundResource(R.drawable.ctb_save_pressed);
			completeBtn.setVisibility(View.VISIBLE);
			
			mRightLineView = title.findViewById(R.id.title_line_right);
			mRightLineView.setVisibility(View.VISIBLE);
			
			//完成按钮事件
			completeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both a stage and a grade must be chosen; after a stage switch changedInt is
					// -1 again, so the user has to pick a grade once more before saving.
					if (changedInt==-1||changedStageInt==-1) {
						Toast.makeText(getApplicationContext(), "同学，请选择学段和年级！", Toast.LENGTH_LONG).show();
					}else{
						// The waiting overlay stays up until mHandler receives one of the two what
						// codes; each branch there hides it again.
						waittingLayout.setVisibility(View.VISIBLE);
						WrongUtility.resServiceResult(mContext, getGradeJson(), "http://api.example/api/user/userinformationyxt",
								IMPRUVE_INFO_WHAT, MESSAGE_JOSN_ERROR_NULL,
								mHandler, 1);
					}
				}
			});
			
			mSelectGradeImageView = (ImageView) findViewById(R.id.iv_select_grade);
			
			mGradeListView = (CustomListView) findViewById(R.id.lv_select_grade);
			gradeAdapter=new GradeAdapter();
			mGradeListView.setAdapter(gradeAdapter);
			
			mSelectGradeRelativeLayout = (RelativeLayout) findViewById(R.id.rl_set_select_grade);
			mSelectGradeRelativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The arrow icon and list visibility are switched together, so the icon always
					// matches whether the grade list is shown.
					if (isSelect) {
						isSelect= false;
						mSelectGradeImageView.setBackgroundResource(R.drawable.ctb_select_to_icon);
						mGradeListView.setVisibility(View.GONE);
					}else{
						isSelect=true;
						mSelectGradeImageView.setBackgroundResource(R.drawable.ctb_selection_to);
						mGradeListView.setVisibility(View.VISIBLE);
					}
				}
			});
			
			
			
			mSelectStageImageView = (ImageView) findViewById(R.id.iv_select_stage);
			
			mStageListView = (CustomListView) findViewById(R.id.lv_select_stage);
			stageAdapter=new StageAdapter();
			mStageListView.setAdapter(stageAdapter);
			
			mSelectStageRelativeLayout = (RelativeLayout) findViewById(R.id.rl_set_select_stage);
			mSelectStageRelativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isStageSelect) {
						isStageSelect=false;
						mSelectStageImageView.setBackgroundResource(R.drawable.ctb_select_to_icon);
						mStageListView.setVisibility(View.GONE);
					}else{
						isStageSelect=true;
						mSelectStageImageView.setBackgroundResource(R.drawable.ctb_selection_to);
						mStageListView.setVisibility(View.VISIBLE);
					}
					
				}
			});
	}

	/**
	 *描述：年级的数据适配器
	 */
	private class GradeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return gradeList.size();
		}

		@Override
		public Object getItem(int position) {
			return gradeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on every call but is replaced by the tagged one when a
			// recycled view comes in, so only newly inflated views keep it.
			ViewHolder holder=new ViewHolder();
			if (convertView==null) {
				convertView=LayoutInflater.from(mContext).inflate(R.layout.ctb_add_select_subject_item, null);
				holder.mGradeRadioButton = (RadioButton) convertView.findViewById(R.id.rb_select_subject_item);
				holder.mLineView = convertView.findViewById(R.id.v_select_subject_line);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
				final Stage grade = gradeList.get(position);
				String gradeName = grade.getStagename();
				holder.mGradeRadioButton.setText(gradeName);
				// Binding the selected row is also where gradeNameJson gets its value, so the name
				// sent to the server comes from the last draw of this row.
				if (position == changedInt) {
					gradeNameJson = gradeName;
					holder.mGradeRadioButton.setButtonDrawable(R.drawable.ctb_add_select_subject_radid_clicked);
				}else {
					holder.mGradeRadioButton.setButtonDrawable(R.drawable.ctb_add_select_subject_radio);
				}
				// The last row hides its divider line.
				if (position==gradeList.size()-1) {
					holder.mLineView.setVisibility(View.GONE);
				}else{
					holder.mLineView.setVisibility(View.VISIBLE);
				}
				// A new listener is set on every bind so it captures the current position;
				// selecting only stores the index and redraws, which repaints the radio icons.
				holder.mGradeRadioButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						changedInt = position;
						gradeAdapter.notifyDataSetChanged();
					}
				});
			return convertView;
		}
		
	}
	
	
	/**
	 *描述：学段数据适配器
	 */
	private class StageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return stageList.size();
		}

		@Override
		public Object getItem(int position) {
			return stageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=new ViewHolder();
			if (convertView==null) {
				convertView=LayoutInflater.from(mContext).inflate(R.layout.ctb_add_select_subject_item, null);
				holder.mGradeRadioButton = (RadioButton) convertView.findViewById(R.id.rb_select_subject_item);
				holder.mLineView = convertView.findViewById(R.id.v_select_subject_line);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
				final Grade stage = stageList.get(position);
				String stageName = stage.getGradename();
				holder.mGradeRadioButton.setText(stageName);
				if (position == changedStageInt) {
					stageNameJson = stageName;
					holder.mGradeRadioButton.setButtonDrawable(R.drawable.ctb_add_select_subject_radid_clicked);
				}else {
					holder.mGradeRadioButton.setButtonDrawable(R.drawable.ctb_add_select_subject_radio);
				}
				// Uses stageNum rather than stageList.size(); the two are equal since stageList is
				// fixed after init.
				if (position==stageNum-1) {
					holder.mLineView.setVisibility(View.GONE);
				}else{
					holder.mLineView.setVisibility(View.VISIBLE);
				}
				holder.mGradeRadioButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Removing the list from itself empties it in place, keeping the same list
						// object GradeAdapter reads.
						gradeList.removeAll(gradeList);
						// position+1 maps the row to the numbering used for gradeid in init: first
						// row primary_grade, second middle_grade, third high_grade; any further
						// row leaves gradeList empty.
						switch (position+1) {
						case 1:
							gradeInfos = getResources().getStringArray(R.array.primary_grade);
							for (int i = 1; i <= gradeInfos.length; i++) {
								Stage grade=new Stage();
								grade.setStagename(gradeInfos[i-1]);
								gradeList.add(grade);
								L.v("graeId==========="+CommonSingleton.getInstance().user.toString());
							}
							break;
						case 2:
							gradeInfos = getResources().getStringArray(R.array.middle_grade);
							for (int i = 1; i <= gradeInfos.length; i++) {
								Stage grade=new Stage();
								grade.setStagename(gradeInfos[i-1]);
								gradeList.add(grade);
								L.v("graeId==========="+CommonSingleton.getInstance().user.toString());
							}
							break;
						case 3:
							gradeInfos = getResources().getStringArray(R.array.high_grade);
							for (int i = 1; i <= gradeInfos.length; i++) {
								Stage grade=new Stage();
								grade.setStagename(gradeInfos[i-1]);
								gradeList.add(grade);
								L.v("graeId==========="+CommonSingleton.getInstance().user.toString());
							}
							break;
						default:
							break;
						}
						// 切换学段后清除已选年级
						if (changedStageInt!=position) {
							// Tapping the stage that is already chosen reloads the same grades but
							// keeps changedInt, so the grade choice survives.
							changedInt=-1;
						}
						 // changedStageInt is updated only after the comparison above, which needs
						 // the old value; both adapters are then refreshed so the stage icons move
						 // and the grade list shows the new array.
						 changedStageInt=position;
						 stageAdapter.notifyDataSetChanged();
						 L.v("gradeInfos==========="+gradeInfos);
						 gradeAdapter.notifyDataSetChanged();
						
					}
				});
			return convertView;
		}
		
	}
	
	 /**
	 *描述：使用ViewHolder进行优化适配器
	 */
	private static class ViewHolder{
		 /**
		  * Shared by both adapters, which inflate the same item layout.
		  */
		 RadioButton mGradeRadioButton;
         View mLineView;
	 }
	 
	 /**
	 *描述：获取参数
	 */
	protected String getGradeJson() {
		// Builds the body as the text "information=" followed by a JSON object; the key statgename
		// carries gradeNameJson and gradename carries stageNameJson, as the keys stand. A
		// JSONException is only printed, and the body is built from whatever was put before it.
		JSONObject obj=new JSONObject();
		String jsonstr=null;
		try {
			obj.put("statgename", gradeNameJson);
			obj.put("gradename", stageNameJson);
			obj.put("extraid", CommonSingleton.getInstance().user.getExtraid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
			jsonstr="information="+obj.toString();
		return jsonstr;
	}
	 
	/**
	 * The no-argument Handler binds to the looper of the creating thread; as an activity field it
	 * is created with the activity on the main thread, so handleMessage can update views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IMPRUVE_INFO_WHAT:
				String statresult = (String) msg.obj;
				L.v("statresult ===== " + statresult);
				// A null result only hides the overlay, with no message to the user.
				if (statresult == null) {
					waittingLayout.setVisibility(View.GONE);
					return;
				}
				try {
					JSONObject obj =new JSONObject(statresult);
					// State "0" counts as success; optString returns an empty string for a missing
					// key, so a reply without state goes to the failure branch and shows its msg.
					if (obj.optString("state").equals("0")) {
						Intent intent=new Intent(mContext, NavigationActivity.class);
						intent.putExtra("intent_key_note_name", getIntent().getStringExtra("intent_key_note_name"));
						intent.putExtra("intent_key_note_from", getIntent().getStringExtra("intent_key_note_from"));
						intent.putExtra("intent_key_note_user_type", getIntent().getStringExtra("intent_key_note_user_type"));
						intent.putExtra("intent_key_note_student_id", getIntent().getStringExtra("intent_key_note_student_id"));
						intent.putExtra("intent_key_note_province", getIntent().getStringExtra("intent_key_note_province"));
						intent.putExtra("intent_key_note_user_id", getIntent().getStringExtra("intent_key_note_user_id"));
						 intent.putExtra("userinfo_type", getIntent().getSerializableExtra("userinfo_type"));
						if(!getIntent().getStringExtra("intent_key_note_from").equals("5")){
							intent.putExtra("from_setting", true);	
						}
						startActivity(intent);
						finish();
						waittingLayout.setVisibility(View.GONE);
					}else{
						Toast.makeText(mContext, obj.optString("msg"),
								Toast.LENGTH_LONG).show();
						L.v("logincode false==========="+obj.optString("msg"));
						waittingLayout.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					// A reply that is not a JSON object lands here and is reported as a connection
					// error.
					e.printStackTrace();
					Toast.makeText(mContext, R.string.connect_server_error,Toast.LENGTH_SHORT).show();
					waittingLayout.setVisibility(View.GONE);
				}
				break;
			// Sent for the second what code given to WrongUtility; shows the same error as an
			// unreadable reply.
			case MESSAGE_JOSN_ERROR_NULL:
				Toast.makeText(mContext, R.string.connect_server_error,Toast.LENGTH_SHORT).show();
				waittingLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back key down acts; repeats from holding the key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent=new Intent(mContext, NavigationActivity.class);
			intent.putExtra("intent_key_note_name", getIntent().getStringExtra("intent_key_note_name"));
			intent.putExtra("intent_key_note_from", getIntent().getStringExtra("intent_key_note_from"));
			intent.putExtra("intent_key_note_user_type", getIntent().getStringExtra("intent_key_note_user_type"));
			intent.putExtra("intent_key_note_student_id", getIntent().getStringExtra("intent_key_note_student_id"));
			intent.putExtra("intent_key_note_province", getIntent().getStringExtra("intent_key_note_province"));
			intent.putExtra("intent_key_note_user_id", getIntent().getStringExtra("intent_key_note_user_id"));
			intent.putExtra("userinfo_type", getIntent().getSerializableExtra("userinfo_type"));
			// Here from_setting is added only when intent_key_note_from is not "5", the same
			// condition used by the title back button.
			if(!getIntent().getStringExtra("intent_key_note_from").equals("5")){
				intent.putExtra("from_setting", true);	
			}
			startActivity(intent);
			finish();
		}
		// False is returned for every key, including a handled back key, and super.onKeyDown is
		// never called.
		return false;
	}
}
