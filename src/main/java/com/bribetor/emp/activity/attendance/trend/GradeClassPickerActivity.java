/*
 * Lets the user pick one grade and any number of its classes, then returns the choice as
 * comma-joined ids to the caller. onCreate wires the views, reads any preselected gradeIds and
 * classIds from the launching intent, and initClass groups the class records by grade into maps,
 * each grade map holding its own list of class maps, with a leading "全部" entry whose empty gradeId
 * stands for all classes. Selection lives in those maps as "isSelected" strings "1" or "0". The
 * grade grid behaves as a single choice that swaps the class grid's data, while the class grid
 * toggles entries. confirm gathers the ticked classIds of the chosen grade and returns both id
 * strings with result code 9999.
 */
package com.bribetor.emp.activity.attendance.trend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GradeClassPickerActivity extends Activity implements View.OnClickListener{
	
	private Activity activity;
	/**
	 * Id of the chosen grade, empty when the "全部" entry is chosen; classIds is a comma-joined id
	 * list with a trailing comma.
	 */
	private String gradeIds = "";
	private String classIds = "";
	private ImageView returnBtn;
	private Button confirmBtn;
	private GridView gradeGridView;
	private GridView classGridView;
	private GradeAdapter gradeAdapter;
	private ClassAdapter classAdapter;
	private List<Map<String,Object>> gradeList = new ArrayList<Map<String,Object>>();//年级布局数据
	private List<Map<String,Object>> classList = new ArrayList<Map<String,Object>>();//班级布局数据
	/**
	 * Also serves as the class list of the "全部" grade entry. Its maps are separate objects from
	 * the per-grade class maps, so ticks made under "全部" do not show under a specific grade, and
	 * the reverse holds too.
	 */
	List<Map<String,Object>> allClassLists = new ArrayList<Map<String,Object>>(); //全部班级布局，用于存放年级为空的数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_activity_attendance_trend_grade_class_picker);
		activity = this;
		// initView must run first because initClass sets adapters on the grids it finds. initData
		// must run before initClass because initClass reads gradeIds and classIds to decide which
		// entries start selected.
		initView();
		initData();
		initClass();
	}
	
	private void initView() {
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		confirmBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		gradeGridView = (GridView) this.findViewById(R.id.grade_gv);
		gradeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//清空选中状态
				clearGradeSelected();
				// clearGradeSelected has also emptied classIds, but the class maps keep their
				// "isSelected" flags, so switching back to a grade shows its earlier ticks.
				gradeIds = gradeList.get(position).get("gradeId").toString();
				gradeList.get(position).put("isSelected", "1");
				gradeAdapter.notifyDataSetChanged();
				classList.clear();
				classAdapter.notifyDataSetChanged();
				// Only the "全部" entry at position 0 has an empty gradeId.
				if("".equals(gradeIds)){//没选年级显示全部班级
					classList.addAll(allClassLists);
					classAdapter = new ClassAdapter(GradeClassPickerActivity.this, classList);
					classGridView.setAdapter(classAdapter);
				}else{
					classList.addAll((List<Map<String, Object>>) gradeList.get(position).get("classList"));
					classAdapter = new ClassAdapter(GradeClassPickerActivity.this, classList);
					classGridView.setAdapter(classAdapter);
				}
				setListViewHeightBasedOnChildren(classGridView);
			}
		});
		classGridView = (GridView) this.findViewById(R.id.class_gv);
		classGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap flips the flag: "0" becomes "1" and "1" becomes "0".
				if ("0".equals(classList.get(position).get("isSelected").toString())){
					classList.get(position).put("isSelected", "1");
				} else{
					classList.get(position).put("isSelected", "0");
				}
				classAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void initData() {
		// classIds is read only when gradeIds was passed.
		if(this.getIntent().hasExtra("gradeIds")){
			gradeIds = this.getIntent().getStringExtra("gradeIds");
			classIds = this.getIntent().getStringExtra("classIds");
		}
	}
	
	/** True when id is one whole entry of the comma-joined ids. */
	private boolean containsId(String ids, String id){
		// Wrapping both sides in commas stops partial matches. For example, with ids "1,12," and
		// id "2", the check tests ",1,12,," for ",2," and finds no match, while id "12" matches.
		return (","+ids+",").contains(","+id+",");
	}
	
	private void clearGradeSelected(){
		gradeIds = "";
		classIds = "";
		for(Map<String,Object> grade:gradeList){
			grade.put("isSelected", "0");
		}
	}
	
	/**
	 * Builds gradeList and allClassLists from the class records for the current user's role. It
	 * then fills the two grids and sizes them to their rows.
	 */
	private void initClass(){
		List<ClassInfo> classLists = InformationDeal.getInstance().dealClassDataInformtion(this,CurrentUserInfo.getInstance().getRoleId(this));
		String gradeIdsTmp="";
		Map<String,Object> gradeInfo;
		for(int i=0;i<classLists.size();i++){
			ClassInfo classInfo = classLists.get(i);
			Map<String,Object> allClassMap = new HashMap<String, Object>();
			allClassMap.put("classId", classInfo.getClassId());
			allClassMap.put("className", classInfo.getClassName());
			allClassMap.put("classRoleId", classInfo.getClassRoleId());
			// Entries in the all-classes list start ticked only when no grade was passed in and
			// their classId is in classIds.
			if(StringUtils.isEmpty(gradeIds)){
				if(!StringUtils.isEmpty(classIds)&&containsId(classIds, classInfo.getClassId())){
					allClassMap.put("isSelected", "1");
				}else{
					allClassMap.put("isSelected", "0");
				}
			}else{
				allClassMap.put("isSelected", "0");
			}
			allClassLists.add(allClassMap);
			// gradeIdsTmp records the grades already built, so each grade gets one entry, in order
			// of its first class. The inner scan starts at i because no earlier class can belong
			// to a grade not yet seen. For example, with classes in grades A, B, A, step 0 builds
			// A with classes 0 and 2, step 1 builds B with class 1, and step 2 is skipped.
			if(!containsId(gradeIdsTmp, classInfo.getGradeId())){
				gradeIdsTmp+=classInfo.getGradeId()+",";
				List<Map<String,Object>> subClassLists = new ArrayList<Map<String,Object>>();
				for(int j=i;j<classLists.size();j++){
					ClassInfo classInfoT = classLists.get(j);
					if(classInfoT.getGradeId().equals(classInfo.getGradeId())){
						Map<String,Object> classMap = new HashMap<String, Object>();
						classMap.put("classId", classInfoT.getClassId());
						classMap.put("className", classInfoT.getClassName());
						classMap.put("classRoleId", classInfoT.getClassRoleId());
						// A per-grade class starts ticked only when both its grade and its class
						// were passed in.
						if(!StringUtils.isEmpty(gradeIds)&&!StringUtils.isEmpty(classIds)&&containsId(gradeIds, classInfoT.getGradeId())&&containsId(classIds, classInfoT.getClassId())){
							classMap.put("isSelected", "1");
						}else{
							classMap.put("isSelected", "0");
						}
						subClassLists.add(classMap);
					}
				}
				gradeInfo = new HashMap<String,Object>();
				gradeInfo.put("gradeCode", classInfo.getGradeCode());
				gradeInfo.put("gradeId", classInfo.getGradeId());
				gradeInfo.put("gradeName", classInfo.getGradeName());
				if(!StringUtils.isEmpty(gradeIds)&&containsId(gradeIds, classInfo.getGradeId())){
					gradeInfo.put("isSelected", "1");//1该年级被选中
				}else{
					gradeInfo.put("isSelected", "0");//0该年级未被选中
				}
				gradeInfo.put("classList", subClassLists);
				gradeList.add(gradeInfo);
			}
		}
		// The "全部" entry is inserted at index 0, so grid position 0 is the one with the empty
		// gradeId that the click handler and confirm rely on.
		gradeInfo = new HashMap<String,Object>();
		gradeInfo.put("gradeCode", "");
		gradeInfo.put("gradeId", "");
		gradeInfo.put("gradeName", "全部");
		if(StringUtils.isEmpty(gradeIds)){
			gradeInfo.put("isSelected", "1");//1该年级被选中
		}else{
			gradeInfo.put("isSelected", "0");//0该年级未被选中
		}
		gradeInfo.put("classList", allClassLists);
		gradeList.add(0, gradeInfo);
		
		// The adapters are still null on this first call from onCreate.
		if(gradeAdapter == null){
			gradeAdapter = new GradeAdapter(this,gradeList);
			gradeGridView.setAdapter(gradeAdapter);
		}else{
			gradeAdapter.notifyDataSetChanged();
		}
		setListViewHeightBasedOnChildren(gradeGridView);
		
		if(StringUtils.isEmpty(gradeIds)){
			classList.addAll(allClassLists);
		}else{
			for(int j=0;j<gradeList.size();j++){
				// This is an exact string match, so the class grid starts with the class list of
				// the single grade whose id equals gradeIds.
				if(gradeIds.equals(gradeList.get(j).get("gradeId").toString())){
					classList.addAll((List<Map<String, Object>>) gradeList.get(j).get("classList"));
				}
			}
		}
		if(classAdapter == null){
			classAdapter = new ClassAdapter(this,classList);
			classGridView.setAdapter(classAdapter);
		}else{
			classAdapter.notifyDataSetChanged();
		}
		setListViewHeightBasedOnChildren(classGridView);
	}

	
	private String getDate(int yearT,int monthT,int dayT){
		String result = yearT+"-";
		if(monthT+1>=10){
			result += monthT+1+"-";
		}else{
			result += "0"+(monthT+1)+"-";
		}
		if(dayT>=10){
			result += dayT;
		}else{
			result += "0"+dayT;
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		// Fields are nulled before super.onDestroy, so any callback that runs after this point
		// sees nulls.
		setContentView(R.layout.ww_view_null);
		activity = null;
		returnBtn = null;
		confirmBtn = null;
		gradeGridView = null;
		classGridView = null;
		gradeIds = null;
		classIds = null;
		gradeAdapter = null;
		classAdapter = null;
		gradeList = null;
		classList = null;
		allClassLists = null;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.confirmBtn:
			confirm();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the grade entry whose id equals gradeIds rebuilds classIds. Choosing "全部" matches the
	 * empty-id entry, so the all-classes maps are read. For example, ticking classes 5 and 8 gives
	 * "5,8,". If no entry matches, classIds keeps its earlier value.
	 */
	private void confirm() {
		for(int j=0;j<gradeList.size();j++){
			if(gradeIds.equals(gradeList.get(j).get("gradeId").toString())){
				this.classIds = "";
				List<Map<String,Object>> list = (List<Map<String, Object>>) gradeList.get(j).get("classList");
				for(int x=0;x<list.size();x++){
					if("1".equals(list.get(x).get("isSelected").toString())){
						this.classIds+=list.get(x).get("classId").toString()+",";
					}
				}
			}
		}
		Intent intent=new Intent();
	    intent.putExtra("gradeIds", gradeIds);
	    intent.putExtra("classIds", classIds);
	    // The caller has to check for result code 9999 to read the extras.
	    setResult(9999, intent);
		finish();
		
	}
	
	private void setListViewHeightBasedOnChildren(GridView gridView) {
	    if (gridView != null) { 
	        ListAdapter listAdapter = gridView.getAdapter(); 
	        if (listAdapter != null) { 
	            // two items per row
	            int rowCount = listAdapter.getCount() / 2; 
	            if(listAdapter.getCount() % 2!=0){
	            	rowCount = rowCount + 1;
	            }
	            int totalHeight = 0; 
	            for (int i = 0; i < rowCount; i++) { 
	                View listItem = listAdapter.getView(i, null, gridView); 
	                listItem.measure(0, 0); // 计算子项View 的宽高 
	                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
	            } 
	            ViewGroup.LayoutParams params = gridView.getLayoutParams(); 
	            
	            params.height = totalHeight; 
	            gridView.setLayoutParams(params); 
	        } 
	    }
	} 
	
	/**gradeGridView的adapter**/
	public class GradeAdapter extends BaseAdapter{
		Context context;
		private List<Map<String,Object>> data;
		private LayoutInflater inflater;
		
		private ViewHolder viewHolder = null;
		
		/**
		 * data is the activity's own list object, not a copy. Changes to the grade maps show after
		 * notifyDataSetChanged without rebuilding the adapter.
		 */
		public GradeAdapter(Context context,List<Map<String,Object>> data){
			this.context = context;
			this.data = data;
			if(context!=null){
				inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}else{
				this.data = null;
			}
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its ViewHolder as its tag, so only new rows are
			// inflated. Both the label and the icon are reset on every call, since a reused row
			// may still show another grade.
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lz_activity_datepicker_grade_item,null);
				viewHolder.grade_name = (TextView)convertView.findViewById(R.id.grade_name);
				viewHolder.grade_img = (ImageView)convertView.findViewById(R.id.grade_img);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();//复用ViewHolder
			}
			Map<String,Object> gradeMap = data.get(position);
			viewHolder.grade_name.setText(gradeMap.get("gradeName").toString());
			// Grades show a radio-style icon, in line with the single-choice handling in the grade
			// click listener.
			if ("1".equals(gradeMap.get("isSelected").toString())){
				viewHolder.grade_img.setBackgroundResource(R.drawable.ww_common_radio_btn_selected);
			} else {
				viewHolder.grade_img.setBackgroundResource(R.drawable.ww_common_radio_btn_normal);
			}
			return convertView;
		}
		class ViewHolder{
			TextView grade_name;
			ImageView grade_img;
		}
	}
	
	/**classGridView的adapter**/
	public class ClassAdapter extends BaseAdapter{
		Context context;
		private List<Map<String,Object>> data;
		private LayoutInflater inflater;
		
		private ViewHolder viewHolder = null;
		
		/**
		 * The click handler builds a new ClassAdapter around classList whenever the grade changes.
		 * The data reference therefore stays the same list that the activity clears and refills.
		 */
		public ClassAdapter(Context context,List<Map<String,Object>> data){
			this.context = context;
			this.data = data;
			if(context!=null){
				inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}else{
				this.data = null;
			}
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lz_activity_datepicker_class_item,null);
				viewHolder.class_name = (TextView)convertView.findViewById(R.id.class_name);
				viewHolder.class_img = (ImageView)convertView.findViewById(R.id.class_img);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();//复用ViewHolder
			}
			Map<String,Object> classMap = data.get(position);
			viewHolder.class_name.setText(classMap.get("className").toString());
			// Classes show a checkbox icon, since each one toggles on its own.
			if ("1".equals(classMap.get("isSelected").toString())){
				viewHolder.class_img.setBackgroundResource(R.drawable.ww_common_checkbox_check_c);
			} else {
				viewHolder.class_img.setBackgroundResource(R.drawable.ww_common_checkbox_check_n);
			}
			return convertView;
		}
		class ViewHolder{
			TextView class_name;
			ImageView class_img;//checkbox控制
		}
	}
}
