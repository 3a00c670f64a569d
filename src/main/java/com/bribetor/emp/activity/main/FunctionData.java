/*
 * Builds the home-screen function entries (icon, label, target activity class, type code) for one
 * of three sections chosen by an int. getFunctionList puts a fresh list in the shared static
 * field, then one init method fills it through addFunction. Which entries it adds depends on login
 * state, the edition value, teacher role, province code and school id. The init methods and
 * addFunction write to that static field, so they only work after getFunctionList has assigned it.
 * Entries appear in the result in the order the addFunction calls run.
 */
package com.bribetor.emp.activity.main;

import com.telbevio.emp.activity.NavigationActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.addressbook.AddressbookActivity;
import com.bribetor.emp.activity.attendance.AttendanceListNewActivity;
import com.bribetor.emp.activity.classTable.ClassTableActivity;
import com.bribetor.emp.activity.comment.ComtListActivity;
import com.bribetor.emp.activity.examview.V2ExamListActivity;
import com.bribetor.emp.activity.happyMoment.V2HappyMomentActivity;
import com.bribetor.emp.activity.kaoqin.V2VideoKaoqinSquareActivity;
import com.bribetor.emp.activity.kaoqin.V3VideoAttendanceActivity;
import com.bribetor.emp.activity.nutritionalDiet.FoodListActivity;
import com.bribetor.emp.activity.openclass.V2VideoOpenClassSquareActivity;
import com.bribetor.emp.activity.preparationCourse.ElecCourseWareConditionActivity;
import com.bribetor.emp.activity.recommendation.RecommendationActivity;
import com.bribetor.emp.activity.schoolNoitceIm.SchoolNoticeImActivity;
import com.bribetor.emp.activity.studyMethod.StudyMethodMainActivity;
import com.bribetor.emp.activity.syncStudy.SyncStudyActivity;
import com.bribetor.emp.activity.teachSpeak.VideoCenter;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.Function;
import com.bribetor.emp.util.UserHelper;
import com.garmeren.emp.activity.TianTianLianActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 首页数据
 * 
 */
public class FunctionData {

	public static final String DATATYPE = "DataType";
	/**
	 * Target of every addFunction call. Each getFunctionList call replaces it, so a list returned
	 * earlier is not changed by later calls.
	 */
	private static List<Function> functionList;

	/**
	 * 1 gives the 家校沟通 entries and 2 the 家校课堂 entries, with login deciding which set. 3 gives the
	 * 安全 entries, and any other value returns an empty list.
	 */
	public static List<Function> getFunctionList(int dataType){
		// Must happen before the switch, because the init methods append to whatever list the
		// field holds at that moment.
		functionList = new ArrayList<Function>();

		switch (dataType) {
		case 1:
			initHomeSchoolIcon();
			break;
		case 2:
			// Not logged in always yields the same eight entries; logged in yields seven to nine,
			// depending on province.
			if(UserHelper.isLogin()){
				initFamilyCourseIcon();
			} else{
				initFamilyCourseNotLoginIcon();
			}
			break;
		case 3:
			initSafetyIcon();
			break;
		default:
			break;
		}
		
		return functionList;
	}
	
	/**
	 * 家校课堂-未登录
	 */
	private static void initFamilyCourseNotLoginIcon() {
		// Fixed set, independent of province or role.
		addFunction(0, R.drawable.ww_icon_msj, "名师讲",VideoCenter.class,100);
		addFunction(1, R.drawable.ww_icon_xff, "学方法", StudyMethodMainActivity.class,100);
		addFunction(2, R.drawable.ww_icon_bkb, "来预习", ElecCourseWareConditionActivity.class,100);
		addFunction(3, R.drawable.ww_icon_hyy, "好应用", RecommendationActivity.class,100);
		addFunction(4, R.drawable.ww_icon_ttl, "天天练", TianTianLianActivity.class,492);
		addFunction(5, R.drawable.ww_icon_tbx, "同步学", SyncStudyActivity.class,492);
		// Every entry in this class built with a null activity class carries type 472 or 508,
		// never 100, 200 or 492.
		addFunction(6, R.drawable.ww_icon_wzy, "问作业", null,508);
		addFunction(8, R.drawable.ww_icon_ctb, "错题本", NavigationActivity.class,200);

	}

	/**
	 * 家校课堂
	 */
	private static void initFamilyCourseIcon() {
		// Example: province "61000000" gives nine entries (乐辅通 added); "13000000" drops 问作业 and
		// gives seven; any other code gives eight.
		addFunction(4, R.drawable.ww_icon_ttl, "天天练", TianTianLianActivity.class,492);
		addFunction(5, R.drawable.ww_icon_tbx, "同步学", SyncStudyActivity.class,492);
		if(!UserHelper.getProvinceCode().equals("13000000")){
			addFunction(6, R.drawable.ww_icon_wzy, "问作业", null,508);
		}
		addFunction(3, R.drawable.ww_icon_msj, "名师讲",VideoCenter.class,100);
		addFunction(4, R.drawable.ww_icon_xff, "学方法", StudyMethodMainActivity.class,100);
		addFunction(5, R.drawable.ww_icon_bkb, "来预习", ElecCourseWareConditionActivity.class,100);
		addFunction(6, R.drawable.ww_icon_hyy, "好应用", RecommendationActivity.class,100);
		addFunction(8, R.drawable.ww_icon_ctb, "错题本", NavigationActivity.class,200);
		if(UserHelper.getProvinceCode().equals("61000000")){
			addFunction(9, R.drawable.ww_icon_lft, "乐辅通", null,472);
		}

		
	}

	/**
	 * 家校沟通
	 */
	private static void initHomeSchoolIcon() {
		
		// The literal is on the left, so a null leverVersion takes this first branch instead of
		// throwing.
		if(!"幼教版".equals(GlobalVariables.leverVersion)){
			
			addFunction(0, R.drawable.ww_icon_tzgg, "通知公告",SchoolNoticeImActivity.class,200);
			addFunction(1, R.drawable.ww_icon_jtzy, "家庭作业",SchoolNoticeImActivity.class,200);
			addFunction(2, R.drawable.ww_icon_cjfx, "成绩分析",V2ExamListActivity.class,200);
			addFunction(3, R.drawable.ww_icon_rcbx, "日常表现",ComtListActivity.class,200);
			// Example: province "62000000" with a non-teacher drops 留言, 校园短信 and 课表 but keeps
			// 开放课堂, giving eight entries.
			if(!UserHelper.getProvinceCode().equals("62000000")){
				addFunction(4, R.drawable.ww_icon_ly, "留言",SchoolNoticeImActivity.class,200);
			}
			if(UserHelper.isTeacher()){
				addFunction(5, R.drawable.ww_icon_xydx, "校园短信",SchoolNoticeImActivity.class,200);
			}
			if(!UserHelper.getProvinceCode().equals("62000000")){
				addFunction(6, R.drawable.ww_icon_kb, "课表",ClassTableActivity.class,200);
			}
			if(!UserHelper.getProvinceCode().equals("13000000")){
				addFunction(7, R.drawable.ww_icon_kfkt, "开放课堂",V2VideoOpenClassSquareActivity.class,200);
			}
			addFunction(9, R.drawable.ww_icon_bjtxl, "班级通讯录", AddressbookActivity.class,200);
			addFunction(10, R.drawable.ww_icon_jcsj, "精彩瞬间", V2HappyMomentActivity.class,200);
			addFunction(11, R.drawable.ww_icon_yxbjq, "易信班级圈", null,472);
		}else{
			addFunction(0, R.drawable.ww_icon_tzgg, "幼园通知",SchoolNoticeImActivity.class,200);
			addFunction(1, R.drawable.ww_icon_jtzy, "成长寄语",ComtListActivity.class,200);
			addFunction(2, R.drawable.ww_icon_cjfx, "留言",SchoolNoticeImActivity.class,200);
			addFunction(3, R.drawable.ww_icon_ly, "幼园活动",ClassTableActivity.class,200);
			if(UserHelper.isTeacher()){
				addFunction(4, R.drawable.ww_icon_xydx, "校园短信",SchoolNoticeImActivity.class,200);
			}
			addFunction(5, R.drawable.ww_icon_kb, "疫情通知",SchoolNoticeImActivity.class,200);
			addFunction(6, R.drawable.ww_icon_food, "营养配餐",FoodListActivity.class,200);
			// This set always has an eighth entry: 宝宝在线 with a null class for "61000000",
			// otherwise 开放课堂.
			if(UserHelper.getProvinceCode().equals("61000000")){
				addFunction(7, R.drawable.ww_icon_kfkt, "宝宝在线",null,472);
			}else{
				addFunction(7, R.drawable.ww_icon_kfkt, "开放课堂",V2VideoOpenClassSquareActivity.class,200);
			}
			addFunction(8, R.drawable.ww_icon_bjtxl, "班级通讯录", AddressbookActivity.class,200);
			addFunction(9, R.drawable.ww_icon_jcsj, "精彩瞬间", V2HappyMomentActivity.class,200);
		}
	}
	
	/**
	 * 安全
	 */
	private static void initSafetyIcon() {
		if(!"幼教版".equals(GlobalVariables.leverVersion)){
			addFunction(0, R.drawable.ww_icon_padd, "平安点到", AttendanceListNewActivity.class,200); 
			//指定学校使用新版视频考勤
			if("1A342B74-62D3-4D7E-A1CC-49520229779F".equals(UserHelper.getSchoolId())){
				addFunction(1, R.drawable.ww_icon_spkq, "视频考勤", V3VideoAttendanceActivity.class,200);
			}else if(!UserHelper.getProvinceCode().equals("62000000") && !UserHelper.getProvinceCode().equals("13000000")){
				addFunction(1, R.drawable.ww_icon_spkq, "视频考勤", V2VideoKaoqinSquareActivity.class,200);
			}
			// These two provinces get 绿色上网 with the ww_icon_tylw icon; other provinces get
			// ww_icon_lssw, except "13000000", which gets none. Example: "51000000" (not the
			// listed school) gives 平安点到, 视频考勤, 绿色上网 and 益智星, four entries.
			if (UserHelper.getProvinceCode().equals("61000000")
					|| UserHelper.getProvinceCode().equals("51000000")) {
				addFunction(2, R.drawable.ww_icon_tylw, "绿色上网", null,472);
			}else {
				if(!UserHelper.getProvinceCode().equals("13000000")){
					addFunction(2, R.drawable.ww_icon_lssw, "绿色上网", null,472);
				}
			}
			if(UserHelper.getProvinceCode().equals("51000000")){
				addFunction(3, R.drawable.ww_icon_yzx, "益智星", null,472);
			}
		}else{
			// The 幼教版 edition gets exactly one safety entry.
			addFunction(0, R.drawable.ww_icon_padd, "接送记录", AttendanceListNewActivity.class,200); 
		}

	}
	
	/**
	 * Appends to functionList, so calling it before getFunctionList has assigned the field fails.
	 */
	private static void addFunction(int num, int icon, String name, Class<?> activity,int type) {
		Function function = new Function(icon, name,activity,type);
		functionList.add(function);
	}
}
