/*
 * Turns the login response JSON into several SharedPreferences files and reads them back. The
 * files are loginInfo, a roleNumber index, one profile file per role named by its roleId, and a
 * "classArray"+roleId class list for each role. savaUserInfoJson wipes all of them through
 * deleteAllUserData before it writes anything. The currentUser, currentUserInformation,
 * currentClassInformation and applicationRole files hold the active selection, and the simple
 * save/get wrappers fill them. dealClassDataInformtion rebuilds ClassInfo objects from a stored
 * class list.
 */
package com.bribetor.emp.oper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.Shenfen;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.UserInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationDeal {
	/**
	 * Lazily created single instance. The class keeps no other state: everything lives in
	 * SharedPreferences.
	 */
	private static InformationDeal informationDeal = null;

	private InformationDeal() {

	}

	public static InformationDeal getInstance() {
		if (informationDeal == null) {
			informationDeal = new InformationDeal();
		}
		return informationDeal;

	}
	/**
	 * info 为登录请求结果数据 此方法处理登录数据
	 */
	@SuppressWarnings("deprecation")
	public void savaUserInfoJson(Context context, String info, String userAccount, String userPwd) {
		// Any exception, including a missing required JSON key, is caught and printed. Writes made
		// before the failure remain, and nothing after it is saved.
		try {

			// Runs before any write because it clears the same files this method fills, so roles
			// from an earlier login cannot mix with the new ones.
			deleteAllUserData(context);
			// 保存登录的原始数据
			PreferenceUtil.write(context, "requestinfo", "requestXml", info);
			// For an empty response the raw text is still stored under requestXml, but every other
			// file stays cleared.
			if (StringUtils.isEmpty(info))
				return;

			JSONObject jobj = new JSONObject(info);

			// getString throws when code or msg is absent, which skips everything below.
			PreferenceUtil.write(context, AppConstants.loginInfo, "code", jobj.getString("code"));
			PreferenceUtil.write(context, AppConstants.loginInfo, "msg", jobj.getString("msg"));

			// A response without result keeps only code and msg.
			if (!jobj.has("result"))
				return;

			JSONObject jObject = jobj.getJSONObject("result");
			if (jObject.has("securityLevel"))
				PreferenceUtil.write(context, AppConstants.loginInfo, "securityLevel", jObject.getString("securityLevel"));

			if (jObject.has("isPay"))
				PreferenceUtil.write(context, AppConstants.loginInfo, "isPay", jObject.getString("isPay"));

			if (jObject.has("firstLogin"))
				PreferenceUtil.write(context, AppConstants.loginInfo, "firstLogin", jObject.getString("firstLogin"));

			if (jObject.has("phone"))
				PreferenceUtil.write(context, AppConstants.loginInfo, "phone", jObject.getString("phone"));

			// The token is held in a static field, not in preferences, so it lasts only as long as
			// the process.
			if (jObject.has("accessToken"))
				AppConstants.access_token = jObject.getString("accessToken");

			if (jObject.has("isCTNet"))
				PreferenceUtil.write(context, AppConstants.loginInfo, "isCTNet", jObject.getString("isCTNet"));

			// The values "", "null" and a single space are all stored as "", so readers see one
			// empty form.
			if (jObject.has("bindingTelNum")) {
				if (!"".equals(jObject.getString("bindingTelNum")) && !"null".equals(jObject.getString("bindingTelNum"))
						&& !" ".equals(jObject.getString("bindingTelNum")))
					PreferenceUtil.write(context, AppConstants.loginInfo, "bindingTelNum", jObject.getString("bindingTelNum"));
				else
					PreferenceUtil.write(context, AppConstants.loginInfo, "bindingTelNum", "");
			}

			if (!jObject.has("roles"))
				return;

			JSONArray jArr = jObject.getJSONArray("roles");

			// The role count is written as text, for example "2" for two roles. The full roles
			// array is kept as JSON text beside it.
			PreferenceUtil.write(context, AppConstants.roleNumber, AppConstants.roleCount, jArr.length() + "");
			PreferenceUtil.write(context, AppConstants.roleNumber, AppConstants.roleArrs, jArr.toString());
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject obj;

				obj = jArr.getJSONObject(i);
				// 每个角色的数据保存在以 roleId 命名的文件中，roleId 为空时使用 "2"
				String mKeyName = "";
				// getString throws when roleId is missing, which aborts the loop.
				if (obj.getString("roleId").equals(""))
					mKeyName = "2";
				else
					mKeyName = obj.getString("roleId");
				// The role is made the application role at position "0" only when exactly one role
				// exists. With two or more roles this method writes no applicationRole.
				if (jArr.length() == 1)
					saveApplicationRole(context, mKeyName, i + "");

				// roleNumber maps a position to a file name, for example key "0" → "3" for roleId
				// "3".
				PreferenceUtil.write(context, AppConstants.roleNumber, i + "", mKeyName);
				PreferenceUtil.write(context, mKeyName, "userAccount", userAccount);
				PreferenceUtil.write(context, mKeyName, "userPwd", userPwd);

				// A role without userId still gets userAccount, userPwd and its class list, but
				// none of the profile fields.
				if (obj.has("userId")) {

					if (obj.has("headUrl"))
						PreferenceUtil.write(context, mKeyName, "headUrl", obj.getString("headUrl"));

					if (obj.has("isClearCache"))
						PreferenceUtil.write(context, mKeyName, "isClearCache", obj.getString("isClearCache"));

					if (obj.has("userName"))
						PreferenceUtil.write(context, mKeyName, "userName", obj.getString("userName"));

					if (obj.has("provinceCode"))
						PreferenceUtil.write(context, mKeyName, "provinceCode", obj.getString("provinceCode"));

					if (obj.has("roleId"))
						PreferenceUtil.write(context, mKeyName, "roleId", obj.getString("roleId"));

					if (obj.has("pId"))
						PreferenceUtil.write(context, mKeyName, "pId", obj.getString("pId"));

					// pId 为 JS 时以 orderId 作为 userId 保存
					if (obj.getString("pId").equals(Shenfen.JS.toString())) {
						// orderId is read unconditionally here, so a JS role without it throws and
						// stops the save.
						PreferenceUtil.write(context, mKeyName, "userId", obj.getString("orderId"));
					} else {
						PreferenceUtil.write(context, mKeyName, "userId", obj.getString("userId"));
					}

					if (obj.has("orderId"))
						PreferenceUtil.write(context, mKeyName, "orderId", obj.getString("orderId"));

					if (obj.has("systemUserRole"))
						PreferenceUtil.write(context, mKeyName, "systemUserRole", obj.getString("systemUserRole"));

					if (obj.has("isTest"))
						PreferenceUtil.write(context, mKeyName, "isTest", obj.getString("isTest"));
					
					// The role-level isPay overwrites the top-level value in loginInfo. With
					// several roles, the last role that has isPay wins.
					if (obj.has("isPay"))
						PreferenceUtil.write(context, AppConstants.loginInfo, "isPay", obj.getString("isPay"));

				}
				// This file name uses the raw roleId, not mKeyName. An empty roleId therefore
				// gives "classArray", while the profile goes to file "2". A missing "classes"
				// array throws.
				JSONArray jsonArr = obj.getJSONArray("classes");
				PreferenceUtil.write(context, "classArray" + obj.getString("roleId"), "arr", jsonArr.toString());
				PreferenceUtil.write(context, "classArray" + obj.getString("roleId"), "role", obj.getString("roleId"));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 从共享数据文件 'fileName' 中根据 'key' 获取值
	 */
	public String getString(Context context, String fileName, String key) {
		// Returns "" when the file or key has no value.
		return PreferenceUtil.readString(context, fileName, key, "");
	}
	/**
	 * 保存当前角色类型及其位置
	 */
	public void saveApplicationRole(Context context,String role, String position) {
		// role is a per-role file name and position is its index as text, for example "0".
		try {
			PreferenceUtil.write(context,  "applicationRole","role",role);
			PreferenceUtil.write(context,  "applicationRole","position",position);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public String getCurrentUserRole(Context context) {
		// Returns "" when no role has been selected yet.
		return PreferenceUtil.readString(context,  "applicationRole","role","");
	}
	/**
	 * 根据 'mUseType'用户类型 （园长，老师，家长）获取对应的班级信息列表
	 */
	public List<ClassInfo> dealClassDataInformtion(Context context,String mUseType) {

		// The list comes from "classArray"+mUseType. If nothing is stored, new JSONArray("")
		// throws and an empty list comes back.
		List<ClassInfo> mList = new ArrayList<ClassInfo>();
		String arr = PreferenceUtil.readString(context,  "classArray"+mUseType,"arr","");

		JSONArray jarrClass;
		try {
			jarrClass = new JSONArray(arr);

			for (int k = 0; k < jarrClass.length(); k++) {
				ClassInfo classInfo = new ClassInfo();
				JSONObject jobjInfo;

				jobjInfo = jarrClass.getJSONObject(k);

				// classId, className, classRoleId, schoolId, name, version, jiaoxueyunSchoolID,
				// gradeId and gradeName are required. If one is missing, the loop stops and only
				// the classes parsed before it are returned.
				classInfo.setClassId(jobjInfo.getString("classId"));
				classInfo.setClassName(jobjInfo.getString("className"));
				classInfo.setClassRoleId(jobjInfo.getString("classRoleId"));
				classInfo.setSchoolId(jobjInfo.getString("schoolId"));
				if (jobjInfo.has("schoolName"))
					classInfo.setSchoolName(jobjInfo.getString("schoolName"));
				classInfo.setName(jobjInfo.getString("name"));
				classInfo.setVersion(jobjInfo.getString("version"));
				// account2 becomes the binding account and account1 the child account. When they
				// are absent these fields stay unset.
				if (jobjInfo.has("account2"))
					classInfo.setBindingAccount(jobjInfo.getString("account2"));
				if (jobjInfo.has("account1"))
					classInfo.setChildAccount(jobjInfo.getString("account1"));
				
				classInfo.setJiaoxueyunSchoolID(jobjInfo.getString("jiaoxueyunSchoolID"));

				classInfo.setGradeId(jobjInfo.getString("gradeId"));
				classInfo.setGradeName(jobjInfo.getString("gradeName"));
				if (jobjInfo.has("gradeCode"))
					classInfo.setGradeCode(jobjInfo.getString("gradeCode"));

				mList.add(classInfo);
			}
			return mList;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;

	}

	/**
	 * 用户信息 根据'key'保存信息 key值： ROLE_TYPE 角色 USER_ACCOUNT 用户号码 USER_ID 用户ID
	 * PWD 用户密码 USER_ROLE 用户角色 PROVINCE_CODE 省份code
	 * **/
	@SuppressWarnings("deprecation")
	public void saveCurrentUserInformation(Context context,String key, String value) {
		// A plain key/value write into currentUserInformation. Failures are printed, not thrown.
		try {
			PreferenceUtil.write(context, "currentUserInformation",key,value);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getCurrentUserInformation(Context context,String key) {
		// A missing key reads as "". InitGlobalUserInfo relies on this to see that no class has
		// been chosen yet.
		return PreferenceUtil.readString(context,  "currentUserInformation",key,"");
	}

	/**
	 * 班级信息 根据'key'保存信息 key值： classId 班级id className 班级名 name 名字
	 * version 版本
	 */
	@SuppressWarnings("deprecation")
	public void saveCurrentClassInformation(Context context,String key, String value) {
		try {
			// A plain key/value write into currentClassInformation. Failures are printed only.
			PreferenceUtil.write(context,  "currentClassInformation",key,value);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getCurrentClassInformation(Context context,String key) {
		return PreferenceUtil.readString(context,  "currentClassInformation",key,"");
	}

	/**
	 * 用户信息 根据'key'保存信息 key值： userAccount 账号 passwd 密码 provinceCode 省份code
	 * userId 用户id headUrl 用户头像地址 name 用户名字 roleId 角色类型 isClearCache 是否清理缓存
	 */
	@SuppressWarnings("deprecation")
	public void saveCurrentUseInfo(Context context,String key, String value) {
		try {
			// A plain key/value write into currentUser. Failures are printed only.
			PreferenceUtil.write(context,  "currentUser",key,value);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Per-role files are cleared only when the stored user count is "1" or "2", using the names
	 * from UserInfo.getUserInfoKey for positions 0 and 1. The fixed-name files are cleared in
	 * every case.
	 */
	@SuppressWarnings("deprecation")
	public void deleteAllUserData(Context context) {
		// 清空登录信息
		deleteSharedPreferences(context,AppConstants.loginInfo);
		if (UserInfo.getInstance().getUserCount(context).equals("2")) {
			deleteSharedPreferences(context,UserInfo.getInstance().getUserInfoKey(context,0));
			deleteSharedPreferences(context,UserInfo.getInstance().getUserInfoKey(context,1));
			deleteSharedPreferences(context,"classArray" + UserInfo.getInstance().getUserInfoKey(context,0));
			deleteSharedPreferences(context,"classArray" + UserInfo.getInstance().getUserInfoKey(context,1));
		} else if (UserInfo.getInstance().getUserCount(context).equals("1")) {
			deleteSharedPreferences(context,UserInfo.getInstance().getUserInfoKey(context,0));
			deleteSharedPreferences(context,"classArray" + UserInfo.getInstance().getUserInfoKey(context,0));
		}

		deleteSharedPreferences(context,AppConstants.roleNumber);
		deleteSharedPreferences(context,"currentClassInformation");
		deleteSharedPreferences(context,"currentUser");
		deleteSharedPreferences(context,"currentUserInformation");
		deleteSharedPreferences(context,"applicationRole");
	}

	private void deleteSharedPreferences(Context context,String fileName) {
		// commit() writes synchronously, so the cleared state is on disk before the next write
		// starts. The file itself stays, now empty.
		SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		preference.edit().clear().commit();
	}

}
