/*
 * Builds a filter request for one resource species, posts it as JSON to the document service and
 * turns the reply into grades holding courses holding versions. Callers send with getJsonString,
 * which yields null for an empty reply, then pass that text to getCode to read Status and to
 * getGradeList to build Grade objects. Grades are marked checked against the shared
 * AppConstants.njList as it stands at parse time.
 */
package com.bribetor.emp.db;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.Course;
import com.bribetor.emp.entity.Grade;
import com.bribetor.emp.entity.Nj;
import com.bribetor.emp.entity.Version;
import com.bribetor.emp.util.DoucumentResHttpCliet;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* @Description: 首页获取课程
*/

public class SyncCourseFliterService 
{
	MyLittleTools myLittleTools = new MyLittleTools();
	// 读取课程列表
	public String getJsonString(String modelCode)throws Exception 
	{
		JSONObject req = new JSONObject();
		req.put("StreamingNo", myLittleTools.getCharAndNumr(32));//流水号
		req.put("TimeStamp", myLittleTools.getTimeStamp());
		req.put("GradeId", "");
		req.put("CoursesId", "");
		req.put("VersionId", "");
		req.put("ResourceSpeciesId", modelCode); 
		// Always page 1 with a limit of 10; grade, course and version ids go out as empty strings,
		// so modelCode is the only filter the caller supplies.
		req.put("IsCount_size", "1");
		req.put("Limit", "10");
		req.put("Page_num", "1");
		req.put("Res_channel", "3");//资源渠道
		
		// Only a modelCode equal to this exact literal widens the allowed extensions to six Office
		// types; any other value, null included, since equals on a literal is null-safe, sends PPT
		// alone.
		if("T01,T003;".equals(modelCode)){
			req.put("ExtensionName", "PPT|PPTX|DOC|DOCX|XLS|XLSX");
		} else {
			req.put("ExtensionName", "PPT"); //扩展名
		}
		
		req.put("AppId", "YOUR_APP_ID");
		req.put("Source", "YXT-android");
		//发送请求
		MyLog.i("筛选条件请求串 = " + req.toString());
		String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/apk/gcv", req.toString(), "utf-8");
		MyLog.i("筛选条件返回串="+jsonString);
		// Null and empty replies both come back as null, so callers need one check before parsing.
		if(jsonString == null || jsonString.equals("")){
			jsonString = null;
		}
		return jsonString;
	}
	
	//解析返回状态码
	public String getCode(String jsonString) throws JSONException{
		JSONObject jsonObject = new JSONObject(jsonString);
		String code = jsonObject.getString("Status");
		// With org.json a missing Status throws JSONException rather than returning null; only an
		// empty value is mapped to null here.
		if(code == null || code.equals("")){
			code = null;
		}
		return code;
	}
	//解析年级、课程、版本列表
	public List<Grade> getGradeList(String jsonString) throws JSONException{
		List<Grade> gradeList = new ArrayList<Grade>();//年级
		
		JSONObject jsonObject = new JSONObject(jsonString);
		// getJSONArray throws when Result is absent, so the null test below only matters for the
		// length check; the same holds for courseList and versionList.
		JSONArray jsGradeList = jsonObject.getJSONArray("Result");

		if(jsGradeList != null && jsGradeList.length() > 0){
			for (int i = 0; i <  jsGradeList.length(); i++) {
				JSONObject jsGrade = jsGradeList.getJSONObject(i);//年级
				
				List<Course> courseList = new ArrayList<Course>();//课程
				JSONArray jsCourseList = jsGrade.getJSONArray("courseList");
				if(jsCourseList != null && jsCourseList.length() > 0){
					for (int j = 0; j < jsCourseList.length(); j++) {
						JSONObject jsCourse = jsCourseList.getJSONObject(j);//课程
						
						JSONArray jsVersionList = jsCourse.getJSONArray("versionList");//版本
						List<Version> versionList = new ArrayList<Version>();//版本
						if(jsVersionList != null && jsVersionList.length() > 0){
							for (int k = 0; k < jsVersionList.length(); k++) {
								JSONObject jsVersion = jsVersionList.getJSONObject(k);//版本
								Version version = new Version();
								version.setVersionId(jsVersion.getString("versionId"));
								version.setVersionName(jsVersion.getString("versionName"));
								versionList.add(version);
							}
						}
						
						Course course = new Course();
						course.setCourseId(jsCourse.getString("courseId"));
						course.setCourseName(jsCourse.getString("courseName"));
						course.setVersionList(versionList);
						courseList.add(course);
					}
				}
				Grade grade = new Grade();
				grade.setGradeId(jsGrade.getString("gradeId"));
				grade.setGradeName(jsGrade.getString("gradeName"));
				grade.setCourseList(courseList);
				
				// A grade is flagged when any checked Nj has exactly its name; for example,
				// checked entries named A and B flag grade B but not grade C.
				if(AppConstants.njList != null){
					for (Nj nj : AppConstants.njList) {
						if(nj.getIsChecked()){
							if(nj.getName().equals(grade.getGradeName())){
								grade.setIsChecked(true);
							}
						}
					}
				}
				
				gradeList.add(grade);
				MyLog.i(jsGrade.getString("gradeName"));
			}
			MyLog.i("终于跑完了");
		}else{
		    // An empty Result yields null, not an empty list, so callers must null-check before
		    // iterating.
		    gradeList = null;
		}
		
		return gradeList;
	}
	
}
