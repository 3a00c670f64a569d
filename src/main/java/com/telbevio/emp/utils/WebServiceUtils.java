/*
 * Uploads a list of files together with a user record. It builds form parameters from a
 * JSON-serialized UserParam plus one entry per file, keyed by its file name, then hands them to
 * FinalHttpUtil.postFromWeb with the caller's Handler. The call returns once the request has been
 * handed off.
 */
package com.telbevio.emp.utils;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class WebServiceUtils {
private Gson gson=new Gson();
private AjaxParams params;
private String TAG="WebServiceUtil";
private FinalHttpUtil httpUtil=new FinalHttpUtil();
public WebServiceUtils(){
	gson=new Gson();
}
public void synImageWithWebService(String userid,String logincode,List<File> files,Handler handler)
{params=new AjaxParams();
	UserParam userParam=new UserParam();
	userParam.setUserid(userid);
	userParam.setLogincode(logincode);
	params.put("user", gson.toJson(userParam));
	for(File file:files )
	{try {
		// A file that cannot be opened is skipped after its stack trace is printed, so the upload
		// goes ahead with the remaining files.
		params.put(CommonUtils.getFileNameFromPath(file.getPath()), file);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	}}
	httpUtil.postFromWeb("https://www.app.example/api/question/uploadimg", params, handler);
	Log.v(TAG,"synimage----------");
	
}
}
