/*
 * Builds JSON request bodies for a resource-sharing server, posts them through
 * DoucumentResHttpCliet.getPostMethod and turns the replies into VideoInfo lists, grade and course
 * menu maps, or result-code strings. Every request starts with the same header: a random
 * 32-character StreamingNo and a timestamp from the shared MyLittleTools instance, plus a fixed
 * AppId and Source. The two video queries throw when the reply is empty, while the menu, purchase
 * and logging calls fall back to defaults or ignore the reply. Operation logging is posted on a
 * new background thread, so the caller never waits for it.
 */
package com.bribetor.emp.util;

import android.content.Context;

import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.VideoInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoClient {
	/**
	 * Shared by every request builder and also by the inner InsertServiceLogThread, so log threads
	 * call it at the same time as foreground requests.
	 */
	private MyLittleTools myLittleTools = new MyLittleTools();

	/**
	 * Returns the first page of at most six MP4 resources for a fixed category code. An
	 * unrecognised cateCode adds no filter fields, and the request then carries only the paging
	 * and format fields.
	 */
	public List<VideoInfo> getVideoInfoBySpcCate(String userAccount, String provinceCode, String userType, String cateCode) throws Exception{
		List<VideoInfo> videoList = new ArrayList<VideoInfo>();
		JSONObject cipherTextObj = new JSONObject();
		cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
		cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
		cipherTextObj.put("AppId", "20140104142217");
		cipherTextObj.put("Source", "YXT-android");
		// Each code sets ResourceSpeciesId, Res_source or both. For example, "3" sets both fields,
		// "6" sets only the species, and "1" and "8" send the same source with no species.
		if ("1".equals(cateCode)) {// 新东方
			cipherTextObj.put("Res_source", "xindongfang");
		} else if ("2".equals(cateCode)) {
			cipherTextObj.put("ResourceSpeciesId", "T11,T032,");
			cipherTextObj.put("Res_source", "xuekewang");
		} else if ("3".equals(cateCode)) {
			cipherTextObj.put("ResourceSpeciesId", "T11,T033;");
			cipherTextObj.put("Res_source", "xuekewang");
		} else if ("4".equals(cateCode)) {
			cipherTextObj.put("ResourceSpeciesId", "T11,T027;");
			cipherTextObj.put("Res_source", "xuekewang");
		} else if ("5".equals(cateCode)) {
			cipherTextObj.put("ResourceSpeciesId", "T11,T022;");
			cipherTextObj.put("Res_source", "xuekewang");
		} else if ("6".equals(cateCode)) {
			cipherTextObj.put("ResourceSpeciesId", "T11,T034;");
		} else if ("7".equals(cateCode)) {// 黄冈中学
			cipherTextObj.put("Res_source", "huanggang");
		} else if ("8".equals(cateCode)) {
			cipherTextObj.put("Res_source", "xindongfang");
		} else if ("9".equals(cateCode)) {// 北京四中
			cipherTextObj.put("Res_source", "beijingsizhong");
		}
		// Paging is fixed at page 1 with a limit of 6, so callers cannot fetch further pages
		// through this method.
		cipherTextObj.put("Limit", "6");
		cipherTextObj.put("Page_num", "1");
		cipherTextObj.put("IsCount_size", "1");
		cipherTextObj.put("ExtensionName", "MP4");
		// The Sign value is read on every call from the "video_center_sign" preferences under
		// "video_center_sign_key", so it must already be stored before this request is made.
		cipherTextObj.put("Sign", PreferenceUtil.readString(EmpApplication.getAppContext(), "video_center_sign", "video_center_sign_key"));
		// Unlike saveOrderedRelationship, this method posts the JSON text as it is, in UTF-8, with
		// no encryption.
		String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/resources_share", cipherTextObj.toString(), "utf-8");
		// A null or empty reply becomes a bare Exception, so callers can tell a failed request
		// apart from an empty result list. A reply that is not a JSON array throws JSONException
		// on the next line.
		if (jsonString == null || "".equals(jsonString)) {
			throw new Exception();
		}
		JSONArray arr = new JSONArray(jsonString);
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				// getString throws JSONException when any required key is missing in any element,
				// so one incomplete item aborts the whole list rather than being skipped.
				JSONObject jObject = arr.getJSONObject(i);
				VideoInfo videoInfoObj = new VideoInfo();
				videoInfoObj.setVideoId(jObject.getString("ResourceId"));
				videoInfoObj.setVideoLength(jObject.getString("Duration"));
				videoInfoObj.setVideoName(jObject.getString("ResourceName"));
				videoInfoObj.setIsFree(jObject.getString("IsFree"));
				videoInfoObj.setAppId(jObject.getString("Res_source"));
				// The HLS address is used only when present, non-empty and not the text "null",
				// which is what org.json's getString returns for a JSON null. For example,
				// {"Res_address_m3u8":null,"ResourceUrl":"a.mp4"} gives a videoPath of "a.mp4".
				if (jObject.has("Res_address_m3u8") && !StringUtils.isEmpty(jObject.getString("Res_address_m3u8"))
						&& !"null".equals(jObject.getString("Res_address_m3u8"))) {
					videoInfoObj.setVideoPath(jObject.getString("Res_address_m3u8"));
				} else {
					videoInfoObj.setVideoPath(jObject.getString("ResourceUrl"));
				}
				// The MP4 path always comes from ResourceUrl, whichever address was chosen for
				// playback above.
				videoInfoObj.setVideoMp4Path(jObject.getString("ResourceUrl"));
				// The cover image uses the same fallback rule, taking ResourceIcon when
				// Res_image_m3u8 is missing, empty or "null".
				if (jObject.has("Res_image_m3u8") && !StringUtils.isEmpty(jObject.getString("Res_image_m3u8"))
						&& !"null".equals(jObject.getString("Res_image_m3u8"))) {
					videoInfoObj.setVideoPicPath(jObject.getString("Res_image_m3u8"));
				} else {
					videoInfoObj.setVideoPicPath(jObject.getString("ResourceIcon"));
				}				
				videoInfoObj.setVideoPlayCount(jObject.getString("Browse_count"));
				videoList.add(videoInfoObj);
			}
		}
		return videoList;
	}
	
	/**
	 * This is a paged keyword search. ResourceSpeciesId, GradeId and CoursesId are sent only when
	 * non-empty, while Res_source and ResourceName are always put; with Android's org.json,
	 * putting a null value removes the key instead.
	 */
	public ArrayList<VideoInfo> selectVideoListByTypeAndKeyWord(String userAccount, String provinceCode, 
			String userType,int pageNum, int pageSize, String resId,String sourceId, String gradeId, String coursesId, String keyword) throws Exception {
		ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
		JSONObject cipherTextObj = new JSONObject();
		cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
		cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
		cipherTextObj.put("AppId", "20140104142217");
		cipherTextObj.put("Source", "YXT-android");
		if (!StringUtils.isEmpty(resId)) {
			cipherTextObj.put("ResourceSpeciesId", resId);
		}
		if (!StringUtils.isEmpty(gradeId)) {
			cipherTextObj.put("GradeId", gradeId);
		}
		if (!StringUtils.isEmpty(coursesId)) {
			cipherTextObj.put("CoursesId", coursesId);
		}
		cipherTextObj.put("Sign", PreferenceUtil.readString(EmpApplication.getAppContext(), "video_center_sign", "video_center_sign_key"));
		cipherTextObj.put("Res_source", sourceId);
		// pageSize and pageNum are sent as strings without any range check, so zero or negative
		// values reach the server unchanged.
		cipherTextObj.put("Limit", String.valueOf(pageSize));
		cipherTextObj.put("Page_num", String.valueOf(pageNum));
		cipherTextObj.put("ResourceName", keyword);
		cipherTextObj.put("IsCount_size", "1");
		cipherTextObj.put("ExtensionName", "MP4");
		String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/resources_share", cipherTextObj.toString(), "utf-8");
		if (jsonString == null || "".equals(jsonString)) {
			throw new Exception();
		}
		// The reply is parsed as in getVideoInfoBySpcCate, except that each element must also
		// carry Praise_count, or the whole parse fails.
		JSONArray arr = new JSONArray(jsonString);
		
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jObject = arr.getJSONObject(i);
				VideoInfo videoInfoObj = new VideoInfo();
				videoInfoObj.setVideoId(jObject.getString("ResourceId"));
				videoInfoObj.setVideoLength(jObject.getString("Duration"));
				videoInfoObj.setVideoName(jObject.getString("ResourceName"));
				videoInfoObj.setIsFree(jObject.getString("IsFree"));
				videoInfoObj.setAppId(jObject.getString("Res_source"));
				if (jObject.has("Res_address_m3u8") && !StringUtils.isEmpty(jObject.getString("Res_address_m3u8"))
						&& !"null".equals(jObject.getString("Res_address_m3u8"))) {
					videoInfoObj.setVideoPath(jObject.getString("Res_address_m3u8"));
				} else {
					videoInfoObj.setVideoPath(jObject.getString("ResourceUrl"));
				}
				videoInfoObj.setVideoMp4Path(jObject.getString("ResourceUrl"));
				if (jObject.has("Res_image_m3u8") && !StringUtils.isEmpty(jObject.getString("Res_image_m3u8"))
						&& !"null".equals(jObject.getString("Res_image_m3u8"))) {
					videoInfoObj.setVideoPicPath(jObject.getString("Res_image_m3u8"));
				} else {
					videoInfoObj.setVideoPicPath(jObject.getString("ResourceIcon"));
				}
				videoInfoObj.setPraiseCount(jObject.getString("Praise_count"));
				videoInfoObj.setVideoPlayCount(jObject.getString("Browse_count"));
				videoList.add(videoInfoObj);
			}
		}
		return videoList;
	}
	
	/**
	 * Builds two menu lists for a grade/course filter, each headed by an "all" entry (itemText 全部,
	 * itemId "") that is selected when the matching id is "". type picks a window of grade ids,
	 * and the course list is the union of the courses of the grades that pass. Only JSONException
	 * is caught, so both keys are always present in the result whenever the method returns.
	 */
	public Map<String, Object> getGradeCourseList(String type, String resId, String gradeId, String courseId) {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> gradeList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> courseList = new ArrayList<Map<String, Object>>();
		List<String> courseIds = new ArrayList<String>();
		Map<String, Object> gradeTemp = new HashMap<String, Object>();
		Map<String, Object> courseTemp = new HashMap<String, Object>();
		gradeTemp.put("itemText", "全部");
		gradeTemp.put("itemId", "");
		// A null gradeId leaves the "all" entry unselected. It also throws NullPointerException
		// later, from gradeId.equals, once any grade passes the filter, so callers should pass ""
		// for no selection.
		if ("".equals(gradeId)) {
			gradeTemp.put("isSelected", "1");
		} else {
			gradeTemp.put("isSelected", "0");
		}
		gradeList.add(gradeTemp);
		courseTemp.put("itemText", "全部");
		courseTemp.put("itemId", "");
		if ("".equals(courseId)) {
			courseTemp.put("isSelected", "1");
		} else {
			courseTemp.put("isSelected", "0");
		}
		courseList.add(courseTemp);
		try {
			JSONObject cipherTextObj = new JSONObject();
			cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
			cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
			cipherTextObj.put("AppId", "20140104142217");
			cipherTextObj.put("Source", "YXT-android");
			if (!StringUtils.isEmpty(resId)) {
				// This endpoint takes the lowercase key res_source, unlike the Res_source used by
				// the video queries.
				cipherTextObj.put("res_source", resId);
			}
			String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/gradeCourseList", cipherTextObj.toString(), "utf-8");
			if (!StringUtils.isEmpty(jsonString)) {
				JSONObject obj = new JSONObject(jsonString);
				// getInt throws JSONException when Status is missing, which the catch below turns
				// into a result holding only the two "all" entries. A non-zero Status gives the
				// same result.
				if (obj != null && obj.getInt("Status") == 0) {
					JSONArray arr = obj.getJSONArray("Result");
					for (int i = 0; i < arr.length(); i++) {
						// obj is reused for the grade element and then for each course element.
						// This works because the next grade is always re-read from arr.
						obj = arr.getJSONObject(i);
						if ("1".equals(type)) {
							// Grade ids are compared as case-insensitive strings, and type "1"
							// keeps ids strictly between "G03" and "G10". So "G04" through "G09"
							// pass, while "G03" and "G10" fail.
							if ("G03".compareToIgnoreCase(obj.get("gradeId").toString()) < 0
									&& "G10".compareToIgnoreCase(obj.get("gradeId").toString()) > 0
									&& !"0".equals(obj.get("gradeId").toString())
									&& !"".equals(obj.get("gradeId").toString())
									&& !"null".equals(obj.get("gradeId").toString())
									&& !StringUtils.isEmpty(obj.get("gradeId").toString())) {
								Map<String, Object> gradeItem = new HashMap<String, Object>();
								gradeItem.put("itemText", obj.get("gradeName"));
								gradeItem.put("itemId", obj.get("gradeId"));
								// The raw course JSONArray is kept on each grade item, so the
								// caller can rebuild the course list for one chosen grade.
								gradeItem.put("courseList", obj.get("courseList"));
								// The grade is marked selected only when the server's gradeId is a
								// String equal to the gradeId argument.
								if (gradeId.equals(obj.get("gradeId"))) {
									gradeItem.put("isSelected", "1");
								} else {
									gradeItem.put("isSelected", "0");
								}
								gradeList.add(gradeItem);
								JSONArray courseArr = obj.getJSONArray("courseList");
								for (int y = 0; y < courseArr.length(); y++) {
									obj = courseArr.getJSONObject(y);
									// courseIds removes duplicates across all grades, so each
									// course appears once, at its first occurrence. For example,
									// G04 {C1,C2} and G05 {C2,C3} give the list all, C1, C2, C3.
									if (!courseIds.contains(obj.get("courseId").toString())
											&& !"0".equals(obj.get("courseId").toString())
											&& !"".equals(obj.get("courseId").toString())
											&& !"null".equals(obj.get("courseId").toString())
											&& !StringUtils.isEmpty(obj.get("courseId").toString())) {
										courseIds.add(obj.get("courseId").toString());
										Map<String, Object> courseItem = new HashMap<String, Object>();
										courseItem.put("itemText", obj.get("courseName"));
										courseItem.put("itemId", obj.get("courseId"));
										// A course is selected only when the server sends courseId
										// as a String equal to the argument. A numeric JSON id is
										// an Integer and never equals the String courseId.
										if (obj.get("courseId").equals(courseId)) {
											courseItem.put("isSelected", "1");
										} else {
											courseItem.put("isSelected", "0");
										}
										courseList.add(courseItem);
									}
								}
							}
						} else if ("2".equals(type)) {
							// Type "2" keeps ids strictly between "G09" and "G13", which is "G10"
							// through "G12". Courses are collected exactly as in the type "1"
							// branch.
							if ("G09".compareToIgnoreCase(obj.get("gradeId").toString()) < 0
									&& "G13".compareToIgnoreCase(obj.get("gradeId").toString()) > 0
									&& !"0".equals(obj.get("gradeId").toString())
									&& !"".equals(obj.get("gradeId").toString())
									&& !"null".equals(obj.get("gradeId").toString())
									&& !StringUtils.isEmpty(obj.get("gradeId").toString())) {
								Map<String, Object> gradeItem = new HashMap<String, Object>();
								gradeItem.put("itemText", obj.get("gradeName"));
								gradeItem.put("itemId", obj.get("gradeId"));
								gradeItem.put("courseList", obj.get("courseList"));
								if (gradeId.equals(obj.get("gradeId"))) {
									gradeItem.put("isSelected", "1");
								} else {
									gradeItem.put("isSelected", "0");
								}
								gradeList.add(gradeItem);
								JSONArray courseArr = obj.getJSONArray("courseList");
								for (int y = 0; y < courseArr.length(); y++) {
									obj = courseArr.getJSONObject(y);
									if (!courseIds.contains(obj.get("courseId").toString())
											&& !"0".equals(obj.get("courseId").toString())
											&& !"".equals(obj.get("courseId").toString())
											&& !"null".equals(obj.get("courseId").toString())
											&& !StringUtils.isEmpty(obj.get("courseId").toString())) {
										courseIds.add(obj.get("courseId").toString());
										Map<String, Object> courseItem = new HashMap<String, Object>();
										courseItem.put("itemText", obj.get("courseName"));
										courseItem.put("itemId", obj.get("courseId"));
										if (obj.get("courseId").equals(courseId)) {
											courseItem.put("isSelected", "1");
										} else {
											courseItem.put("isSelected", "0");
										}
										courseList.add(courseItem);
									}
								}
							}
						} else if ("3".equals(type)) {
							// Type "3" keeps ids strictly between "G12" and "G16", which is "G13"
							// through "G15".
							if ("G12".compareToIgnoreCase(obj.get("gradeId").toString()) < 0
									&& "G16".compareToIgnoreCase(obj.get("gradeId").toString()) > 0
									&& !"0".equals(obj.get("gradeId").toString())
									&& !"".equals(obj.get("gradeId").toString())
									&& !"null".equals(obj.get("gradeId").toString())
									&& !StringUtils.isEmpty(obj.get("gradeId").toString())) {
								Map<String, Object> gradeItem = new HashMap<String, Object>();
								gradeItem.put("itemText", obj.get("gradeName"));
								gradeItem.put("itemId", obj.get("gradeId"));
								gradeItem.put("courseList", obj.get("courseList"));
								if (gradeId.equals(obj.get("gradeId"))) {
									gradeItem.put("isSelected", "1");
								} else {
									gradeItem.put("isSelected", "0");
								}
								gradeList.add(gradeItem);
								JSONArray courseArr = obj.getJSONArray("courseList");
								for (int y = 0; y < courseArr.length(); y++) {
									obj = courseArr.getJSONObject(y);
									if (!courseIds.contains(obj.get("courseId").toString())
											&& !"0".equals(obj.get("courseId").toString())
											&& !"".equals(obj.get("courseId").toString())
											&& !"null".equals(obj.get("courseId").toString())
											&& !StringUtils.isEmpty(obj.get("courseId").toString())) {
										courseIds.add(obj.get("courseId").toString());
										Map<String, Object> courseItem = new HashMap<String, Object>();
										courseItem.put("itemText", obj.get("courseName"));
										courseItem.put("itemId", obj.get("courseId"));
										if (obj.get("courseId").equals(courseId)) {
											courseItem.put("isSelected", "1");
										} else {
											courseItem.put("isSelected", "0");
										}
										courseList.add(courseItem);
									}
								}
							}
						} else {
							// Any other type, including null, keeps the widest window, from "G04"
							// through "G15".
							if ("G03".compareToIgnoreCase(obj.get("gradeId").toString()) < 0
									&& "G16".compareToIgnoreCase(obj.get("gradeId").toString()) > 0
									&& !"0".equals(obj.get("gradeId").toString())
									&& !"".equals(obj.get("gradeId").toString())
									&& !"null".equals(obj.get("gradeId").toString())
									&& !StringUtils.isEmpty(obj.get("gradeId").toString())) {
								Map<String, Object> gradeItem = new HashMap<String, Object>();
								gradeItem.put("itemText", obj.get("gradeName"));
								gradeItem.put("itemId", obj.get("gradeId"));
								gradeItem.put("courseList", obj.get("courseList"));
								if (gradeId.equals(obj.get("gradeId"))) {
									gradeItem.put("isSelected", "1");
								} else {
									gradeItem.put("isSelected", "0");
								}
								gradeList.add(gradeItem);
								JSONArray courseArr = obj.getJSONArray("courseList");
								for (int y = 0; y < courseArr.length(); y++) {
									obj = courseArr.getJSONObject(y);
									if (!courseIds.contains(obj.get("courseId").toString())
											&& !"0".equals(obj.get("courseId").toString())
											&& !"".equals(obj.get("courseId").toString())
											&& !"null".equals(obj.get("courseId").toString())
											&& !StringUtils.isEmpty(obj.get("courseId").toString())) {
										courseIds.add(obj.get("courseId").toString());
										Map<String, Object> courseItem = new HashMap<String, Object>();
										courseItem.put("itemText", obj.get("courseName"));
										courseItem.put("itemId", obj.get("courseId"));
										if (obj.get("courseId").equals(courseId)) {
											courseItem.put("isSelected", "1");
										} else {
											courseItem.put("isSelected", "0");
										}
										courseList.add(courseItem);
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// The partially built lists are still returned after a JSON error. Grades and courses
			// added before the failing element remain in them.
			e.printStackTrace();
		}

		result.put("gradeList", gradeList);
		result.put("courseList", courseList);
		return result;
	}

	/**
	 * 判断当前是否已经购买
	 * @param userId
	 * @param packageId
	 * @return
	 */
	public String getOrderedRelationship(String userId, String packageId) {
		// "1" is returned when the request fails, the reply is empty, or ResCode is absent, so the
		// caller cannot tell those cases apart from a server code of "1".
		String result = "1";
		try {
			JSONObject cipherTextObj = new JSONObject();
			cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
			cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
			cipherTextObj.put("AppId", "20140104142217");
			cipherTextObj.put("Source", "YXT-android");
			// Empty ids are left out of the request rather than sent as empty strings.
			if (!StringUtils.isEmpty(userId)) {
				cipherTextObj.put("UserId", userId);
			}
			if (!StringUtils.isEmpty(packageId)) {
				cipherTextObj.put("ResPackageId", packageId);
			}
			String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/res_package_instance_validate", cipherTextObj.toString(), "utf-8");
			if (jsonString != null && !"".equals(jsonString)) {
				JSONObject obj = new JSONObject(jsonString);
				if (obj != null && obj.has("ResCode")) {
					// ResCode is read with getString, so a numeric code on the server arrives as
					// its decimal text.
					result = obj.getString("ResCode");
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	
	
	/**
	 * 保存用户购买信息
	 * @param userId
	 * @param userAccount
	 * @param packageId
	 * @param state
	 * @return
	 */
	public String saveOrderedRelationship(String userId, String userAccount, String packageId, String state) {
		// As in getOrderedRelationship, "1" is the fallback when any step fails or the reply has
		// no ResCode.
		String result = "1";
		try {
			JSONObject cipherTextObj = new JSONObject();
			cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
			cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
			cipherTextObj.put("AppId", "20140104142217");
			cipherTextObj.put("Source", "YXT-android");
			if (!StringUtils.isEmpty(userId)) {
				cipherTextObj.put("UserId", userId);
			}
			if (!StringUtils.isEmpty(userAccount)) {
				cipherTextObj.put("UserAccount", userAccount);
			}
			if (!StringUtils.isEmpty(packageId)) {
				cipherTextObj.put("ResPackageId", packageId);
			}
			if (!StringUtils.isEmpty(state)){
				cipherTextObj.put("State",state);
			}
			// Calendar.MONTH counts from zero, so one is added. Month and day are padded to two
			// digits; for example, month 3 and day 5 give a start of year-03-05 and an end with
			// the same month and day in the next year.
			Calendar date = Calendar.getInstance();
			int year = date.get(Calendar.YEAR);
			int month = date.get(Calendar.MONTH) + 1;
			int day = date.get(Calendar.DAY_OF_MONTH);
			
			// valid from today until the same day next year
			String startDate = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day);
			String endDate = (year + 1) + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day);
			
			cipherTextObj.put("ValidTime", startDate);
			cipherTextObj.put("InValidTime", endDate);
			// This is the only request here that is passed through SecretUtils.encryptMode and
			// hex-encoded before posting, so this endpoint receives hex text instead of JSON.
			byte[] decryptByte = SecretUtils.encryptMode(cipherTextObj.toString().getBytes());
			String decryptStr = StringUtils.byteArrayToHexString(decryptByte);
			String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/res_package_instance", decryptStr, "utf-8");
			// A null or non-JSON reply throws inside the try block, and the method then returns
			// the default "1".
			JSONObject obj = new JSONObject(jsonString);
			if (obj != null && obj.has("ResCode")) {
				result = obj.getString("ResCode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 将资源操作记录提交到统计接口
	 * @param userName
	 * @param userAccount
	 * @param areaName
	 * @param resName
	 * @param videoId
	 * @param operType
	 * @param operUserId
	 */
	public void insertServiceLog(String userName, String userAccount,
			String areaName, String resName, String videoId, String operType,
			String operUserId) {
		// A new thread is started for each call and the method returns at once. No result or
		// failure is reported back to the caller.
		new Thread(new InsertServiceLogThread(userName,userAccount,areaName,resName,videoId,operType,operUserId)).start();
	}
	
	
	/**
	 * 以当前登录用户提交资源操作记录（资源名称未知时记为空）
	 * @param videoId
	 * @param operType
	 * @param operUserId
	 */
	public void insertServiceLog(String videoId, String operType, String operUserId) {
		// Fills in the name, account and province code of the current user, with the province code
		// passed as areaName and an empty resource name.
		Context context = EmpApplication.getAppContext();
		CurrentUserInfo user = CurrentUserInfo.getInstance();
		insertServiceLog(user.getName(context), user.getAccount(context), user.getProvinceCode(context), "",
				videoId, operType, operUserId);
	}
	
	/**
	 * As a non-static inner class, it keeps a reference to its VideoClient and builds its request
	 * header with that instance's myLittleTools.
	 */
	class InsertServiceLogThread implements Runnable{
		private String userName;
		private String userAccount;
		private String areaName;
		private String resName;
		private String videoId;
		private String operType;
		private String operUserId;
		
		public InsertServiceLogThread(String userName, String userAccount, String areaName, String resName, String videoId, String operType, String operUserId) {
			this.userName = userName;
			this.userAccount = userAccount;
			this.areaName = areaName;
			this.resName = resName;
			this.videoId = videoId;
			this.operType = operType;
			this.operUserId = operUserId;
		}
		@Override
		public void run() {
			// The object is created before the try block, so a failed put still lets the partly
			// filled body be posted below.
			JSONObject cipherTextObj = new JSONObject();
			try {
				cipherTextObj.put("StreamingNo",myLittleTools.getCharAndNumr(32));//流水号
				cipherTextObj.put("TimeStamp",myLittleTools.getTimeStamp());//时间戳
				cipherTextObj.put("AppId","20140104142217");
				cipherTextObj.put("Source","YXT-android");
				
				cipherTextObj.put("ResourceId", videoId);//资源ID
				cipherTextObj.put("UserId", operUserId);//用户ID
				cipherTextObj.put("BelongType", "1");//资源归属
				cipherTextObj.put("OperateType", operType);//业务类型
				cipherTextObj.put("AppName", "安卓翼校通");//应用名称
				cipherTextObj.put("Tnum", "0");
				cipherTextObj.put("UserAccount", userAccount);//用户账户
				cipherTextObj.put("UserName", userName);//用户名称
				cipherTextObj.put("ResourceName", resName);//资源名称
				cipherTextObj.put("AreaName", areaName);//区域名称
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Runs on the worker thread, and the reply is ignored.
			DoucumentResHttpCliet.getPostMethod("/ecp/update_statistical",cipherTextObj.toString(), "utf-8");
		}
	}
}
