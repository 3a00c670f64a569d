/*
 * Requests class photo and activity listings and sends photo uploads, using two transports. Most
 * methods fill a numeric-keyed map and pass it through ProtocolHelper's create, send and parse
 * steps, then return the parsed ResInfo. The two JavaInfer methods instead post named form fields
 * and turn the JSON reply into a list of maps. Every method takes its identity values from
 * GlobalVariables, using the student code when ROLE_TYPE equals the parent role and the user and
 * class codes otherwise, so the role and those codes must be set before any call.
 */
package com.bribetor.emp.service;

import android.util.Log;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.net.ProtocolHelper;
import com.bribetor.emp.net.SocketHttpRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 亲体活动客户端数据获取
 */

public class EqualactivitiesClient {
	/**
	 * 
	 * 亲体活动列表
	 * 亲体活动（type=1）
	 * 优秀作业作业（type=2）
	 * 课外时间（type=3）
	 * 
	 * @return
	 */
	public ResInfo getEqualactivities(int type, int pageIndex, int pageSize) {
		Map<String, Object> req = new HashMap<String, Object>();
		// 优秀作业、课外实践上传照片时，没有传递班级id，从缓存中获取
		// 优秀作业

		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			req.put("10100000111", GlobalVariables.STUDENT_CODE);//4-学生
			req.put("10112101205", "");
		} else {
			if (type == 2 || type == 3) {
				req.put("10100000111", GlobalVariables.YXT_USER_ID);
				//  班级id从缓存中获取
				req.put("10112101205", GlobalVariables.CLASS_CODE);
			} else {
				req.put("10100000111", GlobalVariables.YXT_USER_ID);
				// 亲体活动
				req.put("10112101205", GlobalVariables.CLASS_CODE);
			}
		}

		// 活动类型
		req.put("10112101101", type);
		req.put("10100000113", pageIndex);
		req.put("10100000114", pageSize);

		// The request XML is built, exchanged for the response XML, then parsed; each step
		// consumes the previous step's output, so they must run in this order.
		String xml = ProtocolHelper.createReqProXml("10112", "10112101", req);
		xml = ProtocolHelper.getResXml(xml);

		return ProtocolHelper.parserResProXml(xml);
	}
	
	/**
	 * 
	 * 家校通照片信息显示
	 * 亲体活动（type=2）
	 * 优秀作业作业（type=3）
	 * 公告（type=4）
	 * @return
	 */
	public List<Map<String, Object>> getEqualactivitiesJavaInfer(int type, int pageIndex, int pageSize,String time) {
		// The list is created before the request and is only returned if the reply code is "200".
		List<Map<String,Object>> listMap =new ArrayList<Map<String,Object>>();
		Map<String, String> req = new HashMap<String, String>();
		// 优秀作业、课外实践上传照片时，没有传递班级id，从缓存中获取
		// 优秀作业

		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			req.put("userId", GlobalVariables.USER_ID);
			req.put("classId","");
		} else {
			if (type == 3 || type == 2) {
				req.put("userId", GlobalVariables.USER_ID);
				//  班级id从缓存中获取
				req.put("classId", GlobalVariables.CLASS_CODE);
			} else {
				req.put("userId", GlobalVariables.USER_ID);
				// 亲体活动
				req.put("classId", GlobalVariables.CLASS_CODE);
			}
		}

		// 活动类型
		req.put("type", type+"");
		req.put("pageNum", pageIndex+"");
		req.put("pageSize", pageSize+"");
		// These two reads sit outside the try, so GlobalVariables.userInfo must already be set; a
		// null there throws out of the method instead of producing null.
		req.put("areaCode", GlobalVariables.userInfo.getProvinceCode());
		req.put("roleId", GlobalVariables.userInfo.getRoleId());
		req.put("starttime", time);
		try {
			String urlparam = "http://203.0.113.10:7009/yxt_mobile/photo/getPhotoList";
			// Returns null when nothing comes back, when code is anything but "200", or when
			// parsing throws, for example on a record missing one of the six fields.
			byte[] by = SocketHttpRequester.post(urlparam, req,"utf-8");
		    if(by!=null){
				String result = new String(by);
				JSONObject jsonObject = new JSONObject(result);
				String code	=	jsonObject.getString("code");
				if(code.equals("200")){
					// A "200" reply with an empty result array yields an empty list, not null.
					JSONArray array = jsonObject.getJSONArray("result");
					for(int i=0;i<array.length();i++){
						JSONObject subobj = array.getJSONObject(i);
						// Each JSON record is copied under numeric keys instead of its JSON field
						// names, so callers read the image, photo id, creator, title and time
						// values by these keys.
						Map<String,Object> tempMap = new HashMap<String,Object>();
						tempMap.put("10112101202",subobj.getString("imgUrl"));
						tempMap.put("10112101201",subobj.getString("photoID"));
						tempMap.put("10112101204",subobj.getString("creatorName"));
						tempMap.put("10112101203",subobj.getString("title"));
						tempMap.put("10112101205",subobj.getString("fCreateTime"));
						tempMap.put("10112101206",subobj.getString("creatorID"));
						listMap.add(tempMap);
					}
				}else{
					return null;
				}
			}else{
				return null;
			}
		} catch (Exception e) {
			// The stack trace is printed and null returned, so callers see the same null as for a
			// rejected reply.
			e.printStackTrace();
			return null;
		}
		return listMap;
	}
	/**
	 * 
	 * 亲体活动列表
	 * 亲体活动（type=2）
	 * 优秀作业作业（type=3）
	 * 课外时间（type=4）
	 * @return
	 */
	public List<Map<String, Object>> getEqualactivitiesJavaInferDay(int type, int pageIndex, int pageSize,String time) {
		// Builds and handles the request exactly as getEqualactivitiesJavaInfer does; only the
		// endpoint path differs, ending in ByDay.
		List<Map<String,Object>> listMap =new ArrayList<Map<String,Object>>();
		Map<String, String> req = new HashMap<String, String>();
		// 优秀作业、课外实践上传照片时，没有传递班级id，从缓存中获取
		// 优秀作业

		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			req.put("userId", GlobalVariables.USER_ID);
			req.put("classId","");
		} else {
			if (type == 3 || type == 2) {
				req.put("userId", GlobalVariables.USER_ID);
				//  班级id从缓存中获取
				req.put("classId", GlobalVariables.CLASS_CODE);
			} else {
				req.put("userId", GlobalVariables.USER_ID);
				// 亲体活动
				req.put("classId", GlobalVariables.CLASS_CODE);
			}
		}

		// 活动类型
		req.put("type", type+"");
		req.put("pageNum", pageIndex+"");
		req.put("pageSize", pageSize+"");
		req.put("areaCode", GlobalVariables.userInfo.getProvinceCode());
		req.put("roleId", GlobalVariables.userInfo.getRoleId());
		req.put("starttime", time);
		try {
			String urlparam = "http://203.0.113.10:7009/yxt_mobile/photo/getPhotoListByDay";
			byte[] by = SocketHttpRequester.post(urlparam, req,"utf-8");
		    if(by!=null){
				String result = new String(by);
				JSONObject jsonObject = new JSONObject(result);
				String code	=	jsonObject.getString("code");
				if(code.equals("200")){
					JSONArray array = jsonObject.getJSONArray("result");
					for(int i=0;i<array.length();i++){
						JSONObject subobj = array.getJSONObject(i);
						Map<String,Object> tempMap = new HashMap<String,Object>();
						tempMap.put("10112101202",subobj.getString("imgUrl"));
						tempMap.put("10112101201",subobj.getString("photoID"));
						tempMap.put("10112101204",subobj.getString("creatorName"));
						tempMap.put("10112101203",subobj.getString("title"));
						tempMap.put("10112101205",subobj.getString("fCreateTime"));
						tempMap.put("10112101206",subobj.getString("creatorID"));
						listMap.add(tempMap);
					}
				}else{
					return null;
				}
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return listMap;
	}
	/**
	 * 
	 * 亲体活动列表
	 * 亲体活动（type=1）
	 * 优秀作业作业（type=2）
	 * 课外时间（type=3）
	 * @return
	 */
	public ResInfo getEqualactivities(int type, int pageIndex, int pageSize,String time) {
		Map<String, Object> req = new HashMap<String, Object>();
		// 优秀作业、课外实践上传照片时，没有传递班级id，从缓存中获取
		// 优秀作业

		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			req.put("10100000111", GlobalVariables.STUDENT_CODE);//4-学生
			req.put("10112101205", "");
		} else {
			if (type == 2 || type == 3) {
				req.put("10100000111", GlobalVariables.YXT_USER_ID);
				//  班级id从缓存中获取
				req.put("10112101205", GlobalVariables.CLASS_CODE);
			} else {
				req.put("10100000111", GlobalVariables.YXT_USER_ID);
				// 亲体活动
				req.put("10112101205", GlobalVariables.CLASS_CODE);
			}
		}

		// Adds the time argument under its own key; otherwise the request matches the
		// three-argument getEqualactivities.
		req.put("10112101102", time);
		// 活动类型
		req.put("10112101101", type);
		req.put("10100000113", pageIndex);
		req.put("10100000114", pageSize);

		String xml = ProtocolHelper.createReqProXml("10112", "10112101", req);
		Log.d("msg", xml);
		xml = ProtocolHelper.getResXml(xml);

		return ProtocolHelper.parserResProXml(xml);
	}
	
	/**
	 * 
	 * 亲体活动列表
	 * 亲体活动（type=1）
	 * 优秀作业作业（type=2）
	 * 课外时间（type=3）
	 * 查询时接口
	 * @return
	 */
	public ResInfo getEqualactivitiesSearch(int type, int pageIndex, int pageSize,String time) {
		Map<String, Object> req = new HashMap<String, Object>();
		// 优秀作业、课外实践上传照片时，没有传递班级id，从缓存中获取
		// 优秀作业

		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			req.put("10100000111", GlobalVariables.STUDENT_CODE);//4-学生
			req.put("10112101205", "");
		} else {
			if (type == 2 || type == 3) {
				req.put("10100000111", GlobalVariables.YXT_USER_ID);
				//  班级id从缓存中获取
				req.put("10112101205", GlobalVariables.CLASS_CODE);
			} else {
				req.put("10100000111", GlobalVariables.YXT_USER_ID);
				// 亲体活动
				req.put("10112101205", GlobalVariables.CLASS_CODE);
			}
		}

		req.put("10112101102", time);
		// 活动类型
		req.put("10112101101", type);
		req.put("10100000113", pageIndex);
		req.put("10100000114", pageSize);

		// Sends the same fields as getEqualactivities with a time argument, but under operation
		// code 10112105 instead of 10112101.
		String xml = ProtocolHelper.createReqProXml("10112", "10112105", req);
		Log.d("msg", xml);
		xml = ProtocolHelper.getResXml(xml);

		return ProtocolHelper.parserResProXml(xml);
	}
	
	/**
	 * 上传照片
	 * @param type 活动类型
	 * @param classid 班级id
	 * @param title 标题
	 * @param photo 照片信息
	 * @param pnums 上传数量
	 * @return
	 */
	public ResInfo getUploadphoto(String type,Object classid,String title,String photo,String pnums) {
		Map<String, Object> req = new HashMap<String, Object>();
		// The uploader is always the plain user id, whatever the role; the role check below only
		// decides the two extra keys.
		req.put("10100000111",  GlobalVariables.USER_ID);
		// 活动类型
		req.put("10112103101", type );
		//班级Id
		req.put("10112103102", classid );
		//标题
		req.put("10112103103", title );
		//照片字符串
		req.put("10112103104", photo );
		//上传数量
		req.put("10112103105", pnums );
		//区分学生用户--4
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			req.put("10112103106", GlobalVariables.STUDENT_CODE);
			req.put("10112103107", GlobalVariables.STUDENT_CODE);
			
		}else{
			req.put("10112103106", GlobalVariables.CLASS_CODE);
			req.put("10112103107", GlobalVariables.YXT_USER_ID);
		}
		
		String xml = ProtocolHelper.createReqProXml("10112", "10112103", req);
		xml = ProtocolHelper.getResXml(xml);

		return ProtocolHelper.parserResProXml(xml);
	}
	

	/**
	 * 上传照片home接口
	 * @param type 活动类型
	 * @param classid 班级id
	 * @param title 标题
	 * @param photo 照片信息
	 * @param pnums 上传数量
	 * @return
	 */
	public ResInfo getUploadphotoBybiz(String type,Object classid,String title,String photo,String pnums,String biz) {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("10100000111",  GlobalVariables.USER_ID);
		// 活动类型
		req.put("10112103101", type );
		//班级Id
		req.put("10112103102", classid );
		//标题
		req.put("10112103103", title );
		//照片字符串
		req.put("10112103104", photo );
		//上传数量
		req.put("10112103105", pnums );
		// Differs from getUploadphoto only by this extra biz value; the role handling and
		// operation code stay the same.
		req.put("10112103108", biz);
		//区分学生用户--4
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			req.put("10112103106", GlobalVariables.STUDENT_CODE);
			req.put("10112103107", GlobalVariables.STUDENT_CODE);
			
		}else{
			req.put("10112103106", GlobalVariables.CLASS_CODE);
			req.put("10112103107", GlobalVariables.YXT_USER_ID);
		}
		
		String xml = ProtocolHelper.createReqProXml("10112", "10112103", req);
		Log.i("msg","照片上传="+ xml);
		xml = ProtocolHelper.getResXml(xml);

		return ProtocolHelper.parserResProXml(xml);
	}
	
	/**
	 * 相册上传照片
	 * @param type 活动类型
	 * @param classid 班级id
	 * @param title 标题
	 * @param photo 照片信息
	 * @param pnums 上传数量
	 * @return
	 */
	public ResInfo getAlbumUploadphotoBybiz(String type,Object classid,String title,String photo,String pnums,String albumfId,String biz) {
		// Builds the same upload request as getUploadphotoBybiz under the same operation code,
		// also putting albumfId into the map.
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("10100000111",  GlobalVariables.USER_ID);
		// 活动类型
		req.put("10112103101", type );
		//班级Id
		req.put("10112103102", classid );
		//标题
		req.put("10112103103", title );
		//照片字符串
		req.put("10112103104", photo );
		//上传数量
		req.put("10112103105", pnums );
		req.put("10112103108", biz);
		//相册id
		req.put("10112103103", albumfId );
		//区分学生用户--4
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			req.put("10112103106", GlobalVariables.STUDENT_CODE);
			req.put("10112103107", GlobalVariables.STUDENT_CODE);
			
		}else{
			req.put("10112103106", GlobalVariables.CLASS_CODE);
			req.put("10112103107", GlobalVariables.YXT_USER_ID);
		}
		
		String xml = ProtocolHelper.createReqProXml("10112", "10112103", req);
		Log.i("msg","照片上传="+ xml);
		xml = ProtocolHelper.getResXml(xml);

		return ProtocolHelper.parserResProXml(xml);
	}
	
	/**
	 * 用户头像上传
	 * @param type 活动类型
	 * @param classid 班级id
	 * @param title 标题
	 * @param photo 照片信息
	 * @param pnums 上传数量
	 * @return
	 */
	public ResInfo getUploadUserheadphoto(String type,Object classid,String title,String photo,String pnums) {
		Map<String, Object> req = new HashMap<String, Object>();
		// Uses the parent YXT user id when it is set and the plain YXT user id otherwise; only the
		// user id and the photo string are sent, whatever the other arguments hold.
		if(GlobalVariables.YXT_USER_IDPARENT != null){
			req.put("10100000111",  GlobalVariables.YXT_USER_IDPARENT);
		}else{
			req.put("10100000111",  GlobalVariables.YXT_USER_ID);
		}
		//照片信息
		req.put("10115106101", photo );
		String xml = ProtocolHelper.createReqProXml("10115", "10115106", req);
		xml = ProtocolHelper.getResXml(xml);

		return ProtocolHelper.parserResProXml(xml);
	}
	
	/**
	 * 获取用户头像
	 * 
	 * @return
	 */
	public ResInfo getUserheadphoto() {
		Map<String, Object> req = new HashMap<String, Object>();
		// Asks for the head photo of the plain YXT user id, the same id getUploadUserheadphoto
		// falls back to when no parent id is set.
		req.put("10100000111",  GlobalVariables.YXT_USER_ID);
		String xml = ProtocolHelper.createReqProXml("10115", "10115107", req);
		xml = ProtocolHelper.getResXml(xml);
		return ProtocolHelper.parserResProXml(xml);
	}
}
