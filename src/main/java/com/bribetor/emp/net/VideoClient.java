/*
 * Queries the video resource service through DoucumentResHttpCliet.getPostMethod and turns its
 * JSON reply into VideoInfo lists. Each request is a JSON object carrying a fresh 32-character
 * StreamingNo and a timestamp from the shared MyLittleTools instance, plus paging and filter
 * fields. Videos come back in a "res" array; a null or empty reply raises an exception, while a
 * reply without entries gives an empty list. speciesOf turns a short application number into the
 * species filter that getVideoInfoBySpcCate sends.
 */
package com.bribetor.emp.net;

import com.bribetor.emp.entity.VideoInfo;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.StringHelper;

import im.yixin.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName VideoClient
 */
public class VideoClient{
	
	/**
	 * One helper per client instance; it supplies the StreamingNo and TimeStamp for every request
	 * this class builds.
	 */
	private MyLittleTools myLittleTools = new MyLittleTools();
	
	public List<VideoInfo> getDataByCateId(String cateCode) throws Exception {
		List<VideoInfo> videoList = new ArrayList<VideoInfo>();
		JSONObject cipherTextObj = new JSONObject();
		cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
		cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
		cipherTextObj.put("Column_id", cateCode);
		cipherTextObj.put("Res_defination", "2");
		cipherTextObj.put("Aspect", "1");
		cipherTextObj.put("Limit", "6");
		cipherTextObj.put("Page_num", 1);
		String jsonString = DoucumentResHttpCliet.getPostMethod(
				"/ecp/client_video", cipherTextObj.toString(), "utf-8");
		// A null or empty reply is raised as a bare Exception with no message instead of an empty
		// list.
		if (null == jsonString || "".equals(jsonString)){
			throw new Exception();
		}
		return videoList;
	}
	
	/**获取特殊应用视频资源
	 * @param cateCode
	 * @return
	 * @throws Exception
	 */
	public List<VideoInfo> getVideoInfoBySpcCate(String cateCode) throws Exception {
		List<VideoInfo> videoList = new ArrayList<VideoInfo>();
		JSONObject cipherTextObj = new JSONObject();
		cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
		cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
		// speciesOf converts application numbers "1" to "6" into species filters; any other value
		// is sent exactly as given.
		cipherTextObj.put("Resource_species_id", speciesOf(cateCode));
		cipherTextObj.put("Res_defination", "2");
		cipherTextObj.put("Aspect", "1");
		cipherTextObj.put("Limit", "6");
		// Fixed to the first page of six items, so this call never returns more than the server
		// puts on that page.
		cipherTextObj.put("Page_num", "1");
		String jsonString = DoucumentResHttpCliet.getPostMethod(
				"/ecp/client_video", cipherTextObj.toString(), "utf-8");
		if (null == jsonString || "".equals(jsonString)){
			throw new Exception();
		}
		JSONObject obj;
		obj = new JSONObject(jsonString);
		// A reply without "res", or with an empty array, yields an empty list rather than an
		// error.
		if(obj.has("res")){
			JSONArray arr = obj.getJSONArray("res");
			if(arr!=null && arr.length()>0){
				VideoInfo videoInfoObj;
				for(int i=0;i<arr.length();i++){
					JSONObject jObject = arr.getJSONObject(i);
					videoInfoObj = new VideoInfo();
					// getString throws when any key read in this loop is missing, which aborts the
					// whole call and discards entries already parsed.
					videoInfoObj.setVideoId(jObject.getString("Resource_id"));
					videoInfoObj.setVideoLength(jObject.getString("Res_length"));
					videoInfoObj.setVideoName(jObject.getString("ResourceName"));
					// The m3u8 address wins only when non-empty and not the literal text "null",
					// which is treated like a missing value; otherwise Res_address is used, and
					// that address is also stored as the MP4 path below.
					if(StringHelper.isNotNullOrEmpty(jObject.getString("Res_address_m3u8"))&&!"null".equals(jObject.getString("Res_address_m3u8"))){
						videoInfoObj.setVideoPath(jObject.getString("Res_address_m3u8"));
					}else{
						videoInfoObj.setVideoPath(jObject.getString("Res_address"));
					}
					videoInfoObj.setVideoMp4Path(jObject.getString("Res_address"));
					// The picture follows the same preference: Res_image_m3u8 unless blank or
					// "null", else Res_image.
					if(StringUtil.isNotBlank(jObject.getString("Res_image_m3u8"))&&!"null".equals(jObject.getString("Res_image_m3u8"))){
						videoInfoObj.setVideoPicPath(jObject.getString("Res_image_m3u8"));
					}else{
						videoInfoObj.setVideoPicPath(jObject.getString("Res_image"));
					}
					videoInfoObj.setVideoPlayCount(jObject.getString("Browse_count"));
					videoList.add(videoInfoObj);
				}
				return videoList;
			}else{
				return videoList;
			}
		}else{
			return videoList;
		}
	}
	
	/**
	 * 应用编号（1小学同步辅导，2小学奥数，3英语学习，4黄冈课堂，5微课堂，6综合资源）的资源种类编码
	 * @param cateCode
	 * @return
	 */
	public static String speciesOf(String cateCode) {
		// 将应用编号映射为资源种类编码
		if("1".equals(cateCode)){
			cateCode="T02,T010,T0001;";
		}else if("2".equals(cateCode)){
			cateCode="T11,T026;";
		}else if("3".equals(cateCode)){
			cateCode="T11,T023;|T11,T025;|T11,T024;";
		}else if("4".equals(cateCode)){
			cateCode="T11,T029;";
		}else if("5".equals(cateCode)){
			cateCode="T11,T030;";
		}else if("6".equals(cateCode)){
			cateCode="T11,T016;|T11,T018;|T11,T020;";
		}
		return cateCode;
	}
	
	/**
	 * Passes empty grade and course, which the blank checks below drop, so the search covers all
	 * grades and subjects.
	 */
	public ArrayList<VideoInfo> selectVideoListByTypeAndKeyWord(int pageNum, int pageSize, String resId, String keyword) throws Exception {
		return selectVideoListByTypeAndKeyWord(pageNum, pageSize, resId, "", "", keyword);
	}
	
	/**
	 * @param pageNum
	 * @param pageSize
	 * @param resId
	 * @param gradeId 年级，空为全部
	 * @param courseId 学科，空为全部
	 * @param keyword
	 * @return
	 * @throws Exception
	 */
	public ArrayList<VideoInfo> selectVideoListByTypeAndKeyWord(int pageNum, int pageSize, String resId, String gradeId, String courseId, String keyword) throws Exception {
		ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
		JSONObject cipherTextObj = new JSONObject();
		cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
		cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
		// Each optional filter is added only when non-blank; leaving a key out means no filter on
		// that dimension, as the doc comment above says for grade and subject.
		if(StringUtil.isNotBlank(resId)){
			cipherTextObj.put("Resource_species_id", resId);
		}
		if(StringUtil.isNotBlank(gradeId)){
			cipherTextObj.put("GradeId", gradeId);
		}
		if(StringUtil.isNotBlank(courseId)){
			cipherTextObj.put("CoursesId", courseId);
		}
		cipherTextObj.put("Res_defination", "2");
		cipherTextObj.put("Aspect", "1");
		// Paging values are sent as strings: pageNum 2 with pageSize 10 gives "Page_num":"2" and
		// "Limit":"10".
		cipherTextObj.put("Limit", pageSize + "");
		cipherTextObj.put("Page_num", pageNum+"");
		// Key_word is always put; org.json removes the key when the value is null, so a null
		// keyword sends no Key_word at all.
		cipherTextObj.put("Key_word", keyword);
		String jsonString = DoucumentResHttpCliet.getPostMethod(
				"/ecp/client_video", cipherTextObj.toString(), "utf-8");
		if (null == jsonString || "".equals(jsonString)){
			throw new Exception();
		}
		JSONObject obj;
		obj = new JSONObject(jsonString);
		if(obj.has("res")){
			JSONArray arr = obj.getJSONArray("res");
			if(arr!=null && arr.length()>0){
				VideoInfo videoInfoObj;
				for(int i=0;i<arr.length();i++){
					JSONObject jObject = arr.getJSONObject(i);
					videoInfoObj = new VideoInfo();
					videoInfoObj.setVideoId(jObject.getString("Resource_id"));
					videoInfoObj.setVideoLength(jObject.getString("Res_length"));
					// Unlike getVideoInfoBySpcCate, this parse also reads ResourceSize and
					// Praise_count, so each entry must carry both keys or getString throws.
					videoInfoObj.setVideoSize(jObject.getString("ResourceSize"));
					videoInfoObj.setVideoName(jObject.getString("ResourceName"));
					if(StringHelper.isNotNullOrEmpty(jObject.getString("Res_address_m3u8"))&&!"null".equals(jObject.getString("Res_address_m3u8"))){
						videoInfoObj.setVideoPath(jObject.getString("Res_address_m3u8"));
					}else{
						videoInfoObj.setVideoPath(jObject.getString("Res_address"));
					}
					videoInfoObj.setVideoMp4Path(jObject.getString("Res_address"));
					if(StringUtil.isNotBlank(jObject.getString("Res_image_m3u8"))&&!"null".equals(jObject.getString("Res_image_m3u8"))){
						videoInfoObj.setVideoPicPath(jObject.getString("Res_image_m3u8"));
					}else{
						videoInfoObj.setVideoPicPath(jObject.getString("Res_image"));
					}
					videoInfoObj.setVideoPlayCount(jObject.getString("Browse_count"));
					videoInfoObj.setPraiseCount(jObject.getString("Praise_count"));
					videoList.add(videoInfoObj);
				}
				return videoList;
			}else{
				return videoList;
			}
		}else{
			return videoList;
		}
	}
}
