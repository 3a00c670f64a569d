package com.bribetor.emp.activity.gradeAndPressChoice.service;

import android.content.Context;

import com.bribetor.emp.entity.Jc;
import com.bribetor.emp.entity.Km;
import com.bribetor.emp.entity.Nj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradePressService {

	private Nj nj;
	
	Context context;
	
	public GradePressService(Context context) {
		super();
		this.context = context;
	}

	public void setNj(Nj nj) {
		this.nj = nj;
	}

	/**
	 * setNj must be called first. The grade id goes into the query as JSON text, e.g. G04 gives
	 * Jsonarray={"GradeID":"G04"}.
	 */
	public String getReqUrl(){
		String json="{\"GradeID\":\""+nj.getId()+"\"}";
		
		// The JSON goes into the query percent-encoded; braces and quotes are not legal in a URL as they stand.
		String url="http://courseware.example/CourseWare/Android_Interface/GetGradeVersion.ashx?Jsonarray="+java.net.URLEncoder.encode(json);
		
		return url; 
	}
	
	/**
	 * Fills the Nj given to setNj with the subjects in "Result", each with its "Version" list, and
	 * returns that same object. A missing key throws JSONException before the Nj is changed.
	 */
	public Nj getNj(String jsonStr) throws JSONException{

			JSONObject jobjFrom = new JSONObject(jsonStr);
			
			JSONArray jArray = jobjFrom.getJSONArray("Result");
			
			List<Km> kmList = new ArrayList<Km>();
			for(int i=0;i<jArray.length();i++){
				// The outer object is no longer needed once jArray is read, so the variable is
				// reused for each element.
				jobjFrom = jArray.getJSONObject(i);
				
				Km km = new Km();
				
				km.setId(jobjFrom.getString("SubjectId"));
				km.setName(jobjFrom.getString("SubjectName"));
				
				JSONArray versionArray = jobjFrom.getJSONArray("Version");
				
				List<Jc> jcList = new ArrayList<Jc>();
				for(int j=0;j<versionArray.length();j++){
					JSONObject versionObj = versionArray.getJSONObject(j);
					
					Jc jc = new Jc();
					jc.setId(versionObj.getString("VersionValue"));
					jc.setName(versionObj.getString("VersionName"));
					
					jcList.add(jc);
				}
				km.setJcList(jcList);
				
				kmList.add(km);
			}
			
			nj.setKmList(kmList);
		
			return nj;
	}
	
}
