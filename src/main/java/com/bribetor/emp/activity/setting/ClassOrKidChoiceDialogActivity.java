/*
 * Presents the parent's students, or for any other role the classes, as a single-choice radio
 * list. On a tap it stores the chosen name and code in GlobalVariables, saves the code in shared
 * preferences and finishes with RESPONSE_CHANGE_KID_OR_CLASS. onCreate calls initView before
 * initData because initData attaches the adapter to the ListView that initView looks up. The
 * adapter and the click listener share one classOrKids list, so toggling item flags and calling
 * notifyDataSetChanged redraws the radio buttons.
 */
package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.service.ClassOrKidService;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassOrKid;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UserHelper;
import com.bribetor.emp.util.V2SharedPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换班级或者切换小孩
 * 
 */

public class ClassOrKidChoiceDialogActivity extends Activity {
	/**
	 * Closing through tvClose or back never calls setResult, so the result then stays
	 * RESULT_CANCELED.
	 */
	public static final int RESPONSE_CHANGE_KID_OR_CLASS = 100;
	private Activity activity;
	private List<ClassOrKid> classOrKids;
	private ClassOrKidListAdapter classOrKidListAdapter;

	private Context context;

	private TextView tvClose;
	private ListView lvRolelist;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_dialog_layout_listview_radio);

		// Both fields point to this activity; the adapter and V2SharedPreferences.putData use
		// them.
		context= this;
		activity = this;

		initView();
		initData();

	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		tvClose = (TextView) findViewById(R.id.tv_close);
		lvRolelist = (ListView) findViewById(R.id.lv_dialog);
		// Taps read classOrKids, which is safe because the list has no rows until initData sets
		// the adapter.
		lvRolelist.setOnItemClickListener(new LvRolelistOnItemClickListener());
		// 设置标题
		if (UserHelper.getRoleId().equals(AppConstants.USER_ROLE_PARENT)) {
			// The same role test picks the branch in ChooseClassOrKid, so the title matches what a
			// tap updates.
			tvTitle.setText("选择学生");
		} else {
			tvTitle.setText("选择班级");
		}

		tvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		// 获得学生或者班级的名字和班级号
		ClassOrKidService classOrKidService = new ClassOrKidService();
	
		// Without classes no adapter is set, the list stays empty and only the close button does
		// anything.
		if (GlobalVariables.userInfo.getClasses() != null) {
			// A new list filled from the service; the adapter and the click listener both hold
			// this same instance.
			classOrKids = new ArrayList<ClassOrKid>();
			classOrKids.addAll(classOrKidService.getClassOrKids());
		
			classOrKidListAdapter = new ClassOrKidListAdapter(context, classOrKids);
			lvRolelist.setAdapter(classOrKidListAdapter);
		}

	}

	public class ClassOrKidListAdapter extends BaseAdapter {

		private Context context;
		private List<ClassOrKid> classOrKids;
		private LayoutInflater inflater;

		public ClassOrKidListAdapter(Context context, List<ClassOrKid> classOrKids) {
			this.context = context;
			this.classOrKids = classOrKids;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return classOrKids.size();
		}

		@Override
		public Object getItem(int position) {
			return classOrKids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are inflated once and then recycled, with the holder cached in the tag to avoid
			// repeated findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ww_item_listview_radiobutton, null);
				holder.radioBtn = (RadioButton) convertView.findViewById(R.id.rb_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String itemStrContent = classOrKids.get(position).getClassOrKidName();
			// A null or empty name skips setText, so the button keeps whatever text it had before.
			if (StringHelper.isNotNullOrEmpty(itemStrContent)) {
				holder.radioBtn.setText(itemStrContent);
			}

			// The checked state always comes from the item flag, so recycled rows show the current
			// selection.
			holder.radioBtn.setChecked(classOrKids.get(position).getIsChecked());
			return convertView;
		}
	}

	public class ViewHolder {
		RadioButton radioBtn;
	}

	/**
	 * 选择班级
	 */
	public class LvRolelistOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 每次循环前都清空状态(设置为false)
			for (ClassOrKid item : classOrKids) {
				// Clearing every flag first leaves exactly one item checked, e.g. tapping row 2
				// after row 0 leaves only row 2 true.
				item.setIsChecked(false);
			}
			// 设置选中的角色为选中状态
			classOrKids.get(position).setIsChecked(true);
			classOrKidListAdapter.notifyDataSetChanged();
			// 选择角色
			try {
				// Exceptions are printed and swallowed, leaving the dialog open with the new radio
				// button selected.
				ChooseClassOrKid(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 选择班级或者学生
	 * 
	 * @param position
	 * @throws Exception
	 */
	private void ChooseClassOrKid(int position) throws Exception {
		// 班级或者学生名称
		String classOrKidName = classOrKids.get(position).getClassOrKidName();
		// 班级或者学生code
		String classOrKidCode = classOrKids.get(position).getClassOrKidCode();
		
		if (UserHelper.getRoleId().equals(AppConstants.USER_ROLE_PARENT)) {
			// 如果是学生
			GlobalVariables.STUDENT_NAME = classOrKidName;
			// Parents update only the student globals and other roles only the class globals; the
			// other pair is left as it was.
			GlobalVariables.STUDENT_CODE = classOrKidCode;
		} else {
			// 如果是班级
			GlobalVariables.CLASS_CODE = classOrKidCode;
			GlobalVariables.CLASS_NAME = classOrKidName;
		}

		// 保存此次选择
		V2SharedPreferences.putData(activity, "v2shp_auto_login", "last_role_subclass", classOrKidCode);
		
		// The code saved above under last_role_subclass in v2shp_auto_login persists past this
		// screen; setResult must precede finish for the caller to receive it.
		setResult(RESPONSE_CHANGE_KID_OR_CLASS);
		activity.finish();
	}

	@Override

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ClassOrKidChoiceDialogActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassOrKidChoiceDialogActivity");
		MobclickAgent.onPause(this);
	}

}
